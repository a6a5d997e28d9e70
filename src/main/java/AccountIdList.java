/**
 * The stored NPC id list ("id|name" lines in the record named npcTexts[0]). AccountIdUpdater
 * rewrites the record when an id changes and then calls reload.
 */
final class AccountIdList {

	public static String data = Storage.load(GameTexts.npcTexts[0]);

	public static void reload() {
		data = Storage.load(GameTexts.npcTexts[0]);
	}
}
