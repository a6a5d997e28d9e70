import javax.microedition.lcdui.Image;

/**
 * The home editor's tile map: its id and the image its 24x24 tiles are cut from.
 */
public final class MapInfo {

    public short mapId;
    public Image mapImage;
}
