/*
 * Screens for switching between stored logins, kept as "user|password" lines under
 * GameTexts.staffTexts[0]. execute shows the saved accounts as a list, or shows a form with Back
 * and Add when nothing is stored. commandAction dispatches on the screen and the command to log
 * in, delete, edit, add or save. Every change rewrites the whole stored string and calls execute
 * again to rebuild the list. The selection, the parsed pairs and the edit flag are static, so they
 * carry over between calls and instances.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

public final class AccountManager implements CommandListener, Action {

	private final TextField userField = new TextField("Tài khoản:", (String) null, 20, 0);
	/**
	 * Constraint 65536 is TextField.PASSWORD, so input is masked.
	 */
	private final TextField passField = new TextField("Mật khẩu:", (String) null, 20, 65536);
	/**
	 * Command types follow MIDP: 4 is OK, 2 is BACK, 1 is SCREEN and 3 is CANCEL; the last
	 * argument is the priority.
	 */
	private final Command loginCommand = new Command("Đăng nhập", 4, 1);
	private final Command backCommand = new Command("Quay lại", 2, 2);
	private final Command deleteCommand = new Command("Xóa", 1, 2);
	private final Command editCommand = new Command("Sửa", 1, 2);
	private final Command addCommand = new Command("Thêm", 1, 2);
	private final Command saveCommand = new Command("Lưu", 4, 1);
	private final Command cancelCommand = new Command("Hủy", 3, 2);
	private final Ticker ticker = new Ticker("http://game.example");
	private final String accountsKey = GameTexts.staffTexts[0];
	private List accountList;
	private Form accountForm = new Form("");
	/**
	 * Set in execute to the row whose name matches the login screen's username, and otherwise
	 * keeps its previous value; commands on the list refresh it from the list.
	 */
	private static int selectedIndex;
	/**
	 * Holds one pair per list row, in the same order; it is set to null when the last account is
	 * deleted.
	 */
	private static StringPair[] accountItems;
	/**
	 * Set to true by Edit and false by Add; Save uses it to choose between overwriting the
	 * selected row and appending a new one.
	 */
	private static boolean editing;

	/**
	 * One form serves both adding and editing; its title and field contents are reset before each
	 * use.
	 */
	public AccountManager() {
		this.accountForm.append(this.userField);
		this.accountForm.append(this.passField);
		((Displayable) this.accountForm).addCommand(this.saveCommand);
		((Displayable) this.accountForm).addCommand(this.cancelCommand);
		((Displayable) this.accountForm).setTicker(this.ticker);
		((Displayable) this.accountForm).setCommandListener(this);
	}

	public final void execute() {
		String data;
		if ((data = Storage.load(this.accountsKey)) != null && data.length() > 0) {
			String[] lines;
			AccountManager.accountItems = new StringPair[(lines = Utils.splitText(data, "\n")).length];
			// Type 3 is List.IMPLICIT, so selecting a row also fires SELECT_COMMAND, which is
			// handled like Login.
			this.accountList = new List("Chuyển nhân vật", 3);

			for (int i = 0; i < AccountManager.accountItems.length; i++) {
				String[] parts = Utils.splitText(lines[i], "|");
				AccountManager.accountItems[i] = new StringPair(parts[0], parts[1]);
				this.accountList.append(parts[0], (Image) null);
				if (parts[0].equals(LoginScreen.getInstance().usernameField.getText())) {
					AccountManager.selectedIndex = i;
				}
			}

			((Displayable) this.accountList).addCommand(this.loginCommand);
			((Displayable) this.accountList).addCommand(this.backCommand);
			((Displayable) this.accountList).addCommand(this.editCommand);
			((Displayable) this.accountList).addCommand(this.deleteCommand);
			((Displayable) this.accountList).addCommand(this.addCommand);
			this.accountList.setSelectedIndex(AccountManager.selectedIndex, true);
			this.accountList.setTicker(this.ticker);
			((Displayable) this.accountList).setCommandListener(this);
			AccountManager.showScreen(this.accountList);
		} else {
			// The empty form is neither accountList nor accountForm, so its commands fall through
			// to the Add or else branch at the end of commandAction.
			Form emptyForm;
			(emptyForm = new Form("Thêm tài khoản")).append("Danh sách trống!");
			((Displayable) emptyForm).addCommand(this.backCommand);
			((Displayable) emptyForm).addCommand(this.addCommand);
			((Displayable) emptyForm).setTicker(this.ticker);
			((Displayable) emptyForm).setCommandListener(this);
			AccountManager.showScreen(emptyForm);
		}
	}

	public final void commandAction(Command command, Displayable screen) {
		String data;
		int i;
		if (screen == this.accountList) {
			AccountManager.selectedIndex = this.accountList.getSelectedIndex();
			// Login stops an active AutoPlay session and drops the connection and canvas state. It
			// copies the selected pair into the login screen and logs in again.
			if (command == this.loginCommand || command == List.SELECT_COMMAND) {
				if (AutoPlay.sessionActive) {
					new AutoPlay(false).execute();
				}

				NetClient.getInstance().disconnect();
				MainCanvas.reset();
				ChatScreen.self = null;
				LoginScreen.getInstance().usernameField.setText(AccountManager.accountItems[AccountManager.selectedIndex].first);
				LoginScreen.getInstance().passwordField.setText(AccountManager.accountItems[AccountManager.selectedIndex].second);
				LoginScreen.getInstance().login();
				MainCanvas.setStatus("Đang chuyển tài khoản");
				AccountManager.showScreen(MainCanvas.canvas);
				return;
			}

			if (command == this.deleteCommand) {
				// Rebuilds the text without the selected row; for example, deleting b from a, b, c
				// stores "a|1\nc|3".
				data = "";

				for (i = 0; i < AccountManager.accountItems.length; i++) {
					if (AccountManager.selectedIndex != i) {
						String entry = new StringBuffer().append(data).append(AccountManager.accountItems[i].first).append("|")
								.append(AccountManager.accountItems[i].second).toString();
						if (i < AccountManager.accountItems.length - 1) {
							entry = new StringBuffer().append(entry).append("\n").toString();
						}
						data = entry;
					}
				}

				// An empty result removes the key and clears the pairs, so the following execute
				// shows the empty form.
				if (data.length() > 0) {
					Storage.save(this.accountsKey, data);
				} else {
					AccountManager.accountItems = null;
					Storage.remove(this.accountsKey);
				}

				AccountManager.selectedIndex = 0;
				this.execute();
				return;
			}

			if (command == this.editCommand) {
				AccountManager.editing = true;
				((Displayable) this.accountForm).setTitle("Sửa tài khoản");
				this.userField.setString(AccountManager.accountItems[AccountManager.selectedIndex].first);
				this.passField.setString(AccountManager.accountItems[AccountManager.selectedIndex].second);
				AccountManager.showScreen(this.accountForm);
				return;
			}
		}

		if (screen == this.accountForm) {
			if (command == this.saveCommand) {
				// Both fields are trimmed and both must be non-empty; the username is stored in
				// lower case.
				data = this.userField.getString().trim();
				String password = this.passField.getString().trim();
				if (!data.equals("") && !password.equals("")) {
					String newData = "";
					// Editing replaces only the selected row. Adding compares the lowercased name
					// against each stored name and stops with an alert, saving nothing, on a
					// match. Otherwise the new pair is appended as the last line.
					if (AccountManager.accountItems != null && AccountManager.accountItems.length > 0) {
						for (i = 0; i < AccountManager.accountItems.length; i++) {
							if (AccountManager.editing) {
								if (AccountManager.selectedIndex == i) {
									AccountManager.accountItems[i].first = data.toLowerCase();
									AccountManager.accountItems[i].second = password;
								}
							} else if (data.toLowerCase().equals(AccountManager.accountItems[i].first)) {
								AccountManager.showScreen(new Alert("Cảnh báo", "Tài khoản đã tồn tại!", (Image) null, AlertType.WARNING));
								return;
							}

							String newAccount = new StringBuffer().append(newData).append(AccountManager.accountItems[i].first)
									.append("|").append(AccountManager.accountItems[i].second).toString();
							if (i < AccountManager.accountItems.length - 1) {
								newAccount = new StringBuffer().append(newAccount).append("\n").toString();
							}

							newData = newAccount;
						}

						if (!AccountManager.editing) {
							newData = new StringBuffer().append(newData).append("\n").append(data.toLowerCase()).append("|")
									.append(password).toString();
						}
					} else {
						// With no pairs loaded, the new account becomes the only line.
						newData = new StringBuffer().append(data.toLowerCase()).append("|").append(password).toString();
					}

					Storage.save(this.accountsKey, newData);
					this.execute();
					return;
				}

				AccountManager.showScreen(new Alert("Cảnh báo", "Bạn chưa nhập tài khoản hoặc mật khẩu!", (Image) null,
						AlertType.WARNING));
				return;
			}

			if (command == this.cancelCommand) {
				this.execute();
				return;
			}
		}

		// Add is reached from the list or the empty form. Other commands that get this far, such
		// as Back, return to MainCanvas.canvas.
		if (command == this.addCommand) {
			AccountManager.editing = false;
			((Displayable) this.accountForm).setTitle("Thêm tài khoản");
			this.userField.setString("");
			this.passField.setString("");
			AccountManager.showScreen(this.accountForm);
		} else {
			AccountManager.showScreen(MainCanvas.canvas);
		}
	}

	/**
	 * Switches the MIDlet's display to the given screen.
	 */
	private static void showScreen(Displayable screen) {
		Display.getDisplay(GameMidlet.instance).setCurrent(screen);
	}
}
