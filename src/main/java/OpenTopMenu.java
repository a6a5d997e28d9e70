import java.util.Vector;

final class OpenTopMenu implements Action {

    public final void execute() {
        Vector items = new Vector();
        final MenuItem dragonBall = new MenuItem(GameTexts.farmMenus[0][2], new FarmCareTask());
        items.addElement(dragonBall);
        final MenuItem titanium = new MenuItem(GameTexts.farmMenus[0][1], new AnimalMenuAction());
        items.addElement(titanium);
        final MenuItem timeboost = new MenuItem(GameTexts.farmMenus[0][0], new FarmMenuAction());
        items.addElement(timeboost);
        final MenuItem dragonBallPlan = new MenuItem(GameTexts.farmMenus[1][1], new OpenSellListAction());
        items.addElement(dragonBallPlan);
        final MenuItem upgradeTools = new MenuItem(GameTexts.farmMenus[1][4], new MainMenuAction());
        items.addElement(upgradeTools);

        PopupMenu.getInstance().showAlignedList(items, 0);
    }
}
