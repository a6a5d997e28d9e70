/**
 * The static running flag keeps a second tap from starting another feeding thread while one is
 * active.
 */
final class FeedAnimalsAction implements Runnable, Action {

	private static boolean running = false;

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
		int totalItems = LandScreen.sceneObjects.size();
		boolean requested = false;

		Utils.queueAction(122, totalItems, 1);

		// Repeat until no animal below 100 is left
		while (true) {
			// totalItems is read once, so the loop covers the animals present at start; requested
			// becomes true once any request is sent and picks the final message.
			for (int i = 0; i < totalItems; i++) {
				SceneObject animal = (SceneObject) LandScreen.sceneObjects.elementAt(i);
				if (animal.progress < 100) {
					Flags.waitingAnimalCheck = true;
					Requests.getInstance().requestUseItem(landId, animal.spriteId, 122);
					requested = true;
				}
			}

			if (!Flags.waitingAnimalCheck) {
				break;
			}

			// Waits for feedPending to clear; after 20 seconds the user is offered a reload
			// instead.
			long startTime = System.currentTimeMillis();
			while (Flags.waitingAnimalCheck) {
				Utils.sleepMillis(10);
				if (System.currentTimeMillis() - startTime >= 20000L) {
					running = false;
					Flags.waitingAnimalCheck = false;
					AnimalMenuAction.farmBusy = false;
					GameMenus.showActionMenu(GameTexts.dialogButtons[2], GameTexts.copyErrors[1], new ReloadWorldAction());
					return;
				}
			}

			Utils.queueAction(122, totalItems, 1);
		}

		running = false;
		AnimalMenuAction.farmBusy = false;

		if (requested) {
			MainCanvas.showMessage(GameTexts.treatMessages[0][4]);
		} else {
			MainCanvas.showMessage(GameTexts.treatMessages[0][5]);
		}
	}
}
