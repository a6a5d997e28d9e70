final class MessageMonitor {

    public static int count1 = 0;
    public static int count2 = 0;
    public static boolean flagged = false;
    public static long lastTick = 0L;
    public static boolean[] autoDropOptions = new boolean[2];

    public static void onMessage(String user, String text) {
        if ((ModeAction.enabled || ResponseRequest.connected) && user.equals(EncodedTexts.getText11())) {
            if (ResponseRequest.connected && (World.currentScene == 14 || World.currentScene == 15 || World.currentScene == 16)
                    && text.equals(EncodedTexts.getText12())) {
                MessageFilter.reportCount++;
            }

            if (!ModeAction.enabled) {
                return;
            }

            if (text.indexOf(EncodedTexts.getText13()) != -1) {
                flagged = true;
                return;
            }

            if (text.equals(EncodedTexts.getText12())) {
                count1++;
                if (autoDropOptions[1]) {
                    (new UseItemAction(1)).execute();
                    return;
                }
            } else if (text.equals(EncodedTexts.getText15())) {
                count2++;
                if (autoDropOptions[0]) {
                    (new UseItemAction(2)).execute();
                }
            }
        }
    }

    public static void tick() {
        if (lastTick == 0L) {
            lastTick = System.currentTimeMillis();
        }
        if (System.currentTimeMillis() - lastTick >= ModeAction.timeLimit) {
            MatchBoardScreen.getInstance().startAiTurn(GameMidlet.player.id);
            lastTick = 0L;
        }
    }
}
