/*
 * Draws one frame of a vertical image strip (image 874) at a fixed point. animate chooses the
 * frame either from one of three looping sequences, advancing every second global frame and
 * wrapping to 0, or from fixedFrame when useFixedFrame is set. paint then blits that frame. The
 * frame size is static and every constructor resets it: 54x50, or 108x108 at uiScale 2.
 */
import javax.microedition.lcdui.Graphics;

public final class FrameAnim {

    private int posX;

    private int posY;

    private int pattern;

    private int frameIndex;

    private int currentFrame;

    int fixedFrame;

    boolean useFixedFrame;

    /**
     * pattern picks the row, so it must be 0..2; entries are frame numbers in the strip.
     */
    private static int[][] frameSequences = new int[][]
    {
        {6, 0, 7, 1, 6, 2, 7, 3},
        {6, 5, 7, 4, 6, 3, 7, 2},
        {7, 4, 6, 1, 7, 3, 6, 5}
    };

    private static byte frameWidth;

    private static byte frameHeight;

    public FrameAnim(int x, int y, int sequence, int frame, boolean fixedMode) {
        posX = x;
        posY = y;
        pattern = sequence;
        fixedFrame = frame;
        useFixedFrame = fixedMode;
        frameHeight = 50;
        frameWidth = 54;
        if (BaseScreen.uiScale == 2) {
            frameHeight = 108;
            frameWidth = 108;
        }
    }

    public final void paint(Graphics g) {
        // Nothing is drawn while image 874 reports frame -1.
        if (Icons.getImage((short) 874).frame != -1) {
            // The source y is currentFrame * frameHeight, so frames stack downward; anchor 17
            // centres the frame on posX with its top at posY.
            g.drawRegion(Icons.getImage((short) 874).image, 0, currentFrame * frameHeight, frameWidth, frameHeight, 0, posX, posY, 17);
        }
    }

    public final void animate() {
        if (!useFixedFrame) {
            // simple frame cycling
            if (MainCanvas.frameCount % 2 == 0) {
                frameIndex++;
                if (frameIndex > frameSequences[pattern].length - 1) {
                    frameIndex = 0;
                }
            }

            currentFrame = frameSequences[pattern][frameIndex];
        } else {
            currentFrame = fixedFrame;
        }
    }
}
