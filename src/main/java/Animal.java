/*
 * Animal that wanders the land. tick advances a 12-step animation counter and sometimes rerolls an
 * idle pose. After any delay, it turns toward target and walks there in a straight line through
 * moveAlongAngle, until it has covered the computed distance or tryMove ends the walk. paint and
 * drawAt look up the type's sprite sheet and take the frame from the type's pose-by-step table.
 * They draw it with a health bar, a timer label and need bubbles. updateTarget must run after
 * target is set and before walking, because it fills in distance and angle.
 */
import javax.microedition.lcdui.Graphics;

public class Animal extends Actor
{

    public Animal()
    {
        level = 0;
        hidden = false;
        needs = new boolean[2];
        pathIndex = 0;
        paused = false;
        pauseStart = 0;
        kind = 2;
    }

    public void dequeueMessage()
    {
    }

    /**
     * Both leading ints are ignored. value starts at a random point in the 12-step cycle, so this
     * animal's frames are offset from others'. super.speed = 1 is the multiplier used by
     * moveAlongAngle; it is separate from the speed field declared here.
     */
    public Animal(int unused1, int unused2, int id, byte typeId)
    {
        level = 0;
        hidden = false;
        needs = new boolean[2];
        pathIndex = 0;
        paused = false;
        pauseStart = 0;
        ItemInfo animalType = GameData.getAnimalType(typeId);
        displayName = animalType.label;
        kind = 2;
        setStart(0, 0);
        facing = 0;
        state = 0;
        spriteId = id;
        level = 0;
        hitWidth = 4;
        velocityY = hitWidth;
        super.speed = 1;
        type = typeId;
        value = MathUtil.random(12);
    }

    public void paint(Graphics g)
    {
        // Skips drawing when the scaled x is more than 30 pixels left or right of the camera's
        // visible span, or while the World screen is showing.
        if(posX * BaseScreen.uiScale + 30 < Camera.getInstance().scrollX || posX * BaseScreen.uiScale - 30 > Camera.getInstance().scrollX + MainCanvas.screenWidth || MainCanvas.currentScreen == World.getInstance())
            return;
        ItemInfo animalType = GameData.getAnimalType(type);
        SpriteImage sheet = Icons.getImage(animalType.slots[level]);
        if(sheet.frame == -1)
            return;
        // Frames are stacked vertically. Frame height is computed once as sheet height over
        // subType, for example 120 / 4 = 30, and cached in tag.
        if(tag == 0)
            tag = (short)(sheet.height / animalType.subType);
        // kind 7 keeps whatever frameIndex it already has; otherwise the frame comes from the
        // type's table, indexed by pose and step.
        if(kind != 7)
            frameIndex = animalType.data[state][value];
        // Anchor 17 is HCENTER|TOP and 33 is HCENTER|BOTTOM. facing doubles as the drawRegion
        // transform. flags 4 also lifts the sprite by 2*(tag/3), which is 20 for a tag of 30.
        g.drawRegion(sheet.image, 0, frameIndex * tag, sheet.width, tag, facing, posX * BaseScreen.uiScale, posY * BaseScreen.uiScale + spriteOffsetY - (animalType.flags != 4 ? 0 : tag / 3 << 1), animalType.flags == 4 ? 17 : 33);
        super.paint(g);
        // Passing tag + 2 as the lift places the bar above the sprite's frame height.
        paintHealthBar(g, tag + 2, posX * BaseScreen.uiScale, posY * BaseScreen.uiScale);
    }

    /**
     * Same drawing as paint, but with no culling and no scaling: x and y are screen coordinates,
     * and flag is unused.
     */
    public final void drawAt(Graphics g, int x, int y, boolean flag)
    {
        ItemInfo animalType = GameData.getAnimalType(type);
        SpriteImage sheet = Icons.getImage(animalType.slots[level]);
        if(sheet.frame == -1)
            return;
        if(tag == 0)
            tag = (short)(sheet.height / animalType.subType);
        if(kind != 7)
            frameIndex = animalType.data[state][value];
        g.drawRegion(sheet.image, 0, frameIndex * tag, sheet.width, tag, facing, x, y + spriteOffsetY, animalType.flags == 4 ? 17 : 33);
        paintHealthBar(g, tag + 2, x, y);
    }

