/**
 * Result of a finished battle (battle message 10), shown by BattleScreen until the player closes
 * it.
 */
public final class BattleResult {

    public byte outcome;
    public String title;
    public int gold;
    public int bounty;
    public int rating;
    public int score;
}
