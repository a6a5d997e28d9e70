/*
 * Feeds every scene object on the current land on a background thread. Objects that need no
 * feeding get a bubble with feedMessages[0][0]. Fed objects get the item code for their type,
 * stocked first, and a request is sent. One 20-second wait on Flags.waitingFeed covers all
 * requests before a result message appears. AnimalMenuAction.farmBusy is raised for the whole run
 * and cleared on both the normal and the timeout exit, together with the private running guard.
 */
import java.util.Vector;

final class FeedTask implements Runnable, Action {
    private static boolean running = false;

    /**
     * running is set before the thread starts, so a second call in between starts no second
     * worker.
     */
    public final void execute() {
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    public final void run() {
        running = true;
        AnimalMenuAction.farmBusy = true;
        int landId = LandScreen.landId;
        Vector sceneObjects = LandScreen.sceneObjects;
        boolean needDialog = false;
        // The vector is LandScreen's live list, and its size is read again on each pass.
        for (int i = 0; i < sceneObjects.size(); ++i) {
            SceneObject item;
            if (!(item = (SceneObject) sceneObjects.elementAt(i)).needsFeeding) {
                item.bubble = new SpeechBubble(25, GameTexts.feedMessages[0][0], (byte) 0);
                item.bubble.setPosition(item.posX, item.posY - 45);
            } else {
                // item to use for this kind of animal
                byte code;
                switch (item.type) {
                    case 50:
                        code = 117;
                        break;
                    case 51:
                        code = 118;
                        break;
                    case 52:
                        code = 118;
                        break;
                    case 53:
                        code = 119;
                        break;
                    case 54:
                        code = 116;
                        break;
                    case 55:
                        code = 118;
                        break;
                    case 56:
                        code = 117;
                        break;
                    default:
                        code = -1;
                        break;
                }
                if (code != -1) {
                    // Stock of this item is topped up to three per scene object before it is used.
                    Utils.queueAction(code, sceneObjects.size() * 3, 1);
                    // The flag is set before the request is sent, so a quick reply that clears it
                    // is not overwritten afterwards.
                    Flags.waitingFeed = true;
                    Requests.getInstance().requestUseItem(landId, item.spriteId, code);
                    item.bubble = new SpeechBubble(25, GameTexts.feedMessages[0][1], (byte) 0);
                    item.bubble.setPosition(item.posX, item.posY - 45);
                    needDialog = true;
                } else {
                    item.bubble = new SpeechBubble(25, GameTexts.feedMessages[0][3], (byte) 0);
                    item.bubble.setPosition(item.posX, item.posY - 45);
                }
            }
        }
        // needDialog is true only if at least one request was sent, so a run where nothing is fed
        // skips the wait and shows feedMessages[1][2].
        if (needDialog) {
            // wait up to 20 seconds for the server reply
            long start = System.currentTimeMillis();
            while (Flags.waitingFeed) {
                Utils.sleepMillis(10);
                if (System.currentTimeMillis() - start >= 20000L) {
                    running = false;
                    Flags.waitingFeed = false;
                    AnimalMenuAction.farmBusy = false;
                    GameMenus.showActionMenu(GameTexts.dialogButtons[2], GameTexts.copyErrors[1], new ReloadWorldAction());
                    return;
                }
            }
            MainCanvas.showMessage(GameTexts.feedMessages[1][1]);
        } else {
            MainCanvas.showMessage(GameTexts.feedMessages[1][2]);
        }
        // Both busy flags are cleared on the normal path too, ending the block on the animal menu.
        running = false;
        AnimalMenuAction.farmBusy = false;
    }
}
