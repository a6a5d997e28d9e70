/*
 * A menu entry, built with kind 2, whose label is the shared coin icon centred on the given point.
 */
import javax.microedition.lcdui.Graphics;

final class CoinMenuItem
        extends MenuItem {
    CoinMenuItem(String text) {
        super(text, 2);
    }

    public final void drawLabel(Graphics g, int x, int y) {
        g.drawImage(LandScreen.coinIcon, x, y, 3);
    }
}
