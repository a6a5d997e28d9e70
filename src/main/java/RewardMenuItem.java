import javax.microedition.lcdui.Graphics;

final class RewardMenuItem extends MenuItem {

    private final Reward reward;
    private final int mode;

    RewardMenuItem( String text, Callback action, Reward reward, int mode ) {
        super( text, action );
        this.reward = reward;
        this.mode = mode;
    }

    // Draw icon and the list of required items with their amounts
    public final void drawLabel( Graphics g, int x, int y ) {
        ItemDef def = WorldMap.getItemDef( reward.power );
        ItemIcons.drawIcon( g, def.frame, x + InfoPanel.cellSize / 2, y + InfoPanel.cellSize / 2, 3 );
        g.translate( 0, ScrollMenu.targetX );
        g.setClip( 0, 0, 5 * InfoPanel.cellSize, InfoPanel.panelHeight );
        if ( mode == InfoPanel.recipeMode ) {
            for ( int i = 0; i < reward.frameIndices.length; i++ ) {
                StockItem item;
                if ( reward.frameIndices[i] < 50 ) {
                    item = WorldMap.findStockItem( reward.frameIndices[i] );
                    ItemIcons.getUnitIcon( reward.frameIndices[i] ).paint( g, 7, InfoPanel.panelWidth / 2 - reward.frameIndices.length * 30 * BaseScreen.uiScale / 2 + i * 30 * BaseScreen.uiScale + 15 * ( BaseScreen.uiScale - 1 ), InfoPanel.cellSize * 2 + 25 * BaseScreen.uiScale + BaseScreen.margin * 4 + 10 * ( BaseScreen.uiScale - 1 ), 3 );
                } else if ( reward.frameIndices[i] < 100 ) {
                    item = WorldMap.findStockItem( reward.frameIndices[i] );
                    IconSet cg = ItemIcons.getIconSet( reward.frameIndices[i] );
                    Icons.drawIcon( g, cg.primaryId, InfoPanel.panelWidth / 2 - reward.frameIndices.length * 30 * BaseScreen.uiScale / 2 + i * 30 * BaseScreen.uiScale + 15 * ( BaseScreen.uiScale - 1 ), InfoPanel.cellSize * 2 + 25 * BaseScreen.uiScale + BaseScreen.margin * 4 + 10 * ( BaseScreen.uiScale - 1 ), 3 );
                } else {
                    item = WorldMap.findRewardItem( reward.frameIndices[i] );
                    def = WorldMap.getItemDef( reward.frameIndices[i] );
                    ItemIcons.drawIcon( g, def.frame, InfoPanel.panelWidth / 2 - reward.frameIndices.length * 30 * BaseScreen.uiScale / 2 + i * 30 * BaseScreen.uiScale + 15 * ( BaseScreen.uiScale - 1 ), InfoPanel.cellSize * 2 + 25 * BaseScreen.uiScale + BaseScreen.margin * 4 + 10 * ( BaseScreen.uiScale - 1 ), 3 );
                }
                BitmapFont font = MainCanvas.countFont;
                if ( item == null || item.count < reward.frameOffsets[i] ) {
                    font = MainCanvas.shortageFont; // not enough items
                }
                font.drawString( g, String.valueOf( reward.frameOffsets[i] ), InfoPanel.panelWidth / 2 - reward.frameIndices.length * 30 * BaseScreen.uiScale / 2 + i * 30 * BaseScreen.uiScale - 1 + 15 * ( BaseScreen.uiScale - 1 ), InfoPanel.cellSize * 2 + 25 * BaseScreen.uiScale + BaseScreen.margin * 4 + 8 * BaseScreen.uiScale + 10 * ( BaseScreen.uiScale - 1 ), 2 );
                if ( i != reward.frameIndices.length - 1 ) {
                    MainCanvas.countFont.drawString( g, "+", InfoPanel.panelWidth / 2 - reward.frameIndices.length * 30 * BaseScreen.uiScale / 2 + i * 30 * BaseScreen.uiScale + 15 * BaseScreen.uiScale + 15 * ( BaseScreen.uiScale - 1 ), InfoPanel.cellSize * 2 + 25 * BaseScreen.uiScale + BaseScreen.margin * 4 + 10 * ( BaseScreen.uiScale - 1 ), 2 );
                }
            }
        }
        g.setClip( 0, 0, 5 * InfoPanel.cellSize, InfoPanel.rowCount * InfoPanel.cellSize - InfoPanel.clipMargin );
        g.translate( 0, -ScrollMenu.targetX );
    }

    public final void onSelect() {
        if ( mode == InfoPanel.recipeMode ) {
            InfoPanel.clear();
            InfoPanel.addLine( reward.displayName );
            InfoPanel.addLine( new StringBuffer().append( GameTexts.pricePrefix ).append( reward.rarity ).append( "p" ).toString() );
            ItemDef def = WorldMap.getItemDef( reward.power );
            if ( def.offsetX > 0 ) {
                InfoPanel.addLine( new StringBuffer().append( GameTexts.timePrefix ).append( MainCanvas.formatTime( def.offsetX ) ).append( GameTexts.timeSuffix ).toString() );
            } else if ( def.offsetY > 0 ) {
                InfoPanel.addLine( new StringBuffer().append( GameTexts.timePrefix ).append( MainCanvas.formatTime( def.offsetY ) ).append( GameTexts.timeSuffix ).toString() );
            }
            InfoPanel.addLine( GameTexts.infoFooter );
        }
    }
}
