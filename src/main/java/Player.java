import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A player: the local one (GameMidlet.player) and the others met on maps, in rooms, tables and
 * the friend list. The position is posX/posY in map pixels (the feet); the outfit is a list of
 * ItemSlot whose types are icon ids drawn bottom to top.
 */
public class Player extends Actor {

    public int id;
    public String name = "";
    /** money[0] xu, money[1] peal, money[2] luong. */
    public int[] money = new int[3];
    public int exp;

    public int seat = -1;
    public boolean ready;
    public int score;

    public int areaId;
    public int lastScreen;
    public byte farmLevel;
    public byte farmStage;
    public int bonusValue;
    public byte owner;
    public byte mode;
    /** The pet that follows this player (Guard), -1 none, and the player's energy 0..100. */
    public int companionId = -1;
    public int energy = 100;

    public boolean hidden;
    /** Body height in map pixels, for text and effects above the head. */
    public int height = 50;
    {
        // a speech bubble stands tag + 12 above the feet (Actor.update): 45, where MessageLooper puts it
        tag = 33;
    }

    /** Vertical shift of the body when drawn as a portrait. */
    public int drawOffsetY;

    /** 0 idle, -1 held by a script, -5 walking a path toward destination. state 4 = arriving. */
    public int walkMode;
    /** 0 the keys move the player, -1 a script does (input ignored). */
    public byte controlMode;
    public int pendingMoveX = -1;
    public int pendingMoveY = -1;
    public int moveStep;

    /** GridPoint waypoints in map pixels, filled by startWalking. */
    public Vector path;
    public int pathStep = -1;
    public GridPoint destination;

    public Vector slots = new Vector();
    /** Icon ids of the outfit, rebuilt from slots by updateSlots. */
    public short[] parts = new short[0];

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        displayName = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setXu(int xu) {
        money[0] = xu;
    }

    public void setLuong(int luong) {
        money[2] = luong;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setState(int state) {
        this.state = (byte) state;
    }

    public void setFacing(byte facing) {
        this.facing = facing;
    }

    /** -1 hands the player to a script (an arrival), 0 gives it back to the keys. */
    public void setControlMode(byte mode) {
        controlMode = mode;
        if (mode != 0) {
            stopMoving();
        } else if (state == 4) {
            // the arrival (state 4) is over
            state = 0;
        }
    }

    /** Places the player without any movement pending. */
    public void setPos(int x, int y) {
        setPosition(x, y);
        stopMoving();
    }

    public void addSlot(ItemSlot slot) {
        slots.addElement(slot);
    }

    /** Rebuilds the drawn parts from the outfit slots. */
    public void updateSlots() {
        parts = new short[slots.size()];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = ((ItemSlot) slots.elementAt(i)).type;
        }
    }

    /** Starts a straight walk to (x, y) in map pixels. */
    public void walkTo(int x, int y) {
        walkMode = 0;
        path = null;
        targetX = x;
        targetY = y;
        state = 1;
    }

    public void stopMoving() {
        targetX = posX;
        targetY = posY;
        velocityX = velocityY = 0;
        walkMode = 0;
        pathStep = -1;
        if (state == 1) {
            state = 0;
        }
    }

    /** Makes an empty waypoint list ready for startWalking. */
    public void createPath() {
        path = new Vector();
    }

    /**
     * Finds the shortest run of walkable tiles from the current tile to destination (breadth
     * first over World.isWalkable) and starts walking it; with no way there the player stays.
     */
    public void startWalking() {
        if (destination == null) {
            return;
        }
        if (path == null) {
            createPath();
        }
        path.removeAllElements();
        int size = World.tileSize;
        int columns = World.width;
        int rows = World.height;
        int start = posY / size * columns + posX / size;
        int goal = destination.row / size * columns + destination.column / size;
        if (columns <= 0 || rows <= 0 || start < 0 || goal < 0 || start >= columns * rows || goal >= columns * rows) {
            walkTo(destination.column, destination.row);
            return;
        }
        int[] from = new int[columns * rows];
        for (int i = 0; i < from.length; i++) {
            from[i] = -2;
        }
        int[] queue = new int[from.length];
        int head = 0;
        int tail = 0;
        queue[tail++] = start;
        from[start] = -1;
        while (head < tail && from[goal] == -2) {
            int cell = queue[head++];
            int c = cell % columns;
            int r = cell / columns;
            for (int d = 0; d < 4; d++) {
                int nc = c + (d == 0 ? 1 : d == 1 ? -1 : 0);
                int nr = r + (d == 2 ? 1 : d == 3 ? -1 : 0);
                if (nc < 0 || nr < 0 || nc >= columns || nr >= rows) {
                    continue;
                }
                int next = nr * columns + nc;
                if (from[next] == -2 && (next == goal || World.isWalkable(nc * size + size / 2, nr * size + size / 2))) {
                    from[next] = cell;
                    queue[tail++] = next;
                }
            }
        }
        if (from[goal] == -2) {
            stopMoving();
            return;
        }
        // waypoints are tile centres, back to front, the last one the exact destination
        path.addElement(new GridPoint(destination.column, destination.row));
        for (int cell = from[goal]; cell != -1 && cell != start; cell = from[cell]) {
            path.insertElementAt(new GridPoint(cell % columns * size + size / 2, cell / columns * size + size / 2), 0);
        }
        walkMode = -5;
        pathStep = 0;
        state = 1;
        GridPoint first = (GridPoint) path.elementAt(0);
        targetX = first.column;
        targetY = first.row;
    }

