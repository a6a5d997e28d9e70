/**
 * Decides whether an incoming message is consumed (returns true) or passed on, based on the
 * current scene and the active automation flags. In scene 24 it swallows farm replies and clears
 * the waiting flags for crop and animal checks. In scene 23 it hides chatter while
 * RepeatCommandTask runs and stops that task on certain texts. In scenes 14 to 16 it buys bait
 * when told it is needed, restarts play when the purchase is confirmed, and counts skipped
 * messages. onItemSelected reacts only to the player's own id with a positive item, and
 * updateItemState handles a rope only when unload is -1.
 */
public final class MessageFilter {
	public static int menuId = 0;
	public static int skipCount = 0;
	public static int purchaseCount = 0;
	public static int reportCount = 0;

	private static boolean waitingForBuy = false;

	public static boolean filterMessage(String message) {
		int scene = World.currentScene;

		if (scene == 24) {
			if ((FarmCareTask.running || FarmMenuAction.shopOpen || AnimalMenuAction.farmBusy)
					&& message.equals(EncodedTexts.getText1())) {
				return true;
			}

			boolean matchPrimary = message.equals(EncodedTexts.getText2());
			boolean matchSecondary = message.equals(EncodedTexts.getText3());

			if (matchPrimary || matchSecondary) {
				if (matchPrimary) {
					Flags.waitingCropCheck = false;
				}
				if (matchSecondary) {
					Flags.waitingAnimalCheck = false;
				}
				return true;
			}
		}

		if (scene == 23 && RepeatCommandTask.busy) {
			if (message.indexOf(EncodedTexts.getText4()) != -1
					|| message.indexOf(EncodedTexts.getText5()) != -1
					|| message.indexOf(EncodedTexts.getText6()) != -1) {
				return true;
			}

			if (message.indexOf(EncodedTexts.getText7()) != -1
					|| message.indexOf(EncodedTexts.getText8()) != -1
					|| message.indexOf(EncodedTexts.getText9()) != -1
					|| message.indexOf(EncodedTexts.getText10()) != -1) {
				RepeatCommandTask.busy = false;
				return false;
			}
		}

		if (ResponseRequest.connected) {
			if (scene == 14 || scene == 15 || scene == 16) {
				if (message.indexOf("cần sử dụng mồi câu để câu cá") != -1) {
					System.out.println("Mua mồi");
					ActionMessages.getInstance().sendWriteShortByte(448, 1);
					waitingForBuy = true;
					return true;
				}

				if (waitingForBuy && message.equals(EncodedTexts.getText1())) {
					waitingForBuy = false;
					purchaseCount++;
					KeyChallengeScreen.getInstance().onReserved(GameMidlet.player.id);
					KeyChallengeScreen.getInstance().onCommand(0, 0);
					return true;
				}

				if (message.length() > 10
						&& message.substring(0, 11).equals(EncodedTexts.getText14())) {
					skipCount++;
					return true;
				}
			}
		}

		return false;
	}

	public static void onItemSelected(int selectedItem, int itemId) {
		if (selectedItem != GameMidlet.player.id || itemId <= 0) {
			return;
		}

		TextScreen.getInstance().onCommand(0, 0);

		if (!ResponseRequest.connected) {
			MainCanvas.showMessage(GameTexts.autoFishTexts[2]);
			return;
		}

		Requests.getInstance().sendRequest(menuId, (byte) 0, 1);
	}

	public static boolean updateItemState(KeyChallengeScreen sceneCanvas, Worm ropeObject, int skinId, short unload) {
		if (ropeObject != null && unload == -1) {
			if (ropeObject.actor.state != 2 && ropeObject.actor.state != 13) {
				GameData.ropes.removeElement(ropeObject);
			} else {
				ropeObject.skinId = skinId;
				ropeObject.fixedEnds = true;
				ropeObject.attachHead(0);

				if (ropeObject.actor.id == GameMidlet.player.id) {
					sceneCanvas.onCommand(1, 0);
				}
			}
			return true;
		}

		return false;
	}
}
