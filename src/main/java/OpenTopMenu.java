import java.util.Vector;

final class OpenTopMenu implements Action {

    public final void execute() {
        Vector items = new Vector();
        final MenuItem dragonBall = new MenuItem(GameTexts.toolMenuLabels[0][2], new DragonBallAction());
        items.addElement(dragonBall);
        final MenuItem titanium = new MenuItem(GameTexts.toolMenuLabels[0][1], new TitaniumAction());
        items.addElement(titanium);
        final MenuItem timeboost = new MenuItem(GameTexts.toolMenuLabels[0][0], new TimeBoostAction());
        items.addElement(timeboost);
        final MenuItem dragonBallPlan = new MenuItem(GameTexts.toolMenuLabels[1][1], new DragonBallPlanAction());
        items.addElement(dragonBallPlan);
        final MenuItem upgradeTools = new MenuItem(GameTexts.toolMenuLabels[1][4], new UpgradeToolsAction());
        items.addElement(upgradeTools);

        ListMenu.getInstance().showAlignedList(items, 0);
    }
}
