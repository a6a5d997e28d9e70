/*
 * Runs on its own thread. It asks the server for the player's item list, then uses every matching
 * item. Action type 1 targets template frame index 2135 and type 2 targets 2136. The thread polls
 * a static flag until it clears, and gives up with an error message after 20 seconds. After that
 * it filters the list and sends one use request for each match, 50 ms apart.
 */
import java.util.Vector;

final class UseItemAction implements Runnable, Action {

	/**
	 * Each flag is set before its request is sent and polled until it becomes false. connecting
	 * covers the first load and connectingRetry covers a reload.
	 */
	public static boolean connecting = false;
	public static boolean connectingRetry = false;
	private final int actionType;
	private int commandCode;

	public UseItemAction(int actionType) {
		this.actionType = actionType;
	}

	public final void execute() {
        // Any other action type returns here, so no thread is started.
        switch (actionType) {
        	case 1:
        		commandCode = 2135;
        		break;
        	case 2:
        		commandCode = 2136;
        		break;
        	default:
        		return;
        }
		new Thread(this).start();
	}

	public final void run() {
		ItemDef virtualObj;
		int sleepMs;
		long startTime;
		// Request the item list and wait for it, giving up after 20 seconds
		if (GameMidlet.itemList == null) {
			connecting = true;
			Requests.getInstance().requestItems(GameMidlet.player.id);
			MainCanvas.showLoading();
			// The first load is polled every 500 ms and a reload every 200 ms. Both stop after
			// 20000 ms.
			sleepMs = 500;
			startTime = System.currentTimeMillis();
			while (connecting) {
				Utils.sleepMillis(sleepMs);
				if (System.currentTimeMillis() - startTime >= 20000L) {
					MainCanvas.showMessage(GameTexts.copyErrors[2]);
					return;
				}
			}
		} else {
			connectingRetry = true;
			Requests.getInstance().requestItems(GameMidlet.player.id);
			MainCanvas.showLoading();
			sleepMs = 200;
			startTime = System.currentTimeMillis();
			while (connectingRetry) {
				Utils.sleepMillis(sleepMs);
				if (System.currentTimeMillis() - startTime >= 20000L) {
					MainCanvas.showMessage(GameTexts.copyErrors[2]);
					return;
				}
			}
		}
		
		MainCanvas.hideLoading();
		InfoPanel.getInstance().refresh();
		Vector filtered = new Vector();
		int i;
		for (i = 0; i < GameMidlet.itemList.size(); i++) {
			virtualObj = (ItemDef) GameMidlet.itemList.elementAt(i);
			SpriteObject baseObj;
			// Items with no template, or with a template whose anchorX is 30 or 40, are left out.
			if ((baseObj = GameData.getItemTemplate(virtualObj.type)) != null && baseObj.anchorX != 30 && baseObj.anchorX != 40) {
				filtered.addElement(virtualObj);
			}
		}

		for (i = 0; i < filtered.size(); i++) {
			// Each matching list entry sends a use request for one item. Before the next check, it
			// lowers the matching MessageMonitor counter if that counter is positive, and clears
			// the flagged marker.
			if (GameData.getItemTemplate(((ItemDef) filtered.elementAt(i)).type).frameIndex == commandCode) {
				Requests.getInstance().useItem(commandCode, 1);
				if (commandCode == 2135 && MessageMonitor.count1 > 0) {
					MessageMonitor.count1--;
				}
				if (commandCode == 2136 && MessageMonitor.count2 > 0) {
					MessageMonitor.count2--;
				}
				if (MessageMonitor.flagged) {
					MessageMonitor.flagged = false;
				}
				Utils.sleepMillis(50);
			}
		}
	}
}
