import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A plain "please wait" display that stands in for the game canvas while a login is under way
 * (after the credentials are queued, and while an account switch reconnects). hide() brings the
 * game canvas back; the router calls it when the login answer or a connection failure arrives.
 */
public final class LoadingScreen extends Canvas {

    public static void show() {
        Display.getDisplay(GameMidlet.instance).setCurrent(new LoadingScreen());
    }

    public static void hide() {
        Display display = Display.getDisplay(GameMidlet.instance);
        Displayable current = display.getCurrent();
        if (current instanceof LoadingScreen) {
            display.setCurrent(MainCanvas.canvas);
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        g.setFont(Font.getDefaultFont());
        g.drawString(GameTexts.waitText, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
    }
}
