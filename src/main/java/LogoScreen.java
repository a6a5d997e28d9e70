/*
 * Shows a logo over the background screen for about 22 frames, then saves the player's position in
 * World and activates TitleScreen. activate clears queued events, resets the canvas, flags the
 * title screen for reset and loads the logo before the parent activate. tick counts frames, and
 * paint draws the background overlay plus, from frame 2, the centred logo.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScreen extends FrameScreen
{
    public static LogoScreen instance;
    public int frameCount;
    public static Image logoImage;

    public LogoScreen()
    {
        this.frameCount = 0;
    }

    public static LogoScreen getInstance()
    {
        if (instance == null)
        {
            instance = new LogoScreen();
        }
        return instance;
    }

    public final void activate()
    {
        MainCanvas.eventQueue.removeAllElements();

        MainCanvas.canvas.reset();

        TitleScreen.resetPending = true;
        try
        {
            logoImage = Image.createImage(new StringBuffer().append(GameTexts.resourcePath()).append("/on/logo.on").toString());
        }
        catch (IOException ex)
        {
            // A failed load is only printed, and logoImage keeps whatever it held before.
            ex.printStackTrace();
        }
        super.activate();
    }

    public final void tick()
    {
        // The check comes before the increment, so the handover happens on the 23rd tick.
        if (this.frameCount > 21)
        {
            World.savedX = GameMidlet.player.posX;
            World.savedY = GameMidlet.player.posY;
            TitleScreen.getInstance().activate();
        }
        else if (this.frameCount == 0)
        {
            MainCanvas.backgroundScreen.tick();
        }
        ++this.frameCount;
    }

    public final void paint(Graphics graphics)
    {
        MainCanvas.backgroundScreen.paintOverlay(graphics);
        if (this.frameCount > 1)
        {
            // Anchor 3 is HCENTER plus VCENTER, so the image is centred on this point.
            graphics.drawImage(logoImage, MainCanvas.centerX, MainCanvas.screenHeight / 2, 3);
        }
    }
}
