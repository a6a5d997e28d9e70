/*
 * Repeats a server command at 100 ms intervals for a chosen mode while in scene 23, and sends one
 * chat line after every 300 commands. execute() routes in three ways: a busy task offers a stop
 * prompt, mode -1 shows the mode picker, and any other mode starts run() on a new thread. The
 * static busy flag is shared with MessageFilter, which can clear it, and it is also cleared by
 * leaving scene 23.
 */
import java.util.Vector;

public final class RepeatCommandTask implements Runnable, Action {
	/**
	 * Public so that MessageFilter can stop the loop from outside.
	 */
	public static boolean busy = false;
	public static int statusCode = 0;
	/**
	 * Static, so statusText() reports the last mode started, not this instance's mode.
	 */
	private static int runningMode = -1;

	private final int mode;
	private final boolean retryable;

	public RepeatCommandTask(boolean repeat, int mode) {
		this.retryable = repeat;
		this.mode = mode;
	}

	/**
	 * Maps the last chosen mode to its label. Codes without a case use Texts.autoJewelTexts[10].
	 */
	private static String statusText() {
		String result;

		switch (runningMode) {
			case 2:
				result = GameTexts.autoJewelTexts[7];
				break;
			case 3:
				result = GameTexts.autoJewelTexts[8];
				break;
			case 5:
				result = GameTexts.autoJewelTexts[1];
				break;
			case 6:
				result = GameTexts.autoJewelTexts[2];
				break;
			case 7:
				result = GameTexts.autoJewelTexts[3];
				break;
			case 8:
				result = GameTexts.autoJewelTexts[4];
				break;
			default:
				result = GameTexts.autoJewelTexts[10];
				break;
		}

		return result;
	}

	public final void execute() {
		if (!retryable) {
			busy = false;
		}

		if (busy) {
			GameMenus.showActionMenu(GameTexts.autoJewelTexts[11],
					new StringBuffer()
							.append(GameTexts.autoJewelTexts[12])
							.append(statusText())
							.append(GameTexts.autoJewelTexts[13]).toString(),
					new RepeatCommandTask(false, -1));
		} else if (mode == -1) {
			Vector menu = new Vector();
			menu.addElement(new MenuItem(GameTexts.autoJewelTexts[14], new RepeatCommandTask(true, 5)));
			menu.addElement(new MenuItem(GameTexts.autoJewelTexts[15], new RepeatCommandTask(true, 6)));
			menu.addElement(new MenuItem(GameTexts.autoJewelTexts[16], new RepeatCommandTask(true, 7)));
			menu.addElement(new MenuItem(GameTexts.autoJewelTexts[17], new RepeatCommandTask(true, 8)));
			menu.addElement(new MenuItem(GameTexts.autoJewelTexts[20], new RepeatCommandTask(true, 2)));
			menu.addElement(new MenuItem(GameTexts.autoJewelTexts[21], new RepeatCommandTask(true, 3)));
			PopupMenu.getInstance().showAlignedList(menu, 2);
		} else {
			runningMode = mode;
			new Thread(this).start();
		}
	}

	public final void run() {
		MainCanvas.showMessage(new StringBuffer()
				.append(GameTexts.autoJewelTexts[23])
				.append(statusText())
				.append(GameTexts.autoJewelTexts[24]).toString());
		// busy is set only after the message, so a second tap in between can start another thread.
		busy = true;

		int ticks = 0;
		int index = 0;
		// Saved chat text, split on the literal "/n", is used if present; otherwise the built-in
		// default is used.
		String text = Storage.load(GameTexts.autoChatTexts[0][0].toLowerCase());
		String[] parts = (text != null && text.length() > 0)
				? Utils.splitText(text, "/n")
				: Utils.splitText(GameTexts.autoChatTexts[0][5], "/n");

		while (busy) {
			ticks++;
			Requests.getInstance().sendCommand(statusCode, 0, mode);

			// Every 300 ticks send the next chat line, unless auto chat is running
			if (!MessageLooper.running && ticks >= 300) {
				// The index wraps, so three lines are sent in the order 0, 1, 2, 0 and so on.
				if (index >= parts.length) {
					index = 0;
				}
				Requests.getInstance().sendText(parts[index]);
				index++;
				ticks = 0;
			}

			if (World.currentScene != 23) {
				busy = false;
			}

			Utils.sleepMillis(100);
		}
	}
}
