final class ResetGameAction implements Callback {

    public final void execute() {
        Game.sessionActive = false;
        Game.targetMarker = null;
        Camera.moving = false;
        MenuState.getInstance().activeMenu = MenuState.getInstance().mainMenu;
        HomeScreen.getInstance().onEnter();
        WorldMap.getInstance().onEnter();
    }

}
