import javax.microedition.lcdui.Image;

/**
 * Images the server sends as PNG bytes.
 */
public final class ImageUtil {

    public static Image createImage(byte[] data) {
        return Image.createImage(data, 0, data.length);
    }
}
