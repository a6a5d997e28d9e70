import javax.microedition.lcdui.Graphics;

public final class Card
{

    /**
     * With flag set, rankOrder maps ranks 0 and 1 to 11 and 12 and lowers the rest by two, so
     * those two ranks order highest.
     */
    public Card(byte cardId, boolean flag)
    {
        this(cardId);
        if(flag)
            rankOrder = (new int[] {
                11, 12, 0, 1, 2, 3, 4, 5, 6, 7,
                8, 9, 10
            });
    }

    public Card(byte cardId)
    {
        id = cardId;
        state = 0;
        // suit and rank are packed into the card id
        suit = id % 4;
        // For example, id 21 gives suit 1 and rank 5. Ids must stay below 52 so rank indexes
        // rankOrder.
        rank = id / 4;
        // Suits 0 and 1 get colour 0, suits 2 and 3 get colour 1.
        color = suit < 2 ? 0 : 1;
        rankOrder = (new int[] {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
            10, 11, 12
        });
    }

    public final void paint(Graphics g)
    {
        MainCanvas.cardRenderer.draw(g, this);
    }

    public final void paintShadow(Graphics g)
    {
        MainCanvas.cardRenderer.drawShadow(g, this);
    }

    public final void paintOutline(Graphics g)
    {
        MainCanvas.cardRenderer.drawOutline(g, this);
    }

    public final void paint(Graphics g, boolean flag)
    {
        MainCanvas.cardRenderer.draw(g, this, flag);
    }

    // moves halfway to the target; -1 when already there, 0 when it just arrived
    public final int step()
    {
        if(x == targetX && y == targetY)
            return -1;
        // Snaps once half the gap is at most one. Otherwise integer halving stalls: a gap of 1
        // halves to 0.
        if(Math.abs((targetX - x) / 2) <= 1 && Math.abs((targetY - y) / 2) <= 1)
        {
            x = targetX;
            y = targetY;
            return 0;
        }
        if(x != targetX)
            x += (targetX - x) / 2;
        if(y != targetY)
            y += (targetY - y) / 2;
        // Returns 2 inside a fifth of travel, so callers can react before arrival, and 1
        // otherwise.
        if(MathUtil.distance(x, y, targetX, targetY) <= travel / 5)
            return 2;
        return 1;
    }

    public byte state;
    public byte id;
    /**
     * Meld group in the 10-card hand: 0 none, 1 to 3 laid melds, 4 and up automatic runs.
     */
    public byte group;
    /**
     * Still on its way from where it was dealt or played; drawn face down until it lands.
     */
    public boolean moving;
    public int x;
    public int y;
    public int travel;
    public boolean selected;
    public boolean marked;
    public int rankOrder[];
    public int suit;
    public int rank;
    public int color;
    public int targetY;
    public int targetX;
}
