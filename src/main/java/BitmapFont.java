import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text style of the canvas: an LCDUI font, a colour and an optional outline colour (-1 for
 * none). The align argument of the drawing methods is 0 for left of x, 1 for right of x and 2 for
 * centred on x; y is always the top of the line.
 */
public final class BitmapFont {

    public final Font font;
    public final int color;
    public final int outline;

    public BitmapFont(int style, int size, int color, int outline) {
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
        this.color = color;
        this.outline = outline;
    }

    public final void drawString(Graphics g, String text, int x, int y, int align) {
        if (text == null) {
            return;
        }
        int anchor = align == 1 ? Graphics.TOP | Graphics.RIGHT : align == 2 ? Graphics.TOP | Graphics.HCENTER : Graphics.TOP | Graphics.LEFT;
        g.setFont(this.font);
        if (this.outline != -1) {
            g.setColor(this.outline);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x, y - 1, anchor);
            g.drawString(text, x, y + 1, anchor);
        }
        g.setColor(this.color);
        g.drawString(text, x, y, anchor);
    }

    /** The same as drawString. */
    public final void drawText(Graphics g, String text, int x, int y, int align) {
        drawString(g, text, x, y, align);
    }

    public final int getWidth(String text) {
        return text == null ? 0 : this.font.stringWidth(text) + (this.outline != -1 ? 2 : 0);
    }

    public final int getLineHeight() {
        return this.font.getHeight() + (this.outline != -1 ? 2 : 0);
    }

    /** The same as getLineHeight. */
    public final int getHeight() {
        return getLineHeight();
    }

    /**
     * Breaks the text into lines no wider than maxWidth: at "\n", else at the last space that
     * fits, else inside a word that is wider than the line.
     */
    public final Vector wrapText(String text, int maxWidth) {
        Vector lines = new Vector();
        if (text == null) {
            return lines;
        }
        int start = 0;
        int length = text.length();
        while (start <= length) {
            int newline = text.indexOf('\n', start);
            int end = newline == -1 ? length : newline;
            String paragraph = text.substring(start, end);
            while (getWidth(paragraph) > maxWidth && paragraph.length() > 1) {
                int cut = paragraph.length();
                while (cut > 1 && getWidth(paragraph.substring(0, cut)) > maxWidth) {
                    --cut;
                }
                int space = paragraph.lastIndexOf(' ', cut);
                if (space > 0) {
                    cut = space;
                }
                lines.addElement(paragraph.substring(0, cut));
                paragraph = paragraph.substring(cut).trim();
            }
            lines.addElement(paragraph);
            if (newline == -1) {
                break;
            }
            start = newline + 1;
        }
        return lines;
    }

    /** wrapText as an array. */
    public final String[] splitLines(String text, int maxWidth) {
        Vector lines = wrapText(text, maxWidth);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
