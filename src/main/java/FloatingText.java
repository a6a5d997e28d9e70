/*
 * Short-lived label that drifts vertically and removes itself from MainCanvas.floatingTexts once
 * it has aged past 40 updates. One constructor builds a signed number with an optional image or
 * icon, and the other builds a string drawn in a chosen font. update() first counts down the delay
 * and then ages the label and moves it. paint() draws nothing until the delay reaches zero.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FloatingText {

    private String text = "";
    private int x;
    private int y;
    private int age;
    private int delay;
    private boolean isText;
    private Image image;
    private byte direction;
    private byte colorIndex;
    private short iconId;
    private short smallIconId;

    /**
     * The amount becomes the text: 5 gives "+5", -3 gives "-3" through the appended minus sign,
     * and 0 gives "", so only the image or icon shows.
     */
    public FloatingText( int x, int y, int amount, int extra0, Image image, int delay, int iconId, int extra1 ) {
        this.isText = false;
        this.colorIndex = -1;
        this.text = "";

        this.delay = delay;
        this.direction = -1;
        this.x = x;
        this.y = y;
        if ( amount > 0 ) {
            this.text = "+";
        }
        this.text = new StringBuffer().append( this.text ).append( amount ).toString();
        if ( amount == 0 ) {
            this.text = "";
        }
        this.image = image;

        this.isText = false;
        this.colorIndex = -1;

        this.iconId = ( short ) iconId;
        this.smallIconId = -1;
    }

    public FloatingText( int x, int y, String text, int extra, int colorIndex, int delay ) {
        this.isText = false;
        this.colorIndex = -1;
        this.text = "";

        this.delay = delay;
        this.direction = -1;
        this.x = x;
        this.y = y;
        this.text = text;
        this.age = 0;

        this.isText = true;
        this.colorIndex = ( byte ) colorIndex;

        this.iconId = -1;
        this.smallIconId = -1;
    }


    public final void update() {
        if ( this.delay > 0 ) {
            --this.delay;
            return;
        }
        ++this.age;
        // Removal happens on the 41st aged update, and that same call still moves y once more.
        if ( this.age > 40 ) {
            this.image = null;
            MainCanvas.floatingTexts.removeElement( this );
        }
        if ( this.age < 3 ) {
            // With direction -1, the first two aged updates add 2 to y and later ones subtract 1;
            // e.g. y 100 goes 102, 104, 103, 102, and so on.
            this.y += -2 * this.direction;
        } else {
            this.y += 1 * this.direction;
        }
    }

    public final void paint( Graphics g ) {
        // In battle, the overlay is repainted before every label.
        if ( MainCanvas.currentScreen == BattleScreen.instance ) {
            MainCanvas.paintOverlay( g );
        }
        if ( this.delay <= 0 ) {
            int scale = BaseScreen.uiScale;
            // Coordinates stay unscaled while the world camera is following or moving, and in
            // battle.
            if ( ( MainCanvas.currentScreen == World.getInstance() && ( Camera.following || Camera.moving ) ) || MainCanvas.currentScreen == BattleScreen.instance ) {
                scale = 1;
            }
            BitmapFont font = MainCanvas.numberFont;
            // Number labels use numberFont; text labels use highlightFont for colour 0 and
            // accentFont for any other colour.
            if ( this.isText ) {
                if ( this.colorIndex == 0 ) {
                    font = MainCanvas.highlightFont;
                } else {
                    font = MainCanvas.accentFont;
                }
            }
            font.drawString( g, this.text, this.x * scale, this.y * scale, 2 );
            // With no image, iconId takes priority over smallIconId, and the icon is drawn 5 units
            // above the text anchor.
            if ( this.image == null ) {
                if ( this.iconId != -1 ) {
                    Icons.drawIcon( g, this.iconId, this.x * scale, ( this.y - 5 ) * scale, 33 );
                } else if ( this.smallIconId != -1 ) {
                    Icons.drawIcon( g, ( int ) this.smallIconId, this.x * scale, ( this.y - 5 ) * scale, 33 );
                }
            } else if ( !this.isText ) {
                // Images are drawn only for number labels, anchored at HCENTER|BOTTOM (33).
                g.drawImage( this.image, this.x * scale, this.y * scale, 33 );
            }
        }
    }
}
