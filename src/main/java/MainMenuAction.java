/*
 * Shows a two-entry aligned popup: code 21 when no auto-play session is active, otherwise an
 * AutoPlay(false) entry; the second entry opens SettingsForm.
 */
import java.util.Vector;

final class MainMenuAction implements Action {

  public final void execute() {
     Vector menuItems = new Vector();
     if (!AutoPlay.sessionActive) {
        menuItems.addElement(new MenuItem(GameTexts.dialogButtons[5], 21));
     } else {
        menuItems.addElement(new MenuItem(GameTexts.dialogButtons[6], new AutoPlay(false)));
     }

     menuItems.addElement(new MenuItem(GameTexts.miscTexts[16], new SettingsForm()));
     PopupMenu.getInstance().showAlignedList(menuItems, 2);
  }
}
