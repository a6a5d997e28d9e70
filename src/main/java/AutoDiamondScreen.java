/*
 * Lets the player edit the auto-play limits on a form. execute copies the current ModeAction
 * limits, the exit minutes and the two MessageMonitor auto-drop flags into the fields. The save
 * command validates the input, writes it back to those statics, arms or clears ExitTimer.deadline,
 * and stores the score and time limits in a record store. A successful save or any other command
 * returns to MainCanvas.canvas; a failed check shows an error alert instead.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class AutoDiamondScreen implements CommandListener, Action {
   private final Form form;
   private final TextField scoreLimitField;
   private final TextField timeLimitField;
   private final TextField minutesField;
   private final ChoiceGroup optionsGroup;
   private final Command saveCommand;
   private final Command backCommand;
   private Display display;
   /**
    * Exit delay in minutes, reloaded into the form on each execute. It is static, so all instances
    * share it, and it is never written to the record store.
    */
   private static int minutes;

   public AutoDiamondScreen() {
      super();
      this.form = new Form("Auto Diamond");
      // Constraint 2 is TextField.NUMERIC, so only integers are accepted. A maxSize of 5 still
      // allows values above the ranges checked on save.
      this.scoreLimitField = new TextField(GameTexts.miscTexts[7], (String)null, 5, 2);
      this.timeLimitField = new TextField(GameTexts.miscTexts[11], (String)null, 5, 2);
      this.minutesField = new TextField("Tự thoát game (phút):", (String)null, 3, 2);
      // Type 2 is Choice.MULTIPLE, so both options can be ticked independently. Index 0 and 1 map
      // to autoDropOptions[0] and [1].
      this.optionsGroup = new ChoiceGroup("Tùy chọn:", 2);
      this.saveCommand = new Command("Lưu", 4, 1);
      this.backCommand = new Command("Quay lại", 2, 2);
      this.display = Display.getDisplay(GameMidlet.instance);
      this.optionsGroup.append("Tự bỏ NHB", (Image)null);
      this.optionsGroup.append("Tự bỏ KCX", (Image)null);
      this.form.append(this.scoreLimitField);
      this.form.append(this.timeLimitField);
      this.form.append(this.minutesField);
      this.form.append(this.optionsGroup);
      this.form.addCommand(this.saveCommand);
      this.form.addCommand(this.backCommand);
      this.form.setCommandListener(this);
   }

   public final void execute() {
      this.scoreLimitField.setString(Integer.toString(ModeAction.scoreLimit));
      this.timeLimitField.setString(Integer.toString(ModeAction.timeLimit));
      this.minutesField.setString(Integer.toString(minutes));
      this.optionsGroup.setSelectedIndex(0, MessageMonitor.autoDropOptions[0]);
      this.optionsGroup.setSelectedIndex(1, MessageMonitor.autoDropOptions[1]);
      this.display.setCurrent(this.form);
   }

   private void showAlert(String title, String text, AlertType type) {
      Alert alert;
      (alert = new Alert(title, text, (Image)null, type)).setTimeout(-2);
      this.display.setCurrent(alert);
   }

   public final void commandAction(Command command, Displayable screen) {
      if (screen == this.form && command == this.saveCommand) {
         String scoreText = this.scoreLimitField.getString().trim();
         String timeText = this.timeLimitField.getString().trim();
         String minutesText = this.minutesField.getString().trim();
         // Only score and time are checked for emptiness. An empty minutes field reaches parseInt
         // and is reported through the NumberFormatException alert.
         if (scoreText.length() != 0 && timeText.length() != 0) {
            try {
               int score = Integer.parseInt(scoreText);
               int time = Integer.parseInt(timeText);
               minutes = Integer.parseInt(minutesText);
               // Accepted ranges are score 0 to 20000 and time 0 to 30000. Outside them, an alert
               // is shown and the ModeAction limits keep their old values.
               if (score >= 0 && score <= 20000) {
                  if (time >= 0 && time <= 30000) {
                     ModeAction.scoreLimit = score;
                     ModeAction.timeLimit = time;
                     // A positive value sets an absolute deadline in milliseconds: 5 minutes gives
                     // now + 300000. Zero or negative input becomes 0 and clears the deadline. The
                     // 3-digit field keeps minutes*60000 within int range (999 gives 59940000).
                     if (minutes > 0) {
                        ExitTimer.deadline = System.currentTimeMillis() + (long)(minutes * 60 * 1000);
                     } else {
                        minutes = 0;
                        ExitTimer.deadline = 0L;
                     }

                     MessageMonitor.autoDropOptions[0] = this.optionsGroup.isSelected(0);
                     MessageMonitor.autoDropOptions[1] = this.optionsGroup.isSelected(1);
                     RecordStore store;
                     // Record IDs start at 1, so a new store gets two one-byte placeholders for
                     // setRecord(1) and setRecord(2) to overwrite.
                     if ((store = RecordStore.openRecordStore(GameTexts.miscTexts[13], true)).getNumRecords() <= 0) {
                        store.addRecord(new byte[1], 0, 1);
                        store.addRecord(new byte[1], 0, 1);
                     }

                     // Limits are stored as decimal text in the default encoding: record 1 holds
                     // the score, record 2 the time. The auto-drop flags stay in memory only.
                     byte[] scoreBytes = String.valueOf(score).getBytes();
                     byte[] timeBytes = String.valueOf(time).getBytes();
                     store.setRecord(1, scoreBytes, 0, scoreBytes.length);
                     store.setRecord(2, timeBytes, 0, timeBytes.length);
                     store.closeRecordStore();
                  } else {
                     this.showAlert("Lỗi!", GameTexts.miscTexts[12], AlertType.ERROR);
                     return;
                  }
               } else {
                  this.showAlert("Lỗi!", GameTexts.miscTexts[10], AlertType.ERROR);
                  return;
               }
            } catch (NumberFormatException e) {
               this.showAlert("Lỗi!", "Thời gian phải là một số nguyên!", AlertType.ERROR);
               return;
            } catch (RecordStoreException e) {
               this.showAlert("Lỗi!", "Không thể lưu dữ liệu cài đặt!", AlertType.ERROR);
               return;
            }

            this.display.setCurrent(MainCanvas.canvas);
         } else {
            this.showAlert("Lỗi!", "Không được để trống!", AlertType.ERROR);
         }
      } else {
         this.display.setCurrent(MainCanvas.canvas);
      }
   }
}
