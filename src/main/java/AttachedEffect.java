/*
 * An animation that plays once and then removes itself from the World effect list matching its
 * layer. tick advances one frame per call, and paint draws the current frame. For layer 0, paint
 * first moves the effect to its target player's position plus the offset.
 */
import javax.microedition.lcdui.Graphics;

public final class AttachedEffect extends Sprite {
    public short effectId;
    public short offsetX;
    public short offsetY = 0;
    public int targetId;
    /**
     * Selects the World list that owns the effect in remove: 0 unit effects (the only layer that
     * follows targetId), 1 ground, 2 sky, 3 overlay.
     */
    public byte layer;
    private byte frame;

    public AttachedEffect() {
        this.offsetX = 0;
        this.kind = 6;
        this.frame = 0;
    }

    public final void tick() {
        Animation animation;
        if ((animation = Icons.getAnimation(this.effectId)) != null) {
            // The frame is bumped before the check, so a 4-frame animation shows frames 0 to 3 and
            // is removed on the fourth tick. An id with no animation is removed at once.
            this.frame = (byte) (this.frame + 1);
            if (this.frame < animation.frameIds.length) {
                return;
            }
        }
        remove();
    }

    public final void paint(Graphics graphics) {
        Animation animation;
        // Nothing is drawn while the transition timer runs on the World screen, but tick keeps
        // advancing frames.
        if ((MainCanvas.transitionTimer <= 0 || MainCanvas.currentScreen != World.getInstance()) && (animation = Icons.getAnimation(this.effectId)) != null) {
            if (this.layer == 0) {
                // follows the unit it is attached to
                Player unit = World.findPlayer(this.targetId);
                if (unit == null) {
                    remove();
                    return;
                } else {
                    this.posX = unit.posX + this.offsetX;
                    this.posY = unit.posY + this.offsetY;
                }
            }
            animation.drawFrame(graphics, this.frame, this.posX, this.posY, 3);
        }
    }

    /**
     * A layer outside 0 to 3 matches no list and leaves the effect where it is.
     */
    private void remove() {
        switch (this.layer) {
            case 0:
                World.unitEffects.removeElement(this);
                return;
            case 1:
                World.groundEffects.removeElement(this);
                return;
            case 2:
                World.skyEffects.removeElement(this);
                return;
            case 3:
                World.overlayEffects.removeElement(this);
                return;
            default:
                return;
        }
    }
}
