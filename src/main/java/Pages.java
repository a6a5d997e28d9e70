import java.util.Hashtable;
import java.util.Vector;

/**
 * The list of text pages and the current index; show opens a page in the text viewer.
 */
public final class Pages {

    private static Pages instance;

    public Vector pages = new Vector();
    public int index;

    public static Pages getInstance() {
        if (instance == null) {
            instance = new Pages();
        }
        return instance;
    }

    public final Page getPage(int i) {
        return i >= 0 && i < this.pages.size() ? (Page) this.pages.elementAt(i) : null;
    }

    public final void show(Page page) {
        if (page != null) {
            new OpenTextPageAction(page.title, page.text).execute();
        }
    }
}
