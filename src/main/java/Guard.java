/*
 * A companion that trails a Player. It spawns near the owner and queues a point beside the owner
 * whenever the owner has moved more than 40 from the last queued point. It walks those points in
 * straight lines, idling or turning in between. tick runs a loop: while state is not 1, a wait
 * timer counts down; then chooseWaypoint and beginMove start a walk with state 1, and moveToward
 * runs it until the distance travelled passes arriveDist. onReset then sets a new wait or chains
 * into the next queued point. All drawing reads frames and offsets from the owner's CompanionData.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Guard extends Actor {

    public Player target;

    /**
     * Queue of points beside the owner, filled by tick and taken from the front by chooseWaypoint.
     */
    private Vector waypoints = new Vector();

    /**
     * Last point queued; tick measures the owner's movement from it, not from the guard.
     */
    private int lastTargetX;

    private int lastTargetY;

    /**
     * Copied from the owner's CompanionData kind; it sets the animation rate (3 - level), the idle
     * odds and the walking speed, and a level of 3 would make that modulus zero.
     */
    private int level;

    /**
     * Vertical bob in pixels, running between -4 and 4 while alerted and on its walk's start row.
     */
    private int bobOffset;

    private int bobDir;

    private boolean alerted;

    /**
     * Index 0 is drawn under an alerted guard, index 1 otherwise, centred on the guard.
     */
    public static Image[] alertImages = new Image[2];

    /**
     * Rows are indexed by state and columns by frame (0..11). Values index
     * data.frameIds and offsets, so state must stay 0..2.
     */
    private static final byte[][] animPattern = new byte[][]
             {
            {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3},
            {0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1},
            {2, 2, 2, 3, 3, 3, 2, 2, 2, 3, 3, 3},};

    public Guard(Player owner) {
        kind = 4;
        target = owner;
        position = new GridPoint();
        // Spawns within a box around the owner: random(80) - 40 across and random(40) - 20 down.
        position.column = target.posX - 40 + MathUtil.random(80);
        position.row = target.posY - 20 + MathUtil.random(40);
        // startX/startY are the origin that moveToward measures each straight walk from.
        startX = posX = position.column;
        startY = posY = position.row;
        CompanionData data = (CompanionData) Icons.getEntry(target.companionId);
        level = data.kind;
    }

    public final void chooseWaypoint() {
        if (waypoints.size() > 0) {
            // Queued points come first and are removed as they are used.
            GridPoint next = (GridPoint) waypoints.elementAt(0);
            position.column = next.column;
            position.row = next.row;
            waypoints.removeElementAt(0);
        } else {
            // With nothing queued, drift by random(20) - 10 columns, dropped if that lands 35 or
            // more from the player; the row becomes the current posY.
            int shift = MathUtil.random(20) - 10;
            if (MathUtil.abs(position.column + shift - GameMidlet.player.posX) >= 35) {
                shift = 0;
            }

            GridPoint current = this.position;
            current.column += shift;
            this.position.row = this.posY;
        }

        // Pulls the point back inside the world of 24-pixel tiles: 5 in from the left or right
        // edge, or for rows 5 from the top and 30 above the bottom.
        if (position.column < 0) {
            position.column = 5;
        } else if (position.column > World.width * 24) {
            position.column = World.width * 24 - 5;
        } else if (position.row < 0) {
            position.row = 5;
        } else if (position.row > World.height * 24 - 24) {
            position.row = World.height * 24 - 30;
        }
    }

    public final void pickDestination() {
        chooseWaypoint();
    }

    public final void tick() {
        // Level 0 advances the 12-frame cycle every third global frame, level 2 every frame.
        if (MainCanvas.frameCount % (3 - level) == 0) {
            ++frame;
        }

        // bobbing animation while alerted
        if (state == 1 && posY == startY && alerted) {
            if (bobDir == 1) {
                bobOffset++;
                if (bobOffset > 3) {
                    bobDir = -1;
                }
            } else {
                bobOffset--;
                if (bobOffset < -3) {
                    bobDir = 1;
                }
            }
        }

        if (frame >= 12) {
            frame = 0;
        }

        // plan more waypoints if player moved far
        if (lastTargetX != target.posX || lastTargetY != target.posY) {
            // Queue a point 10 + random(20) to one side of the owner, the other side when the
            // owner faces 0, or directly on the owner when that tile is not 80.
            if (MathUtil.distance(lastTargetX, lastTargetY, target.posX, target.posY) > 40) {
                int offset = 10 + MathUtil.random(20);
                if (target.facing == 0) {
                    offset = -(10 + MathUtil.random(20));
                }

                if (World.getTile(target.posX + offset, target.posY) != 80) {
                    offset = 0;
                }

                waypoints.addElement(new GridPoint(target.posX + offset, target.posY));
                // Storing the offset point means the next 40-pixel test is measured from where the
                // guard was sent.
                lastTargetX = target.posX + offset;
                lastTargetY = target.posY;
            }
        }

        // idle behavior
        if (state != 1) {
            if (waitTimer > 0) {
                // randomly idle or turn
                if (frame == 0) {
                    // At each cycle start, one of 3 + 2 * level outcomes is drawn; only 2
                    // survives, as a turn to a random facing, so higher levels turn less often.
                    // Alerted guards are forced into state 2.
                    state = (byte) MathUtil.random(3 + (level << 1));
                    if (state != 2) {
                        state = 0;
                    } else {
                        facing = (byte) MathUtil.randomRange(0, Actor.defaultFacing);
                    }

                    if (alerted) {
                        state = 2;
                    }
                }

                --waitTimer;

                // follow player if far from current position
                if (MathUtil.distance(posX, posY, target.posX, target.posY) > 35) {
                    super.onReset();
                    waitTimer = 0;
                    speed = 4;
                }
            } else {
                chooseWaypoint();
                // It faces direction 0 when the target lies to the right, and defaultFacing
                // otherwise.
                if (position.column > posX) {
                    facing = 0;
                } else {
                    facing = Actor.defaultFacing;

                }

                beginMove();
                // State 1 sends the following ticks to moveToward instead of this idle branch.
                state = 1;
            }

        } else {
            // move to target position
            moveToward();
        }
    }

    public final void onReset() {
        super.onReset();
        // A fresh wait of 50 + random(100) ticks. If points are queued, it is zeroed and a walk to
        // the next point starts at once at speed 2 + level, with stepCount reset to 1.
        waitTimer = 50 + MathUtil.random(100);
        if (waypoints.size() > 0) {
            chooseWaypoint();
            if (position.column > posX) {
                facing = 0;
            } else {
                facing = Actor.defaultFacing;

            }

            beginMove();
            state = 1;
            waitTimer = 0;
            stepCount = 1;
            speed = 2 + level;
        } else {
            // Idle drift speed is 1 + random(level).
            speed = 1 + MathUtil.random(level);
        }
    }

    public final void paint(Graphics g) {
        // Skipped when more than 15 pixels past either horizontal screen edge, when the owner is
        // hidden, or while an overlay is open on the World screen.
        if ((this.posX + 15) * Sprite.scale >= Camera.getInstance().scrollX
                && (this.posX - 15) * Sprite.scale <= Camera.getInstance().scrollX + MainCanvas.screenWidth
                && !this.target.hidden
                && (MainCanvas.overlayState <= 0 || MainCanvas.currentScreen != World.getInstance())) {
            CompanionData data = (CompanionData) Icons.getEntry(this.target.companionId);
            if (data.spriteId != -1) {
                // spriteId 2000 and above use a standalone image per frame; lower ids cut a region
                // from a shared sheet via Icons.frames.
                if (data.spriteId >= 2000) {
                    SpriteImage frame;
                    if ((frame = Icons.getImage(data.frameIds[animPattern[this.state][this.frame]])).frame != -1) {
                        // alerted is latched the first time the frame's bottom, offsetY[0] +
                        // height, lies more than 10 above the anchor; nothing here clears it.
                        if (!this.alerted && data.offsetY[0] + frame.height < -10 && frame.height > 0) {
                            this.alerted = true;
                            this.bobDir = 1;
                        }

                        g.drawImage(alertImages[this.alerted ? 0 : 1], this.posX * Sprite.scale, (this.posY - 1) * Sprite.scale, 3);
                        // facing doubles as the drawRegion transform. For defaultFacing, x shifts
                        // back by (2 * offsetX + width) * uiScale to mirror about posX: offsetX -5
                        // and width 20 at scale 1 span posX-5..posX+15 normally and
                        // posX-15..posX+5 flipped.
                        g.drawRegion(frame.image, 0, 0, frame.width,
                                frame.height, this.facing,
                                this.posX * Sprite.scale
                                + data.offsetX[animPattern[this.state][this.frame]] * Sprite.scale
                                - (this.facing == Actor.defaultFacing ? (data.offsetX[animPattern[this.state][this.frame]] * BaseScreen.uiScale << 1) + frame.width * BaseScreen.uiScale : 0),
                                (this.posY + this.bobOffset) * Sprite.scale + data.offsetY[animPattern[this.state][this.frame]] * Sprite.scale, 0);

                    }
                } else {
                    SpriteFrame region = Icons.frames[data.frameIds[animPattern[this.state][this.frame]]];
                    if (!this.alerted && data.offsetY[0] + region.frameHeight < -10 && region.frameHeight > 0) {
                        this.alerted = true;
                        this.bobDir = 1;
                    }

                    g.drawImage(alertImages[this.alerted ? 0 : 1], this.posX * Sprite.scale, (this.posY - 1) * Sprite.scale, 3);
                    // Sheet rectangles are stored unscaled, so both source and destination are
                    // multiplied by Sprite.scale.
                    int srcX = region.srcX * Sprite.scale;
                    int srcY = region.srcY * Sprite.scale;
                    int width = region.frameWidth * Sprite.scale;
                    int height = region.frameHeight * Sprite.scale;
                    int drawX = this.posX * Sprite.scale
                               + data.offsetX[animPattern[this.state][this.frame]] * Sprite.scale
                               - (this.facing == Actor.defaultFacing ? (data.offsetX[animPattern[this.state][this.frame]] * BaseScreen.uiScale << 1) + region.frameWidth * BaseScreen.uiScale : 0);
                    g.drawRegion(Icons.getSheet((int) region.sheetId).image, srcX, srcY, width, height,
                            this.facing, drawX,
                            (this.posY + this.bobOffset) * Sprite.scale + data.offsetY[animPattern[this.state][this.frame]] * Sprite.scale, 0);

                }
            }
        }
    }

    /**
     * Draws the same sprite at a given screen point rather than the world position, under a
     * 20-pixel health bar 10 above its top offset; the fill is hpPercent * 20 / 100, e.g. 45 gives
     * 9.
     */
    public final void paintHealthBar(Graphics g, int x, int y, int hpPercent) {
        CompanionData info;
        if ((info = (CompanionData) Icons.getEntry(this.target.companionId)).spriteId != -1) {
            int top = y + info.offsetY[animPattern[this.state][this.frame]];

            // bar background, border and fill
            TitlePanel.fillBox(x - 10, top - 10, 20, 3, 11381824, g);
            g.setColor(11072024);
            g.drawRect(x - 10, top - 10, 20, 3);
            TitlePanel.fillBox(x - 9, top - 9, hpPercent * 20 / 100, 2, 16644608, g);

            if (info.spriteId >= 2000) {
                SpriteImage frame;
                if ((frame = Icons.getImage(info.frameIds[animPattern[this.state][this.frame]])).frame != -1) {
                    // Unlike paint, this never updates alerted, and it adds bobOffset without
                    // scaling.
                    g.drawImage(alertImages[this.alerted ? 0 : 1], x, y - 1, 3);
                    g.drawRegion(frame.image, 0, 0, frame.width,
                            frame.height, this.facing,
                            x + info.offsetX[animPattern[this.state][this.frame]] * Sprite.scale
                            - (this.facing == Actor.defaultFacing ? (info.offsetX[animPattern[this.state][this.frame]] * BaseScreen.uiScale << 1) + frame.width * BaseScreen.uiScale : 0),
                            top + this.bobOffset, 0);
                }
            } else {
                SpriteFrame region = Icons.frames[info.frameIds[animPattern[this.state][this.frame]]];
                g.drawImage(alertImages[this.alerted ? 0 : 1], x, y - 1, 3);
                int srcX = region.srcX * Sprite.scale;
                int srcY = region.srcY * Sprite.scale;
                int width = region.frameWidth * Sprite.scale;
                int height = region.frameHeight * Sprite.scale;
                int drawX = x + info.offsetX[animPattern[this.state][this.frame]] * Sprite.scale;
                g.drawRegion(Icons.getSheet((int) region.sheetId).image, srcX, srcY, width, height,
                        this.facing,
                        drawX - (this.facing == Actor.defaultFacing ? (info.offsetX[animPattern[this.state][this.frame]] * BaseScreen.uiScale << 1) + region.frameWidth * BaseScreen.uiScale : 0),
                        top + this.bobOffset, 0);
            }
        }
    }

    public final void moveToward() {
        // Below energy 70 the step scales with the owner's energy (speed 4 at energy 50 gives 2),
        // and it never drops below 1.
        int delta = this.speed * this.target.energy / 100;
        if (this.target.energy >= 70) {
            delta = this.speed;
        }

        if (delta <= 0) {
            delta = 1;
        }

        // Position is recomputed from the walk origin each tick as stepCount * delta along angle,
        // with cos/sin in 1024ths (>> 10); y is negated so a positive sine moves up the screen.
        int dx = delta * (this.stepCount * MathUtil.cos(MathUtil.toAngle(this.angle)) >> 10);
        delta = -delta * this.stepCount * MathUtil.sin(MathUtil.toAngle(this.angle)) >> 10;
        this.posX = this.startX + dx;
        this.posY = this.startY + delta;
        int travelled = MathUtil.distance(this.startX, this.startY, this.posX, this.posY);
        ++this.stepCount;
        // Once the straight distance from the origin exceeds arriveDist, onReset ends the walk.
        if (travelled > this.arriveDist) {
            this.onReset();
        }
    }
}
