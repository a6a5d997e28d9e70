import java.util.Vector;

final class ShowListOptionsAction implements Action {
    public final void execute() {
        Vector items = new Vector();
        // Labels pair with command ids 10, 8 and 9, so list order differs from id order; 8 and 9
        // (the tour's soft keys) ride on the popup code 10 as its value.
        items.addElement(new MenuItem(GameTexts.listOptionFirst, 10));
        items.addElement(new MenuItem(GameTexts.listOptionSecond, 10, 8));
        items.addElement(new MenuItem(GameTexts.listOptionThird, 10, 9));
        PopupMenu.getInstance().showAlignedList(items, 0);
    }
}