    /**
     * Bars widen 5 units per level. The inner bar is health percent of 20 + extraWidth: level 2 at 50
     * gives 15.
     */
    private void paintHealthBar(Graphics g, int lift, int x, int y)
    {
        // The type's value is read as hours and elapsed as minutes. For example, value 2 and
        // elapsed 35 give 85.
        int minutesLeft = GameData.getAnimalType(type).value * 60 - elapsed;
        int extraWidth = level * 5;
        // Past the type's span, types 50 to 56 add a countdown toward their own period; any other
        // type draws only the bars.
        if(elapsed > GameData.getAnimalType(type).value * 60)
        {
            MainCanvas.fillBox(x - (extraWidth + 22) * BaseScreen.uiScale / 2, y - (18 + spriteOffsetY) * BaseScreen.uiScale - lift, (extraWidth + 22) * BaseScreen.uiScale, 4 * BaseScreen.uiScale, 1, g);
            MainCanvas.fillBox(x - (extraWidth + 20) * BaseScreen.uiScale / 2, y - (17 + spriteOffsetY) * BaseScreen.uiScale - lift, health * (extraWidth + 20) / 100 * BaseScreen.uiScale, 2 * BaseScreen.uiScale, 65280, g);
            // countdown length in days, by animal type
            byte days;
            switch(type)
            {
            case 50:
            case 56:
                days = 7;
                break;

            case 51:
            case 54:
                days = 30;
                break;

            case 52:
                days = 20;
                break;

            case 53:
                days = 15;
                break;

            case 55:
                days = 10;
                break;

            default:
                days = -1;
                break;
            }
            if(days != -1)
            {
                String label;
                int periodLeft = days * 24 * 60 - elapsed;
                // With more than a day left it shows "-" plus days: 3000 minutes gives 3000/1440 +
                // 1 = 3. Otherwise it shows hours:minutes without padding, so 125 gives -2:5.
                if(periodLeft > 1440)
                    label = (new StringBuffer()).append("-").append(periodLeft / 1440 + 1).append(" ngay").toString();
                else
                    label = (new StringBuffer()).append("-").append(periodLeft / 60).append(":").append(periodLeft - (periodLeft / 60) * 60).toString();
                MainCanvas.smallFont.drawString(g, label, x, y - (13 + spriteOffsetY) * BaseScreen.uiScale - lift, 2);
            }
        } else
        {
            MainCanvas.fillBox(x - (extraWidth + 22) * BaseScreen.uiScale / 2, y - (18 + spriteOffsetY) * BaseScreen.uiScale - lift, (extraWidth + 22) * BaseScreen.uiScale, 4 * BaseScreen.uiScale, 1, g);
            MainCanvas.fillBox(x - (extraWidth + 20) * BaseScreen.uiScale / 2, y - (17 + spriteOffsetY) * BaseScreen.uiScale - lift, health * (extraWidth + 20) / 100 * BaseScreen.uiScale, 2 * BaseScreen.uiScale, 65280, g);
            // Shows hours:minutes still left, so minutesLeft 85 gives 1:25.
            MainCanvas.smallFont.drawString(g, new StringBuffer().append(minutesLeft / 60).append(":").append(minutesLeft - minutesLeft / 60 * 60).toString(), x, y - (13 + spriteOffsetY) * BaseScreen.uiScale - lift, 2);
        }
        // kind 7 places the need bubbles at a fixed lift of 10 instead of the sprite-based one.
        if(kind == 7)
            lift = 10;
        if(needs[0])
            LandScreen.iconBubble.drawFrame(0, x - 10 * BaseScreen.uiScale, y - (22 + spriteOffsetY) * BaseScreen.uiScale - lift, 0, 3, g);
        if(needs[1])
            LandScreen.iconBubble.drawFrame(1, x + 10 * BaseScreen.uiScale, y - (22 + spriteOffsetY) * BaseScreen.uiScale - lift, 0, 3, g);
    }

