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

    /**
     * The answer to requestPage (-91): byte mode, UTF title, UTF text, byte n links (UTF label,
     * byte type, int page id, UTF url, UTF number, UTF body). The page becomes the current one;
     * without links it opens at once, with links a menu offers the page (ShowPageAction), its links
     * and the money transfer (EnterDialogAction). A link's type picks its action: 1 launches the
     * url (LaunchAction), 2 shows the body (MessageAction), 3 runs command url with argument body
     * (MidletCommandAction), 4 runs the command line url (CommandAction), 5 asks tab page id of this
     * page (RequestPageAction); others open the page id, the url or the SMS (LinkAction).
     */
    public final void read(java.io.DataInputStream in) throws java.io.IOException {
        PageRef ref = new PageRef();
        ref.flagIndex = in.readByte();
        Page page = new Page();
        page.title = in.readUTF();
        page.text = in.readUTF();
        this.pages.addElement(page);
        this.index = this.pages.size() - 1;
        MainCanvas.hideLoading();
        int n = in.readByte();
        if (n == 0) {
            show(page);
            return;
        }
        Vector menu = new Vector();
        menu.addElement(new MenuItem(page.title, new ShowPageAction(ref)));
        for (int i = 0; i < n; ++i) {
            String label = in.readUTF();
            byte type = in.readByte();
            Link link = new Link();
            link.pageId = in.readInt();
            link.url = in.readUTF();
            link.number = in.readUTF();
            link.body = in.readUTF();
            PageTab tab = new PageTab();
            tab.uiMode = ref.flagIndex;
            tab.tabIndex = link.pageId;
            menu.addElement(new MenuItem(label, type == 1 ? new LaunchAction(link.url) : type == 2 ? new MessageAction(link.body)
                    : type == 3 ? new MidletCommandAction(link.url, link.body) : type == 4 ? new CommandAction(link.url)
                    : type == 5 ? new RequestPageAction(tab) : (Action) new LinkAction(link)));
        }
        menu.addElement(new MenuItem(GameTexts.transferLabel, new EnterDialogAction()));
        PopupMenu.getInstance().show(menu, 2);
    }

    public final void show(Page page) {
        if (page != null) {
            new OpenTextPageAction(page.title, page.text).execute();
        }
    }
}
