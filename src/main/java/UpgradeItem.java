/**
 * An avatar item that can be upgraded; level is its current upgrade level.
 */
public class UpgradeItem extends SpriteObject {

    public byte level;
}
