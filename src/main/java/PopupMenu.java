import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The popup list most screens open from a soft key: a text list rising from the soft-key bar at
 * the left (align 0), centre (1) or right (2), or a vertical column of icon cells (items paint
 * themselves with drawLabel). Keys 2/8 move, fire or a tap picks (the popup closes first, then the
 * item fires; on a large touch screen, uiMode 2, a tap only moves the highlight: ListSelectAction),
 * the right soft key or a tap outside closes it and runs closeCallback. It is shown as
 * MainCanvas.menu.
 */
public final class PopupMenu extends FrameScreen implements TextListener {

    private static final int CMD_SELECT = 1;
    private static final int CMD_CLOSE = 2;

    private static PopupMenu instance;

    /** Runs once when the popup is closed without a choice; cleared on each show. */
    public static Action closeCallback;

    public int menuX;
    public int menuY;
    public int menuWidth;
    public int menuHeight;
    public int selectedIndex;
    /** The entries shown now, in order. */
    public static MenuItem[] entries = new MenuItem[0];

    private Vector items = new Vector();
    private boolean iconCells;
    private int cellWidth;
    private int cellHeight;
    private int firstVisible;
    /** A press inside the list, and the first shown row then: a drag scrolls from there. */
    private boolean dragging;
    private int dragFirstVisible;

    public static PopupMenu getInstance() {
        if (instance == null) {
            instance = new PopupMenu();
        }
        return instance;
    }

    private PopupMenu() {
        firstItem = new MenuItem(GameTexts.selectLabel, CMD_SELECT, this);
        thirdItem = new MenuItem(GameTexts.closeLabel, CMD_CLOSE, this);
    }

    /** A text list standing on the soft-key bar: align 0 left, 1 centre, 2 right. */
    public void showAlignedList(Vector list, int align) {
        open(list, false);
        int padding = 8 * BaseScreen.uiScale;
        cellHeight = MainCanvas.font.getLineHeight() + 6 * BaseScreen.uiScale;
        menuWidth = MainCanvas.screenWidth / 3;
        for (int i = 0; i < items.size(); ++i) {
            int width = MainCanvas.font.getWidth(((MenuItem) items.elementAt(i)).text) + padding * 2;
            if (width > menuWidth) {
                menuWidth = width;
            }
        }
        menuWidth = Math.min(menuWidth, MainCanvas.screenWidth - 4);
        cellWidth = menuWidth;
        menuHeight = Math.min(items.size() * cellHeight + padding, maxHeight());
        menuY = MainCanvas.screenHeight - MainCanvas.softKeyHeight - menuHeight;
        menuX = align == 0 ? 0 : align == 2 ? MainCanvas.screenWidth - menuWidth : (MainCanvas.screenWidth - menuWidth) / 2;
    }

    /** The same list as showAlignedList. */
    public void show(Vector list, int align) {
        showAlignedList(list, align);
    }

    /**
     * A column of cells of width x height pixels (icon items), at the left (anchor 0), centre (1)
     * or right (2) of the screen above the soft-key bar.
     */
    public void showVerticalList(Vector list, int anchor, int width, int height) {
        open(list, true);
        cellWidth = width;
        cellHeight = height;
        menuWidth = width + 8 * BaseScreen.uiScale;
        menuHeight = Math.min(items.size() * height + 8 * BaseScreen.uiScale, maxHeight());
        menuY = MainCanvas.screenHeight - MainCanvas.softKeyHeight - menuHeight;
        menuX = anchor == 0 ? 0 : anchor == 2 ? MainCanvas.screenWidth - menuWidth : (MainCanvas.screenWidth - menuWidth) / 2;
    }

    /** Closes the popup without a choice. */
    public void hide() {
        if (MainCanvas.menu == this) {
            MainCanvas.menu = null;
        }
    }

    private void open(Vector list, boolean cells) {
        items = list != null ? list : new Vector();
        entries = new MenuItem[items.size()];
        items.copyInto(entries);
        iconCells = cells;
        selectedIndex = 0;
        firstVisible = 0;
        closeCallback = null;
        MainCanvas.menu = this;
    }

    private int maxHeight() {
        return MainCanvas.screenHeight - MainCanvas.softKeyHeight - MainCanvas.topBarHeight;
    }

    private int visibleRows() {
        return Math.max(1, (menuHeight - 8 * BaseScreen.uiScale) / cellHeight);
    }

    /** Closes the popup, then fires the chosen item (so an item may open another popup). */
    private void choose(int index) {
        hide();
        if (index >= 0 && index < items.size()) {
            ((MenuItem) items.elementAt(index)).activate();
        }
    }

    /** Closes the popup and fires the entry. */
    public static void select(MenuItem entry) {
        getInstance().hide();
        if (entry != null) {
            entry.activate();
        }
    }

    private void cancel() {
        hide();
        Action callback = closeCallback;
        closeCallback = null;
        if (callback != null) {
            callback.execute();
        }
    }

