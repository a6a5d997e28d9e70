/*
 * A world map object drawn according to its objectType. Type 0 is a fixed icon, and negative types
 * are special markers drawn from shared land-screen state. Positions are stored unscaled and
 * multiplied by uiScale when drawn. Non-negative types are always painted. Negative types are
 * skipped when their horizontal extent lies wholly outside the camera view. paintSlots matches
 * grid markers to this object's position.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class WorldObject extends Sprite {

    public int objectType;
    public short width;
    /** For a map link (kind 5): the zone it leads to. */
    public int targetId;
    /** The drawn height, for what is shown above the object. */
    public short spriteHeight;

    public WorldObject() {
        // Both constructors set kind to 1, marking the sprite as a world object.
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
            // For example, posX 100 at uiScale 2 draws at x 200. With width 40, which is not
            // scaled, a negative type counts as visible while 220 >= scrollX and 180 <= scrollX +
            // screenWidth.
            int screenX = posX * BaseScreen.uiScale;
            int screenY = posY * BaseScreen.uiScale;
            // Positive types other than 0 have no case and draw nothing.
            switch ( objectType ) {
                case 0: {
                    // Anchor 33 is BOTTOM | HCENTER, so the icon stands on the object's position.
                    Icons.drawIcon( g, 243, screenX, screenY, 33 );
                    return;
                }
                case -8: {
                    // Both marker types share the same drawing and differ only in which marker
                    // list is searched.
                    paintSlots( g, screenX, screenY, LandScreen.markersA );
                    return;
                }
                case -7: {
                    paintSlots( g, screenX, screenY, LandScreen.markersB );
                    return;
                }
                case -6: {
                    LandScreen.mineSprite.drawFrame( 0, screenX, screenY, 0, 3, g );
                    // A mineId of -1 means only the base frame is drawn; otherwise frame 1 is
                    // drawn over it.
                    if ( LandScreen.mineId != -1 ) {
                        LandScreen.mineSprite.drawFrame( 1, screenX, screenY, 0, 3, g );
                    }
                    return;
                }
                case -9: {
                    // The marker and the arrow icon show only while a tutorial is running, with
                    // the arrow raised by the tutorial's offsetY minus 10.
                    if ( MainCanvas.tutorial != null ) {
                        g.drawImage( Icons.targetMarker, screenX, screenY, 3 );
                        Icons.drawIcon( g, 900, screenX, screenY + MainCanvas.tutorial.offsetY - 10, 33 );
                    }
                    break;
                }
                case -5: {
                    LandScreen.forgeSprite.drawFrame( 0, screenX, screenY, 0, 3, g );
                    if ( LandScreen.forgeId != -1 ) {
                        LandScreen.forgeSprite.drawFrame( 2, screenX, screenY, 0, 3, g );
                    }
                    return;
                }
                case -3:
                case -10: {
                    // Anchor 40 is BOTTOM | RIGHT, so the icon's bottom-right corner sits on the
                    // object's position.
                    g.drawImage( LandScreen.buyLandIcon, screenX, screenY, 40 );
                    return;
                }
                case -2: {
                    // An actionType of -1 means no action icon. Otherwise the frame index is the
                    // action type, and the fourth argument depends on the player's facing.
                    if ( LandScreen.actionType != -1 ) {
                        LandScreen.cutIcon.drawFrame( LandScreen.actionType, screenX, screenY, GameMidlet.player.facing == Actor.defaultFacing ? 2 : 0, 3, g );
                    }
                    return;
                }
            }
        }
    }

    /**
     * Scans every marker and draws only those whose scaled grid position equals this object's
     * screen position.
     */
    private static void paintSlots( Graphics g, int screenX, int screenY, Vector slots ) {
        for ( int i = 0; i < slots.size(); ++i ) {
            GridPoint slot = ( GridPoint ) slots.elementAt( i );
            if ( ( ( slot.column * BaseScreen.uiScale ) == screenX ) && ( ( slot.row * BaseScreen.uiScale ) == screenY ) ) {
                ItemInfo animal = GameData.getAnimalType( slot.index );
                // A secondaryId of -1 means the animal type has no secondary icon to draw.
                if ( animal.secondaryId != -1 ) {
                    Icons.drawIcon( g, animal.secondaryId, screenX, screenY, 3 );
                }
                for ( int j = 0; j < LandScreen.sceneObjects.size(); ++j ) {
                    SceneObject object = ( SceneObject ) LandScreen.sceneObjects.elementAt( j );
                    // The primary icon is drawn once if any scene object of this type has a level
                    // above 0. The return then ends the whole scan, so later matching markers are
                    // skipped.
                    if ( object.type == slot.index && object.level > 0 ) {
                        Icons.drawIcon( g, animal.primaryId, screenX, screenY, 3 );
                        return;
                    }
                }
            }
        }
    }

}
