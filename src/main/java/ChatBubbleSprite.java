import javax.microedition.lcdui.Graphics;

public final class ChatBubbleSprite
extends MapObject
{
    private String text;
    private byte frame;

    public ChatBubbleSprite(String text, int tileX, int tileY)
    {
        super.type = 8;
        super.tileX = tileX;
        super.tileY = tileY;
        this.text = text;
        // Random start frames keep bubbles from bobbing in step. frame / 2 gives a 0 to 3 tile
        // offset.
        this.frame = (byte)GameUtil.random(8);
    }

    public final void tick()
    {
        this.frame++;
        if (this.frame >= 8)
            this.frame = 0;
    }

    public final void paint(Graphics g)
    {
        if ((Settings.getInstance()).values[1] ==  1 || MainCanvas.popup != null)
            return;
        // Skipped when off screen. The bottom edge allows 10 extra pixels.
        if (super.tileX * BaseScreen.uiScale < Camera.getInstance().scrollX || super.tileX * BaseScreen.uiScale > Camera.getInstance().scrollX + MainCanvas.screenWidth || super.tileY * BaseScreen.uiScale < Camera.getInstance().scrollY || super.tileY * BaseScreen.uiScale > Camera.getInstance().scrollY + MainCanvas.screenHeight + 10)
            return;
        if (MainCanvas.currentScreen ==  MapViewScreen.getInstance())
            return;
        // Anchor 3 is HCENTER | VCENTER, so the bubble is centered on the tile point.
        g.drawImage(Images.bubbleImage, super.tileX * BaseScreen.uiScale, super.tileY * BaseScreen.uiScale, 3);
        if (SpriteStore.getInstance().cursorSprite != null)
        {
            SpriteStore.getInstance().cursorSprite.drawFrame(0, super.tileX * BaseScreen.uiScale, (super.tileY - 10 + this.frame / 2) * BaseScreen.uiScale, 0, 33, g);
        }
        MainCanvas.bubbleFont.drawText(g, text, super.tileX * BaseScreen.uiScale, (super.tileY - 32 + this.frame / 2) * BaseScreen.uiScale, 2);
    }
}