    /** One frame of the player (what the map ticks). */
    public void tick() {
        update();
    }

    /**
     * One frame of movement toward the target and along the path (facing 0 right,
     * Actor.defaultFacing left), then the speech bubble.
     */
    public void update() {
        if (state == 1) {
            int dx = targetX - posX;
            int dy = targetY - posY;
            if (dx != 0) {
                facing = dx > 0 ? 0 : Actor.defaultFacing;
            }
            posX += clampStep(dx);
            posY += clampStep(dy);
            ++moveStep;
            if (posX == targetX && posY == targetY) {
                if (walkMode == -5 && path != null && pathStep + 1 < path.size()) {
                    ++pathStep;
                    GridPoint next = (GridPoint) path.elementAt(pathStep);
                    targetX = next.column;
                    targetY = next.row;
                } else {
                    walkMode = 0;
                    pathStep = -1;
                    state = 0;
                    moveStep = 0;
                }
            }
        }
        super.update();
    }

    private int clampStep(int gap) {
        if (gap > speed) {
            return speed;
        }
        if (gap < -speed) {
            return -speed;
        }
        return gap;
    }

    /** Draws the player's body at screen (x, y) (the feet), with the name above when asked. */
    public void draw(Graphics g, int x, int y, boolean showName) {
        if (hidden) {
            return;
        }
        int bob = state == 1 && (moveStep / 3 & 1) == 1 ? -1 : 0;
        if (highlighted) {
            // the one whose turn it is (Arena.setTurnOrder), or the chosen target: a ring at the feet
            g.setColor(0xFFE040);
            g.drawArc(x - 10 * BaseScreen.uiScale, y - 4 * BaseScreen.uiScale, 20 * BaseScreen.uiScale, 8 * BaseScreen.uiScale, 0, 360);
        }
        boolean drawn = false;
        for (int i = 0; i < parts.length; i++) {
            Icons.drawIcon(g, parts[i], x, y + bob * BaseScreen.uiScale, Graphics.BOTTOM | Graphics.HCENTER);
            drawn |= parts[i] >= 0 && parts[i] < Icons.frames.length && Icons.frames[parts[i]] != null;
        }
        if (!drawn) {
            drawFigure(g, x, y + bob * BaseScreen.uiScale);
        }
        if (showName && name != null) {
            MainCanvas.nameFont.drawText(g, name, x, y - height * BaseScreen.uiScale - MainCanvas.nameFont.getLineHeight(), 2);
        }
        if (hp > 0) {
            // an arena fighter's health (its card, Arena.setHealth), above the head
            Arena.drawBar(g, "", x - Arena.barImage.getWidth() / 2, y - height * BaseScreen.uiScale + 8 * BaseScreen.uiScale, hp);
        }
    }

    /**
     * Without outfit images, a plain figure with its feet at (x, y): head and body, the local
     * player in blue, the others in a colour of their id.
     */
    private void drawFigure(Graphics g, int x, int y) {
        int s = BaseScreen.uiScale;
        int[] colours = {0xC03030, 0xD08020, 0x8040B0, 0x208080, 0xB04080};
        int colour = this == GameMidlet.player ? 0x2050D0 : colours[(id & 0x7FFFFFFF) % colours.length];
        g.setColor(0x000000);
        g.fillRect(x - 6 * s, y - 20 * s, 12 * s, 20 * s);
        g.fillArc(x - 6 * s, y - 31 * s, 12 * s, 12 * s, 0, 360);
        g.setColor(colour);
        g.fillRect(x - 5 * s, y - 19 * s, 10 * s, 18 * s);
        g.setColor(0xF0C8A0);
        g.fillArc(x - 5 * s, y - 30 * s, 10 * s, 10 * s, 0, 360);
    }

