import javax.microedition.lcdui.Graphics;

/**
 * Menu entry that shows an item icon and, when selected, fills the message box with its text and
 * an optional time line.
 */
final class TimedItem extends MenuItem {
    private int kind = 0;
    private String message;
    private String extraMessage;
    private short itemId2;
    private short itemId1;
    private int remainingTime;

    public TimedItem(String caption, Action action, int targetId, String text, short itemId1,
                     String extra, int time, short itemId2) {
        super(caption, action);
        this.kind = targetId;
        this.message = text;
        this.itemId1 = itemId1;
        this.extraMessage = extra;
        this.remainingTime = time;
        this.itemId2 = itemId2;
    }

    public final void onSelect() {
        // Acts only while the message box is open and showing this entry's mode; otherwise
        // selecting it does nothing.
        if (MessageBox.active && kind == MessageBox.currentMode) {
            MessageBox.clear();
            SpriteFrame frame;
            // Variant 1 uses itemId1 and every other variant uses itemId2; drawLabel picks the
            // same way.
            if (GameMidlet.settings.variant == 1) {
                frame = ItemCatalog.find(itemId1);
            } else {
                frame = ItemCatalog.find(itemId2);
            }

            // A frameIndex of -1 leaves the inventory selection as it was.
            if (frame.frameIndex != -1) {
                if (GameMidlet.settings.variant == 1) {
                    Inventory.clear();
                    Inventory.select(frame);
                } else {
                    Inventory.clear();
                    Inventory.select(frame);
                }
            }

            MessageBox.addLine(message);
            if (extraMessage != null) {
                MessageBox.addLine(extraMessage);
            }
            // A negative time hides the time line.
            if (remainingTime >= 0) {
                MessageBox.addLine(GameTexts.timeLabel + Notifier.formatTime(remainingTime) + " " + "Tim");
            }
        }
    }

    public final void drawLabel(Graphics g, int x, int y) {
        SpriteFrame frame;
        if (GameMidlet.settings.variant == 1) {
            frame = ItemCatalog.find(itemId1);
        } else {
            frame = ItemCatalog.find(itemId2);
        }
        // Adding half a cell centres the icon, e.g. cellSize 24 draws at x+12, y+12.
        frame.draw(g, x + MessageBox.cellSize / 2, y + MessageBox.cellSize / 2, 3);
    }
}