    public void onKeyReleased(int code) {
        if (code == CMD_SELECT) {
            choose(selectedIndex);
        } else if (code == CMD_CLOSE) {
            cancel();
        }
    }

    public void update() {
        int count = items.size();
        if (count > 0 && MainCanvas.isKeyPressed(2)) {
            selectedIndex = (selectedIndex + count - 1) % count;
        } else if (count > 0 && MainCanvas.isKeyPressed(8)) {
            selectedIndex = (selectedIndex + 1) % count;
        } else if (MainCanvas.isKeyPressed(5)) {
            choose(selectedIndex);
            return;
        }
        if (selectedIndex < firstVisible) {
            firstVisible = selectedIndex;
        } else if (selectedIndex >= firstVisible + visibleRows()) {
            firstVisible = selectedIndex - visibleRows() + 1;
        }
        boolean inside = MainCanvas.isPointerInside(menuX, menuY, menuWidth, menuHeight);
        if (MainCanvas.pointerPressed) {
            dragging = inside;
            dragFirstVisible = firstVisible;
        }
        if (dragging && MainCanvas.pointerDragged) {
            // a drag scrolls the rows (one row per row height), the highlight stays on a shown row
            int top = dragFirstVisible - (MainCanvas.pointerY - MainCanvas.pressY) / cellHeight;
            firstVisible = Math.max(0, Math.min(top, count - visibleRows()));
            selectedIndex = Math.max(firstVisible, Math.min(selectedIndex, firstVisible + visibleRows() - 1));
        }
        if (MainCanvas.pointerReleased) {
            // the end of a drag picks nothing and closes nothing
            boolean dragged = dragging && !MainCanvas.isPointerTapped();
            dragging = false;
            if (dragged) {
                MainCanvas.pointerReleased = false;
            } else if (inside) {
                int row = firstVisible + (MainCanvas.pointerY - menuY - 4 * BaseScreen.uiScale) / cellHeight;
                if (row >= 0 && row < count) {
                    MainCanvas.pointerReleased = false;
                    selectedIndex = row;
                    new ListSelectAction(this, row).execute();
                    return;
                }
            } else if (MainCanvas.pointerY < MainCanvas.screenHeight - MainCanvas.softKeyHeight) {
                MainCanvas.pointerReleased = false;
                cancel();
                return;
            }
        }
        super.update();
    }

    public void paint(Graphics g) {
        MainCanvas.painter.drawFrame(g, menuX, menuY, menuWidth, menuHeight, 0);
        int inset = 4 * BaseScreen.uiScale;
        g.setClip(menuX, menuY + inset, menuWidth, menuHeight - inset * 2);
        int last = Math.min(items.size(), firstVisible + visibleRows() + 1);
        for (int i = firstVisible; i < last; ++i) {
            MenuItem item = (MenuItem) items.elementAt(i);
            int y = menuY + inset + (i - firstVisible) * cellHeight;
            if (i == selectedIndex) {
                MainCanvas.painter.drawSelection(g, menuX + inset, y, menuWidth - inset * 2, cellHeight);
            }
            if (iconCells) {
                item.drawLabel(g, menuX + menuWidth / 2, y + cellHeight / 2);
            } else {
                MainCanvas.font.drawString(g, item.text, menuX + 2 * inset, y + (cellHeight - MainCanvas.font.getLineHeight()) / 2, 0);
            }
        }
        MainCanvas.resetClip(g);
        MainCanvas.painter.drawButtons(g, firstItem, secondItem, thirdItem);
    }


    /**
     * The icon sheet of the icon grid (GridIconItem): frames stacked in vertical strips of
     * tileCount, strip after strip. Loaded by GridMenu before it shows icons.
     */
    public static TileSheet iconSheet;

    /**
     * Loads iconSheet once from resourcePath() + "/menu/icons.png" (24 x 24 frames at scale 1); a
     * missing image gives a blank (transparent) sheet.
     */
    public static void loadIcons() {
        if (iconSheet == null) {
            int size = 24 * BaseScreen.uiScale;
            Image image;
            try {
                image = Image.createImage(GameTexts.resourcePath() + "/menu/icons.png");
            } catch (IOException e) {
                image = Image.createRGBImage(new int[size * size], size, size, true);
            }
            iconSheet = new TileSheet(image, size, size);
        }
    }


    /** Closes the menu and asks the server for page id of the info pages. */
    public void openPage(int page) {
        MainCanvas.closeMenu();
        Requests.getInstance().requestPage(page, 0);
    }


    /**
     * Text sent from the selection panel while this popup is the open menu: a typed entry number
     * (1 = the first entry) picks that entry; anything else is ignored.
     */
    public void onText(String text) {
        int number = 0;
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return;
            }
            number = number * 10 + (c - '0');
        }
        if (text.length() > 0 && number >= 1 && number <= items.size()) {
            selectedIndex = number - 1;
            choose(selectedIndex);
        }
    }
}
