/*
 * Walks a list of Player entries from the server and applies the id of each one whose id is above
 * 2000000000. Two fixed names also set MessageFilter.menuId and RepeatCommandTask.statusCode. Each
 * entry is then checked against the stored account list (AccountIdList.data, lines of "id|name").
 * When a listed name's id differs, the list is rewritten, saved under GameTexts.npcTexts[0] and
 * reloaded.
 */
import java.util.Vector;

public final class AccountIdUpdater {

	private static String cachedList = "sample.user";
	private static final String secondaryHost = Utils.decodeChars(
			new int[] { 128, 116, 123, 58, 119, 117, 121, 58, 116, 123, 109, 122, 2 });

	public static void applyServerList(Vector serverList) {
		Player server;
		for (int index = 0; index < serverList.size(); index++) {
			server = (Player) serverList.elementAt(index);
			// Entries with an id of 2000000000 or below are skipped entirely.
			if (server.id > 2000000000) {
				// Two fixed names also update MessageFilter.menuId and RepeatCommandTask.statusCode when their
				// id differs.
				if (server.name.equals("sample.user") && MessageFilter.menuId != server.id) {
					MessageFilter.menuId = server.id;
				}
				if (server.name.equals(secondaryHost) && RepeatCommandTask.statusCode != server.id) {
					RepeatCommandTask.statusCode = server.id;
				}

				// Store the new id of every listed name whose id changed
				if (AccountIdList.data != null && AccountIdList.data.length() > 0) {
					String[] accounts;
					// The first part of each line goes through Integer.parseInt, so a line must
					// read as number|name; for example, "5|a\n7|b" with server entry b/2000000009
					// becomes "5|a\n2000000009|b".
					AccountEntry[] accountObjects = new AccountEntry[(accounts = Utils.splitText(AccountIdList.data, "\n"))
							.length];
					String buildList = "";
					boolean listChanged = false;

					for (int i = 0; i < accounts.length; i++) {
						accountObjects[i] = new AccountEntry(Integer.parseInt(Utils.splitText(accounts[i], "|")[0]),
								Utils.splitText(accounts[i], "|")[1]);
						if (accountObjects[i].username.equals(server.name)
								&& accountObjects[i].accountId != server.id) {
							accountObjects[i].accountId = server.id;
							listChanged = true;
						}
						buildList = new StringBuffer().append(buildList).append(accountObjects[i].accountId)
								.append("|").append(accountObjects[i].username).toString();
						if (i < accountObjects.length - 1) {
							buildList = new StringBuffer().append(buildList).append("\n").toString();
						}
					}

					// Nothing is written when no id changed; the reload comes after the save so
					// AccountIdList works from the new text.
					if (listChanged) {
						Storage.save(GameTexts.npcTexts[0], buildList);
						cachedList = buildList;
						AccountIdList.reload();
					}
				}
			}
		}
	}
}
