import javax.microedition.lcdui.Graphics;

/**
 * Item that travels across the scene with a separate height above the ground, driven by the state
 * machine in tick.
 */
public final class FlyingItem extends GameEntity
{

    //0: item, otherwise icon
    public byte kind;
    //height above the ground
    private short    height;
    //to position
    public int targetX;
    public int targetY;
    public int spawnIndex;

    public short     typeId;
    private byte      bobDirection;
    private byte      bobPhase;
    private byte      bobStep=1;

    private byte     state;
    private byte      verticalVelocity;
    
    public FlyingItem()
    {
	objectType  = 5;
    }

    public FlyingItem(byte kind,short typeId,int spawnIndex){

	this.spawnIndex = spawnIndex;
	objectType  = 5;
	this.kind=kind;
	this.typeId = typeId;
	bobDirection = 0;
	ItemInfo item = ItemCatalog.getItem(this.typeId);
	// The item image height is used as the sprite height, and icons overwrite it in paint.
	spriteHeight = ItemCatalog.imageInfos[item.imageId].height;

	// Random starting bob phase, so items don't all start at the same offset.
	bobPhase = (byte)Util.random(10);
    }

    public final void tick() {
	//state: 0/1 fly to target (1 removes itself on arrival), 2 idle, 3 rise and vanish, 4 drop
	switch (state)
	{
	case 0:
	case 1:
	    //fly to target

	    x +=(short) (targetX-x>>2);
		// Both axes close a quarter of the remaining gap per tick ((targetX-x)>>2, since shift
		// binds after minus), so a 40 px gap shrinks by 10, then 7, and so on.
		y +=(short) (targetY-y>>2);
		// Starting from 6 the height climbs by 6,5,...,1,0 and then falls by 1..6, so it is back
		// at 0 after 13 ticks; the velocity then stays at -7.
		if(verticalVelocity>=-6){
		    height += verticalVelocity;
		    verticalVelocity--;
		}

		// Arrival needs only one axis within 4 px, plus the arc being back near the ground.
		if((Util.abs(x - targetX) < 4 || Util.abs(y - targetY) < 4) && height <= 1){
		    x = targetX;
		    y = targetY;
		    height = 0;
		    verticalVelocity = 0;
		    // State 1 removes itself from the scene but still ends in idle state 2.
		    if(state == 1){
			GameScene.removeObject(this);
		    }
		    state = 2;
		}
		break;
	    case 3:
		//rise
		height += 3;
		// At 3 per tick it is removed on the 17th tick (height 51).
		if(height > 50){
		    GameScene.removeObject(this);
		}
		break;
	    case 4:
		//drop
		if(height >0){
		height -= verticalVelocity;
		verticalVelocity++;
		}else{
		    height = 0;
		    state = 2;
		}
		break;
	    case 2:

		break;
	    default:
		break;
	}
    }

    //渲染
    public final void paint(Graphics g) {	  
	// Anchor 33 is HCENTER|BOTTOM, so the shadow sits just under the item's foot point.
	g.drawImage(GameScene.shadowImage,x,y+1,33);
	if(kind ==0){
	    ItemCatalog.getItem(typeId).draw(g, x,
			y + (int) (bobPhase / 10) - height,
			Graphics.HCENTER | Graphics.BOTTOM);
	}else {
	    // Icons get 10 extra height over their image.
	    spriteHeight = (short)(ItemCatalog.getIcon(typeId).height+10);
	    ItemCatalog.drawIcon(g, typeId, (int) x, y + (int) (bobPhase / 10) - height,  Graphics.HCENTER | Graphics.BOTTOM);
	}

	bobPhase+=bobStep;
	if (Util.abs(bobPhase) >= 10) {
	    bobDirection = (byte) -bobDirection;
	}
    }

    /**
     * Target player found: fly to them and vanish on arrival. Otherwise rise and vanish in place.
     */
    public final void setTarget(int target) {
	Player spawnPlayer = GameScene.findPlayer(target);

	if(spawnPlayer!=null){
	    this.targetX = spawnPlayer.x;
	    this.targetY = spawnPlayer.y;
	    state = 1;
	    height = 0;

	}else{
	    height = 0;
	    state = 3;

	}

	verticalVelocity = 6;
    }

    public final void moveTo(int from, short toX, short toY) {
	// -2 means place directly at the destination with no animation.
	if(from == -2)
	{
	    this.x = (short)toX;
	    this.y = (short)toY;
	    state = 2;
	}else {
	    Player spawnPlayer = GameScene.findPlayer(from);
			if(spawnPlayer!=null){		    
				this.x = spawnPlayer.x;
				this.y = spawnPlayer.y;
				state = 0;
				verticalVelocity = 6;
				height = 0;
			}else {
			    // No source player: appear at the destination and drop from height 100.
			    state = 4;
			    this.x = (short)toX;
			    this.y = (short)toY;
			    height = 100;
			    verticalVelocity = 0;
			}
	    }
	this.targetX=toX;
	this.targetY=toY;
    }

}
