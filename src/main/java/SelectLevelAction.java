final class SelectLevelAction implements Action {
    public final void execute() {
        String prefix = GameTexts.dialogPrefix;

        switch (LevelScreen.getInstance().selectedIndex) {
            case 0 -> Dispatcher.getInstance().post(11);
            // Indices outside 0 to 7 post nothing but still show the notice.
            case 1, 2, 3, 4, 5, 6 -> Dispatcher.getInstance().post(9);
            case 7 -> Dispatcher.getInstance().post(10);
        }

        Notifier.show(prefix + GameTexts.levelNames[LevelScreen.getInstance().selectedIndex] + "...");

    }
}
