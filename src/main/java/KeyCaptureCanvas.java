/*
 * A full-screen canvas that waits for one key press and hands its code back to a DataEditScreen
 * form. It paints a white screen with a centred prompt. The pressed key's code fills the host's
 * entry name field, the value field is set to 0, and the display returns to the host's add form.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class KeyCaptureCanvas extends Canvas {

    private final DataEditScreen host;

    public KeyCaptureCanvas(DataEditScreen host) {
        this.host = host;
        setFullScreenMode(true);
    }

    public final void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.drawString(GameTexts.autoClickTexts[18], getWidth() / 2, getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
    }

    public final void keyPressed(int keyCode) {
        // Stored as the decimal text of the device key code; per MIDP, for example, the 5 key
        // gives 53.
        host.entryNameField.setString(String.valueOf(keyCode));
        host.entryValueField.setString("0");
        host.display.setCurrent(host.addForm);
    }
}
