/**
 * Mutable rectangle of origin, width and height; the constructor leaves padding zero.
 */
public final class Box {
	public int originX, originY;

	public int width, height;

	public int padding;

	public Box(int originX_, int originY_, int w, int h) {
		originX = originX_;
		originY = originY_;
		width = w;
		height = h;
	}
}
