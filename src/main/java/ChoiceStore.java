/**
 * The chosen Vietnamese typing method (0 normal, 1 Telex, 2 VNI), kept in the record named
 * chatModeTexts[0] so it survives a restart.
 */
final class ChoiceStore {

	public static int selected = load();

	private static int load() {
		String value = Storage.load(GameTexts.chatModeTexts[0]);
		if (value != null) {
			try {
				return Integer.parseInt(value);
			} catch (NumberFormatException e) {
				Storage.remove(GameTexts.chatModeTexts[0]);
			}
		}
		return 0;
	}

	public static void select(int choice) {
		selected = choice;
		Storage.save(GameTexts.chatModeTexts[0], String.valueOf(choice));
	}
}
