import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The way from the splash to the login: prepare clears what a previous session left, load reads
 * the title image (resourcePath() + "/on/title.on"; the title screen draws the game name instead
 * when it is missing), open shows the title screen. shown is set after the first splash.
 */
public final class Intro {

    private static Intro instance;
    public static boolean shown;
    public Image titleImage;

    public static Intro getInstance() {
        if (instance == null) {
            instance = new Intro();
        }
        return instance;
    }

    public final void prepare() {
        MainCanvas.eventQueue.removeAllElements();
        MainCanvas.floatingTexts.removeAllElements();
        World.currentScene = -1;
    }

    public final void load() {
        if (this.titleImage == null) {
            try {
                this.titleImage = Image.createImage(GameTexts.resourcePath() + "/on/title.on");
            } catch (IOException e) {
            }
        }
    }

    public final void open() {
        TitleScreen.getInstance().activate();
    }
}
