/*
 * Holds an image with its size cached as shorts and a frame number that stays -1 until an image is
 * supplied.
 */
import javax.microedition.lcdui.Image;

public final class SpriteImage {

    public Image image;
    public short width, height;
    public int frame = -1;

    public SpriteImage() {
    }

    public SpriteImage(Image i) {
        image = i;
        // Frame 0 marks an image as set, and the size is read once here.
        frame = 0;
        width = (short) i.getWidth();
        height = (short) i.getHeight();
    }
}