    /** Draws on the map (the graphics already moved by the camera). */
    public void paint(Graphics g) {
        draw(g, posX * Sprite.scale, posY * Sprite.scale, SettingsScreen.showName);
        super.paint(g);
    }


    /** The avatar items the player owns (SpriteObject). */
    public Vector items = new Vector();

    // ---- casino tables (TableScreen and the table games) ----

    /** The money total shown at a card table, and the score the player sat down with. */
    public int total;
    public int baseScore;
    /** The shown score is out of date until the next score message. */
    public boolean scoreDirty;

    public void setTotal(int total) {
        this.total = total;
    }

    /** The name and the money under a seated player at (x, y). */
    public void paintInfo(Graphics g, int x, int y) {
        MainCanvas.smallFont.drawString(g, name, x, y + 2, 2);
        MainCanvas.smallFont.drawString(g, MainCanvas.formatNumber(money[0]) + " " + GameTexts.coinUnit, x, y + 2 + MainCanvas.smallFont.getLineHeight(), 2);
    }

    // ---- match board fighters (MatchBoardScreen, BoardGameHandler) ----

    public int hp;
    public int maxHp = 100;
    /** Health still to add (or, negative, to take) a step per frame. */
    public int hpChange;
    public int mana;
    public int maxMana = 100;
    public int manaChange;
    public int charges;
    /** Paints left in which the charge count blinks. */
    public int chargesBlink;
    public int damageDealt;
    /** 0 at rest, -1 on the way to the opponent or striking. */
    public int attackState;
    public byte action;
    /** The facing the fighter returns to after an attack. */
    public byte baseDirection;
    public boolean shielded;
    public boolean locked;
    public int frameIndex;
    public int animation;
    public byte emotion;
    /** The fighter's board point and home point, and its offset from the board point. */
    public int boardX;
    public int boardY;
    public int homeX;
    public int homeY;
    public int offsetX;
    public int offsetY;
    public byte turnFlag;
    public boolean hasBonus;

    /** Starts animation id from its first frame. */
    public void playAnimation(int animation) {
        this.animation = animation;
        frame = 0;
        frameTimer = 0;
    }

    public void setEmotion(byte emotion) {
        this.emotion = emotion;
    }

    public void setFrame(byte frame) {
        this.frame = frame;
    }

    /** Takes up an action and plays its animation. */
    public void applyAction(byte action) {
        this.action = action;
        playAnimation(action);
    }

    /** Walks up to the fighter standing at (x, y), stopping 30 pixels short on this side. */
    public void attackAt(int x, int y) {
        targetX = x + (x > posX ? -30 : 30);
        targetY = y;
        state = 1;
    }

    /** Back to rest after a match: no attack, no pending health or mana change. */
    public void resetState() {
        attackState = 0;
        action = 0;
        locked = false;
        shielded = false;
        hpChange = 0;
        manaChange = 0;
        chargesBlink = 0;
        damageDealt = 0;
        facing = baseDirection;
        stopMoving();
    }


    /** Adds an outfit part (icon id) on top of the drawn ones. */
    public void addPart(short id) {
        short[] grown = new short[parts.length + 1];
        System.arraycopy(parts, 0, grown, 0, parts.length);
        grown[parts.length] = id;
        parts = grown;
    }


    /** A player as a row of a server list (PlayerListScreen): icon ids (-1 none) and status text. */
    public short rankIcon = -1;
    public short nameIcon = -1;
    public short statusIcon = -1;
    public String status = "";

    /** Takes the body height from the tallest outfit part, once the parts are known. */
    public void updateLayout() {
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] >= 0 && parts[i] < Icons.frames.length && Icons.frames[parts[i]] != null
                    && Icons.frames[parts[i]].frameHeight > height) {
                height = Icons.frames[parts[i]].frameHeight;
            }
        }
    }

    /** A fighter of the arena (BattleHandler.readCard): rank and fighting stats. */
    public byte rank;
    public short attack;
    public short defense;

    /** Makes this player the selected object of the map. */
    public void activate() {
        World.selected = this;
    }

    /** Bonuses shown on the profile page (StatsMenuItem): flat value and percent of each. */
    public int primaryBonus;
    public int primaryPercent;
    public int secondaryBonus;
    public int secondaryPercent;
    /** Profile values sent with the page; [3] is shown as the detail line. */
    public int[] values = new int[4];
}
