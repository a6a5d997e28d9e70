import java.util.Vector;

final class ItemListBuilder implements Action {

  /**
   * Builds one entry per inventory stack, labelled like "Corn(4)". An empty inventory shows a
   * dialog instead of an empty menu.
   */
  public final void execute() {
     Vector var1 = new Vector();
     Vector var2;
     int var3 = (var2 = FarmScreen.getInventory()).size();

     for (int var4 = 0; var4 < var3; ++var4) {
        ItemStack var5 = (ItemStack)var2.elementAt(var4);
        var1.addElement(new InventoryMenuEntry((new StringBuffer()).append(var5.label).append("(").append(var5.count).append(")").toString(), new InventoryItemAction(var5), var5));
     }

     if (var1.size() > 0) {
        FarmScreen.showMenu(var1);
     } else {
        Dialogs.showActionMenu(GameTexts.dialogButtons[2], GameTexts.farmTag[0], new DismissAction());
     }

  }
}
