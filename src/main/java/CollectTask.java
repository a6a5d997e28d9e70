/*
 * Collects from ready animals on the current land in a background thread. Each animal of type 50,
 * 52, 54 or 56 that matches the requested type gets one of three speech bubbles, chosen by its
 * state, and each ready one is sent as an object action request. The thread then waits for a
 * shared flag to be cleared or shows a reload prompt on timeout.
 */
import java.util.Vector;

final class CollectTask
        implements Runnable, Action {
    private final int animalType;
    /**
     * Shared by all tasks, so an execute call while a collection runs starts no thread. Each
     * return path of run resets it.
     */
    private static boolean running = false;

    public CollectTask(int animalType) {
        this.animalType = animalType;
    }

    public final void execute() {
        if (!running) {
            (new Thread(this)).start();
        }
    }

    public final void run() {
        running = true;
        // The land id is read once, so every request in this run goes to the same land.
        int landId = LandScreen.landId;
        Vector readyAnimals = new Vector();
        int i;
        for (i = 0; i < LandScreen.sceneObjects.size(); ++i) {
            SceneObject animal = (SceneObject) LandScreen.sceneObjects.elementAt(i);
            if (animal.type == 50 || animal.type == 52 || animal.type == 54 || animal.type == 56) {
                // An animalType of -1 matches every animal type.
                if (this.animalType == animal.type || this.animalType == -1) {
                    // An animal is ready only when elapsed exceeds its type's value times 60 and
                    // progress is at least 95; e.g. value 5 needs elapsed over 300.
                    if (animal.elapsed <= GameData.getAnimalType(animal.type).value * 60) {
                        animal.bubble = new SpeechBubble(25, GameTexts.sellMessages[3], (byte) 0);
                        animal.bubble.setPosition(animal.posX, animal.posY - 45);
                    } else if (animal.progress < 95) {
                        animal.bubble = new SpeechBubble(25, GameTexts.sellMessages[4], (byte) 0);
                        animal.bubble.setPosition(animal.posX, animal.posY - 45);
                    } else {
                        readyAnimals.addElement(animal);
                        animal.bubble = new SpeechBubble(25, GameTexts.sellMessages[5], (byte) 0);
                        animal.bubble.setPosition(animal.posX, animal.posY - 45);
                    }
                }
            }
        }
        if (!readyAnimals.isEmpty()) {
            for (i = 0; i < readyAnimals.size(); ++i) {
                SceneObject animal = (SceneObject) readyAnimals.elementAt(i);
                // Set before each request. The loop below waits until it is cleared outside this
                // class.
                Flags.waitingAnimalUpdate = true;
                Requests.getInstance().requestObjectAction(landId, (byte) animal.spriteId);
            }

            if (Flags.waitingAnimalUpdate) {
                long start = System.currentTimeMillis();
                // give up after 20 seconds without a reply
                while (Flags.waitingAnimalUpdate) {
                    // Polls every 10 ms. On timeout the flag and running are both reset before the
                    // reload menu opens, so a later collect can start.
                    Utils.sleepMillis(10);
                    if (System.currentTimeMillis() - start >= 20000L) {
                        running = false;
                        Flags.waitingAnimalUpdate = false;
                        GameMenus.showActionMenu(GameTexts.dialogButtons[2], GameTexts.copyErrors[1], new ReloadWorldAction());
                        return;
                    }
                }
            }
        } else {
            // With nothing ready, no request is sent and only message 6 is shown.
            MainCanvas.showMessage(GameTexts.sellMessages[6]);
        }
        running = false;
    }
}
