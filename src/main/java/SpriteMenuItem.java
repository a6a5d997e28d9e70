import javax.microedition.lcdui.Graphics;

// Menu item that displays sprite-based label
final class SpriteMenuItem extends MenuItem {

    private final int spriteIndex;

    SpriteMenuItem( String text, Action action, int spriteIndex ) {
        super( text, action );
        this.spriteIndex = spriteIndex;
    }

    // Draw sprite frame at the label position
    public final void drawLabel( Graphics g, int x, int y ) {
        LandScreen.cutSprite.drawFrame( spriteIndex, x, y, 0, 3, g );
    }
}
