import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public abstract class BaseCanvas extends Canvas {

    public static boolean soundMuted = false;
    public static int muteKeyCode = 0;

    static {
        try {
            final RecordStore muteStore
                    = RecordStore.openRecordStore(
                            GameTexts.storeNames[16], false);
            if (muteStore != null && muteStore.getNumRecords() == 3) {
                final byte[] codeBytes = muteStore.getRecord(3);
                final String codeStr
                        = new String(codeBytes);
                muteKeyCode = Integer.parseInt(codeStr);
            }
            if (muteStore != null) {
                muteStore.closeRecordStore();
            }
        } catch (final NumberFormatException e) {
        } catch (RecordStoreException e) {
        }
    }

    public int getWidth() {
        return super.getWidth();
    }

    public int getHeight() {
        return super.getHeight();
    }

    protected final void paint(Graphics g) {
        drawScreen(g);
    }

    protected final void pointerDragged(int x, int y) {
        onDrag(x, y);
    }

    protected final void pointerPressed(int x, int y) {
        onPress(x, y);
    }

    protected final void pointerReleased(int x, int y) {
        onRelease(x, y);
    }

    protected void onDrag(int x, int y) {
    }

    protected void onPress(int x, int y) {
    }

    protected void onRelease(int x, int y) {
    }

    protected abstract void drawScreen(Graphics g);

    protected final void keyPressed(int keyCode) {
        if (keyCode == muteKeyCode) {
            soundMuted = !soundMuted;
            new ScheduleRunner(soundMuted).execute();
        } else {
            ItemAction.autoRotating = false;
            ItemAction.autoUpgrading = false;
            onKeyDown(keyCode);
        }
    }

    protected final void keyReleased(int keyCode) {
        onKeyUp(keyCode);
    }

    protected final void keyRepeated(int keyCode) {
        if (keyCode == muteKeyCode || (muteKeyCode == 0 && keyCode == -10)) {
            new AutoClickMenuAction().execute();
        }
    }

    protected void onKeyDown(int keyCode) {
    }

    protected void onKeyUp(int keyCode) {
    }
}
