/*
 * World object of type 5 that animates a dropped item or icon with a simulated height above its
 * shadow. moveTo() places it. From -2 it waits idle at the target; from a known player id it flies
 * from that player to the target; from an unknown id it drops from height 100 onto the target.
 * setTarget() then sends it to a player and removes it on arrival, or lifts it away if that player
 * is not found. tick() advances the current state and paint() draws it while advancing a bob
 * counter.
 */
import javax.microedition.lcdui.Graphics;

public final class FlyingItem extends WorldObject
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
    
    /**
     * Leaves kind and typeId at 0 and state at 0.
     */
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
	ItemType item = GameData.getItem(this.typeId);
	// spriteHeight comes from the item's image height at construction.
	spriteHeight = Icons.getImage(item.imageId).height;

	bobPhase = (byte)MathUtil.random(10);
    }

    public final void tick() {
	//state: 0/1 fly to target (1 removes itself on arrival), 2 idle, 3 rise and vanish, 4 drop
	switch (state)
	{
	case 0:
	case 1:
	    //fly to target

	    posX +=(short) (targetX-posX>>2);
		posY +=(short) (targetY-posY>>2);
		// The arc adds velocities 6, 5, ..., -6, which sum to 0, so height returns to 0 after 13
		// ticks; at -7 it stops changing.
		if(verticalVelocity>=-6){
		    height += verticalVelocity;
		    verticalVelocity--;
		}

		// Arrival needs either axis within 4 pixels, not both, and the item back on the ground.
		if((MathUtil.abs(posX - targetX) < 4 || MathUtil.abs(posY - targetY) < 4) && height <= 1){
		    posX = targetX;
		    posY = targetY;
		    height = 0;
		    verticalVelocity = 0;
		    // In state 1 the object is removed from the world but its state is still set to 2.
		    if(state == 1){
			World.removeObject(this);
		    }
		    state = 2;
		}
		break;
	    case 3:
		//rise
		height += 3;
		// At 3 per tick, a rise from 0 is removed after 17 ticks, when height reaches 51.
		if(height > 50){
		    World.removeObject(this);
		}
		break;
	    case 4:
		//drop
		if(height >0){
		// Falling from 100 with velocity starting at 0, height is 9 after 14 ticks and -5 after
		// 15, and the next tick snaps it to 0 and idles.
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
	// The shadow stays at the ground position while the image is raised by height.
	g.drawImage(World.shadowImage,posX,posY+1,33);
	if(kind ==0){
	    // bobPhase / 10 truncates toward zero, so the drawn bob offset is nonzero only when the
	    // counter reaches plus or minus 10.
	    GameData.getItem(typeId).draw(g, posX,
			posY + (bobPhase / 10) - height,
			Graphics.HCENTER | Graphics.BOTTOM);
	}else {
	    // For icons, spriteHeight is recomputed on every paint as the icon height plus 10.
	    spriteHeight = (short)(Icons.getImage(typeId).height+10);
	    Icons.drawIcon(g, typeId, posX, posY + (bobPhase / 10) - height,  Graphics.HCENTER | Graphics.BOTTOM);
	}

	bobPhase+=bobStep;
	// Reversing bobStep at a magnitude of 10 makes the counter swing back and forth.
	if (MathUtil.abs(bobPhase) >= 10) {
	    bobStep = (byte) -bobStep;
	}
    }

    public final void setTarget(int target) {
	Player targetPlayer = World.findPlayer(target);

	if(targetPlayer!=null){
	    this.targetX = targetPlayer.posX;
	    this.targetY = targetPlayer.posY;
	    // State 1 flies to the player's position at this moment and removes the object on arrival.
	    state = 1;
	    height = 0;

	}else{
	    height = 0;
	    state = 3;

	}

	// Set in both branches, although the rising state 3 does not read it.
	verticalVelocity = 6;
    }

    public final void moveTo(int from, short toX, short toY) {
	// -2 means no source: the item appears idle at the target.
	if(from == -2)
	{
	    this.posX = toX;
	    this.posY = toY;
	    state = 2;
	}else {
	    Player spawnPlayer = World.findPlayer(from);
			if(spawnPlayer!=null){		    
				this.posX = spawnPlayer.posX;
				this.posY = spawnPlayer.posY;
				state = 0;
				verticalVelocity = 6;
				height = 0;
			}else {
			    state = 4;
			    this.posX = toX;
			    this.posY = toY;
			    height = 100;
			    verticalVelocity = 0;
			}
	    }
	this.targetX=toX;
	this.targetY=toY;
    }

}
