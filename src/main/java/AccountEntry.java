/**
 * One parsed id|name line of the id list; the id is changed in place when it updates.
 */
final class AccountEntry {

	public int accountId;
	public String username;

	public AccountEntry(int accountId, String username) {
		this.accountId = accountId;
		this.username = username;
	}
}
