/**
 * Action that clears autoplay, the tutorial, camera movement and menus, then re-enters the home
 * and land screens.
 */
final class ResetGameAction implements Action {

    public final void execute() {
        AutoPlay.sessionActive = false;
        MainCanvas.tutorial = null;
        Camera.moving = false;
        MainCanvas.clearMenus();
        HomeScreen.getInstance().onEnter();
        LandScreen.getInstance().onEnter();
    }

}
