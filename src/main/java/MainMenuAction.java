import java.util.Vector;

final class MainMenuAction implements Action {

  /**
   * The first entry depends on the session: entry 21 when inactive, SessionAction(false) when
   * active. Options always comes second.
   */
  public final void execute() {
     Vector var1 = new Vector();
     if (!SessionAction.sessionActive) {
        var1.addElement(new MenuEntry(GameTexts.dialogButtons[5], 21));
     } else {
        var1.addElement(new MenuEntry(GameTexts.dialogButtons[6], new SessionAction(false)));
     }

     var1.addElement(new MenuEntry(GameTexts.miscTexts[16], new OptionsAction()));
     PopupMenu.getInstance().showAlignedList(var1, 2);
  }
}
