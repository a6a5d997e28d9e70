/*
 * Menu item for one reward that draws the reward's item icon as its label and fills the info panel
 * on select. When its mode equals the info panel's selected index, it also draws a centered row of
 * ingredient icons under the panel. Each icon has its required count below it, drawn in the
 * shortage font when stock is missing or too low. Ingredient ids below 50 use a seed frame and ids
 * below 100 an animal icon; higher ids use an item image. onSelect writes the reward's name,
 * price, a time line and a footer into the panel, but only for the selected mode.
 */
import javax.microedition.lcdui.Graphics;

final class RewardMenuItem extends MenuItem {

    private final Reward reward;
    private final int mode;

    RewardMenuItem( String text, Action action, Reward reward, int mode ) {
        super( text, action );
        this.reward = reward;
        this.mode = mode;
    }

    // Draw icon and the list of required items with their amounts
    public final void drawLabel( Graphics g, int x, int y ) {
        ItemType def = LandScreen.getItemDef( reward.itemId );
        Icons.drawImage( g, def.imageId, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, 3 );
        // Translation and clip are set for the scrolled panel, then undone in reverse order at the
        // end.
        g.translate( 0, InfoPanel.getScrollOffset() );
        g.setClip( 0, 0, 5 * InfoPanel.cellSize, InfoPanel.panelHeight );
        // The ingredient row is drawn only for the item whose mode is the one selected in the
        // panel.
        if ( mode == InfoPanel.selectedIndex ) {
            for ( int i = 0; i < reward.ingredientIds.length; i++ ) {
                ItemDef item;
                if ( reward.ingredientIds[i] < 50 ) {
                    item = LandScreen.findStockItem( reward.ingredientIds[i] );
                    // Icons are 30 * uiScale apart and centered on the panel. For example, 3
                    // ingredients, uiScale 1 and panelWidth 240 start at 120 - 45 = 75, so icon 1
                    // sits at 105.
                    GameData.getSeed( reward.ingredientIds[i] ).drawFrame( g, 7, InfoPanel.panelWidth / 2 - reward.ingredientIds.length * 30 * BaseScreen.uiScale / 2 + i * 30 * BaseScreen.uiScale + 15 * ( BaseScreen.uiScale - 1 ), InfoPanel.cellSize * 2 + 25 * BaseScreen.uiScale + BaseScreen.margin * 4 + 10 * ( BaseScreen.uiScale - 1 ), 3 );
                } else if ( reward.ingredientIds[i] < 100 ) {
                    item = LandScreen.findStockItem( reward.ingredientIds[i] );
                    ItemInfo cg = GameData.getAnimalType( reward.ingredientIds[i] );
                    Icons.drawIcon( g, cg.primaryId, InfoPanel.panelWidth / 2 - reward.ingredientIds.length * 30 * BaseScreen.uiScale / 2 + i * 30 * BaseScreen.uiScale + 15 * ( BaseScreen.uiScale - 1 ), InfoPanel.cellSize * 2 + 25 * BaseScreen.uiScale + BaseScreen.margin * 4 + 10 * ( BaseScreen.uiScale - 1 ), 3 );
                } else {
                    // Ids of 100 and above look up reward items rather than stock, and def is
                    // reused for the image.
                    item = LandScreen.findRewardItem( reward.ingredientIds[i] );
                    def = LandScreen.getItemDef( reward.ingredientIds[i] );
                    Icons.drawImage( g, def.imageId, InfoPanel.panelWidth / 2 - reward.ingredientIds.length * 30 * BaseScreen.uiScale / 2 + i * 30 * BaseScreen.uiScale + 15 * ( BaseScreen.uiScale - 1 ), InfoPanel.cellSize * 2 + 25 * BaseScreen.uiScale + BaseScreen.margin * 4 + 10 * ( BaseScreen.uiScale - 1 ), 3 );
                }
                BitmapFont font = MainCanvas.countFont;
                // A missing stock entry counts as a shortage, the same as having fewer than the
                // required count.
                if ( item == null || item.count < reward.ingredientCounts[i] ) {
                    font = MainCanvas.shortageFont; // not enough items
                }
                // The count sits 8 * uiScale below its icon's center and 1 pixel to the left.
                font.drawString( g, String.valueOf( reward.ingredientCounts[i] ), InfoPanel.panelWidth / 2 - reward.ingredientIds.length * 30 * BaseScreen.uiScale / 2 + i * 30 * BaseScreen.uiScale - 1 + 15 * ( BaseScreen.uiScale - 1 ), InfoPanel.cellSize * 2 + 25 * BaseScreen.uiScale + BaseScreen.margin * 4 + 8 * BaseScreen.uiScale + 10 * ( BaseScreen.uiScale - 1 ), 2 );
                // A "+" goes halfway to the next icon, 15 * uiScale to the right, and none follows
                // the last one.
                if ( i != reward.ingredientIds.length - 1 ) {
                    MainCanvas.countFont.drawString( g, "+", InfoPanel.panelWidth / 2 - reward.ingredientIds.length * 30 * BaseScreen.uiScale / 2 + i * 30 * BaseScreen.uiScale + 15 * BaseScreen.uiScale + 15 * ( BaseScreen.uiScale - 1 ), InfoPanel.cellSize * 2 + 25 * BaseScreen.uiScale + BaseScreen.margin * 4 + 10 * ( BaseScreen.uiScale - 1 ), 2 );
                }
            }
        }
        // The clip is reset to the panel's list area (rows times cell size minus the margin), not
        // to whatever it was before.
        g.setClip( 0, 0, 5 * InfoPanel.cellSize, InfoPanel.rowCount * InfoPanel.cellSize - InfoPanel.clipMargin );
        g.translate( 0, -InfoPanel.getScrollOffset() );
    }

    public final void onSelect() {
        // Other modes leave the panel text unchanged.
        if ( mode == InfoPanel.selectedIndex ) {
            InfoPanel.clear();
            InfoPanel.addLine( reward.displayName );
            // Builds a line of the price label, the reward's rarity and "p".
            InfoPanel.addLine( new StringBuffer().append( GameTexts.priceLabel ).append( reward.rarity ).append( "p" ).toString() );
            ItemType def = LandScreen.getItemDef( reward.itemId );
            // cost is preferred. gemCost is shown only when cost is not positive, and if neither
            // is positive no time line is added.
            if ( def.cost > 0 ) {
                InfoPanel.addLine( new StringBuffer().append( GameTexts.timePrefix ).append( MainCanvas.formatTime( def.cost ) ).append( GameTexts.timeSuffix ).toString() );
            } else if ( def.gemCost > 0 ) {
                InfoPanel.addLine( new StringBuffer().append( GameTexts.timePrefix ).append( MainCanvas.formatTime( def.gemCost ) ).append( GameTexts.timeSuffix ).toString() );
            }
            InfoPanel.addLine( GameTexts.infoFooter );
        }
    }
}
