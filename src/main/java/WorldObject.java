import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class WorldObject extends Entity {

    public int objectType;
    public short width;

    public WorldObject() {
        kind = 1;
    }

    public WorldObject( int type, int x, int y, int width ) {
        kind = 1;
        objectType = type;
        posX = x;
        posY = y;
        this.width = ( short ) width;
    }

    public void paint( Graphics g ) {
        // negative types are drawn only when inside the visible area
        if ( objectType >= 0 || ( ( ( posX * BaseScreen.uiScale ) + ( width / 2 ) ) >= Camera.getInstance().scrollX && ( ( posX * BaseScreen.uiScale ) - ( width / 2 ) ) <= ( Camera.getInstance().scrollX + MainCanvas.screenWidth ) ) ) {
            int screenX = posX * BaseScreen.uiScale;
            int screenY = posY * BaseScreen.uiScale;
            switch ( objectType ) {
                case 0: {
                    Icons.drawIcon( g, 243, screenX, screenY, 33 );
                    return;
                }
                case -8: {
                    paintSlots( g, screenX, screenY, WorldMap.markersA );
                    return;
                }
                case -7: {
                    paintSlots( g, screenX, screenY, WorldMap.markersB );
                    return;
                }
                case -6: {
                    WorldMap.mineSprite.draw( 0, screenX, screenY, 0, 3, g );
                    if ( Mine.activeId != -1 ) {
                        WorldMap.mineSprite.draw( 1, screenX, screenY, 0, 3, g );
                    }
                    return;
                }
                case -9: {
                    if ( MainCanvas.targetMarker != null ) {
                        g.drawImage( Images.markerImage, screenX, screenY, 3 );
                        Icons.drawIcon( g, 900, screenX, screenY + MainCanvas.targetMarker.offsetY - 10, 33 );
                    }
                    break;
                }
                case -5: {
                    WorldMap.forgeSprite.draw( 0, screenX, screenY, 0, 3, g );
                    if ( Forge.activeId != -1 ) {
                        WorldMap.forgeSprite.draw( 2, screenX, screenY, 0, 3, g );
                    }
                    return;
                }
                case -3:
                case -10: {
                    g.drawImage( WorldMap.buyLandIcon, screenX, screenY, 40 );
                    return;
                }
                case -2: {
                    if ( WorldMap.towerId != -1 ) {
                        WorldMap.towerSprite.draw( WorldMap.towerFrame, screenX, screenY, GameMidlet.player.direction == Player.defaultDirection ? 2 : 0, 3, g );
                    }
                    return;
                }
            }
        }
    }

    private static void paintSlots( Graphics g, int screenX, int screenY, Vector slots ) {
        for ( int i = 0; i < slots.size(); ++i ) {
            SlotMarker slot = ( SlotMarker ) slots.elementAt( i );
            if ( ( ( slot.column * BaseScreen.uiScale ) == screenX ) && ( ( slot.row * BaseScreen.uiScale ) == screenY ) ) {
                IconSet cg = ItemIcons.getIconSet( slot.index );
                if ( cg.secondaryId != -1 ) {
                    Icons.drawIcon( g, cg.secondaryId, screenX, screenY, 3 );
                }
                for ( int j = 0; j < WorldMap.buildings.size(); ++j ) {
                    Building object = ( Building ) WorldMap.buildings.elementAt( j );
                    if ( object.slotIndex == slot.index && object.level > 0 ) {
                        Icons.drawIcon( g, cg.primaryId, screenX, screenY, 3 );
                        return;
                    }
                }
            }
        }
    }

}
