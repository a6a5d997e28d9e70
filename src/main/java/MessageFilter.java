public final class MessageFilter {
	public static int menuId = 0;
	public static int skipCount = 0;
	public static int purchaseCount = 0;
	public static int reportCount = 0;

	private static boolean waitingForBuy = false;

	/**
	 * Returns true when the message is consumed and must not be shown. Some matches also change
	 * bot state.
	 */
	public static boolean filterMessage(String message) {
		int scene = World.currentScene;

		if (scene == 24) {
			// The done text is hidden only while one of these farm tasks is active.
			if ((AutoHelper.running || FarmActivity.shopOpen || FarmRoutine.farmBusy)
					&& message.equals(ServerTexts.getDoneText())) {
				return true;
			}

			boolean matchPrimary = message.equals(ServerTexts.getPrimaryNotice());
			boolean matchSecondary = message.equals(ServerTexts.getSecondaryNotice());

			// A message can clear both pending flags before it is hidden.
			if (matchPrimary || matchSecondary) {
				if (matchPrimary) {
					FarmFlags.primaryPending = false;
				}
				if (matchSecondary) {
					FarmFlags.secondaryPending = false;
				}
				return true;
			}
		}

		// While the repeat task runs, routine notices are hidden. Stop notices end the task but
		// are still shown.
		if (scene == 23 && RepeatCommandTask.busy) {
			if (message.indexOf(ServerTexts.getIgnoredNoticeFirst()) != -1
					|| message.indexOf(ServerTexts.getIgnoredNoticeSecond()) != -1
					|| message.indexOf(ServerTexts.getIgnoredNoticeThird()) != -1) {
				return true;
			}

			if (message.indexOf(ServerTexts.getStopNoticeFirst()) != -1
					|| message.indexOf(ServerTexts.getStopNoticeSecond()) != -1
					|| message.indexOf(ServerTexts.getStopNoticeThird()) != -1
					|| message.indexOf(ServerTexts.getStopNoticeFourth()) != -1) {
				RepeatCommandTask.busy = false;
				return false;
			}
		}

		if (BotState.connected) {
			if (scene == 14 || scene == 15 || scene == 16) {
				// In scenes 14 to 16 a missing-bait message triggers a purchase. The next done
				// text then resumes fishing.
				if (message.indexOf("cần sử dụng mồi câu để câu cá") != -1) {
					System.out.println("Mua mồi");
					Sender.getInstance().sendWriteShortByte(448, 1);
					waitingForBuy = true;
					return true;
				}

				if (waitingForBuy && message.equals(ServerTexts.getDoneText())) {
					waitingForBuy = false;
					purchaseCount++;
					FishingScreen.getInstance().onReserved(GameMidlet.gameCanvas.targetId);
					FishingScreen.getInstance().onPointerPressed(0, 0);
					return true;
				}

				// length > 10 guarantees that substring(0, 11) has all 11 characters.
				if (message.length() > 10
						&& message.substring(0, 11).equals(ServerTexts.getSkipPrefix())) {
					skipCount++;
					return true;
				}
			}
		}

		return false;
	}

	public static void onItemSelected(int selectedItem, int itemId) {
		// Only a selection of the current target with a positive item id is handled.
		if (selectedItem != GameMidlet.gameCanvas.targetId || itemId <= 0) {
			return;
		}

		TextScreen.getInstance().onPointerPressed(0, 0);

		if (!BotState.connected) {
			MainCanvas.showMessage(GameTexts.fishingTexts[2]);
			return;
		}

		RequestSender.getInstance().sendRequest(menuId, (byte) 0, 1);
	}

	public static boolean updateItemState(FishingScreen sceneCanvas, WorldObject ropeObject, int loadAvatar, short unload) {
		// Acts only when an object is given and unload is -1. Kinds 2 and 13 are reattached, and
		// all others are removed.
		if (ropeObject != null && unload == -1) {
			if (ropeObject.level.kind != 2 && ropeObject.level.kind != 13) {
				GameData.ropes.removeElement(ropeObject);
			} else {
				ropeObject.skinId = loadAvatar;
				ropeObject.fixedEnds = true;
				ropeObject.attachHead(0);

				if (ropeObject.level.targetId == GameMidlet.gameCanvas.targetId) {
					sceneCanvas.onPointerPressed(1, 0);
				}
			}
			return true;
		}

		return false;
	}
}
