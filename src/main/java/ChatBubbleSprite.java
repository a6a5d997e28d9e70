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
        if ((Settings.getInstance()).values[1] ==  1 || Game.popup != null)
            return;
        // Skipped when off screen. The bottom edge allows 10 extra pixels.
        if (super.tileX * TileMap.scale < Camera.getInstance().scrollX || super.tileX * TileMap.scale > Camera.getInstance().scrollX + Game.screenWidth || super.tileY * TileMap.scale < Camera.getInstance().scrollY || super.tileY * TileMap.scale > Camera.getInstance().scrollY + Game.screenHeight + 10)
            return;
        if (Game.currentScreen ==  MapViewScreen.getInstance())
            return;
        // Anchor 3 is HCENTER | VCENTER, so the bubble is centered on the tile point.
        g.drawImage(Images.bubbleImage, super.tileX * TileMap.scale, super.tileY * TileMap.scale, 3);
        if (SpriteStore.getInstance().cursorSprite != null)
        {
            SpriteStore.getInstance().cursorSprite.drawFrame(0, super.tileX * TileMap.scale, (super.tileY - 10 + this.frame / 2) * TileMap.scale, 0, 33, g);
        }
        Game.bubbleFont.drawText(g, text, super.tileX * TileMap.scale, (super.tileY - 32 + this.frame / 2) * TileMap.scale, 2);
    }
}
