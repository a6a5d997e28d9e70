import javax.microedition.lcdui.Graphics;

/**
 * Draws playing cards centred on their x, y at TableScreen.cardWidth x cardHeight. Id -1 is a
 * card seen from the back. Ids are rank * 4 + suit; ranks count from 3 (13-card game) or, for
 * cards made with the ace-low order, from the ace (10-card game).
 */
public final class CardRenderer {

    private static final String[] RANKS = {"3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2"};
    private static final String[] ACE_LOW_RANKS = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
    private static final String[] SUITS = {"\u2660", "\u2663", "\u2666", "\u2665"};

    /**
     * The whole card, lifted by two pixels with a shadow, as for the top card of a pile.
     */
    public final void draw(Graphics g, Card card) {
        int w = TableScreen.cardWidth;
        int h = TableScreen.cardHeight;
        g.setColor(0x202020);
        g.fillRoundRect(card.x - w / 2 + 2, card.y - h / 2 + 2, w, h, 6, 6);
        paintFace(g, card, card.x - w / 2, card.y - h / 2, w, h, true);
    }

    /**
     * A small card for narrow screens; faceDown shows its back.
     */
    public final void draw(Graphics g, Card card, boolean faceDown) {
        int w = TableScreen.cardWidth * 2 / 3;
        int h = TableScreen.cardHeight * 2 / 3;
        if (faceDown) {
            paintBack(g, card.x - w / 2, card.y - h / 2, w, h);
        } else {
            paintFace(g, card, card.x - w / 2, card.y - h / 2, w, h, false);
        }
    }

    /**
     * The whole card flat on the table, with a shade along its left edge where it overlaps the
     * card under it.
     */
    public final void drawShadow(Graphics g, Card card) {
        int w = TableScreen.cardWidth;
        int h = TableScreen.cardHeight;
        paintFace(g, card, card.x - w / 2, card.y - h / 2, w, h, true);
        g.setColor(0x808080);
        g.drawLine(card.x - w / 2 + 1, card.y - h / 2 + 3, card.x - w / 2 + 1, card.y + h / 2 - 3);
    }

    /**
     * A card mostly covered by the next one: only its left strip with the corner index counts,
     * the rest is drawn plain.
     */
    public final void drawOutline(Graphics g, Card card) {
        int w = TableScreen.cardWidth;
        int h = TableScreen.cardHeight;
        int x = card.x - w / 2;
        int y = card.y - h / 2;
        if (card.id < 0) {
            paintBack(g, x, y, w, h);
            return;
        }
        g.setColor(card.selected ? 0xFFF4C0 : 0xFFFFFF);
        g.fillRoundRect(x, y, w, h, 6, 6);
        g.setColor(0x404040);
        g.drawRoundRect(x, y, w - 1, h - 1, 6, 6);
        paintIndex(g, card, x + 2, y + 2);
    }

    private void paintFace(Graphics g, Card card, int x, int y, int w, int h, boolean large) {
        if (card.id < 0) {
            paintBack(g, x, y, w, h);
            return;
        }
        g.setColor(card.selected ? 0xFFF4C0 : card.marked ? 0xD8ECFF : 0xFFFFFF);
        g.fillRoundRect(x, y, w, h, 6, 6);
        g.setColor(card.selected ? 0xE08000 : 0x404040);
        g.drawRoundRect(x, y, w - 1, h - 1, 6, 6);
        paintIndex(g, card, x + 2, y + 2);
        if (large) {
            g.setColor(card.color == 0 ? 0x000000 : 0xD00000);
            g.drawString(SUITS[card.suit], x + w / 2, y + h / 2 + g.getFont().getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    private void paintIndex(Graphics g, Card card, int x, int y) {
        g.setColor(card.color == 0 ? 0x000000 : 0xD00000);
        String[] ranks = card.rankOrder[0] == 0 ? RANKS : ACE_LOW_RANKS;
        g.drawString(ranks[card.rank % 13], x, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(SUITS[card.suit], x, y + g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    private void paintBack(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x2040A0);
        g.fillRoundRect(x, y, w, h, 6, 6);
        g.setColor(0xFFFFFF);
        g.drawRoundRect(x, y, w - 1, h - 1, 6, 6);
        g.drawRect(x + 3, y + 3, w - 7, h - 7);
    }
}
