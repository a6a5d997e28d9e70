/*
 * Declares text helpers for drawing at an anchor, finding and replacing, splitting and wrapping to
 * a maximum width, and reporting line height.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public interface TextUtil {
	void drawText(Graphics g, String text, int x, int y, int anchor);
	int indexOf(String text);
	String[] splitLines(String text, int maxWidth);
	Vector wrapText(String text, int maxWidth);
	String replaceAll(String text, String find, String replace);
	String[] splitBy(String text, String delimiter);
	int getLineHeight();
}
