import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class FarmImages {

    private static final Hashtable imageCache = new Hashtable();

    public static Image loadImage(String name) {
        Image img = null;
        if (imageCache.containsKey(name)) {
            img = (Image) imageCache.get(name);
        }
        if (img != null) {
            return img;
        }
        try {
            img = Image.createImage(
                    new StringBuffer().append(GameTexts.resourcePath())
                    .append("/").append("farm").append("/")
                    .append(name).toString());
        } catch (IOException e) {
            img = Image.createImage(1, 1);
        }
        imageCache.put(name, img);
        return img;
    }
}
