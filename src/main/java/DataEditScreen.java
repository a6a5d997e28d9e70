/*
 * Edits three persisted settings on a main form: a free-text entries list and two numeric values.
 * An add form appends one name:value pair to the list. The constructor loads records 1 to 3 of a
 * record store into the fields, or deletes the store when it holds fewer than three records.
 * execute shows the main form and sets the canvas as the screen to return to; save writes the
 * fields back to records 1 to 3 in the same order. Both forms share the save and back commands,
 * which are told apart by the screen argument.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class DataEditScreen implements CommandListener, ItemCommandListener, Action {
  public Display display;
  private Displayable lastScreen;
  private Form mainForm = new Form(GameTexts.autoClickTexts[0]);
  public Form addForm = new Form(GameTexts.autoClickTexts[1]);
  /**
   * Constraint 0 is TextField.ANY, so the list accepts free text. The other fields are NUMERIC (2)
   * with small maximum lengths.
   */
  private TextField entriesField = new TextField(GameTexts.autoClickTexts[2], "", 10000, 0);
  private TextField firstValueField = new TextField(GameTexts.autoClickTexts[3], "100", 10, 2);
  private TextField secondValueField = new TextField(GameTexts.autoClickTexts[4], "35", 3, 2);
  public TextField entryNameField = new TextField(GameTexts.autoClickTexts[5], "", 3, 2);
  public TextField entryValueField = new TextField(GameTexts.autoClickTexts[6], "0", 100, 2);
  /**
   * These commands are shared by both forms. Type 4 is OK, 3 is CANCEL and 8 is ITEM; the ITEM
   * command is attached only to the entries field.
   */
  private Command saveCommand = new Command(GameTexts.autoClickTexts[7], 4, 0);
  private Command backCommand = new Command(GameTexts.autoClickTexts[8], 3, 1);
  private Command editCommand = new Command(GameTexts.autoClickTexts[9], 8, 2);

  public DataEditScreen() {
     this.display = Display.getDisplay(GameMidlet.instance);
     this.mainForm.setTicker(new Ticker("http://portal.example"));
     this.mainForm.append(this.entriesField);
     this.mainForm.append(this.firstValueField);
     this.mainForm.append(this.secondValueField);
     this.mainForm.append(GameTexts.autoClickTexts[10]);
     this.mainForm.append(GameTexts.autoClickTexts[11]);
     this.mainForm.append(GameTexts.autoClickTexts[12]);
     this.mainForm.addCommand(this.saveCommand);
     this.mainForm.addCommand(this.backCommand);
     this.mainForm.setCommandListener(this);
     this.entriesField.addCommand(this.editCommand);
     this.entriesField.setItemCommandListener(this);
     this.addForm.append(this.entryNameField);
     this.addForm.append(this.entryValueField);
     this.addForm.append(GameTexts.autoClickTexts[13]);
     this.addForm.addCommand(this.saveCommand);
     this.addForm.addCommand(this.backCommand);
     this.addForm.setCommandListener(this);
     try {
        RecordStore store;
        // With create set to false, a missing store throws a RecordStoreException, which is caught
        // below, so the fields keep their default values.
        if ((store = RecordStore.openRecordStore(GameTexts.autoClickTexts[16], false)) != null && store.getNumRecords() >= 3) {
           byte[] entriesData = store.getRecord(1);
           byte[] firstValueData = store.getRecord(2);
           byte[] secondValueData = store.getRecord(3);
           this.entriesField.setString(new String(entriesData));
           this.firstValueField.setString(new String(firstValueData));
           this.secondValueField.setString(new String(secondValueData));
           store.closeRecordStore();
        } else if (store != null) {
           // an open record store cannot be deleted, so close it first
           store.closeRecordStore();
           RecordStore.deleteRecordStore(GameTexts.autoClickTexts[16]);
        }
     } catch (NumberFormatException e) {
     } catch (RecordStoreException e) {
     }

  }

  public final void execute() {
     // When a ScheduleRunner is running, a new ScheduleRunner(false) is executed and soundMuted is
     // cleared before the form appears.
     if (ScheduleRunner.running) {
        (new ScheduleRunner(false)).execute();
        BaseCanvas.soundMuted = false;
     }

     // Save and back on the main form both return to lastScreen, which is set here to the game
     // canvas.
     this.lastScreen = MainCanvas.canvas;
     this.display.setCurrent(this.mainForm);
  }

  public final void commandAction(Command command, Displayable screen) {
     if (screen == this.mainForm) {
        String entriesText;
        String firstValueText;
        String secondValueText;
        RecordStore store;
        if (command == this.saveCommand) {
           entriesText = this.entriesField.getString().trim();
           firstValueText = this.firstValueField.getString().trim();
           secondValueText = this.secondValueField.getString().trim();
           // All three fields must be non-empty after trimming. Otherwise an error alert with the
           // default timeout replaces the form and nothing is written.
           if (entriesText.equals("") || firstValueText.equals("") || secondValueText.equals("")) {
              this.display.setCurrent(new Alert(GameTexts.autoClickTexts[14], GameTexts.autoClickTexts[15], (Image) null, AlertType.ERROR));
              return;
           }

           try {
              // A new store gets three one-byte placeholder records, IDs 1 to 3, for the setRecord
              // calls below to overwrite.
              if ((store = RecordStore.openRecordStore(GameTexts.autoClickTexts[16], true)).getNumRecords() <= 0) {
                 for (int i = 0; i < 3; ++i) {
                    store.addRecord(new byte[1], 0, 1);
                 }
              }

              byte[] entriesData = entriesText.getBytes();
              byte[] firstValueData = firstValueText.getBytes();
              byte[] secondValueData = secondValueText.getBytes();
              store.setRecord(1, entriesData, 0, entriesData.length);
              store.setRecord(2, firstValueData, 0, firstValueData.length);
              store.setRecord(3, secondValueData, 0, secondValueData.length);
              store.closeRecordStore();
           } catch (RecordStoreException e) {
           }

           this.display.setCurrent(this.lastScreen);
           MainCanvas.showMessage(GameTexts.autoClickTexts[17]);
        }

        if (command == this.backCommand) {
           this.display.setCurrent(this.lastScreen);
        }
     }

     if (screen == this.addForm) {
        if (command == this.saveCommand) {
           // Name and value are joined by a colon and added after a comma. For example, the list
           // 5:100 with name 7 and value 20 becomes 5:100,7:20. An empty list takes the pair
           // alone.
           String entry = (new StringBuffer()).append(this.entryNameField.getString().trim()).append(":").append(this.entryValueField.getString().trim()).toString();
           if (this.entriesField.getString().trim().equals("")) {
              this.entriesField.setString(entry);
           } else {
              this.entriesField.setString((new StringBuffer()).append(this.entriesField.getString()).append(",").append(entry).toString());
           }

           // Returns to the main form without saving; the list reaches the record store only
           // through the main form's save.
           this.display.setCurrent(this.mainForm);
        }

        if (command == this.backCommand) {
           this.display.setCurrent(this.mainForm);
        }
     }

  }

  public final void commandAction(Command command, Item item) {
     if (command == this.editCommand) {
        // Opens a KeyCaptureCanvas with this screen as argument. Through it, the canvas can reach
        // the public display, addForm and entry fields.
        this.display.setCurrent(new KeyCaptureCanvas(this));
     }

  }
}
