import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The tabbed grid panel used for the farm shop, stock and sell lists and the inventory. Each tab
 * holds a Vector of MenuItems drawn as icons in a grid; below the grid an info box shows the lines
 * the selected item adds in its onSelect. Keys 4/6 move along a row, 2/8 between rows, 1/3 switch
 * tabs, fire runs the item. Items with a command code end in onCommand, which opens the
 * matching farm dialog.
 */
public class InfoPanel extends FrameScreen {

    public static InfoPanel instance;
    /** Index of the selected item in the current tab. */
    public static int selectedIndex;
    public static int currentTab;
    /** Whether the info box is shown. */
    public static boolean visible = true;
    /** Set when the player's money or stock changed while the panel was open. */
    public static boolean dirty;
    public static int cellSize = 32;
    public static int iconSize = 32;
    public static int panelWidth;
    public static int panelHeight;
    public static int rowCount;
    public static int clipMargin;
    /** The info box lines. */
    public static Vector lines = new Vector();
    public static boolean actionPending;
    private static int quantity = 1;

    public String[] tabs = new String[0];
    public Vector[] pages = new Vector[0];
    public Vector footer;
    public boolean showFooter;
    private int columns = 1;
    private int scrollRow;
    private FrameScreen previous;

    public InfoPanel() {
        this.firstItem = new MenuItem(GameTexts.closeLabel, 0);
        this.secondItem = new MenuItem(GameTexts.selectLabel, 1);
    }

    /** A panel that also shows its footer row (used by the info page of the farm menu). */
    public InfoPanel(boolean showFooter) {
        this();
        this.showFooter = showFooter;
    }

    public static InfoPanel getInstance() {
        if (instance == null) {
            instance = new InfoPanel();
        }
        return instance;
    }

    /** Empties the info box. */
    public static void clear() {
        lines.removeAllElements();
    }

    public static void addLine(String line) {
        if (line != null) {
            lines.addElement(line);
        }
    }

    public static boolean isConfirming() {
        return actionPending;
    }

    public static int getQuantity() {
        return quantity;
    }

    /** The next buy on this panel opens the price dialog for the current quantity. */
    public static void startConfirm() {
        actionPending = true;
        quantity = 1;
    }

    /**
     * Shows the tabs (titles and item vectors in matching order; a null page is empty) and the
     * optional footer row, and opens the panel over the current screen.
     */
    public final void setTabs(String[] titles, Vector[] items, Vector footerItems) {
        this.tabs = titles;
        this.pages = items;
        this.footer = footerItems;
        // a footer given here is shown (the farm's products page, the profile page of 88)
        this.showFooter = footerItems != null;
        // the soft keys of the constructor; a caller's setCommand after this replaces them for this page
        this.firstItem = new MenuItem(GameTexts.closeLabel, 0);
        this.secondItem = new MenuItem(GameTexts.selectLabel, 1);
        for (int i = 0; i < this.pages.length; ++i) {
            if (this.pages[i] == null) {
                this.pages[i] = new Vector();
            }
        }
        currentTab = 0;
        selectedIndex = 0;
        this.scrollRow = 0;
        actionPending = false;
        layout();
        if (MainCanvas.currentScreen != this) {
            this.previous = MainCanvas.currentScreen;
            activate();
        }
        refresh();
    }

    /** Shows text as a page of its own: no tabs or items, the text wrapped into the info box. */
    public final void showText(String text) {
        setTabs(new String[0], new Vector[0], null);
        Vector wrapped = MainCanvas.smallFont.wrapText(text, MainCanvas.screenWidth - 8);
        for (int i = 0; i < wrapped.size(); ++i) {
            addLine((String) wrapped.elementAt(i));
        }
    }

    public final void selectTab(int tab) {
        if (tab >= 0 && tab < this.pages.length) {
            currentTab = tab;
            selectedIndex = 0;
            this.scrollRow = 0;
            actionPending = false;
            refresh();
        }
    }

    /** Puts a command on soft key slot 0 (left), 1 (centre) or 2 (right). */
    public final void setCommand(MenuItem item, int slot) {
        if (slot == 0) {
            this.firstItem = item;
        } else if (slot == 1) {
            this.secondItem = item;
        } else {
            this.thirdItem = item;
        }
    }

