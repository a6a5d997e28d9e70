/**
 * Action run by mode, each case closing the popup. Mode 1 saves the player's position, sets entry
 * mode 1, records the map as return and last screen and requests zone 4. Mode 2 records the map as
 * return screen and posts request 12.
 */
final class ScreenSwitchAction
implements Action {
    private final byte mode;

    public ScreenSwitchAction(byte mode) {
        this.mode = mode;
    }

    public final void execute() {
        switch (this.mode) {
            case 1: {
                World.savedX = GameMidlet.player.posX;
                World.savedY = GameMidlet.player.posY;
                MainCanvas.closePopup();
                World.entryMode = 1;
                HomeScreen.returnScreen = GameMidlet.player.lastScreen = World.mapId;
                Requests.getInstance().changeZone((short)4, -1);
                return;
            }
            case 2: {
                MainCanvas.closePopup();
                HomeScreen.returnScreen = World.mapId;
                Requests.getInstance().post(12);
                return;
            }
        }
    }
}
