import java.util.Vector;

final class ShowListOptionsAction implements MenuAction {
    public final void execute() {
        Vector vector = new Vector();
        // Labels pair with command ids 10, 8 and 9, so list order differs from id order.
        vector.addElement(new MenuItem(Texts.listOptionFirst, 10));
        vector.addElement(new MenuItem(Texts.listOptionSecond, 8));
        vector.addElement(new MenuItem(Texts.listOptionThird, 9));
        ListDialog.getInstance().showAlignedList(vector, 0);
    }
}
