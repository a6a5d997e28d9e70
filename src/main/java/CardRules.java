/**
 * Combinations of the 13-card game. A card value is rank * 4 + suit, rank 0 being the three and
 * rank 12 the two, so a higher value beats a lower one of the same combination.
 * Types: -1 none, 0 single, 1 run of three or more (no two in it), 2 pair, 3 three of a kind,
 * 4 three pairs in a row, 5 four pairs in a row, 6 four of a kind.
 */
public final class CardRules {

    /**
     * Sorts the values in place, lowest first.
     */
    public static void normalize(byte[] cards) {
        for (int i = 0; i < cards.length - 1; i++) {
            for (int j = i + 1; j < cards.length; j++) {
                if (cards[j] < cards[i]) {
                    byte tmp = cards[i];
                    cards[i] = cards[j];
                    cards[j] = tmp;
                }
            }
        }
    }

    /**
     * The type of the combination; the values must be sorted (normalize).
     */
    public static byte classify(byte[] cards) {
        int count = cards.length;
        if (count == 0) {
            return -1;
        }
        if (count == 1) {
            return 0;
        }
        if (sameRank(cards, 0, count)) {
            if (count == 2) {
                return 2;
            }
            if (count == 3) {
                return 3;
            }
            if (count == 4) {
                return 6;
            }
            return -1;
        }
        if ((count == 6 || count == 8) && isPairRun(cards)) {
            return (byte) (count == 6 ? 4 : 5);
        }
        if (count >= 3 && isRun(cards)) {
            return 1;
        }
        return -1;
    }

    private static boolean sameRank(byte[] cards, int from, int to) {
        for (int i = from + 1; i < to; i++) {
            if (cards[i] / 4 != cards[from] / 4) {
                return false;
            }
        }
        return true;
    }

    private static boolean isRun(byte[] cards) {
        if (cards[cards.length - 1] / 4 == 12) {
            return false;
        }
        for (int i = 1; i < cards.length; i++) {
            if (cards[i] / 4 != cards[i - 1] / 4 + 1) {
                return false;
            }
        }
        return true;
    }

    private static boolean isPairRun(byte[] cards) {
        if (cards[cards.length - 1] / 4 == 12) {
            return false;
        }
        for (int i = 0; i < cards.length; i += 2) {
            if (!sameRank(cards, i, i + 2)) {
                return false;
            }
            if (i > 0 && cards[i] / 4 != cards[i - 2] / 4 + 1) {
                return false;
            }
        }
        return true;
    }
}
