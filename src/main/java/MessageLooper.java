/**
 * Repeatedly posts saved chat lines to the chat screen on a background thread, one every
 * intervalSeconds. A looping instance starts the thread only when none is running, and a
 * non-looping instance stops it by clearing running. The lines come from Storage under lookupKey,
 * fall back to a default text, and are split on the literal two characters "/n".
 */
public final class MessageLooper implements Runnable, Action {

   public static boolean running = false;
   /** The thread of the loop started last; an older loop ends when it wakes. */
   private static Thread loop;
   public static int intervalSeconds = 5;
   private String[] messages;
   private final boolean looping;


   public MessageLooper(boolean looping) {
        this.looping = looping;
   }

   public static void showMessage(String message) {
        GameMidlet.player.bubble = new SpeechBubble(100, message, (byte)1);
        GameMidlet.player.bubble.setPosition(GameMidlet.player.posX, GameMidlet.player.posY - 45);
   }

   public static void setInterval(int seconds) {
        // Zero or negative values are ignored and the previous interval is kept.
        if (seconds > 0) {
                intervalSeconds = seconds;
        }
   }

   public final void execute() {
        if(!looping) {
                running = false;
                MainCanvas.showNotice(GameTexts.autoChatTexts[0][7]);
        } else if(!running) {
                running = true;
                (loop = new Thread(this)).start();
                MainCanvas.showNotice(GameTexts.autoChatTexts[0][6]);
        }

   }

   public final void run() {
        String text;
        if((text = Storage.load(lookupKey)) == null || text.length() <= 0) {
                text = GameTexts.autoChatTexts[0][5];
        }

        this.messages = Utils.splitText(text, "/n");
        int index = 0;

        // Cycles through the messages until running is cleared or a newer loop has started
        while(running && loop == Thread.currentThread()) {
                if(index >= this.messages.length) {
                        index = 0;
                }

                if(MainCanvas.currentScreen == ChatScreen.self) {
                        ChatScreen.self.showText(this.messages[index]);
                } else {
                        ChatScreen.getInstance().showText(this.messages[index]);
                }

                ++index;
                // The interval is read on every pass, so setInterval takes effect after the
                // current sleep; a stop also waits for that sleep to finish.
                Utils.sleepMillis(intervalSeconds * 1000);
        }

   }

   public static final String lookupKey = GameTexts.autoChatTexts[0][0].toLowerCase();
}
