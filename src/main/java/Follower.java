/**
 * Places the object at random spots past LandScreen.mapEnd and walks it either to another random
 * spot there or, once activate sets arrived, to the shared savedPos. When onReset finds it near
 * savedPos, it clears its flags and reports lastTarget and itemId to LandScreen as a drop. The
 * type constructor counts instances.
 */
public final class Follower extends SceneObject {

    public static byte instances = 0;

    public static GridPoint savedPos;

    public static GridPoint homePos = new GridPoint(600, 24);

    public Follower() {
    }

    public Follower(int type, byte variant) {
        super(0, 0, type, variant);
        ++instances;
    }

    public final void resetPosition() {
        // Both coordinates step in multiples of 4 from mapEnd, e.g. column mapEnd.column + 48 + 4
        // * random((extraWidth - 2) * 6).
        setPosition(LandScreen.mapEnd.column + 48 + (MathUtil.random((LandScreen.extraWidth - 2) * 6) << 2), LandScreen.mapEnd.row + 24 + (MathUtil.random(12) << 2));
    }

    public final void pickDestination() {
        position = new GridPoint();
        if (!arrived) {
            position = new GridPoint(LandScreen.mapEnd.column + 12 + (MathUtil.random(LandScreen.extraWidth * 6) << 2), LandScreen.mapEnd.row + 12 + (MathUtil.random(18) << 2));
        } else {
            position = savedPos;
        }
    }

    public final void activate() {
        if (triggered && !arrived && lastTarget != -1) {
            arrived = true;
        }
    }

    public final void onReset() {
        super.onReset();
        // Ending within 20 columns and 15 rows of savedPos completes the trip, so pickDestination
        // goes back to random spots.
        if (arrived && MathUtil.abs(savedPos.column - posX) < 20 && MathUtil.abs(savedPos.row - posY) < 15) {
            arrived = false;
            triggered = false;
            LandScreen.refreshCropState();
            LandScreen.addDropItem(lastTarget, itemId);
        }

        // skill 50 gives a 100-tick wait and each point above adds 50, e.g. skill 52 gives 200.
        waitTimer = 100 + 50 * (skill - 50);
    }

    public static byte stage = 5;

    public static short lastTarget = -1;

}
