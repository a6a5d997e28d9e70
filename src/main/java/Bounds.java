/**
 * Mutable holder for the minimum and maximum X and Y of a rectangle.
 */
public final class Bounds {

	public int maxY;
	
	public int minX;
	
	public int maxX;
	
	public int minY;
}
