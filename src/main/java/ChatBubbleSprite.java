/*
 * Draws one chat bubble as a world object at a tile position. tick cycles an eight-step frame
 * counter, and paint uses half of it (0 to 3) to bob the cursor sprite and the text up and down
 * inside the bubble. paint draws nothing when setting 1 is on, when a popup is open, when the
 * point lies outside the camera view, or when the land screen is current.
 */
import javax.microedition.lcdui.Graphics;

public final class ChatBubbleSprite
extends WorldObject
{
    private String text;
    private byte frame;

    public ChatBubbleSprite(String text, int tileX, int tileY)
    {
        super.objectType = 8;
        super.posX = tileX;
        super.posY = tileY;
        this.text = text;
        // A random starting frame keeps bubbles created together from bobbing in step; tick wraps
        // the counter back into 0..7 in any case.
        this.frame = (byte)MathUtil.random(8);
    }

    public final void tick()
    {
        this.frame++;
        if (this.frame >= 8)
            this.frame = 0;
    }

    public final void paint(Graphics g)
    {
        if ((SettingsScreen.getInstance()).values[1] ==  1 || MainCanvas.popup != null)
            return;
        // The visibility test compares the scaled position with the camera window, and the bottom
        // edge allows 10 extra pixels.
        if (super.posX * BaseScreen.uiScale < Camera.getInstance().scrollX || super.posX * BaseScreen.uiScale > Camera.getInstance().scrollX + MainCanvas.screenWidth || super.posY * BaseScreen.uiScale < Camera.getInstance().scrollY || super.posY * BaseScreen.uiScale > Camera.getInstance().scrollY + MainCanvas.screenHeight + 10)
            return;
        if (MainCanvas.currentScreen ==  LandScreen.getInstance())
            return;
        g.drawImage(Icons.bubbleImage, super.posX * BaseScreen.uiScale, super.posY * BaseScreen.uiScale, 3);
        if (TableScreen.cursorSprite != null)
        {
            TableScreen.cursorSprite.drawFrame(0, super.posX * BaseScreen.uiScale, (super.posY - 10 + this.frame / 2) * BaseScreen.uiScale, 0, 33, g);
        }
        MainCanvas.bubbleFont.drawText(g, text, super.posX * BaseScreen.uiScale, (super.posY - 32 + this.frame / 2) * BaseScreen.uiScale, 2);
    }
}
