/**
 * Posts request 11, 9 or 10 for popup index 0, 1–6 or 7, then shows a notice naming the selected
 * level after the dialog prefix.
 */
final class SelectLevelAction implements Action {
    public final void execute() {
        String prefix = GameTexts.dialogPrefix;

        switch (PopupMenu.getInstance().selectedIndex) {
            case 0 -> Requests.getInstance().post(11);
            case 1, 2, 3, 4, 5, 6 -> Requests.getInstance().post(9);
            case 7 -> Requests.getInstance().post(10);
        }

        MainCanvas.showNotice(prefix + GameTexts.levelNames[PopupMenu.getInstance().selectedIndex] + "...");

    }
}
