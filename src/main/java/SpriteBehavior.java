/*
 * Base behavior whose update and draw do nothing unless overridden.
 */
import javax.microedition.lcdui.Graphics;

public class SpriteBehavior {

    public void update() {}

	public void draw(Graphics g) {}

}
