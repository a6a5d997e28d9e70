import javax.microedition.lcdui.Graphics;

/**
 * The flight of an item the player throws on the farm: the particle rises with its velocityY,
 * falls back one pixel per frame faster each frame and lands at groundY. Landing uses the item
 * once (on the selected animal, else on none: -1) and frees its place in the particle queue. The
 * motion adds itself to the unit effect layer, so the world ticks and draws it.
 */
public final class ParticleMotion extends Sprite {
    private final Particle particle;

    public ParticleMotion(Particle particle) {
        this.particle = particle;
        World.unitEffects.addElement(this);
    }

    public final void tick() {
        Particle p = this.particle;
        p.posX += p.velocityX;
        p.posY += p.velocityY;
        ++p.velocityY;
        if (p.velocityY > 0 && p.posY >= p.groundY) {
            p.posY = p.groundY;
            World.unitEffects.removeElement(this);
            World.particles.removeElement(p);
            LandScreen.particleQueues[0].removeElement(p);
            LandScreen.particleQueues[1].removeElement(p);
            int target = World.selected instanceof SceneObject ? ((SceneObject) World.selected).spriteId : -1;
            Requests.getInstance().requestUseItem(LandScreen.landId, target, p.itemId);
        }
    }

    public final void paint(Graphics g) {
        ItemType type = LandScreen.getItemDef(this.particle.itemId);
        if (type != null) {
            Icons.drawIcon(g, type.imageId, this.particle.posX * BaseScreen.uiScale, this.particle.posY * BaseScreen.uiScale, 3);
        }
    }
}
