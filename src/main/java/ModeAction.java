/*
 * Applies one of four toggles chosen by mode. At class load it reads the score and time limits
 * from records 1 and 2 of a named record store, parsed as decimal text. A missing store or
 * unparseable text leaves the defaults of 500 and 1000. If the score parses but the time does not,
 * only the score is replaced.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class ModeAction implements Action {

   private final int mode;
   public static boolean enabled = false;
   public static int scoreLimit = 500;
   public static int timeLimit = 1000;

    static {
        RecordStore recordStore;
        try {
            if ((recordStore = RecordStore.openRecordStore(GameTexts.storeNames[13], false)) != null) {
                byte[] scoreData = recordStore.getRecord(1);
                byte[] timeData = recordStore.getRecord(2);
                scoreLimit = Integer.parseInt(new String(scoreData));
                timeLimit = Integer.parseInt(new String(timeData));    
                recordStore.closeRecordStore();
            }
        } catch (NumberFormatException e) {
        } catch (RecordStoreException e) {
	}
    }

    public ModeAction(int mode) {
        this.mode = mode;
    }

    public final void execute() {
        // Modes outside 1 to 4 do nothing; mode 3 resets the monitor counters without changing
        // enabled.
        switch (mode) {
            case 1: {
                enabled = true;
                break;
            }
            case 2: {
                enabled = false;
                MessageMonitor.flagged = false;
                break;
            }
            case 3: {
                MessageMonitor.count1 = 0;
                MessageMonitor.count2 = 0;
                MessageMonitor.flagged = false;
                break;
            }
            case 4: {
                ActionMessages.getInstance().sendIntAction(GameMidlet.player.id);
                HomePanel.getInstance().refresh();
                break;
            }
        }
    }
}
