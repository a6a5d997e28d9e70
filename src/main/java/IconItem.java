import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu entry that draws an image instead of text.
 */
final class IconItem extends MenuItem {
  private final Image icon;

  public IconItem(String var1, String var2, Action var3) {
     super(var2, var3);
     this.icon = FarmImages.loadImage(var1);
  }

  public final void drawLabel(Graphics var1, int var2, int var3) {
     // Anchor 3 is HCENTER|VCENTER, so (x, y) is the icon centre; transform 0 means none.
     var1.drawRegion(this.icon, 0, 0, this.icon.getWidth(), this.icon.getHeight(), 0, var2, var3, 3);
  }
}
