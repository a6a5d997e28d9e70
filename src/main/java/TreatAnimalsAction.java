/*
 * On a background thread, sends a use-item request with item 121 for each scene object whose
 * needs[0] is set and item 120 for each whose needs[1] is set. A bubble above the object names
 * what was done. When any request was sent, the thread waits up to 20 seconds for
 * Flags.waitingAnimalAction to become false before reporting. busy and AnimalMenuAction.farmBusy
 * are cleared on every exit path.
 */
import java.util.Vector;

final class TreatAnimalsAction implements Runnable, Action {

	private static boolean busy = false;

	/**
	 * busy is set before the thread starts, so a second execute during a run does nothing.
	 */
	public final void execute() {
		if (!busy) {
			busy = true;
			new Thread(this).start();
		}
	}

	public final void run() {
		busy = true;
		AnimalMenuAction.farmBusy = true;
		int areaId = LandScreen.landId;
		Vector sceneObjects = LandScreen.sceneObjects;
		boolean hasWork = false;

		Utils.queueAction(121, sceneObjects.size(), 1);
		Utils.queueAction(120, sceneObjects.size(), 1);

		for (int i = 0; i < sceneObjects.size(); i++) {
			SceneObject obj = (SceneObject) sceneObjects.elementAt(i);
			String message = "";

			if (obj.needs[0]) {
				Flags.waitingAnimalAction = true;
				Requests.getInstance().requestUseItem(areaId, obj.spriteId, 121);
				message = GameTexts.treatMessages[1][0];
				hasWork = true;
			}

			if (obj.needs[1]) {
				Flags.waitingAnimalAction = true;
				Requests.getInstance().requestUseItem(areaId, obj.spriteId, 120);
				// An object with both needs gets the two texts joined as "first, second".
				if (!message.equals("")) {
					message = new StringBuffer().append(message).append(", ").toString();
				}
				message = new StringBuffer().append(message).append(GameTexts.treatMessages[1][2]).toString();
				hasWork = true;
			}

			// Show what was done above the animal
			if (!message.equals("")) {
				obj.bubble = new SpeechBubble(25, message, (byte) 0);
				// The bubble is placed 45 pixels above the object's position.
				obj.bubble.setPosition(obj.posX, obj.posY - 45);
			}
		}

		if (hasWork) {
			long startTime = System.currentTimeMillis();
			while (Flags.waitingAnimalAction) {
				Utils.sleepMillis(10);
				// On timeout, both flags are cleared and a reload dialog is shown; the early
				// return skips the success message.
				if (System.currentTimeMillis() - startTime >= 20000L) {
					busy = false;
					Flags.waitingAnimalAction = false;
					AnimalMenuAction.farmBusy = false;
					GameMenus.showActionMenu(GameTexts.dialogButtons[2], GameTexts.copyErrors[1], new ReloadWorldAction());
					return;
				}
			}
			MainCanvas.showMessage(GameTexts.treatMessages[0][1]);
		} else {
			MainCanvas.showMessage(GameTexts.treatMessages[0][2]);
		}

		busy = false;
		AnimalMenuAction.farmBusy = false;
	}
}
