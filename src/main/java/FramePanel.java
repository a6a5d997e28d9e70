import javax.microedition.lcdui.Image;

/**
 * Holds the key images of the current fishing sequence when GameOptions.framePanelEnabled is on.
 */
public final class FramePanel {

	public static Image[] frames = new Image[0];

	public static void setFrames(Image[] images) {
		frames = images;
	}
}
