/**
 * Closes the menu, then on map 108 requests a change to zone 9; on any other map it opens popup
 * page 9.
 */
final class StatusPageAction implements Action {
    public final void execute() {
        MainCanvas.closeMenu();
        if (World.mapId == 108) {
            Requests.getInstance().changeZone(9, -1);
        } else {
            MainCanvas.closeMenu();
            PopupMenu.getInstance().openPage(9);
        }
    }
}
