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
                Game.closeDialog();
                instance = null;
                break;
            default:
                break;
        }
    }


    public String title;
    public Vector items;
    public int selected;
    public int rowHeight6;
    public int listX;
    public int listY;
    public int listWidth;

    public ItemListScreen() {
        this.selected = 0;
        this.title = "";
        this.menuItem = new MenuItem( Texts.okLabel, 0 );
    }

    public final void onExit() {
    }

    public final void onShow() {
        if ( items != null && items.size() > 0 ) {
            Game.dialog = this;
        }
    }

    public final void paint( Graphics g ) {
        Game.windowFrame.drawFrame( g, listX, selected, listWidth, rowHeight6, 0 );

        int y = selected + Ui.borderColor + ( 5 + View.lineGap - View.rowHeight / 2 );
        String line;
        for ( int i = 0; i < items.size(); ++i ) { // for each line
            if ( ( line = ( String ) items.elementAt( i ) ).substring( 0, 1 ).equals( "0" ) ) { // centered line
                Game.titleFont.drawString( g, line.substring( 1 ), listX + listWidth / 2, y + 3 + View.rowHeight / 2 - View.iconGap / 2, 2 );
            } else { // default
                Game.textFont.drawString( g, line, listX + 15, y + 3, 0 );
            }
            y += View.rowHeight; // next line
        }
        super.paint( g );
    }
}
