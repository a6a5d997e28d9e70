final class AutoChatThread
implements Runnable, Action {
    private static boolean running = false;
    /** The thread of the loop started last; an older loop ends when it wakes. */
    private static Thread loop;
    private final boolean autoEnabled;

    public AutoChatThread(boolean autoEnabled)
    {
        this.autoEnabled = autoEnabled;
    }

    /**
     * Passing false ends the loop at its next wake-up, up to 60 s later. Passing true starts a
     * thread only when none is marked running, and marks it before it starts.
     */
    public final void execute()
    {
        if (!this.autoEnabled)
            AutoChatThread.running = false;
        else if (!AutoChatThread.running)
        {
            AutoChatThread.running = true;
            (AutoChatThread.loop = new Thread(this)).start();
        }
    }

    public final void run()
    {
        String text;
        // Uses the loaded string when it is non-empty, otherwise the built-in text. Lines are
        // split on the literal "/n".
        String[] lines = (text = Storage.load(GameTexts.autoChatTexts[0][0].toLowerCase())) == null || text.length() <= 0 ? Utils.splitText(GameTexts.autoChatTexts[0][5], "/n") : Utils.splitText(text, "/n");
        int index = 0;
        while (AutoChatThread.running && AutoChatThread.loop == Thread.currentThread())
        {
            // While AutoTask runs, that minute is skipped without moving on to the next line.
            if (!MessageLooper.running)
            {
                if (index >= lines.length)
                    index = 0;
                Requests.getInstance().sendChat(lines[index]);
                index++;
            }
            Utils.sleepMillis(60000);
        }
    }
}
