/**
 * Farm animal scene object that counts its instances in a static counter and picks a random home
 * when laid out. In the spawn state, layout builds a new area at a random column past a margin of
 * (LandScreen.extraHeight + 3) * 24 (120 for extraHeight 2) and a random row of 72 plus a multiple
 * of 4. It copies that spot into both posX/posY and homeX/homeY. Otherwise it uses pickPosition
 * and falls back to that same kind of random spot when World reports the point as not walkable.
 * placeNear sets only the area, 48 units up and left of the given point plus random offsets.
 */
public final class FarmAnimal extends SceneObject {
    public static int count = 0;
    public static GridPoint spawnArea = new GridPoint(216, 24);

    public FarmAnimal(int id, byte kind) {
        super(id, kind);
        this.state = 0;
        this.stateTimer = 0;
        count++;
    }

    public final void layout() {
        this.area = new GridPoint();
        if (this.state == this.spawnState) {
            GridPoint point = this.area;
            int column = ((LandScreen.extraHeight + 3) * 24) + randomOffset();
            point.column = column;
            this.homeX = column;
            this.posX = column;
            GridPoint rowPoint = this.area;
            int row = 72 + (MathUtil.random(24) << 2);
            rowPoint.row = row;
            this.homeY = row;
            this.posY = row;
        } else {
            pickPosition();
            if (!World.isWalkable(this.posX, this.posY)) {
                this.area = new GridPoint(((LandScreen.extraHeight + 3) * 24) + randomOffset(), 72 + (MathUtil.random(24) << 2));
            }
            this.posX = this.homeX = this.area.column;
            this.posY = this.homeY = this.area.row;
        }
    }

    private static int randomOffset() {
        return MathUtil.random(((((World.width - LandScreen.extraWidth) - LandScreen.extraHeight) - 5) * 6)) << 2;
    }

    public final void placeNear(GridPoint point) {
        this.area = new GridPoint((point.column - 48) + randomOffset(), (point.row - 48) + (MathUtil.random(24) << 2));
    }

    public final void update() {
        super.update();
    }
}
