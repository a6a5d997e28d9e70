/*
 * Describes one frame on a sprite sheet in unscaled units. It draws that frame by scaling the
 * source rectangle by uiScale and copying it with drawRegion and no transform.
 */
import javax.microedition.lcdui.Graphics;

public final class SpriteFrame {

    public short srcX;
    public short srcY;
    public short frameWidth;
    public short frameHeight;
    public short sheetId;
    public short imageIndex;

    public final void drawFrame( Graphics g, int x, int y, int anchor ) {
        // Sheet coordinates are stored unscaled. For example, srcX 10 at uiScale 2 reads from x 20
        // on the sheet image.
        int sx = srcX * BaseScreen.uiScale;
        int sy = srcY * BaseScreen.uiScale;
        int sw = frameWidth * BaseScreen.uiScale;
        int sh = frameHeight * BaseScreen.uiScale;
        SpriteImage sheet = Icons.getSheet( ( int )sheetId );
        // A sheet that is not loaded (frame -1) draws nothing.
        if ( sheet.frame != -1 ) {
            g.drawRegion( sheet.image, sx, sy, sw, sh, 0, x, y, anchor );
        }
    }

}
