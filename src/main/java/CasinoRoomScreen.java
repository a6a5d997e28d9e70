/*
 * Lists casino rooms by group, as full-width rows in list mode (uiMode 0) or as a grid of square
 * cells otherwise. setItems sorts the given rooms by group and puts a header entry (roomId -1)
 * before each group. In grid mode it also adds filler entries (roomId -2) so that each header
 * fills a row. layoutGrid sizes the cells and configures the shared scroller, and paintGrid draws
 * with the same geometry. Selection moves through setPendingIndex, and confirmSelection sends the
 * chosen room id.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class CasinoRoomScreen
extends FrameScreen {
    /**
     * Name shown after the room label in the title bar; setRoomName picks it from one of two name
     * tables.
     */
    public static String roomTitle;
    /**
     * Rooms plus header and filler entries, in drawing order; null until setItems runs, and
     * layoutGrid and paintGrid draw nothing while it is.
     */
    private Vector items;
    /**
     * Side of a row or cell: 50 in list mode, 80 for uiMode 1, 150 for uiMode 2.
     */
    private int cellSize;
    private int selected;
    public static RoomEntry sharedInfo;
    private MenuItem firstOption;
    private MenuItem lastOption;
    /**
     * Entries per row: 1 in list mode, else how many cells fit across, e.g. a 240-wide screen with
     * 80 cells gives 3.
     */
    private int columns = 0;
    public static CasinoRoomScreen instance;
    /**
     * How far the title panel still is above its place; it slides down after activate.
     */
    public static int titleSlide;

    public static CasinoRoomScreen getInstance() {
        if (instance == null) {
            instance = new CasinoRoomScreen();
        }
        return instance;
    }

    /**
     * The middle soft key confirms in both modes (command 3 in list mode, 1 otherwise), and the
     * title panel restarts 50 scaled units above its place.
     */
    public final void activate() {
        MainCanvas.painter.reset();
        super.activate();
        this.thirdItem = this.lastOption;
        if (MainCanvas.uiMode == 0) {
            this.secondItem = new MenuItem(GameTexts.selectText, 3);
        } else {
            this.secondItem = new MenuItem(GameTexts.okText, 1);
        }
        this.active = true;
        titleSlide = 50 * BaseScreen.uiScale;
        this.layoutGrid();
        CasinoMsgHandler.reset();
        // Starts on the first room: index 1 after the lone header in list mode, or index columns
        // in grid mode, where the header row is padded.
        this.selected = this.columns;
        MainCanvas.scroller.setSelectedIndex(this.selected);
    }

    public CasinoRoomScreen() {
        this.layoutGrid();
        this.onEnter();
    }

    public final void onPopupCommand(int command, int param) {
        switch (command) {
            case 1: {
                MainCanvas.closePopup();
                GameMessages.getInstance().sendCancel();
                return;
            }
            case 2: {
                MainCanvas.closePopup();
                GameMessages.getInstance().sendPing();
                return;
            }
            case 3: {
                MainCanvas.closePopup();
                Requests.getInstance().changeZone(GameMidlet.player.lastScreen, -1);
            }
        }
    }

    public final void onCommand(int command, int param) {
        switch (command) {
            case 0: {
                // The menu key opens OK, leave and join entries, plus the shared object command in
                // list mode.
                Vector options;
                (options = new Vector()).addElement(new MenuItem(GameTexts.okText, 1));
                options.addElement(new MenuItem(GameTexts.leaveText, 2));
                if (MainCanvas.uiMode == 0) {
                    options.addElement(World.objectCommand);
                }
                options.addElement(new MenuItem(GameTexts.joinText, 3));
                PopupMenu.getInstance().showAlignedList(options, 0);
                return;
            }
            case 1: {
                this.confirmSelection();
                return;
            }
            case 2: {
                Requests.getInstance().changeZone(9, -1);
                MainCanvas.closePopup();
                return;
            }
            case 3: {
                this.confirmSelection();
            }
        }
    }

    public final void onEnter() {
        this.firstOption = new MenuItem(GameTexts.menuText, 0);
        new MenuItem(GameTexts.selectText, 1);
        this.lastOption = new MenuItem(GameTexts.backText, 2);
        this.firstItem = this.firstOption;
        this.thirdItem = this.lastOption;
    }

    /**
     * index must be valid for the chosen table; the listener is handed to CasinoMsgHandler.
     */
    public static void setRoomName(int index, RoomListener listener) {
        if (!CasinoMsgHandler.altMode) {
            roomTitle = GameTexts.roomNames[index];
        } else {
            roomTitle = GameTexts.altRoomNames[index];
        }
        CasinoMsgHandler.roomListener = listener;
    }

    /**
     * Sets cell size and columns from uiMode, then, once items exist, gives the scroller the same
     * geometry paintGrid draws with.
     */
    public final void layoutGrid() {
        if (MainCanvas.uiMode == 0) {
            this.cellSize = 50;
            this.columns = 1;
        } else {
            if (MainCanvas.uiMode == 1) {
                this.cellSize = 80;
            } else if (MainCanvas.uiMode == 2) {
                this.cellSize = 150;
            }
            this.columns = MainCanvas.screenWidth / this.cellSize;
        }
        if (this.items == null || this.cellSize == 0) {
            return;
        }
        if (MainCanvas.uiMode == 0) {
            // List mode: rows span the screen and start 25 down on screens narrower than 200, 50
            // down otherwise; the viewport ends 4 above the bottom.
            MainCanvas.scroller.configure(0, MainCanvas.screenWidth < 200 ? this.cellSize / 2 : 50, MainCanvas.screenWidth, this.cellSize, MainCanvas.screenWidth, this.items.size() * this.cellSize, MainCanvas.screenWidth, MainCanvas.screenHeight - (MainCanvas.screenWidth < 200 ? this.cellSize / 2 : 50) - 4, this.items.size());
        } else {
            // Grid mode: the grid is centred, and content height counts two rows beyond entries /
            // columns, e.g. 10 entries in 3 columns of 80 give (3 + 2) * 80 = 400.
            MainCanvas.scroller.configure((MainCanvas.screenWidth - this.cellSize * this.columns) / 2, 50 * BaseScreen.uiScale, this.cellSize, this.cellSize, MainCanvas.screenWidth, (this.items.size() / this.columns + 2) * this.cellSize, MainCanvas.screenWidth, MainCanvas.screenHeight - 50 * BaseScreen.uiScale - 4, this.items.size());
        }
        MainCanvas.scroller.setSelectedIndex(this.selected);
    }

    /**
     * Requires items to be set and selected to be in range; a room sends its id as a one-byte
     * command.
     */
    private void confirmSelection() {
        byte roomId;
        // Header entries (roomId -1) and fillers (-2) send nothing and keep the popup open.
        if ((roomId = ((RoomEntry)this.items.elementAt(this.selected)).roomId) >= 0) {
            GameMessages.getInstance().sendByteCommand(roomId);
            MainCanvas.closePopup();
        }
    }

    public final void paint(Graphics graphics) {
        this.paintOverlay(graphics);
        MainCanvas.painter.drawButtons(graphics, this.firstItem, this.secondItem, this.thirdItem);
    }

    public final void paintOverlay(Graphics graphics) {
        MainCanvas.painter.paintBackground(graphics);
        CasinoRoomScreen.drawTitleBar(graphics, new StringBuffer().append("Phòng ").append(roomTitle).toString());
        this.paintGrid(graphics, this.items, this.cellSize, this.selected);
    }

    /**
     * The rooms as rows (list mode) or cells (grid mode) under the title, scrolled by the
     * scroller; a group header shows the group's number across its row.
     */
    private void paintGrid(Graphics graphics, Vector entries, int size, int selectedIndex) {
        if (entries == null || size == 0) {
            return;
        }
        // Same top, width and left edge as layoutGrid uses, so drawn cells line up with the
        // scroller's layout.
        int top = MainCanvas.uiMode == 0 ? (MainCanvas.screenWidth < 200 ? size / 2 : 50) : 50 * BaseScreen.uiScale;
        int width = MainCanvas.uiMode == 0 ? MainCanvas.screenWidth : size;
        int left = MainCanvas.uiMode == 0 ? 0 : (MainCanvas.screenWidth - size * this.columns) / 2;
        graphics.setClip(0, top, MainCanvas.screenWidth, MainCanvas.screenHeight - top - MainCanvas.softKeyHeight);
        for (int i = 0; i < entries.size(); ++i) {
            RoomEntry entry = (RoomEntry) entries.elementAt(i);
            // Row-major placement, e.g. i = 4 with 3 columns of 80, left 0 and top 50 gives x = 80
            // and y = 130 minus the scroll offset.
            int x = left + i % this.columns * width;
            int y = top + i / this.columns * size - GridScroller.scrollX;
            if (entry.roomId == -2 || y + size < top || y > MainCanvas.screenHeight) {
                continue;
            }
            if (entry.roomId == -1) {
                MainCanvas.titleFont.drawString(graphics, GameTexts.groupLabel + " " + (entry.group + 1), MainCanvas.centerX, y + (size - MainCanvas.titleFont.getLineHeight()) / 2, 2);
                continue;
            }
            if (i == selectedIndex) {
                MainCanvas.painter.drawSelection(graphics, x + 2, y + 2, width - 4, size - 4);
            } else {
                MainCanvas.painter.drawFrame(graphics, x + 2, y + 2, width - 4, size - 4, 0);
            }
            int line = MainCanvas.font.getLineHeight();
            // Room label sits one line above the cell's centre, players over seats just below it.
            MainCanvas.font.drawString(graphics, GameTexts.roomLabel + " " + entry.roomId, x + width / 2, y + size / 2 - line, 2);
            MainCanvas.smallFont.drawString(graphics, entry.players + "/" + entry.seats, x + width / 2, y + size / 2, 2);
        }
        MainCanvas.resetClip(graphics);
    }

    /**
     * Paints the background, then, only on screens wider than 200, a 200-by-44 unit title panel
     * raised by titleSlide.
     */
    public static void drawTitleBar(Graphics graphics, String title) {
        MainCanvas.painter.paintBackground(graphics);
        if (MainCanvas.screenWidth > 200) {
            MainCanvas.painter.drawFrame(graphics, MainCanvas.centerX - 100 * BaseScreen.uiScale, 5 * BaseScreen.uiScale - titleSlide, 200 * BaseScreen.uiScale, 44 * BaseScreen.uiScale, 0);
            BitmapFont font = MainCanvas.titleFont;
            if (MainCanvas.uiMode == 0) {
                font = MainCanvas.compactFont;
            }
            // Centres the text vertically in the 44-unit panel, which moves up by
            // titleSlide.
            font.drawText(graphics, title, MainCanvas.centerX, 5 * BaseScreen.uiScale - titleSlide + 22 * BaseScreen.uiScale - font.getLineHeight() / 2, 2);
        }
    }

    /**
     * Reorders the given vector in place by group, then rebuilds items from it.
     */
    public final void setItems(Vector rooms) {
        // Sort entries by group
        for (int i = 0; i < rooms.size(); ++i) {
            RoomEntry current = (RoomEntry)rooms.elementAt(i);
            // Each pass swaps any later entry with a smaller group into position i, so it ends
            // holding a smallest group of the rest; order within a group may change.
            for (int j = i; j < rooms.size(); ++j) {
                RoomEntry other;
                if ((other = (RoomEntry)rooms.elementAt(j)).group >= current.group) continue;
                rooms.setElementAt(current, j);
                rooms.setElementAt(other, i);
                current = other;
            }
        }
        this.items = new Vector();
        // -1 marks that no group has been seen yet, so the first entry always gets a header.
        byte lastGroup = -1;
        // A header entry (roomId -1) starts each group
        for (int i = 0; i < rooms.size(); ++i) {
            RoomEntry entry = (RoomEntry)rooms.elementAt(i);
            if (lastGroup == -1 || entry.group != lastGroup) {
                this.items.addElement(new RoomEntry((byte)-1, entry.group));
            }
            this.items.addElement(entry);
            lastGroup = entry.group;
        }
        if (MainCanvas.uiMode != 0) {
            this.insertPadding();
        }
        this.selected = 1;
        this.layoutGrid();
    }

    // Pads around each group header so that it fills a row of its own
    private boolean insertPadding() {
        for (int i = 0; i < this.items.size(); ++i) {
            RoomEntry header;
            if ((header = (RoomEntry)this.items.elementAt(i)).roomId != -1) continue;
            // Cells left in the current row, e.g. with 3 columns a header at index 5 gives 3 - 2 =
            // 1, so one filler goes before it.
            int missing = this.columns - i % this.columns;
            // missing equals columns when the header already starts a row, so nothing is inserted
            // before it.
            if (missing != this.columns) {
                for (int k = 0; k < missing; ++k) {
                    this.items.insertElementAt(new RoomEntry((byte)-2, header.group), i);
                }
                i += missing;
            }
            // columns - 1 fillers after the header fill the rest of its row, and the step below
            // moves past them.
            for (int k = 0; k < this.columns - 1; ++k) {
                this.items.insertElementAt(new RoomEntry((byte)-2, header.group), i + 1);
            }
            i += this.columns;
        }
        return false;
    }

    /**
     * Passing confirm for the index already highlighted confirms that room first.
     */
    public final void setPendingIndex(int index, boolean confirm) {
        if (confirm && this.selected == index) {
            this.confirmSelection();
        }
        if (MainCanvas.uiMode == 0) {
            if (this.selected > 0 && this.selected < this.items.size()) {
                RoomEntry entry;
                // Headers are skipped in the moving direction
                if ((entry = (RoomEntry)this.items.elementAt(index)).roomId == -1 || entry.roomId == -1) {
                    // With one column, moving from 3 onto a header at 4 selects 5; moving up onto
                    // it selects 3.
                    if (index > this.selected) {
                        this.selected = index + this.columns;
                    } else {
                        this.selected = index - this.columns;
                    }
                } else if (index >= 0 && index < this.items.size()) {
                    this.selected = index;
                }
                MainCanvas.scroller.setSelectedIndex(this.selected);
                // Reaching index 0, the first header, wraps the selection to the last entry.
                if (this.selected <= 0) {
                    this.selected = this.items.size() - 1;
                    MainCanvas.scroller.setSelectedIndex(this.selected);
                }
            }
        } else {
            this.selected = index;
        }
    }

    /**
     * The title moves 10 scaled units per call, so from 50 it settles after 5 calls.
     */
    public final void update() {
        if (titleSlide > 0) {
            titleSlide -= 10 * BaseScreen.uiScale;
            if (titleSlide < 0) {
                titleSlide = 0;
            }
        }
        // Grid mode refreshes the soft-key commands through the painter; list mode uses the base
        // update.
        if (MainCanvas.uiMode != 0) {
            MainCanvas.painter.updateCommands(this.firstItem, this.thirdItem, this.secondItem);
        } else {
            super.update();
        }
    }

    public final void tick() {
    }
}
