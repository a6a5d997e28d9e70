/*
 * Menu entry whose icon and detail text depend on the player's mode: mode 1 uses itemId1, any
 * other mode uses itemId2. Selecting it while InfoPanel is visible and its tab matches clears the
 * panel. It then writes the icon's label, the message, the optional extra message and, for a
 * non-negative time, the formatted remaining time.
 */
import javax.microedition.lcdui.Graphics;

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
        if (InfoPanel.visible && kind == InfoPanel.currentTab) {
            InfoPanel.clear();
            SpriteObject frame;
            if (GameMidlet.player.mode == 1) {
                frame = Icons.getSprite(itemId1);
            } else {
                frame = Icons.getSprite(itemId2);
            }

            // With a frameIndex of -1 no label line is added, so the panel starts with the
            // message.
            if (frame.frameIndex != -1) {
                if (GameMidlet.player.mode == 1) {
                    InfoPanel.clear();
                    InfoPanel.addLine(frame.label);
                } else {
                    InfoPanel.clear();
                    InfoPanel.addLine(frame.label);
                }
            }

            InfoPanel.addLine(message);
            if (extraMessage != null) {
                InfoPanel.addLine(extraMessage);
            }
            // Zero still prints a time line; only negative values suppress it.
            if (remainingTime >= 0) {
                InfoPanel.addLine(GameTexts.timeLabel + MainCanvas.formatTime(remainingTime) + " " + "Tim");
            }
        }
    }

    public final void drawLabel(Graphics g, int x, int y) {
        SpriteObject frame;
        if (GameMidlet.player.mode == 1) {
            frame = Icons.getSprite(itemId1);
        } else {
            frame = Icons.getSprite(itemId2);
        }
        frame.draw(g, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, 3);
    }
}
