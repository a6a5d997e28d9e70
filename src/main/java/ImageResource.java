import javax.microedition.lcdui.Image;

//资源图片的基本类
public final class ImageResource
{
    //图片所有像素
    public byte[] pixelData;
    /**
     * Frame count and frame size are kept as shorts next to the pixel data.
     */
    public short frameCount;
    public short frameHeight;
    public short frameWidth;
    public Image image;
}
