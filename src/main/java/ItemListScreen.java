/*
 * Singleton popup that draws a framed list of text lines followed by the inherited popup content,
 * closed by key 0. Entries starting with the character "0" are drawn centered in the title font
 * with that first character dropped. Other entries are drawn left-aligned in the text font. Rows
 * are one row height apart. The list bounds and items are public fields that callers set; the
 * screen itself only initialises listY and title. onShow registers the screen as the canvas dialog
 * only when the list has at least one entry.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemListScreen extends PopupScreen {

    private static ItemListScreen instance;

    public static ItemListScreen getInstance() {
        if ( instance == null ) {
            instance = new ItemListScreen();
        }
        return instance;
    }

    public final void onKeyReleased( int key ) {
        switch ( key ) {
            case 0:
                MainCanvas.closeDialog();
                // Dropping the singleton makes the next getInstance call build a fresh, empty
                // screen instead of reusing old items.
                instance = null;
                break;
            default:
                break;
        }
    }


    public String title;
    public Vector items;
    public int listY;
    public int listHeight;
    public int listX;
    public int listWidth;

    public ItemListScreen() {
        this.listY = 0;
        this.title = "";
        // The OK item is built with code 0, the same value onKeyReleased treats as close.
        this.secondItem = new MenuItem( GameTexts.okLabel, 0, this );
    }

    public final void tick() {
    }

    public final void onShow() {
        if ( items != null && items.size() > 0 ) {
            MainCanvas.dialog = this;
        }
    }

    public final void paint( Graphics g ) {
        MainCanvas.painter.drawFrame( g, listX, listY, listWidth, listHeight, 0 );

        // The first row starts below the header height, and the half-row term centers the text
        // vertically in its row.
        int y = listY + TitlePanel.headerHeight + ( 5 + BaseScreen.lineGap - BaseScreen.rowHeight / 2 );
        String line;
        for ( int i = 0; i < items.size(); ++i ) { // for each line
            // substring(0, 1) needs at least one character, so an empty entry throws here; every
            // entry must be non-empty.
            if ( ( line = ( String ) items.elementAt( i ) ).substring( 0, 1 ).equals( "0" ) ) { // centered line
                MainCanvas.titleFont.drawString( g, line.substring( 1 ), listX + listWidth / 2, y + 3 + BaseScreen.rowHeight / 2 - BaseScreen.iconGap / 2, 2 );
            } else { // default
                MainCanvas.textFont.drawString( g, line, listX + 15, y + 3, 0 );
            }
            y += BaseScreen.rowHeight; // next line
        }
        // Runs after the list, so anything the parent draws lands on top of the rows.
        super.paint( g );
    }
}
