/**
 * One wrapped line of a text page: its position in the page and its text. alignment: 0 left,
 * 1 right, 2 centre.
 */
final class TextLine {

	public int posX;
	public int posY;
	public String text;
	public int alignment;

	public TextLine(int posX, int posY, String text) {
		this.posX = posX;
		this.posY = posY;
		this.text = text;
	}
}
