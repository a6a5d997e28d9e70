import java.util.Vector;

final class ItemListBuilder implements Action {

  /**
   * Builds one entry per inventory stack, labelled like "Corn(4)". An empty inventory shows a
   * dialog instead of an empty menu.
   */
  public final void execute() {
     Vector var1 = new Vector();
     Vector var2;
     int var3 = (var2 = LandScreen.getInventory()).size();

     for (int var4 = 0; var4 < var3; ++var4) {
        ItemDef var5 = (ItemDef)var2.elementAt(var4);
        var1.addElement(new InventoryMenuEntry((new StringBuffer()).append(var5.label).append("(").append(var5.count).append(")").toString(), new InventoryItemAction(var5), var5));
     }

     if (var1.size() > 0) {
        LandScreen.showMenu(var1);
     } else {
        GameMenus.showActionMenu(GameTexts.dialogButtons[2], GameTexts.farmEmptyMessages[0], new OpenShopAction());
     }

  }
}
