import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * An entity that moves by velocity toward its targets and shows speech bubbles one at a time from
 * a queue.
 */
public class Actor extends Entity {
    public int characterId;
    public String displayName = "";
    public int spriteId;
    public byte animationDelay = 7;
    public byte frame;
    public byte frameTimer;
    public int targetX;
    public int targetY;
    public int velocityX = 0;
    public int velocityY = 0;
    public int speed = 4;
    public byte state = 0;
    public static byte defaultFacing = 2;
    /**
     * Each actor copies the shared default facing when it is created.
     */
    public byte facing = Actor.defaultFacing;
    public boolean busy = false;
    public boolean highlighted = false;
    public short timer = 0;
    public SpeechBubble bubble;

    public Vector bubbleQueue = new Vector();

    public void paint(Graphics graphics) {
        if (bubble != null && MainCanvas.currentScreen != CutsceneView.getInstance()) {
            bubble.paint(graphics);
        }
    }

    /**
     * Current and target positions are set together, so no movement is pending.
     */
    public final void setPosition(int i, int i2) {
        targetX = i;
        posX = i;
        targetY = i2;
        posY = i2;
    }

    public void update() {
        if (bubble != null) {
            // Keeps the bubble tag + 12 pixels above the actor. When it expires, the next queued
            // bubble replaces it.
            bubble.moveTo(posX, posY - tag - 12);
            if (bubble.isExpired()) {
                bubble = null;
                showNextBubble();
            }
        }
    }

    /**
     * Only takes from the queue while no bubble is showing, so say() never interrupts the current
     * bubble.
     */
    private void showNextBubble() {
        if (bubble == null && bubbleQueue.size() > 0) {
            bubble = (SpeechBubble) bubbleQueue.elementAt(0);
            bubbleQueue.removeElementAt(0);
        }
    }

    // returns true when the move is blocked
    public boolean tryMove(int i, int i2) {
        // States -1 and 14 freeze the actor.
        if (state == -1 || state == 14) {
            velocityX = velocityY = 0;
            return true;
        }
        // States 10, 2 and 4 are kept, and since only states 0 and 1 can move, those states block
        // too.
        if (state != 10 && state != 2 && state != 4) {
            state = 0;
        }
        if (state == 0 || state == 1) {
            state = 1;
            int i3 = posX;
            int i4 = posY;
            // Kind 2 tests walkability from its target rather than from its current position.
            if (kind == 2) {
                i3 = targetX;
                i4 = targetY;
            }
            if (World.isWalkable(i3 + i, i4 + i2)) {
                // A zero component leaves that axis's velocity untouched.
                if (i != 0) {
                    if (i > 0) {
                        velocityX = speed;
                    } else {
                        velocityX = -speed;
                    }
                }
                if (i2 != 0) {
                    if (i2 > 0) {
                        velocityY = speed;
                    } else {
                        velocityY = -speed;
                    }
                }
                return false;
            }
            velocityX = 0;
            velocityY = 0;
            return true;
        }
        velocityX = velocityY = 0;
        return true;
    }

    // sidesteps onto a neighbouring row or column of tile 80 when the way ahead is blocked
    public final boolean tryAlign(int i, int i2) {
        if (state == 0 || state == 1) {
            // Tile 90 ahead rules out any sidestep.
            if (World.getTile(posX + i, posY + i2) == 90) {
                return false;
            }
            int i3 = posX;
            // Kind 0 probes 7 pixels toward the x direction; when i is 0 the offset is +7.
            if (kind == 0) {
                i3 += i >= 0 ? 7 : -7;
            }
            if (i != 0) {
                // Both the tile diagonally ahead and the tile beside must be 80. Up is tried
                // before down and left before right, each 24 pixels away.
                int tileAhead = World.getTile(i3 + i, posY - 24);
                int tileHere = World.getTile(i3, posY - 24);
                if (tileAhead == 80 && tileHere == 80) {
                    velocityY = -speed;
                    // Fixes x at the probe column while the actor moves vertically.
                    targetX = i3;
                    FieldView.haltPlayer();
                    FieldView.resetAnimation();
                    return true;
                }
                int tileAheadBelow = World.getTile(i3 + i, posY + 24);
                int tileBelow = World.getTile(i3, posY + 24);
                if (tileAheadBelow == 80 && tileBelow == 80) {
                    velocityY = speed;
                    targetX = i3;
                    FieldView.haltPlayer();
                    FieldView.resetAnimation();
                    return true;
                }
            } else if (i2 != 0) {
                int tileAhead = World.getTile(i3 - 24, posY + i2);
                int tileHere = World.getTile(i3 - 24, posY);
                if (tileAhead == 80 && tileHere == 80) {
                    velocityX = -speed;
                    targetY = posY;
                    FieldView.haltPlayer();
                    FieldView.resetAnimation();
                    return true;
                }
                int tileAheadRight = World.getTile(i3 + 24, posY + i2);
                int tileRight = World.getTile(i3 + 24, posY);
                if (tileAheadRight == 80 && tileRight == 80) {
                    velocityX = speed;
                    targetY = posY;
                    FieldView.haltPlayer();
                    FieldView.resetAnimation();
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public void paintAt(Graphics graphics, int i, int i2, boolean z) {
    }

    public final void say(int i, String str, byte b) {
        bubbleQueue.addElement(new SpeechBubble(i, str, b));
        showNextBubble();
    }
}
