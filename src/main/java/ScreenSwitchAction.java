final class ScreenSwitchAction
implements Action {
    private final byte mode;

    public ScreenSwitchAction(byte mode) {
        this.mode = mode;
    }

    public final void execute() {
        // Modes other than 1 and 2 do nothing.
        switch (this.mode) {
            case 1: {
                // The player position is stored before the popup closes and screen 4 opens.
                WorldState.savedX = GameMidlet.player.posX;
                WorldState.savedY = GameMidlet.player.posY;
                MainCanvas.closePopup();
                MapScreen.entryMode = 1;
                ScreenManager.getInstance().openScreen((short)4);
                return;
            }
            case 2: {
                MainCanvas.closePopup();
                // The current map id becomes the target before screen 12 opens.
                MapScreen.targetMap = WorldState.mapId;
                ScreenManager.getInstance().changeScreen(12);
                return;
            }
        }
    }
}
