/*
 * Replays a stored key sequence on the main canvas as an auto-clicker. execute() reads a record
 * store: record 1 holds comma-separated "key:seconds" pairs and record 2 holds the poll interval
 * in milliseconds. Any bad or missing data resets the runner and shows an error. run() then
 * presses and releases each key in turn, waiting that entry's delay after the previous press, and
 * cycles until the static running flag is cleared.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class ScheduleRunner implements Runnable, Action {
	private int intervalMs;
	private long lastSwitchTime = 0;
	private TimedCount[] schedule;
	private int scheduleIndex = 0;
	public static boolean running = false;
	private boolean enabled;

	public ScheduleRunner(boolean enabled) {
		this.enabled = enabled;
	}

	private void reset() {
		enabled = false;
		running = false;
		BaseCanvas.soundMuted = false;
	}

	public final void execute() {
		if (!enabled) {
			running = false;
			MainCanvas.showNotice(GameTexts.autoClickTexts[19]);
			return;
		}
		if (running)
			return;

		try {
			RecordStore store = RecordStore.openRecordStore(GameTexts.autoClickTexts[16], false);
			// Fewer than 3 records counts as incomplete, so the store is closed and deleted.
			if (store == null || store.getNumRecords() < 3) {
				reset();
				if (store != null) {
					// An open record store cannot be deleted
					store.closeRecordStore();
					RecordStore.deleteRecordStore(GameTexts.autoClickTexts[16]);
				}
				MainCanvas.showMessage(GameTexts.autoClickTexts[21]);
				return;
			}

			String entriesText = new String(store.getRecord(1));
			String intervalText = new String(store.getRecord(2));

			// Entries are stored as "value:seconds" pairs separated by commas
			String[] entryParts = Utils.splitText(entriesText, ",");
			schedule = new TimedCount[entryParts.length];

			for (int i = 0; i < schedule.length; i++) {
				String entry = entryParts[i];
				if (entry.indexOf(":") == -1) {
					reset();
					MainCanvas.showMessage(GameTexts.autoClickTexts[20]);
					store.closeRecordStore();
					return;
				}

				String[] pair = Utils.splitText(entry, ":");
				// Example: "5:3" becomes key code 5 fired 3000 ms after the previous press. A pair
				// with no number after the colon ends up in the NumberFormatException path.
				schedule[i] = new TimedCount(Integer.parseInt(pair[0]), Long.parseLong(pair[1]) * 1000L);
			}

			intervalMs = Math.abs(Integer.parseInt(intervalText));
			store.closeRecordStore();

		} catch (NumberFormatException ex) {
			reset();
			MainCanvas.showMessage(GameTexts.autoClickTexts[21]);
			return;
		} catch (RecordStoreException ex) {
			reset();
			MainCanvas.showMessage(GameTexts.autoClickTexts[22]);
			return;
		}

		new Thread(this).start();
	}

	public final void run() {
		running = true;
		MainCanvas.showNotice(GameTexts.autoClickTexts[23]);

		while (running) {
			// lastSwitchTime starts at 0, so the first entry fires on the first pass.
			if (System.currentTimeMillis() - lastSwitchTime >= schedule[scheduleIndex].timestamp) {
				MainCanvas.canvas.pressKey(schedule[scheduleIndex].count);
				MainCanvas.canvas.releaseKey(schedule[scheduleIndex].count);
				lastSwitchTime = System.currentTimeMillis();

				scheduleIndex++;
				// Wraps around; with 3 entries the order is 0, 1, 2, 0.
				scheduleIndex %= schedule.length;
			}
			Utils.sleepMillis(intervalMs);
		}
	}
}
