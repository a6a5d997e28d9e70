/*
 * Startup splash that paints a centered logo on a black screen and drives the first transitions
 * from a static tick counter. The static block loads the logo from the resource path; if that
 * fails, the logo stays null and paint shows only black. activate resets the counter. When
 * logoMode is nonzero, activate uses the back buffer as the logo and the first tick switches to
 * the home screen. With logoMode 0, tick 52 prepares the intro and loads settings. It then either
 * stores option 0 on first run or opens the intro directly. Commands 50 and 51 store option 0 or 1
 * and open the intro.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends FrameScreen {

    public static SplashScreen instance;
    /**
     * Starts at 20 and is set to 0 only by activate; it grows by one per tick.
     */
    private static int timer = 20;
    private static Image logo;

    static {
        try {
            // The file name is built at run time from a code table and appended to the resource
            // path.
            logo = Image.createImage( GameTexts.resourcePath().concat( Utils.decodeChars( new int[]{ 54, 115, 110, 53, 119, 117, 110, 6 } ) ) );
        } catch ( IOException e ) {
        }
    }

    public SplashScreen() {
    }

    public static SplashScreen getInstance() {
        if ( instance == null ) {
            instance = new SplashScreen();
        }
        return instance;
    }

    public final void activate() {
        Boot.loading = false;
        timer = 0;
        if ( Boot.logoMode != 0 ) {
            // Reuses the current back buffer as the image to show instead of the loaded logo.
            logo = FrameScreen.backBuffer;
        }
        super.activate();
        GameMenus.initOnce();
    }

    public final void onCommand( int code, int param ) {
        switch ( code ) {
            case 50:
                selectOption( 0 );
                return;
            case 51:
                // Falls into the empty default, so it ends the same as a return.
                selectOption( 1 );
            default:
        }
    }

    public final void tick() {
        // Past tick 51, logoMode 2 goes home. Any other nonzero mode does nothing, and with mode 0
        // only tick 52 does anything.
        if ( timer > 51 ) {
            if ( Boot.logoMode != 0 ) {
                if ( Boot.logoMode == 2 ) {
                    HomeScreen.getInstance().show();
                    logo = null;
                    Boot.logoMode = 0;
                    MainCanvas.painter.reset();
                }
            } else {
                // Exactly one tick equals 52, so this setup runs once per activation.
                if ( timer == 52 ) {
                    Intro.getInstance().prepare();
                    SettingsScreen.getInstance().loadSettings();
                    // On first run the intro flag is set and option 0 is chosen automatically;
                    // later runs load the intro instead.
                    if ( !Intro.shown ) {
                        Intro.shown = true;
                        Icons.loadPack( "avatarSV" );
                        Icons.flushPacks();
                        selectOption( 0 );
                    } else {
                        Icons.flushPacks();
                        Intro.getInstance().load();
                        // The intro is not opened over the town screen if that is already current.
                        if ( TownScreen.getInstance() != MainCanvas.currentScreen ) {
                            Intro.getInstance().open();
                        }
                        logo = null;
                    }
                }
            }
        } else if ( Boot.logoMode != 0 ) {
            // With a nonzero logoMode, the tick right after activate, with the counter at 0,
            // switches to home at once.
            if ( timer == 0 ) {
                HomeScreen.getInstance().show();
                logo = null;
                Boot.logoMode = 0;
                MainCanvas.painter.reset();
            }
        }
        ++timer;
    }

    private static void selectOption( int option ) {
        MainCanvas.closeDialog();
        // Stores the chosen option in settings slot 4 and saves before the intro is loaded and
        // opened.
        SettingsScreen.getInstance().values[4] = option;
        SettingsScreen.getInstance().saveSettings( SettingsScreen.getInstance().currentValue );
        Intro.getInstance().load();
        Intro.getInstance().open();
        // Releasing the logo makes paint draw only the black background from now on.
        logo = null;
    }

    public final void paint( Graphics g ) {
        MainCanvas.fillBox( 0, 0, MainCanvas.screenWidth, ( MainCanvas.canvas ).getHeight(), 0, g );

        // The logo appears only once the counter is past 1, which hides it for the first two ticks
        // after activate.
        if ( timer > 1 && logo != null ) {
            g.drawImage( logo, MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, 3 );
        }
    }
}
