final class ResetGameAction implements Action {

    public final void execute() {
        MainCanvas.sessionActive = false;
        MainCanvas.targetMarker = null;
        Camera.moving = false;
        MenuState.getInstance().activeMenu = MenuState.getInstance().mainMenu;
        HomeScreen.getInstance().onEnter();
        WorldMap.getInstance().onEnter();
    }

}
