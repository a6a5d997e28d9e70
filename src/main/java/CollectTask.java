import java.util.Vector;

final class CollectTask
        implements Runnable, Action {
    private final int unionID;
    /**
     * Shared by all instances; perform starts no new thread while a run has this set.
     */
    private static boolean running = false;

    public CollectTask(int unionID) {
        this.unionID = unionID;
    }

    public final void execute() {
        if (!running) {
            (new Thread(this)).start();
        }
    }

    public final void run() {
        running = true;
        // Read once before the scan and sent unchanged with every collect request.
        int landCount = LandScreen.landId;
        Vector vector = new Vector();
        int i;
        for (i = 0; i < LandScreen.sceneObjects.size(); ++i) {
            SceneObject kitty = (SceneObject) LandScreen.sceneObjects.elementAt(i);
            if (kitty.type == 50 || kitty.type == 52 || kitty.type == 54 || kitty.type == 56) {
                // -1 matches all four kinds; any other value matches only objects of that type.
                if (this.unionID == kitty.type || this.unionID == -1) {
                    // Still growing while age is within duration times 60; a duration of 5 gives a
                    // limit of 300.
                    if (kitty.elapsed <= GameData.getAnimalType(kitty.type).value * 60) {
                        kitty.bubble = new SpeechBubble(25, GameTexts.sellMessages[3], (byte) 0);
                        kitty.bubble.setPosition(kitty.posX, kitty.posY - 45);
                    } else if (kitty.progress < 95) {
                        kitty.bubble = new SpeechBubble(25, GameTexts.sellMessages[4], (byte) 0);
                        kitty.bubble.setPosition(kitty.posX, kitty.posY - 45);
                    } else {
                        vector.addElement(kitty);
                        kitty.bubble = new SpeechBubble(25, GameTexts.sellMessages[5], (byte) 0);
                        kitty.bubble.setPosition(kitty.posX, kitty.posY - 45);
                    }
                }
            }
        }
        if (!vector.isEmpty()) {
            for (i = 0; i < vector.size(); ++i) {
                SceneObject kitty = (SceneObject) vector.elementAt(i);
                // Set before each request; the wait below ends once it is cleared.
                Flags.waitingAnimalUpdate = true;
                Requests.getInstance().requestObjectAction(landCount, (byte) kitty.spriteId);
            }

            if (Flags.waitingAnimalUpdate) {
                long l = System.currentTimeMillis();
                // give up after 20 seconds without a reply
                while (Flags.waitingAnimalUpdate) {
                    Utils.sleepMillis(10);
                    if (System.currentTimeMillis() - l >= 20000L) {
                        // Cleared before the early return so a later perform can start a new run.
                        running = false;
                        Flags.waitingAnimalUpdate = false;
                        GameMenus.showActionMenu(GameTexts.dialogButtons[2], GameTexts.copyErrors[1], new ReloadWorldAction());
                        return;
                    }
                }
            }
        } else {
            // Shown when no matching object was ready to collect.
            MainCanvas.showMessage(GameTexts.sellMessages[6]);
        }
        running = false;
    }
}
