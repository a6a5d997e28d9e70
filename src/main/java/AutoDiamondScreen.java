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

/**
 * Form for two auto-mode limits and an auto-exit timer. minutes is static, so the last saved value
 * is shown again the next time the form opens.
 */
public final class AutoDiamondScreen implements CommandListener, Action {
   private final Form form;
   private final TextField limitField1;
   private final TextField limitField2;
   private final TextField minutesField;
   private final ChoiceGroup optionsGroup;
   private final Command saveCommand;
   private final Command backCommand;
   private Display display;
   private static int minutes;

   public AutoDiamondScreen() {
      super();
      this.form = new Form("Auto Diamond");
      this.limitField1 = new TextField(GameTexts.miscTexts[7], (String)null, 5, 2);
      this.limitField2 = new TextField(GameTexts.miscTexts[11], (String)null, 5, 2);
      this.minutesField = new TextField("Tự thoát game (phút):", (String)null, 3, 2);
      // Choice type 2 is MULTIPLE, so each option toggles on its own.
      this.optionsGroup = new ChoiceGroup("Tùy chọn:", 2);
      this.saveCommand = new Command("Lưu", 4, 1);
      this.backCommand = new Command("Quay lại", 2, 2);
      this.display = Display.getDisplay(GameMidlet.instance);
      this.optionsGroup.append("Tự bỏ NHB", (Image)null);
      this.optionsGroup.append("Tự bỏ KCX", (Image)null);
      this.form.append(this.limitField1);
      this.form.append(this.limitField2);
      this.form.append(this.minutesField);
      this.form.append(this.optionsGroup);
      this.form.addCommand(this.saveCommand);
      this.form.addCommand(this.backCommand);
      this.form.setCommandListener(this);
   }

   /**
    * Fields are reloaded from the current settings on every opening, so unsaved edits are dropped.
    */
   public final void execute() {
      this.limitField1.setString(Integer.toString(ModeAction.scoreLimit));
      this.limitField2.setString(Integer.toString(ModeAction.timeLimit));
      this.minutesField.setString(Integer.toString(minutes));
      this.optionsGroup.setSelectedIndex(0, MessageMonitor.seenCounts[0]);
      this.optionsGroup.setSelectedIndex(1, MessageMonitor.seenCounts[1]);
      this.display.setCurrent(this.form);
   }

   private void showAlert(String var1, String var2, AlertType var3) {
      Alert var4;
      (var4 = new Alert(var1, var2, (Image)null, var3)).setTimeout(-2);
      this.display.setCurrent(var4);
   }

   public final void commandAction(Command var1, Displayable var2) {
      // Any command other than save returns to MainCanvas without saving.
      if (var2 == this.form && var1 == this.saveCommand) {
         String var3 = this.limitField1.getString().trim();
         String var4 = this.limitField2.getString().trim();
         String var5 = this.minutesField.getString().trim();
         // Only the two limits are checked for emptiness. An empty minutes field fails parseInt
         // and shows the integer alert.
         if (var3.length() != 0 && var4.length() != 0) {
            try {
               int var6 = Integer.parseInt(var3);
               int var7 = Integer.parseInt(var4);
               minutes = Integer.parseInt(var5);
               // Accepted ranges are 0..20000 and 0..30000, inclusive.
               if (var6 >= 0 && var6 <= 20000) {
                  if (var7 >= 0 && var7 <= 30000) {
                     ModeAction.scoreLimit = var6;
                     ModeAction.timeLimit = var7;
                     if (minutes > 0) {
                        // Deadline in milliseconds, e.g. 30 minutes gives now + 1,800,000. The
                        // 3-digit cap (999 minutes, 59,940,000) keeps the int product from
                        // overflowing.
                        ExitTimer.deadline = System.currentTimeMillis() + (long)(minutes * 60 * 1000);
                     } else {
                        // Zero or a negative value turns the timer off.
                        minutes = 0;
                        ExitTimer.deadline = 0L;
                     }

                     // The two options are kept in memory only; the store holds just the two
                     // limits.
                     MessageMonitor.seenCounts[0] = this.optionsGroup.isSelected(0);
                     MessageMonitor.seenCounts[1] = this.optionsGroup.isSelected(1);
                     RecordStore var9;
                     // A new store gets two placeholder records so that IDs 1 and 2 exist for
                     // setRecord.
                     if ((var9 = RecordStore.openRecordStore(GameTexts.miscTexts[13], true)).getNumRecords() <= 0) {
                        var9.addRecord(new byte[1], 0, 1);
                        var9.addRecord(new byte[1], 0, 1);
                     }

                     byte[] var13 = String.valueOf(var6).getBytes();
                     byte[] var10 = String.valueOf(var7).getBytes();
                     var9.setRecord(1, var13, 0, var13.length);
                     var9.setRecord(2, var10, 0, var10.length);
                     var9.closeRecordStore();
                  } else {
                     this.showAlert("Lỗi!", GameTexts.miscTexts[12], AlertType.ERROR);
                     return;
                  }
               } else {
                  this.showAlert("Lỗi!", GameTexts.miscTexts[10], AlertType.ERROR);
                  return;
               }
            } catch (NumberFormatException var11) {
               this.showAlert("Lỗi!", "Thời gian phải là một số nguyên!", AlertType.ERROR);
               return;
            } catch (RecordStoreException var12) {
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