    /** Cell size from the tile size; the grid takes the upper part, the info box the rest. */
    public final void layout() {
        cellSize = World.tileSize * BaseScreen.uiScale + 8 * BaseScreen.uiScale;
        iconSize = cellSize;
        panelWidth = MainCanvas.screenWidth;
        this.columns = Math.max(1, panelWidth / cellSize);
        int infoHeight = 5 * MainCanvas.smallFont.getLineHeight() + 4;
        int tabHeight = MainCanvas.smallFont.getLineHeight() + 4;
        int footerHeight = this.showFooter && this.footer != null ? cellSize : 0;
        panelHeight = MainCanvas.screenHeight - MainCanvas.softKeyHeight - tabHeight - infoHeight - footerHeight;
        rowCount = Math.max(1, panelHeight / cellSize);
        clipMargin = 0;
    }

    /** Rebuilds the info box from the selected item. */
    public final void refresh() {
        clear();
        Vector items = currentItems();
        if (selectedIndex >= items.size()) {
            selectedIndex = items.size() - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (selectedIndex < items.size()) {
            ((MenuItem) items.elementAt(selectedIndex)).onSelect();
        }
        dirty = false;
    }

    private Vector currentItems() {
        if (currentTab < this.pages.length && this.pages[currentTab] != null) {
            return this.pages[currentTab];
        }
        return new Vector();
    }

    /** Closes the panel and goes back to the screen it was opened over. */
    public void onShow() {
        actionPending = false;
        if (MainCanvas.currentScreen == this && this.previous != null) {
            this.previous.activate();
        }
    }

    public void update() {
        Vector items = currentItems();
        int moved = selectedIndex;
        if (MainCanvas.isKeyPressed(4)) {
            MainCanvas.keyStates[4] = false;
            --moved;
        } else if (MainCanvas.isKeyPressed(6)) {
            MainCanvas.keyStates[6] = false;
            ++moved;
        } else if (MainCanvas.isKeyPressed(2)) {
            MainCanvas.keyStates[2] = false;
            moved -= this.columns;
        } else if (MainCanvas.isKeyPressed(8)) {
            MainCanvas.keyStates[8] = false;
            moved += this.columns;
        } else if (MainCanvas.isKeyPressed(1)) {
            MainCanvas.keyStates[1] = false;
            selectTab((currentTab + this.pages.length - 1) % Math.max(1, this.pages.length));
        } else if (MainCanvas.isKeyPressed(3)) {
            MainCanvas.keyStates[3] = false;
            selectTab((currentTab + 1) % Math.max(1, this.pages.length));
        }
        if (MainCanvas.pointerReleased) {
            int top = MainCanvas.smallFont.getLineHeight() + 4;
            int column = MainCanvas.pointerX / cellSize;
            int row = (MainCanvas.pointerY - top) / cellSize;
            if (MainCanvas.pointerY >= top && row < rowCount && column < this.columns) {
                int index = (row + this.scrollRow) * this.columns + column;
                if (index < items.size()) {
                    if (index == selectedIndex) {
                        MainCanvas.pointerReleased = false;
                        ((MenuItem) items.elementAt(index)).fire();
                        return;
                    }
                    moved = index;
                }
            } else if (this.showFooter && this.footer != null && row == rowCount && column < this.footer.size() && this.footer.elementAt(column) != null) {
                // a tap on the footer row runs its entry (the product wait: collect it or skip the wait)
                MainCanvas.pointerReleased = false;
                ((MenuItem) this.footer.elementAt(column)).fire();
                return;
            } else if (MainCanvas.pointerY < top && this.tabs.length > 0) {
                selectTab(MainCanvas.pointerX * this.tabs.length / Math.max(1, MainCanvas.screenWidth));
                moved = selectedIndex;
            }
        }
        if (moved != selectedIndex && moved >= 0 && moved < items.size()) {
            selectedIndex = moved;
            actionPending = false;
            if (selectedIndex / this.columns < this.scrollRow) {
                this.scrollRow = selectedIndex / this.columns;
            } else if (selectedIndex / this.columns >= this.scrollRow + rowCount) {
                this.scrollRow = selectedIndex / this.columns - rowCount + 1;
            }
            refresh();
        }
        if (dirty) {
            refresh();
        }
        super.update();
    }

    /**
     * Commands of the panel and of the shop and sell entries: 0 closes, 1 runs the selected item,
     * 8 buys an animal type, 9 an item type, 10 a seed (the price dialog), 11/12/13 sell a stored
     * item, a seed or a placed item (the amount prompt).
     */
    public void onCommand(int code, int param) {
        LandScreen land = LandScreen.getInstance();
        switch (code) {
            case 0:
                onShow();
                break;
            case 1: {
                Vector items = currentItems();
                if (selectedIndex < items.size()) {
                    ((MenuItem) items.elementAt(selectedIndex)).fire();
                }
                break;
            }
            case 8:
                land.showProductInfo((ItemInfo) GameData.animalTypes.elementAt(param));
                break;
            case 9:
                land.showItemDialog(((ItemType) GameData.itemTypes.elementAt(param)).id, 4);
                break;
            case 10:
                land.showItemDialog(GameData.seeds[param].id, 0);
                break;
            case 11:
                sell((ItemDef) LandScreen.storedItems.elementAt(param));
                break;
            case 12:
                sell((ItemDef) LandScreen.getInventory().elementAt(param));
                break;
            case 13:
                sell((ItemDef) LandScreen.placedItems.elementAt(param));
                break;
        }
    }

    /** Entries fired from a menu arrive here; they share the codes above. */
    public void onPopupCommand(int code, int param) {
        onCommand(code, param);
    }

    private static void sell(ItemDef stack) {
        LandScreen.getInstance().confirmAction(stack.id, stack.label);
    }

    public void paint(Graphics g) {
        g.setColor(0x2B1A0E);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        int lineHeight = MainCanvas.smallFont.getLineHeight();
        int top = lineHeight + 4;
        // tab titles
        for (int i = 0; i < this.tabs.length; ++i) {
            int width = MainCanvas.screenWidth / this.tabs.length;
            g.setColor(i == currentTab ? 0x8A5A2B : 0x4A3018);
            g.fillRect(i * width, 0, width - 1, top);
            MainCanvas.smallFont.drawString(g, this.tabs[i], i * width + width / 2, 2, 2);
        }
        // item grid
        Vector items = currentItems();
        g.setClip(0, top, MainCanvas.screenWidth, rowCount * cellSize);
        for (int i = this.scrollRow * this.columns; i < items.size() && i < (this.scrollRow + rowCount) * this.columns; ++i) {
            int x = i % this.columns * cellSize;
            int y = top + (i / this.columns - this.scrollRow) * cellSize;
            if (i == selectedIndex) {
                g.setColor(0xFFD200);
                g.drawRect(x + 1, y + 1, cellSize - 3, cellSize - 3);
            }
            ((MenuItem) items.elementAt(i)).drawLabel(g, x, y);
        }
        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        // A text page (no tabs) gives the whole screen to the info box.
        int y = this.pages.length == 0 ? 0 : top + rowCount * cellSize;
        // footer row
        if (this.showFooter && this.footer != null) {
            for (int i = 0; i < this.footer.size(); ++i) {
                MenuItem item = (MenuItem) this.footer.elementAt(i);
                if (item != null) {
                    item.drawLabel(g, i * cellSize, y);
                }
            }
            y += cellSize;
        }
        // info box
        if (visible) {
            g.setColor(0x4A3018);
            g.fillRect(0, y, MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.softKeyHeight - y);
            for (int i = 0; i < lines.size(); ++i) {
                MainCanvas.smallFont.drawString(g, (String) lines.elementAt(i), 4, y + 2 + i * lineHeight, 0);
            }
        }
        super.paint(g);
    }


    /** Inventory use: every row's onSelect writes its info, not only the current tab's. */
    public static boolean anyMode;
    /** Inventory use: the player whose items are shown, and the item the info box describes. */
    public static Player owner;
    public static SpriteObject selectedItem;

    public static void setSelected(SpriteObject item) {
        selectedItem = item;
    }

    /** Selects the avatar item with this frame index (Icons.sprites). */
    public static void selectItem(int frameIndex) {
        for (int i = 0; i < Icons.sprites.length; ++i) {
            if (Icons.sprites[i] != null && Icons.sprites[i].frameIndex == frameIndex) {
                setSelected(Icons.sprites[i]);
                return;
            }
        }
    }

    /** Two items are needed to combine. */
    public static boolean canCombine(Actor[] objects) {
        return objects != null && objects.length >= 2 && objects[0] != null && objects[1] != null;
    }

    /** Back to the first row with nothing selected. */
    public final void resetSelection() {
        selectedIndex = 0;
        selectedItem = null;
        refresh();
    }


    /** Replaces the cells of one tab (GridMenu.openRoot). */
    public final void setGrid(Vector cells, int tab) {
        if (tab >= 0 && tab < this.pages.length) {
            this.pages[tab] = cells;
            if (tab == currentTab) {
                refresh();
            }
        }
    }


    /**
     * How far the grid is scrolled, in pixels; items that draw at fixed places of the panel
     * translate by it.
     */
    public static int getScrollOffset() {
        return instance != null ? instance.scrollRow * cellSize : 0;
    }


    /** The last info line of the shop entries: the player's coins. */
    public static String getHint() {
        return GameTexts.balanceLabel + MainCanvas.formatNumber(GameMidlet.player.money[0]) + GameTexts.currencySuffix;
    }
}
