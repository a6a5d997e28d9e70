/**
 * "Thu hoạch" of the animal-care menu: collects the coins waiting on the animals of the player's
 * own farm.
 */
final class CleanAnimalsAction implements Action {

	public final void execute() {
		if (GameMidlet.player.id != LandScreen.landId) {
			MainCanvas.showMessage(GameTexts.notOwnerMessage);
			return;
		}

		boolean collected = false;
		for (int i = 0; i < LandScreen.sceneObjects.size(); i++) {
			SceneObject object = (SceneObject) LandScreen.sceneObjects.elementAt(i);
			if (object.pendingCoins > 0) {
				object.pendingCoins = 0;
				Requests.getInstance().requestCollectCoin(LandScreen.landId, object.spriteId);
				collected = true;
			}
		}

		if (collected) {
			MainCanvas.showMessage(GameTexts.animalCollectedText);
		} else {
			MainCanvas.showMessage(GameTexts.farmErrors[3]);
		}
	}
}
