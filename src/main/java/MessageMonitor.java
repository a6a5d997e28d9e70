final class MessageMonitor {

    public static int count1 = 0;
    public static int count2 = 0;
    public static boolean flagged = false;
    public static long lastTick = 0L;
    public static boolean[] seenCounts = new boolean[2];

    public static void onMessage(String user, String text) {
        if ((AutoChat.enabled || ResponseRequest.connected) && user.equals(SpecialTexts.getSenderName())) {
            if (ResponseRequest.connected && (Scene.id == 14 || Scene.id == 15 || Scene.id == 16)
                    && text.equals(SpecialTexts.getFirstReply())) {
                EventState.reportCount++;
            }

            if (!AutoChat.enabled) {
                return;
            }

            if (text.indexOf(SpecialTexts.getAlertText()) != -1) {
                flagged = true;
                return;
            }

            if (text.equals(SpecialTexts.getFirstReply())) {
                count1++;
                if (seenCounts[1]) {
                    (new AutoReply(1)).execute();
                    return;
                }
            } else if (text.equals(SpecialTexts.getSecondReply())) {
                count2++;
                if (seenCounts[0]) {
                    (new AutoReply(2)).execute();
                }
            }
        }
    }

    public static void tick() {
        if (lastTick == 0L) {
            lastTick = System.currentTimeMillis();
        }
        if (System.currentTimeMillis() - lastTick >= AutoChat.timeLimit) {
            Controller.current.onTimeout();
            lastTick = 0L;
        }
    }
}
