/*
 * Builds one InventoryMenuEntry per inventory stack, labelled like label(4) and bound to an
 * InventoryItemAction, then shows them as a menu. An empty inventory shows an action menu offering
 * OpenShopAction instead.
 */
import java.util.Vector;

final class ItemListBuilder implements Action {

  public final void execute() {
     Vector menuItems = new Vector();
     Vector inventory;
     int count = (inventory = LandScreen.getInventory()).size();

     for (int i = 0; i < count; ++i) {
        ItemDef stack = (ItemDef)inventory.elementAt(i);
        menuItems.addElement(new InventoryMenuEntry((new StringBuffer()).append(stack.label).append("(").append(stack.count).append(")").toString(), new InventoryItemAction(stack), stack));
     }

     if (menuItems.size() > 0) {
        LandScreen.showMenu(menuItems);
     } else {
        GameMenus.showActionMenu(GameTexts.dialogButtons[2], GameTexts.farmEmptyMessages[0], new OpenShopAction());
     }

  }
}
