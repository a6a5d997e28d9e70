/*
 * A menu entry whose label is an image loaded once by name, drawn whole and centred on the point
 * (anchor 3 is HCENTER|VCENTER).
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class IconItem extends MenuItem {
  private final Image icon;

  public IconItem(String imageName, String label, Action action) {
     super(label, action);
     this.icon = FarmImages.loadImage(imageName);
  }

  public final void drawLabel(Graphics g, int x, int y) {
     g.drawRegion(this.icon, 0, 0, this.icon.getWidth(), this.icon.getHeight(), 0, x, y, 3);
  }
}
