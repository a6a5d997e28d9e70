final class StatusPageAction implements Action {
    public final void execute() {
        MainCanvas.closeMenu();
        // Map 108 opens page 9 on the info screen; elsewhere, page 9 of the menu opens.
        if (World.mapId == 108) {
            InfoScreen.getInstance().open(9, -1);
        } else {
            MainCanvas.closeMenu();
            MenuScreen.getInstance().openPage(9);
        }
    }
}