    public void tick()
    {
        // While paused, nothing animates or moves. The pause ends once more than 10 time units
        // have passed since pauseStart, and that tick does nothing else.
        if(paused)
        {
            if(MainCanvas.currentTime() - pauseStart > 10)
            {
                paused = false;
                return;
            }
        } else
        {
            // value is the step within a 12-step cycle and the column into the frame table.
            value++;
            if(value >= 12)
                value = 0;
            onFrame();
            if(state != 1)
            {
                // At each cycle start, an idle animal rerolls its pose. Only a roll of 2 is kept,
                // with a random facing. The roll's range grows with type, as 5 + (type - 50) * 5,
                // for example 15 for type 52.
                if(value == 0)
                {
                    state = (byte)MathUtil.random(5 + (type - 50) * 5);
                    if(state != 2)
                        state = 0;
                    else
                        facing = (byte)MathUtil.randomRange(0, Actor.defaultFacing);
                }
                // delay keeps the animal idle for that many ticks before it starts walking.
                if(delay > 0)
                {
                    delay--;
                    return;
                }
                // From here on target must be non-null. The animal faces 0 when the target lies to
                // the right, otherwise the default facing.
                onArrive();
                if(target.column > posX)
                    facing = 0;
                else
                    facing = Actor.defaultFacing;
                // Must run before state becomes 1, because moveAlongAngle needs distance and
                // angle.
                updateTarget();
                state = 1;
            } else
            {
                moveAlongAngle();
            }
            super.tick();
        }
    }

    public void onArrive()
    {
    }

    public void onFrame()
    {
    }

    public void moveAlongAngle()
    {
        // speed here is this class's step counter, which shadows super.speed, the multiplier. The
        // trig results are divided by 1024 through >>10; for speed 3 and a cos of 1024, i = 3. y
        // is negated so that upward is positive, and in j the shift applies after the whole
        // product.
        int i = super.speed * (speed * MathUtil.cos(MathUtil.normalizeAngle(angle)) >> 10);
        int j = -super.speed * (speed * MathUtil.sin(MathUtil.normalizeAngle(angle))) >> 10;
        // If tryMove reports true, the walk ends at once, after velocity is applied when checkFall
        // also reports true.
        if(tryMove(i, j))
        {
            if(checkFall(i, j))
            {
                posX += velocityX;
                posY += velocityY;
            }
            resetMove();
        } else
        {
            // Position is rebuilt from the walk's start on each tick, not accumulated, so
            // displacement grows one step per tick. The walk ends once that displacement exceeds
            // distance.
            posX = startX + i;
            posY = startY + j;
            i = MathUtil.distance(startX, startY, posX, posY);
            speed++;
            if(i > distance)
                resetMove();
        }
    }

    public void updateTarget()
    {
        // The row difference is negated so that angle matches the upward-positive y in
        // moveAlongAngle.
        distance = MathUtil.distance(posX, posY, target.column, target.row);
        angle = MathUtil.atan2(target.column - posX, -(target.row - posY));
    }

    public void pickTarget()
    {
        // Picks a random point within World.width*6 by World.height*6 cells and scales each
        // coordinate by 4 with <<2.
        GridPoint point = new GridPoint(MathUtil.random(World.width * 6) << 2, MathUtil.random(World.height * 6) << 2);
        target = point;
    }

    /**
     * Returns to idle and makes the current position the next walk's start, zeroing velocity and
     * the step counter.
     */
    public void resetMove()
    {
        state = 0;
        startX = posX;
        startY = posY;
        velocityX = 0;
        velocityY = 0;
        speed = 0;
    }

    /**
     * Key for GameData.getAnimalType. It also picks the countdown period in paintHealthBar and the
     * pose odds in tick.
     */
    public byte type;
    public byte spriteOffsetY;
    public byte frameIndex;
    public int pathIndex;
    /**
     * Selects the sprite slot and widens the health bar by 5 per level.
     */
    public int level;
    /**
     * Ticks into the current walk; shadows Actor's speed.
     */
    public int speed;
    /**
     * Minutes, compared against the type's value times 60.
     */
    public int elapsed;
    public boolean dead;
    public boolean hidden;
    public int delay;
    /**
     * Two flags: the first draws a bubble left of the head, the second a bubble right of it.
     */
    public boolean needs[];
    public int distance;
    public int angle;
    public GridPoint target;
    /**
     * Read as a percent of the inner bar's width.
     */
    public int health;
    public boolean paused;
    public int pauseStart;
}
