/**
 * Adds the username and password typed on the login screen to the account list stored under
 * GameTexts.staffTexts[0], the same key AccountManager reads. An empty field, or a stored username
 * equal to the typed one (case-sensitive), shows a message and saves nothing. Otherwise each
 * existing pair is written back followed by a newline and the new pair is appended last. For
 * example, stored "a|1" plus b/2 gives "a|1\nb|2".
 */
final class AddAccountAction implements Action {

	private StringPair[] accounts = null;
	private final String accountsKey = GameTexts.staffTexts[0];

	public final void execute() {
		String username = LoginScreen.getInstance().usernameField.getText();
		String password = LoginScreen.getInstance().passwordField.getText();

		if (username.equals("") || password.equals("")) {
			MainCanvas.showMessage("Nhập tài khoản và mật khẩu!");
			return;
		}

		String data;
		if ((data = Storage.load(this.accountsKey)) != null && data.length() > 0) {
			String[] accountLines = Utils.splitText(data, "\n");
			this.accounts = new StringPair[accountLines.length];

			for (int i = 0; i < this.accounts.length; i++) {
				String[] credentials = Utils.splitText(accountLines[i], "|");
				if (username.equals(credentials[0])) {
					MainCanvas.showMessage("Tài khoản đã tồn tại!");
					return;
				}
				this.accounts[i] = new StringPair(credentials[0], credentials[1]);
			}
		}

		data = "";
		if (this.accounts != null && this.accounts.length > 0) {
			for (int i = 0; i < this.accounts.length; i++) {
				data = new StringBuffer().append(data)
						.append(this.accounts[i].first).append("|")
						.append(this.accounts[i].second).append("\n")
						.toString();
			}
		}

		data = new StringBuffer().append(data).append(username).append("|")
				.append(password).toString();
		Storage.save(this.accountsKey, data);
		MainCanvas.showMessage("Thêm tài khoản thành công!");
	}
}
