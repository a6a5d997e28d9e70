import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * An entity that moves by velocity toward its targets and shows speech bubbles one at a time from
 * a queue.
 */
public class Actor extends Sprite {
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

    /** Where the current leg of a walk began, its heading (degrees), length and steps taken. */
    public int startX;
    public int startY;
    public int angle;
    public int arriveDist;
    public int stepCount;
    /** The next point to walk to. */
    public GridPoint position;
    /** Ticks left to idle before the next leg. */
    public int waitTimer;
    /** Half the width the actor takes on the ground. */
    public int hitWidth;
    /** A per-actor counter (animation cycle). */
    public int value;

    public void paint(Graphics graphics) {
        if (bubble != null && MainCanvas.currentScreen != KeyChallengeScreen.getInstance()) {
            bubble.paint(graphics);
        }
    }

    /**
     * Current and target positions are set together, so no movement is pending.
     */
    public final void setPosition(int x, int y) {
        targetX = x;
        posX = x;
        targetY = y;
        posY = y;
    }

    public void update() {
        if (bubble != null) {
            // Keeps the bubble tag + 12 pixels above the actor. When it expires, the next queued
            // bubble replaces it.
            bubble.setPosition(posX, posY - tag - 12);
            if (bubble.tick()) {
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
    public boolean tryMove(int dx, int dy) {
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
            int fromX = posX;
            int fromY = posY;
            // Kind 2 tests walkability from its target rather than from its current position.
            if (kind == 2) {
                fromX = targetX;
                fromY = targetY;
            }
            if (World.isWalkable(fromX + dx, fromY + dy)) {
                // A zero component leaves that axis's velocity untouched.
                if (dx != 0) {
                    if (dx > 0) {
                        velocityX = speed;
                    } else {
                        velocityX = -speed;
                    }
                }
                if (dy != 0) {
                    if (dy > 0) {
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
    public final boolean tryAlign(int dx, int dy) {
        if (state == 0 || state == 1) {
            // Tile 90 ahead rules out any sidestep.
            if (World.getTile(posX + dx, posY + dy) == 90) {
                return false;
            }
            int probeX = posX;
            // Kind 0 probes 7 pixels toward the x direction; when dx is 0 the offset is +7.
            if (kind == 0) {
                probeX += dx >= 0 ? 7 : -7;
            }
            if (dx != 0) {
                // Both the tile diagonally ahead and the tile beside must be 80. Up is tried
                // before down and left before right, each 24 pixels away.
                int tileAhead = World.getTile(probeX + dx, posY - 24);
                int tileHere = World.getTile(probeX, posY - 24);
                if (tileAhead == 80 && tileHere == 80) {
                    velocityY = -speed;
                    // Fixes x at the probe column while the actor moves vertically.
                    targetX = probeX;
                    World.haltPlayer();
                    World.resetAnimation();
                    return true;
                }
                int tileAheadBelow = World.getTile(probeX + dx, posY + 24);
                int tileBelow = World.getTile(probeX, posY + 24);
                if (tileAheadBelow == 80 && tileBelow == 80) {
                    velocityY = speed;
                    targetX = probeX;
                    World.haltPlayer();
                    World.resetAnimation();
                    return true;
                }
            } else if (dy != 0) {
                int tileAhead = World.getTile(probeX - 24, posY + dy);
                int tileHere = World.getTile(probeX - 24, posY);
                if (tileAhead == 80 && tileHere == 80) {
                    velocityX = -speed;
                    targetY = posY;
                    World.haltPlayer();
                    World.resetAnimation();
                    return true;
                }
                int tileAheadRight = World.getTile(probeX + 24, posY + dy);
                int tileRight = World.getTile(probeX + 24, posY);
                if (tileAheadRight == 80 && tileRight == 80) {
                    velocityX = speed;
                    targetY = posY;
                    World.haltPlayer();
                    World.resetAnimation();
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public void paintAt(Graphics graphics, int x, int y, boolean flag) {
    }

    public final void say(int duration, String text, byte type) {
        bubbleQueue.addElement(new SpeechBubble(duration, text, type));
        showNextBubble();
    }

    public final void setStart(int x, int y) {
        startX = x;
        startY = y;
    }

    /**
     * Starts a leg from here toward position: heading and length are taken now and the actor
     * steps along them (moveStep = stepCount) until it has gone arriveDist.
     */
    public void beginMove() {
        startX = posX;
        startY = posY;
        stepCount = 0;
        if (position != null) {
            // y is negated: screen y grows downward while the angle counts upward
            angle = MathUtil.angle(position.column - posX, -(position.row - posY));
            arriveDist = MathUtil.distance(posX, posY, position.column, position.row);
        }
    }

    /** Ends the current leg where the actor stands. */
    public void onReset() {
        state = 0;
        startX = posX;
        startY = posY;
        stepCount = 0;
        velocityX = 0;
        velocityY = 0;
    }

    /**
     * After a blocked move by (dx, dy): keeps the part of the move that stays walkable, one axis
     * at a time, as velocity. Returns true when the actor can still slide that way.
     */
    public boolean checkFall(int dx, int dy) {
        velocityX = dx != 0 && World.isWalkable(posX + dx, posY) ? dx : 0;
        velocityY = dy != 0 && World.isWalkable(posX, posY + dy) ? dy : 0;
        return velocityX != 0 || velocityY != 0;
    }
}
