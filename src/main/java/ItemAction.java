/*
 * Holds one item's menu data and turns a selection into a follow-up: a popup of spin choices, a
 * direct use request, an upgrade prompt or an item view. The spin and upgrade actions it creates
 * receive this object and read its fields through the static getters, and they share one Random.
 */
import java.util.Random;
import java.util.Vector;

/**
 * SpriteObject menu action. kind 100 offers spin choices, kind 26 uses the item directly, and other kinds
 * either ask to upgrade or show the item.
 */
final class ItemAction implements Action {
   private SpriteObject item;
   private short itemId;
   private int kind;
   private String name;
   private int level;
   private int extra;
   public static boolean autoRotating = false;
   public static boolean autoUpgrading = false;
   private static Random random = new Random();

   /**
    * The container argument is not kept.
    */
   public ItemAction(MainCanvas container, SpriteObject item, short itemId, int kind, String name, int level, int extra) {
      this.item = item;
      this.itemId = itemId;
      this.kind = kind;
      this.name = name;
      this.level = level;
      this.extra = extra;
   }

   /**
    * Builds a three-entry popup: automatic spin, normal spin, and an angle entry that opens the
    * input dialog in mode 1 with a TimeSelectAction for this item id.
    */
   public void showOptions() {
      Vector options = new Vector();
      options.addElement(new MenuItem("Tự động quay", new AutoSpinAction(this)));
      options.addElement(new MenuItem("Quay bình thường", new SpinAction(this)));
      // The angle at which the wheel's pointer lets go, typed before the wheel opens.
      options.addElement(new MenuItem(GameTexts.spinAnglePrompt, new Action() {
         public void execute() {
            MainCanvas.inputDialog.show(GameTexts.spinAnglePrompt, new TimeSelectAction(itemId), 1);
         }
      }));
      PopupMenu.getInstance().show(options, 2);
   }

   public final void execute() {
      if(this.kind == 100) {
         this.showOptions();
      } else if(this.kind == 26) {
         MainCanvas.closeMenu();
         Requests.getInstance().useItem(this.itemId);
         PopupMenu.getInstance().hide();
      } else {
         SpriteObject target = this.item;
         // When the held sprite's frame index is -1, the template looked up by item id is
         // displayed instead.
         if(this.item.frameIndex == -1) {
            target = GameData.getItemTemplate(this.itemId);
         }

         // The upgrade path needs a level other than -1 and a kind other than 17 or 18; for
         // example, level 3 with kind 5 prompts, while kind 17 always shows the item.
         if(this.level != -1 && this.kind != 17 && this.kind != 18) {
            // A name starting with the upgrade question offers manual or automatic upgrade; any
            // other name gets a plain confirm built from level, kind and extra.
            if(this.name.startsWith("Bạn muốn nâng cấp ")) {
               Vector upgradeOptions = new Vector();
               upgradeOptions.addElement(new MenuItem("Nâng cấp", new UpgradeConfirmAction(this)));
               upgradeOptions.addElement(new MenuItem("Nâng cấp tự động", new AutoUpgradeAction(this)));
               PopupMenu.getInstance().show(upgradeOptions, 2);
               return;
            }

            MainCanvas.showConfirm(this.name, new UpgradeRequest(this.level, this.kind, this.extra));
         } else {
            MainCanvas.showItem(target);
         }

      }
   }

   static Random getRandom() {
      return random;
   }

   static short getItemId(ItemAction action) {
      return action.itemId;
   }

   static String getName(ItemAction action) {
      return action.name;
   }

   static int getLevel(ItemAction action) {
      return action.level;
   }

   static int getKind(ItemAction action) {
      return action.kind;
   }

   static int getExtra(ItemAction action) {
      return action.extra;
   }
}
