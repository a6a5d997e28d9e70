/*
 * Shows an LCDUI form for the AutoPlay settings: the interval for returning to the farm, the
 * option to switch accounts and the option to reset at the end. execute() loads the current values
 * into the widgets and shows the form. commandAction() validates and saves them when Save is
 * chosen, and any other command returns to the canvas. The object acts as its own command
 * listener, so both commands arrive in commandAction().
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class SettingsForm implements CommandListener, Action {
	private final Form form;
	private Display display;
	private Alert alert;

	private final TextField farmTimeField;
	private final ChoiceGroup optionsGroup;
	private final StringItem helpItem;
	private final Command saveCommand;
	private final Command backCommand;

	public SettingsForm() {
		this.form = new Form(GameTexts.smartAutoTexts[1]);
		this.display = Display.getDisplay(GameMidlet.instance);
		// A numeric field with at most 3 characters, so at most 999 minutes.
		this.farmTimeField = new TextField("Thời gian về farm (phút):", null, 3, TextField.NUMERIC);
		this.optionsGroup = new ChoiceGroup("Chức năng nâng cao:", Choice.MULTIPLE);
		this.helpItem = new StringItem("HD chức năng chuyển nick:",
				"\n- Bạn cần vào menu \"Chuyển NV\" thêm tất cả các nick cần chăm sóc và danh sách. Nick dc thêm cuối cùng sẽ là nick được treo trong thời gian chờ.\n- Lưu ý: Hãy kiểm tra và chắc chắn tất cả nick đều nhập đúng TK và MK. Nếu không khi auto chạy tới nick này sẽ bị kẹt vì không thể đăng nhập dc!");
		this.saveCommand = new Command("Lưu", Command.OK, 1);
		this.backCommand = new Command("Quay lại", Command.BACK, 2);

		this.optionsGroup.append("Tự chuyển nick", null);
		this.optionsGroup.append("Auto Anh Việt", null);

		form.append(farmTimeField);
		form.append(optionsGroup);
		form.append(helpItem);

		form.addCommand(saveCommand);
		form.addCommand(backCommand);
		form.setCommandListener(this);
	}

	public final void execute() {
		// The fields are refreshed on each show, so unsaved edits from an earlier visit are
		// dropped.
		farmTimeField.setString(Integer.toString(AutoPlay.retryMinutes));
		optionsGroup.setSelectedIndex(0, AutoPlay.multiAccount);
		optionsGroup.setSelectedIndex(1, AutoPlay.resetOnEnd);
		display.setCurrent(form);
	}

	public final void commandAction(Command cmd, Displayable displayable) {
		if (displayable == form && cmd == saveCommand) {
			String timeInput = farmTimeField.getString().trim();

			// trim() means input made only of spaces counts as empty.
			if (timeInput.equals("")) {
				alert = new Alert("Lỗi!", "Bạn chưa nhập khoảng thời gian giữa mỗi lần về farm chăm sóc!", null,
						AlertType.ERROR);
				alert.setTimeout(Alert.FOREVER);
				display.setCurrent(alert);
				return;
			}

			try {
				// Only the minutes are persisted here; the two options are only set in memory
				// below. A parse failure returns before the options change.
				AutoPlay.retryMinutes = Integer.parseInt(timeInput);
				Storage.save(GameTexts.smartAutoTexts[0],
						Integer.toString(AutoPlay.retryMinutes));
			} catch (NumberFormatException ex) {
				alert = new Alert("Lỗi!", "Thời gian nhập vào không hợp lệ!", null, AlertType.ERROR);
				alert.setTimeout(Alert.FOREVER);
				display.setCurrent(alert);
				return;
			}

			AutoPlay.multiAccount = optionsGroup.isSelected(0);
			AutoPlay.resetOnEnd = optionsGroup.isSelected(1);
			// Runs after both flags are updated, then SettingsRefresh is executed after the canvas
			// is shown again.
			AutoPlay.resetEntries();

			display.setCurrent(MainCanvas.canvas);
			MainCanvas.showMessage("Lưu cài đặt thành công!");
			new SettingsRefresh().execute();
		} else {
			display.setCurrent(MainCanvas.canvas);
		}
	}
}
