import java.util.Vector;

final class ShowListOptionsAction implements Action {
    public final void execute() {
        Vector vector = new Vector();
        // Labels pair with command ids 10, 8 and 9, so list order differs from id order; 8 and 9
        // (the tour's soft keys) ride on the popup code 10 as its value.
        vector.addElement(new MenuItem(GameTexts.listOptionFirst, 10));
        vector.addElement(new MenuItem(GameTexts.listOptionSecond, 10, 8));
        vector.addElement(new MenuItem(GameTexts.listOptionThird, 10, 9));
        PopupMenu.getInstance().showAlignedList(vector, 0);
    }
}
