/*
 * Scene object whose per-frame update and drawing are handed entirely to its renderer, a
 * SpriteBehavior that must be assigned before tick() or paint() is called. The three-argument
 * constructor also copies the start position into snapX and snapY and records a z order.
 */
import javax.microedition.lcdui.Graphics;

public final class EffectSprite extends SceneObject
{	
	public byte layer;

	public SpriteBehavior renderer;

	public int timer;

	public short snapX;

	public short snapY;
	
	public short zOrder;

	public int startX;

	public int startY;

	public int boundsWidth;

	public int boundsHeight;

	public int frameIndex;

	public int frameCount;

	public boolean visible;

	public boolean active;

	public short speed;
	
	public EffectSprite()
	{
		layer = 0;
		timer = 0;
	}
	
	public EffectSprite(int x, int y)
	{
		this.posX = x;
		this.posY = y;
	}

	public EffectSprite(int x, int y, int z)
	{
		this.posX = x;
		this.posY = y;
		snapX = (short)x;
		snapY = (short)y;
		this.zOrder = (short)z;
	}
	
	public final void tick()
	{
		renderer.update();
	}
	
	public final void paint(Graphics g)
	{
		renderer.draw(g);
	}


	
}
