/*
 * Slides image 839 leftward along a line below the world: it decelerates to a stop beside
 * targetPos, then speeds off. start freezes the player's controls and, in mode 1, hides the player
 * and jumps the camera. update restores control and places the player at the stop point; in mode
 * -1 it hides the player again with a sound once moving off. active, mode and direction are
 * static, so start refuses a second launch while one runs.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Launcher {

    private int posX;

    private int baseY;

    private int velocity;

    private int maxVelocity;

    private int frameTimer;

    private Image image;

    private static byte direction;

    private static byte mode;

    private static boolean endSent = false;

    public static GridPoint targetPos;

    public static boolean active = false;

    public final void start(byte launchMode) {
        // Ignored while a launch is active or the player's state is -1.
        if (!active && GameMidlet.player.state != -1) {
            ResourcePack.load(GameTexts.launcherPack);
            image = ResourcePack.loadImage("839");
            ResourcePack.dispose();
            mode = launchMode;
            if (launchMode == 1) {
                // Mode 1 jumps the camera to targetPos.column * uiScale - offsetX - 300; the image
                // starts 300 right of the target.
                Camera.getInstance().scrollX = Camera.getInstance().targetX = targetPos.column * BaseScreen.uiScale - Camera.offsetX - 300;
            }

            // World height in pixels, plus the overlay height divided by uiScale when an overlay
            // is open, plus 20 * uiScale.
            this.baseY = World.height * World.tileSize + (MainCanvas.overlayState != 0 ? MainCanvas.overlayHeight : 0) / BaseScreen.uiScale + 20 * BaseScreen.uiScale;
            this.posX = targetPos.column + 300;
            this.maxVelocity = 15;
            this.velocity = 15;
            this.frameTimer = 0;
            direction = 1;
            active = true;
            GameMidlet.player.setControlMode((byte) -1);
            Camera.snapping = true;
            endSent = false;
            if (mode == 1) {
                GameMidlet.player.hidden = true;
            }
        }
    }

    public final void update() {
        if ((direction == 1 && mode == 1) || (direction == -1 && mode == -1)) {
            // In mode -1 the player, shown again at the stop, is hidden with a sound on the next
            // tick, once only thanks to endSent.
            if (mode == -1 && !endSent) {
                SoundManager.instance.playSound(GameTexts.soundTitle, (byte) 8);
                GameMidlet.player.hidden = true;
                endSent = true;
            }
        }

        posX -= velocity;
        // Velocity changes by one whenever frameTimer reaches 20. Braking from 15 adds |15 - 7| =
        // 8 a tick, a step every 3 ticks. After the stop maxVelocity is 8 and velocity counts up;
        // at 16, |8 - 8| is 0, so it holds there.
        frameTimer += MathUtil.abs(maxVelocity - velocity / 2);
        if (frameTimer >= 20) {
            frameTimer = 0;
            velocity -= direction;
            // Velocity reaches 0 only at the end of braking: reverse, hand control back and place
            // the player at this column on targetPos.row.
            if (velocity == 0) {
                direction = -1;
                maxVelocity = 8;
                GameMidlet.player.setPos(posX, targetPos.row);
                GameMidlet.player.setControlMode((byte) 0);
                Camera.snapping = false;
                GameMidlet.player.hidden = false;
                if (MainCanvas.tutorialEnabled) {
                    if (NetClient.getInstance().isConnected()) {
                        if (World.mapId == 9) {
                            (MainCanvas.tutorial = new TutorialDialog()).showFieldTutorial();
                        } else if (mode == 1 && World.mapId == 25) {
                            (MainCanvas.tutorial = new TutorialDialog()).showScreenTutorial(MainCanvas.currentScreen);
                        } else if (World.mapId == 13 && TutorialDialog.questStep < 8) {
                            (MainCanvas.tutorial = new TutorialDialog()).showQuestTutorial();
                        } else if (mode == 1 && World.mapId == 23) {
                            (MainCanvas.tutorial = new TutorialDialog()).showSecondFieldTutorial();
                        }
                    }
                }
            }
        }

        // Finished when the image's right side, 58 past posX, has scrolled off the left of the
        // camera.
        if ((this.posX + 58) * BaseScreen.uiScale < Camera.getInstance().scrollX) {
            active = false;
            if (mode == -1) {
                HomeScreen.leaveArea();
            }
        }
    }

    public final void paint(Graphics g) {
        int bounce = 0;

        if (this.velocity > 1) {
            // One-pixel bounce toggling every 3 frames while moving faster than 1.
            bounce = MainCanvas.frameCount % 6 < 3 ? 1 : 0;
        }

        // Anchor 17 centres horizontally; subtracting the height puts the image's bottom on the
        // scaled baseY.
        g.drawImage(this.image, this.posX * BaseScreen.uiScale, (this.baseY + bounce) * BaseScreen.uiScale - this.image.getHeight(), 17);
    }
}
