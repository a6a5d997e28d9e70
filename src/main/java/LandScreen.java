import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LandScreen extends FrameScreen {

   public static LandScreen instance;
   public static int landId;
   private String ownerName;
   public static Vector plots;
   private static Vector inventory = new Vector();
   public static Vector placedItems = new Vector();
   public static Vector storedItems = new Vector();
   public static Vector resources;
   public static Vector markersA;
   public static Vector markersB;
   public static Vector sceneObjects = new Vector();
   public static Vector[] particleQueues = new Vector[2];
   public static Image[] frameImages;
   public static String title;
   public static Image buyLandIcon;
   public static Image coinIcon;
   public static Image focusIcon;
   public static SpriteSheet cutSprite;
   public static SpriteSheet wgSprite;
   public static SpriteSheet ownerLabel;
   public static SpriteSheet tcSprite;
   public static SpriteSheet cutIcon;
   public static SpriteSheet iconBubble;
   public GridPoint[] landAnchors;
   public static int extraWidth;
   public static int extraHeight;
   /**
    * Tile values per plot stage, indexed 0..4 by setCellAnim. frameIdsB is used for level-2 plots
    * and frameIdsA for all others. Index 1 is the state that onCellTapped treats as ready for
    * planting.
    */
   private byte[] frameIdsA = new byte[]{ 33, 34, 35, 36, 37};
   private byte[] frameIdsB = new byte[]{ 33, 120, 121, 122, 123};
   private Vector actionQueue = new Vector();
   public static boolean placingObjects = false;
   public static boolean canBuy = false;
   public static GridPoint cursorTile;
   public static GridPoint labelPos;
   public static GridPoint mapEnd;
   public static GridPoint mapStart;
   public static byte actionType = -1;
   public static byte animFrame;
   private GridPoint targetTile;
   private int animStep;
   private static int slotsPerBlock = 12;
   private static int slotsColumns = 4;
   public static int actionCell = -1;
   public static int selectedCell = -1;
   private int idleTicks;
   private long lastSaveTime;
   private long lastTickTime;
   private static int tipCounter = 0;
   /**
    * Rows are indexed by actionType and columns by animStep. actionType must be 0..4 or the lookup
    * throws. animStep only takes the even values 0,2,4,6,8, so each row shows its first frame for
    * three ticks and its second for two.
    */
   private static final byte[][] frameTable = new byte[][]{{ (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1 }, { (byte)2, (byte)2, (byte)2, (byte)2, (byte)2, (byte)3, (byte)3, (byte)3, (byte)3, (byte)3 }, { (byte)4, (byte)4, (byte)4, (byte)4, (byte)4, (byte)5, (byte)5, (byte)5, (byte)5, (byte)5 }, { (byte)6, (byte)6, (byte)6, (byte)6, (byte)6, (byte)7, (byte)7, (byte)7, (byte)7, (byte)7 }, { (byte)8, (byte)8, (byte)8, (byte)8, (byte)8, (byte)9, (byte)9, (byte)9, (byte)9, (byte)9 } };
   private static MenuCommand menuDefault;
   private static MenuCommand menuMain;
   private static MenuCommand menuPlace;
   private static MenuCommand menuSetting;
   private static MenuCommand menuItem;
   private static MenuCommand menuDetail;
   public static CityInfo cityInfo;
   public Vector menuItems = new Vector();
   private boolean movingMode = false;
   private boolean inPlaceMode = false;
   public static int pendingIndex2 = -1;
   SceneObject dragTarget;
   private long actionStartTime = -1L;
   public static boolean touchDragging = false;
   private boolean returnToPlace;
   private Vector selectedList = new Vector();
   private boolean touchHeld = false;
   private int blinkFrame = 0;
   public static byte zoneType;
   public static byte seasonA;
   public static byte seasonB;
   public static boolean introShown = false;
   public static int pendingX = -1;
   public static int pendingY = -1;
   public static int waitTicks;
   public static short maxCapacity = 0;
   private boolean allowRedraw = true;
   private int tutorialIndex = 0;
   public static int lastDirX;
   public static int lastDirY;


   public static LandScreen getInstance() {
      if(instance == null) {
         instance = new LandScreen();
      }

      return instance;
   }

   public final void activate() {
      super.activate();
   }

   /**
    * cutIcon doubles as the loaded flag. All these sprites load together from one image pack,
    * which is disposed afterwards.
    */
   public static void loadSprites() {
      if(cutIcon == null) {
         ImagePack.load(GameTexts.landImagePack);
         buyLandIcon = ImagePack.loadImage("buyLand");
         cutIcon = SpriteSheet.load("cut", 24 * BaseScreen.uiScale, 24 * BaseScreen.uiScale);
         cutSprite = SpriteSheet.load("vp", 16 * BaseScreen.uiScale, 16 * BaseScreen.uiScale);
         frameImages = new Image[2];
         frameImages[0] = ImagePack.loadImage("w");
         frameImages[1] = ImagePack.loadImage("g");
         wgSprite = SpriteSheet.load("wg", 13 * BaseScreen.uiScale, 9 * BaseScreen.uiScale);
         ownerLabel = SpriteSheet.load("m", 27 * BaseScreen.uiScale, 17 * BaseScreen.uiScale);
         tcSprite = SpriteSheet.load("tc", 13 * BaseScreen.uiScale, 13 * BaseScreen.uiScale);
         focusIcon = ImagePack.loadImage("focus");
         ImagePack.dispose();
      }
   }

   public final void onEnter() {
      menuDefault = new MenuCommand(GameTexts.selectLabel, 0);
      menuMain = new MenuCommand(GameTexts.menuLabel, 7);
      menuPlace = new MenuCommand((String)null, 2);
      menuSetting = new MenuCommand((String)null, 3);
      this.leftSoftKey = menuMain;
   }

   public LandScreen() {

      // The particle queues must exist before anything can queue particles into them.
      particleQueues[0] = new Vector();
      particleQueues[1] = new Vector();
      this.onEnter();
      ImagePack.load(GameTexts.landImagePack);
      coinIcon = ImagePack.loadImage("coin");
      iconBubble = SpriteSheet.load("iB", 9 * BaseScreen.uiScale, 13 * BaseScreen.uiScale);
      ImagePack.dispose();
      this.buildMainMenu();
      loadSprites();
      menuItem = new MenuCommand(GameTexts.cancelLabel, 8);
      menuDetail = new MenuCommand(GameTexts.nextLabel, 9);
      new MenuCommand(GameTexts.nextLabel, 16, this);
      new MenuCommand(GameTexts.cityMapLabel, 18, this);
   }

   private void buildSellMenu() {
      Vector entries = new Vector();

      for(int i = 0; i < placedItems.size(); ++i) {
         ItemStack stack;
         ItemType type;
         if((type = getItemDef((stack = (ItemStack)placedItems.elementAt(i)).id)).count == 5 && (type.kind == 4 || type.kind == 101)) {
            entries.addElement(new ItemMenuEntry(type.label, new UseItemAction(this, stack), type));
         }
      }

      showMenu(entries);
   }

   private void buildMainMenu() {
      this.menuItems.addElement(Hud.getInstance().menuCommand);
      MenuCommand closeCommand = new MenuCommand(GameTexts.closeLabel, 20);
      this.menuItems.addElement(closeCommand);
   }

   private void buildInventoryMenu() {
      Vector entries = new Vector();

      for(int i = 0; i < inventory.size(); ++i) {
         ItemStack stack;
         if(GameData.getSeed((int)(stack = (ItemStack)inventory.elementAt(i)).id) != null) {
            entries.addElement(new SeedEntry(stack.label + "(" + stack.count + ")", i, stack));
         }
      }

      showMenu(entries);
   }

   public final void onShow() {
      MainCanvas.hideMenus();
      SoundManager.getInstance().play(8);
   }

   private void onCellTapped() {
      int cell;
      // An index exactly equal to plots.size() is the buy-land slot laid out right after the last
      // plot. -1 (no cell under the cursor) fails both branches and does nothing.
      if((cell = this.findCellIndex(cursorTile.column, cursorTile.row)) - plots.size() == 0) {
         MainCanvas.hideMenus();
         Requests.getInstance().requestBuyLand(landId);
      } else if(cell >= 0 && cell < plots.size()) {
         Plot plot;
         if((plot = (Plot)plots.elementAt(cell)).avatarFrame == 5) {
            this.confirmCell();
         } else {
            // An empty plot showing stage 1 for its level offers the seed menu. Every other plot
            // falls through to handleCellAction.
            if(plot.tableId == -1 && (plot.level == 1 && plot.tier == this.frameIdsA[1] || plot.level == 2 && plot.tier == this.frameIdsB[1])) {
               if(inventory.size() == 0) {
                  MainCanvas.showMessage(GameTexts.noSeedsMessage);
                  return;
               }

               if(actionType == -1) {
                  Vector entries = new Vector();
                  cell = this.findCellIndex(cursorTile.column, cursorTile.row);
                  Plot current = (Plot)plots.elementAt(cell);
                  Plot previous = null;
                  if(cell > 0) {
                     previous = (Plot)plots.elementAt(cell - 1);
                  }

                  for(int i = 0; i < inventory.size(); ++i) {
                     ItemStack stack;
                     if(GameData.getSeed((int)(stack = (ItemStack)inventory.elementAt(i)).id) != null) {
                        entries.addElement(new PlantSeedEntry(stack.label + "(" + stack.count + ")", i, stack));
                     }
                  }

                  // Upgrades go in order. The owner may upgrade plot 0 from level 1, or any later
                  // plot whose level is below the one before it. previous is non-null here because
                  // cell > 0 is tested first.
                  if(landId == GameMidlet.player.id && (current.level == 1 && cell == 0 || cell > 0 && current.level < previous.level)) {
                     entries.addElement(new BuyLandEntry(GameTexts.upgradeLabel));
                  }

                  showMenu(entries);
               }

               return;
            }

            this.handleCellAction(plot);
         }
      }
   }

   public static void showConfirm(String message) {
      Vector options;
      (options = new Vector()).addElement(new MenuCommand(GameTexts.firstOptionLabel, 51));
      options.addElement(new MenuCommand(GameTexts.secondOptionLabel, 52));
      options.addElement(MainCanvas.cancelCommand);
      MainCanvas.showChoices(message, options);
   }

   /**
    * While a timed action is running (actionType != -1), new actions wait in actionQueue.
    * processNextAction starts them one at a time, first in first out, when finishAction ends the
    * current one.
    */
   private void runOrQueue(Action action) {
      if(actionType != -1) {
         this.actionQueue.addElement(action);
      } else {
         action.execute();
      }
   }

   /**
    * Uses the first placed item whose kind is 0 and whose count field equals type. That field
    * serves as the tool category here. Returns true only if an action was run or queued. Otherwise
    * it shows the no-tool message.
    */
   private boolean queueActionForType(int cell, int type) {
      boolean queued = false;

      for(int i = 0; i < placedItems.size(); ++i) {
         ItemType itemType;
         if((itemType = getItemDef(((ItemStack)placedItems.elementAt(i)).id)).kind == 0 && itemType.count == type) {
            this.runOrQueue(new ApplyToolAction(this, itemType, cell));
            queued = true;
            break;
         }
      }

      if(!queued) {
         MainCanvas.showMessage(GameTexts.noToolMessage);
      }

      return queued;
   }

   private void handleCellAction(Plot plot) {
      int cell = this.findCellIndex(cursorTile.column, cursorTile.row);
      Plot current = (Plot)plots.elementAt(cell);
      Plot previous = null;
      if(cell > 0) {
         previous = (Plot)plots.elementAt(cell - 1);
      }

      UpgradeEntry upgradeEntry = null;
      if(landId == GameMidlet.player.id && (current.level == 1 && cell == 0 || cell > 0 && current.level < previous.level)) {
         upgradeEntry = new UpgradeEntry(GameTexts.upgradeLabel);
      }

      if(plot.tableId != -1 && plot.avatarFrame < 6 && plot.tier == 36) {
         this.runOrQueue(new SpecialCellAction(this));
      }

      if(plot.tableId == -1 || plot.avatarFrame >= 6) {
         ClearCellAction clearAction = new ClearCellAction(this, plot);
         if(upgradeEntry != null) {
            Vector choices;
            (choices = new Vector()).addElement(new RemoveEntry(GameTexts.removeLabel, clearAction));
            choices.addElement(upgradeEntry);
            showMenu(choices);
            return;
         }

         this.runOrQueue(clearAction);
      }

      // At most one tool is applied per tap, in priority order: category 7 for isBanker, then 3
      // for isReady, then 2 when powerPercent is below 80.
      if(plot.tableId != -1 && plot.avatarFrame < 6 && cell < plots.size() && placedItems.size() > 0) {
         if(plot.isBanker) {
            this.queueActionForType(cell, 7);
         } else if(plot.isReady) {
            this.queueActionForType(cell, 3);
         } else if(plot.powerPercent < 80) {
            this.queueActionForType(cell, 2);
         }
      }

      if(actionType == -1) {
         Vector entries = new Vector();
         CellTitleEntry titleEntry = new CellTitleEntry(GameTexts.cellMenuTitle);
         entries.addElement(titleEntry);
         if(landId == GameMidlet.player.id) {
            entries.addElement(new ClearCellEntry(GameTexts.removeLabel, new ConfirmClearAction(this, plot)));
         }

         if(upgradeEntry != null) {
            entries.addElement(upgradeEntry);
         }

         // Reuses cell as a loop index. The plot index is no longer needed past this point.
         for(cell = 0; cell < placedItems.size(); ++cell) {
            ItemStack stack;
            ItemType type;
            // Kind-0 tools of category 3 appear only for ready plots and category 7 only for
            // banker plots. Every other category is always listed.
            if((type = getItemDef((stack = (ItemStack)placedItems.elementAt(cell)).id)).kind == 0 && (type.count == 3 && plot.isReady || type.count == 7 && plot.isBanker || type.count != 3 && type.count != 7)) {
               String label = type.label + "(" + stack.count + ")";
               entries.addElement(new ItemMenuEntry(label, cell, type));
            }
         }

         showMenu(entries);
      }

   }

   /**
    * Menu cells are one scaled tile, a third larger with large menus. Example: 24 becomes 32.
    */
   public static void showMenu(Vector entries) {
      int size = World.tileSize * BaseScreen.uiScale;
      if(MainCanvas.largeMenus) {
         size += size / 3;
      }

      PopupMenu.getInstance().showVerticalList(entries, MainCanvas.menuAnchor, size, size);
   }

   public final void onKeyReleased(int commandId) {
      switch(commandId) {
      case 0:
         MainCanvas.showQuestion(GameTexts.leaveMessage, 1, this);
         break;
      case 1:
         Requests.getInstance().requestLeave((short)-1);
         ShopScreen.getInstance().onShow();
         break;
      case 2:
         ShopScreen.getInstance().onShow();
         // With no wait left the pending request 92 is sent. Otherwise the wait is skipped
         // instead.
         if(waitTicks == 0) {
            Requests requests;
            (requests = Requests.getInstance()).setPendingType((byte)92);
            requests.sendPending();
         } else {
            Requests.getInstance().requestSkipWait(0);
         }
         break;
      case 3:
         Requests.getInstance().requestUpgrade(1, 0);
         break;
      case 4:
         Requests.getInstance().requestUpgrade(1, 1);
         break;
      case 5:
         Requests.getInstance().requestExchange(1, 0);
         break;
      case 6:
         Requests.getInstance().requestExchange(1, 1);
         break;
      case 7:
         Requests.getInstance().requestStart(1);
         break;
      case 8:
         Requests.getInstance().requestSpeedUp(1);
         break;
      case 9:
         Requests.getInstance().requestTrade(1, 1);
         break;
      case 10:
         Requests.getInstance().requestTrade(1, 2);
         break;
      case 11:
         Requests.getInstance().requestSkipWait(1);
         break;
      case 12:
         MainCanvas.showPrompt(GameTexts.inputPrompt, new NameInputListener());
         break;
      case 13:
         Requests.getInstance().requestSwap(1, 1);
         break;
      case 14:
         Requests.getInstance().requestSwap(1, 2);
         break;
      case 15:
         FriendList.getInstance().openList(true);
         break;
      case 16:
         Requests.getInstance().requestNext();
         break;
      case 17: {
         Requests requests;
         (requests = Requests.getInstance()).setPendingType((byte)95);
         requests.sendPending();
         break;
      }
      case 18:
         getInstance().openCityMap();
         break;
      case 19: {
         Requests requests;
         (requests = Requests.getInstance()).setPendingType((byte)98);
         requests.sendPending();
         break;
      }
      case 20:
         this.leftSoftKey = null;
      }

   }

   public final void onPointerDragged(int actionId, int index) {
      switch(actionId) {
      case 1:
         this.setAction((byte)1, actionCell);
         break;
      case 2:
         if(World.selected != null) {
            MainCanvas.repaintAll();
            Requests.getInstance().requestObjectAction(landId, ((Actor)World.selected).spriteIndex);
         }
         break;
      case 3:
         if(World.selected != null) {
            AnimalType animalType = GameData.getAnimalType(findObjectById(((Actor)World.selected).spriteIndex).typeId);

            for(int i = 0; i < placedItems.size(); ++i) {
               if(index == i) {
                  ItemStack stack = (ItemStack)placedItems.elementAt(i);
                  this.spawnCoinParticles(stack, animalType.flags == 1 ? 0 : 1);
               }
            }
         }
         break;
      case 4:
         if(World.selected != null) {
            for(int i = 0; i < placedItems.size(); ++i) {
               if(index == i) {
                  ItemStack stack;
                  ItemType type = getItemDef((stack = (ItemStack)placedItems.elementAt(i)).id);
                  this.queueBuild(type, stack.id, (SceneObject)World.selected);
               }
            }
         }
         break;
      case 5:
         for(int i = 0; i < inventory.size(); ++i) {
            if(i == index) {
               int cell;
               if((cell = this.findCellIndex(cursorTile.column, cursorTile.row)) >= plots.size()) {
                  return;
               }

               sendUseItem(i, cell);
            }
         }
         break;
      case 6:
         for(int i = 0; i < placedItems.size(); ++i) {
            if(i == index) {
               ItemStack stack;
               if((stack = (ItemStack)placedItems.elementAt(i)).count > 0) {
                  int cell;
                  if((cell = this.findCellIndex(cursorTile.column, cursorTile.row)) < plots.size() && placedItems.size() != 0) {
                     ItemType type;
                     byte kind;
                     if((kind = (type = getItemDef(stack.id)).count) != 7) {
                        if(kind == 1) {
                           this.setAction((byte)2, type.sourceX);
                        } else {
                           this.setAction(kind, (int)type.sourceX);
                        }
                     }

                     Requests.getInstance().requestUseItem(landId, cell, type.sourceX);
                  }
               } else {
                  MainCanvas.showMessage(GameTexts.outOfItemPrefix + stack.label);
               }
            }
         }
         break;
      case 7:
         this.startPlacement(index);
         break;
      case 8:
         this.onPointerPressed(5, -1);
         this.buildInventoryMenu();
         break;
      case 9:
         this.inPlaceMode = true;
         this.startPlacement(0);
         break;
      case 10:
         placingObjects = true;

         // Scans from tutorialIndex and stops at the first object needing care. The order is
         // needs[1], needs[0], feeding (not visitors or coop animals), then health below 50. A
         // found object does not advance the index; command 9 does that before scanning again.
         for(int i = this.tutorialIndex; i < sceneObjects.size(); ++i) {
            SceneObject object = (SceneObject)sceneObjects.elementAt(i);
            boolean found;
            if(object.needs[1]) {
               World.selected = object;
               Camera.getInstance().scrollTo(object.x * BaseScreen.uiScale, object.y * BaseScreen.uiScale);
               Camera.moving = true;
               this.centerSoftKey = new MenuCommand(GameTexts.careLabel, new CureAction(this, object));
               this.leftSoftKey = menuItem;
               this.rightSoftKey = menuDetail;
               found = true;
            } else if(object.needs[0]) {
               World.selected = object;
               Camera.getInstance().scrollTo(object.x * BaseScreen.uiScale, object.y * BaseScreen.uiScale);
               Camera.moving = true;
               this.centerSoftKey = new MenuCommand(GameTexts.careLabel, new CleanAction(this, object));
               this.leftSoftKey = menuItem;
               this.rightSoftKey = menuDetail;
               found = true;
            } else if(object.needsFeeding && !(object instanceof Visitor) && !(object instanceof CoopAnimal)) {
               World.selected = object;
               Camera.getInstance().scrollTo(object.x * BaseScreen.uiScale, object.y * BaseScreen.uiScale);
               Camera.moving = true;
               this.centerSoftKey = new MenuCommand(GameTexts.feedLabel, new FeedAction(this, object));
               this.leftSoftKey = menuItem;
               this.rightSoftKey = menuDetail;
               found = true;
            } else if(object.health < 50) {
               World.selected = object;
               Camera.getInstance().scrollTo(object.x * BaseScreen.uiScale, object.y * BaseScreen.uiScale);
               Camera.moving = true;
               this.centerSoftKey = new MenuCommand(GameTexts.healLabel, new HealAction(this, object));
               this.leftSoftKey = menuItem;
               this.rightSoftKey = menuDetail;
               found = true;
            } else {
               found = false;
            }

            if(found) {
               return;
            }

            ++this.tutorialIndex;
         }

         // No object left needing care ends the tour and restores the default keys.
         this.onPointerPressed(8, -1);
         MainCanvas.showMessage(GameTexts.allDoneMessage);
         break;
      case 11:
         Requests.getInstance().requestTrade(0, 0);
         break;
      case 12: {
         Requests requests;
         (requests = Requests.getInstance()).setPendingType((byte)85);
         requests.sendPending();
         break;
      }
      case 13:
         if(cityInfo.remainingSeconds > 0) {
            Requests.getInstance().requestSpeedUp(0);
         } else {
            Requests.getInstance().requestStart(0);
         }
         break;
      case 14: {
         Requests requests;
         (requests = Requests.getInstance()).setPendingType((byte)87);
         requests.sendPending();
         break;
      }
      case 20:
         this.onShow();
         break;
      case 21:
         MainCanvas.showInfo(OptionsMenu.getTitle(), new InfoPanel(true));
      }

   }

   private void startPlacement(int target) {
      selectedCell = 0;
      this.leftSoftKey = new MenuCommand(GameTexts.cancelLabel, 5);
      this.rightSoftKey = null;
      Camera.moving = true;
      this.centerSoftKey = null;
      this.movingMode = true;
      pendingIndex2 = target;
   }

   private void queueBuild(ItemType type, short itemId, SceneObject target) {
      this.runOrQueue(new BuildAction(this, type, itemId, target));
   }

   /**
    * Throws up to 3 items per call, never more than the stack count minus those already in flight
    * in this queue. Example: count 5 with 3 in flight throws 2. They go to the player's facing
    * side.
    */
   protected final void spawnCoinParticles(ItemStack stack, int queue) {
      int direction = GameMidlet.player.direction == 0 ? 1 : -1;
      int queued = particleQueues[queue].size();
      if(stack.count - queued <= 0) {
         MainCanvas.showMessage(GameTexts.noneLeftMessage);
      } else {
         for(int i = 0; i < 3 && i < stack.count - queued; ++i) {
            Particle particle = new Particle(GameMidlet.player.x, GameMidlet.player.y - 40);
            ItemType type = getItemDef(stack.id);
            particle.itemId = stack.id;
            particle.type = 2;
            particle.state = 2;
            particle.velocityY = -(4 + Utils.random(3));
            particle.velocityX = direction * (2 + Utils.random(3));
            particle.groundY = GameMidlet.player.y - 20 + Utils.random(4) * 5;
            // For kind 4 over tile 14 the particle lands much lower (y 50..99) and drifts less
            // sideways.
            if(type.kind == 4) {
               int tile = World.tileIndex(GameMidlet.player.x, GameMidlet.player.y + 23);
               if(World.tiles[tile] == 14) {
                  particle.groundY = 50 + Utils.random(50);
                  particle.velocityX = direction * Utils.random(3);
               }
            }

            particle.motion = new ParticleMotion(particle);
            particleQueues[queue].addElement(particle);
            World.particles.addElement(particle);
         }
      }

   }

   /**
    * Skipped on map 25 or when nothing changed. Only positive deltas get a "+", since negative
    * numbers print their own "-". Plot gains float half a tile above the plot's centre.
    */
   public static void showGainText(int oldValue, int newValue, Plot plot, SceneObject object) {
      if(World.mapId != 25 && oldValue != newValue) {
         String sign = "";
         if(newValue - oldValue > 0) {
            sign = sign + "+";
         }

         int x;
         int y;
         if(plot != null) {
            x = plot.gridX * World.tileSize + World.tileSize / 2;
            y = plot.gridY * World.tileSize - World.tileSize / 2;
         } else {
            x = object.x;
            y = object.y - 30;
         }

         MainCanvas.showFloatingText(sign + (newValue - oldValue), x, y, 0, -1);
      }
   }

   private void confirmCell() {
      if(GameMidlet.player.id == landId) {
         int cell = this.findCellIndex(cursorTile.column, cursorTile.row);
         Requests.getInstance().requestHarvest(landId, cell);
      }

   }

   private static void sendUseItem(int index, int cell) {
      if(MainCanvas.tutorialActive) {
         Tutorial.advancePhase();
      }

      ItemStack stack = (ItemStack)inventory.elementAt(index);
      Requests.getInstance().requestPlant(landId, cell, stack.id);
   }

   /**
    * Maps a tile to a plot index, or -1 if no block covers it. Each anchor owns slotsPerBlock (12)
    * slots. The slot number divided by slotsColumns (4) gives the column offset and the remainder
    * gives the row offset, so a block is 3 columns by 4 rows. Example: block 1, slot 7 lies at
    * anchor column + 1, anchor row + 3, and returns 1 * 12 + 7 = 19.
    */
   private int findCellIndex(int column, int row) {
      for(int block = 0; block < this.landAnchors.length; ++block) {
         for(int slot = 0; slot < slotsPerBlock; ++slot) {
            int slotColumn = this.landAnchors[block].column + slot / slotsColumns;
            int slotRow = this.landAnchors[block].row + slot % slotsColumns;
            if(column == slotColumn && row == slotRow) {
               return block * slotsPerBlock + slot;
            }
         }
      }

      return -1;
   }

   /**
    * Starts a timed action. Any pending walk is cancelled first. Type 4 aims at the selected
    * object's tile, every other type at the cursor tile. The player stands on the row centre at
    * the tile's left edge, or one tile further right when facing Actor.defaultDirection.
    */
   private void setAction(byte type, int cell) {
      actionCell = cell;
      actionType = type;
      GameMidlet.player.walkMode = -1;
      GameMidlet.player.pendingMoveX = -1;
      GameMidlet.player.pendingMoveY = -1;
      if(actionType == 4) {
         this.targetTile = new GridPoint(World.selected.x / World.tileSize, World.selected.y / World.tileSize);
      } else {
         this.targetTile = new GridPoint(cursorTile.column, cursorTile.row);
      }

      GameMidlet.player.targetY = this.targetTile.row * World.tileSize + World.tileSize / 2;
      GameMidlet.player.targetX = this.targetTile.column * World.tileSize;
      if(GameMidlet.player.direction == Actor.defaultDirection) {
         GameMidlet.player.targetX += World.tileSize;
      }

   }

   /**
    * Walks the same slot order as findCellIndex so that plot i lands on the tile findCellIndex
    * maps back to i. Existing plots become entities on their tiles. The first slot past the last
    * plot gets the buy-land marker (type -3).
    */
   private void layoutCells() {
      for(int block = 0; block < this.landAnchors.length; ++block) {
         for(int slot = 0; slot < slotsPerBlock; ++slot) {
            int column = this.landAnchors[block].column + slot / slotsColumns;
            int row = this.landAnchors[block].row + slot % slotsColumns;
            if(block * slotsPerBlock + slot < plots.size()) {
               World.markCell(column, row);
               Plot plot;
               (plot = (Plot)plots.elementAt(block * slotsPerBlock + slot)).targetSeat = (short)(block * slotsPerBlock + slot);
               plot.gridX = column;
               plot.gridY = row;
               plot.x = column * World.tileSize + World.tileSize / 2;
               plot.y = row * World.tileSize + 18;
               this.refreshCell(block * slotsPerBlock + slot);
               World.entities.addElement(plot);
            } else {
               // Only the single slot equal to plots.size() is offered for purchase. Slots after
               // it stay empty.
               if(block * slotsPerBlock + slot == plots.size()) {
                  World.entities.addElement(new MapEntity(-3, column * World.tileSize + 20, row * World.tileSize + 20, buyLandIcon.getWidth()));
                  World.markCell(column, row);
                  World.sortEntities(World.entities);
               }

               // A free slot whose tile already holds the first stage tile of frameIdsA ends the
               // layout early. The entities are still sorted before returning.
               if(World.tiles[row * World.width + column] == this.frameIdsA[0]) {
                  World.sortEntities(World.entities);
                  return;
               }

               // Only the anchor tile of an unused slot is overwritten with tile 4. The other
               // tiles of an unused block keep their map value.
               if(column == this.landAnchors[block].column && row == this.landAnchors[block].row) {
                  World.tiles[row * World.width + column] = 4;
               }
            }
         }
      }

      World.sortEntities(World.entities);
   }

   /**
    * Runs once per frame. animStep steps 0,2,4,6,8 and wraps. While an action is active it selects
    * the frame from frameTable. After 11 such ticks the action is finished regardless of the
    * player's state.
    */
   public final void onExit() {
      this.animStep += 2;
      if(this.animStep >= 10) {
         this.animStep = 0;
      }

      if(actionType != -1) {
         animFrame = frameTable[actionType][this.animStep];
         ++this.idleTicks;
         if(this.idleTicks > 10) {
            this.idleTicks = 0;
            this.finishAction();
         }
      }

      if(World.mapId == 24 && World.mapId == 53 && (System.currentTimeMillis() - this.lastSaveTime) / 1000L > 300L) {
         this.lastSaveTime = System.currentTimeMillis();
         this.requestOpen(landId, true);
      }

      MainCanvas.ambient.tick();
      if(!placingObjects && !touchDragging && pendingIndex2 == -1) {
         this.updateCursor();
      }

      actionSetup: {
         // Setup runs once per action: only while actionStartTime is -1 and the player is idle. It
         // stamps the start time in tenths of a second, turns the player toward the target tile,
         // and drops the tool sprite next to the player.
         if(actionType != -1 && this.actionStartTime == -1L && GameMidlet.player.state == 0) {
            this.actionStartTime = System.currentTimeMillis() / 100L;
            int cell = -1;
            if(this.targetTile != null) {
               cell = this.findCellIndex(this.targetTile.column, this.targetTile.row);
            }

            // Action type 4 targets an object, not a plot, so cell is forced to 0 to pass the -1
            // check below.
            if(actionType == 4) {
               cell = 0;
            }

            if(this.targetTile.column * World.tileSize < GameMidlet.player.x) {
               GameMidlet.player.direction = Actor.defaultDirection;
            } else {
               GameMidlet.player.direction = 0;
            }

            GameMidlet.player.facing = GameMidlet.player.direction;
            if(this.dragTarget != null) {
               this.dragTarget.selected = false;
               this.dragTarget = null;
            }

            // No plot under the target tile means nothing to work on, so the action ends at once
            // and the next queued one starts.
            if(cell == -1) {
               this.finishAction();
               break actionSetup;
            }

            MapEntity tool = new MapEntity(-2, GameMidlet.player.x, GameMidlet.player.y - 5, cutIcon.tileWidth);
            World.entities.addElement(tool);
            byte offset = 0;
            // Action 0 draws the tool 5 pixels further out and 3 pixels higher (y - 8 instead of y
            // - 5) than the others.
            if(actionType == 0) {
               offset = 5;
               tool.y = GameMidlet.player.y - 8;
            }

            if(GameMidlet.player.direction == 0) {
               tool.x = GameMidlet.player.x + 10 + offset;
            } else {
               tool.x = GameMidlet.player.x - 10 - offset;
            }
         }

         // For action types 0, 1 and 2 the player alternates between state 6 and state 0 whenever
         // more than 2 tenths of a second have passed. This gives a repeating swing until the
         // action times out.
         if(this.actionStartTime != -1L && (actionType == 1 || actionType == 0 || actionType == 2) && System.currentTimeMillis() / 100L - this.actionStartTime > 2L) {
            this.actionStartTime = System.currentTimeMillis() / 100L;
            if(GameMidlet.player.state == 6) {
               GameMidlet.player.setState((byte)0);
            } else {
               GameMidlet.player.setState((byte)6);
            }
         }
      }

      // On maps 24 and 53, about every 251 frames, one random object gets a speech bubble. The
      // bubble lists its needs joined by ", ". Nothing is shown if the object needs nothing.
      if((World.mapId == 24 || World.mapId == 53) && sceneObjects.size() > 0 && ++tipCounter > 250) {
         tipCounter = 0;
         int pick = Utils.random(sceneObjects.size());
         SceneObject object = (SceneObject)sceneObjects.elementAt(pick);
         String tip = "";
         if(object.needs[0]) {
            tip = tip + GameTexts.firstNeedText;
         }

         if(object.needs[1]) {
            if(!tip.equals("")) {
               tip = tip + ", ";
            }

            tip = tip + GameTexts.secondNeedText;
         }

         if(object.needsFeeding) {
            if(!tip.equals("")) {
               tip = tip + ", ";
            }

            tip = tip + GameTexts.hungryText;
         }

         if(object.health < 20) {
            if(!tip.equals("")) {
               tip = tip + ", ";
            }

            tip = tip + GameTexts.lowHealthText;
         }

         if(!tip.equals("")) {
            object.bubble = new SpeechBubble(25, tip, (byte)0);
            object.bubble.setPosition(object.x, object.y - 45);
         }
      }

      // Whole-second tick. Compares seconds, not milliseconds, so it fires on each change of the
      // wall-clock second. waitTicks counts down to 0 and stops there.
      if(System.currentTimeMillis() / 1000L - this.lastTickTime / 1000L >= 1L) {
         if(waitTicks > 0) {
            --waitTicks;
         }

         this.lastTickTime = System.currentTimeMillis();

         for(int i = 0; i < plots.size(); ++i) {
            Plot plot;
            // Each seeded plot below stage 5 gains one second of deadline. It turns ripe (stage 5)
            // once deadline reaches offsetX * 3600. Example: offsetX 2 ripens after 7200 ticks.
            if((plot = (Plot)plots.elementAt(i)).tableId != -1 && plot.avatarFrame < 5) {
               ++plot.deadline;
               if(GameData.getSeed(plot.tableId).offsetX * 60 * 60 - plot.deadline <= 0L) {
                  plot.avatarFrame = 5;
               }
            }
         }
      }

   }

   /**
    * Removes every tool sprite (type -2) added in onExit, then looks for the plot at targetTile.
    * If none is found, only the action state is reset before the queue moves on.
    */
   private void finishAction() {
      int index;
      for(index = 0; index < World.entities.size(); ++index) {
         if(((MapEntity)World.entities.elementAt(index)).objectType == -2) {
            World.entities.removeElementAt(index);
            if(index > 0) {
               --index;
            }
         }
      }

      this.actionStartTime = -1L;
      index = -1;
      if(this.targetTile != null) {
         int row = this.targetTile.row;
         int column = this.targetTile.column;
         int count = plots.size();
         int i = 0;

         while(true) {
            if(i >= count) {
               index = -1;
               break;
            }

            Plot plot;
            if((plot = (Plot)plots.elementAt(i)).gridX == column && plot.gridY == row) {
               index = i;
               break;
            }

            ++i;
         }
      }

      if(index == -1) {
         actionType = -1;
         GameMidlet.player.state = 0;
         GameMidlet.player.walkMode = 0;
         this.processNextAction();
      } else {
         // Plot effects apply only when the action was not started against a specific cell
         // (actionCell -1).
         if(actionCell == -1) {
            Plot plot = (Plot)plots.elementAt(index);
            switch(actionType) {
            // Action 0 clears the plot back to stage 1. The server is told to plant -1 only if a
            // seed was there. tableId -1 marks the plot empty afterwards.
            case 0:
               this.setCellAnim(plot, 1);
               plot.avatarFrame = 0;
               World.tiles[plot.gridY * World.width + plot.gridX] = (short)plot.tier;
               if(plot.tableId != -1) {
                  Requests.getInstance().requestPlant(landId, index, -1);
               }

               plot.tableId = -1;
               if(MainCanvas.tutorialActive) {
                  Tutorial.advancePhase();
               }
               break;
            case 1:
               this.setCellAnim(plot, 4);
               plot.seated = false;
               World.tiles[plot.gridY * World.width + plot.gridX] = (short)plot.tier;
               Requests.getInstance().requestUseItem(landId, index, 100);
            }
         }

         // Action state is cleared before processNextAction. Otherwise runOrQueue would queue the
         // next action instead of running it.
         actionCell = -1;
         this.targetTile = null;
         actionType = -1;
         GameMidlet.player.walkMode = 0;
         GameMidlet.player.state = 0;
         this.processNextAction();
      }
   }

   /**
    * Priority order: the tutorial object walk while placingObjects is set, then the oldest queued
    * action, then the next selected plot in place mode.
    */
   private void processNextAction() {
      if(placingObjects) {
         this.onPointerDragged(10, -1);
      } else if(this.actionQueue.size() > 0) {
         Action next;
         (next = (Action)this.actionQueue.elementAt(0)).execute();
         this.actionQueue.removeElement(next);
      } else if(this.inPlaceMode) {
         this.showNextTarget();
      }

   }

   /**
    * The cursor probes the tile 23 pixels ahead in the facing direction. Type 51 in typeLayer
    * marks plot tiles. cell <= plots.size() admits the buy-land slot as well as real plots. The
    * same test passes -1 for tiles outside every block.
    */
   private void updateCursor() {
      if(World.mapId != 25) {
         int column;
         if(GameMidlet.player.direction == Actor.defaultDirection) {
            column = GameMidlet.player.x - 23;
         } else {
            column = GameMidlet.player.x + 23;
         }

         column /= World.tileSize;
         int row = GameMidlet.player.y / World.tileSize;
         short type = World.typeLayer[row * World.width + column];
         int cell = this.findCellIndex(column, row);
         if(type == 51 && cell <= plots.size()) {
            cursorTile.column = column;
            cursorTile.row = row;
            if(actionType != 0 && actionType != 1) {
               this.centerSoftKey = menuDefault;
            } else {
               this.centerSoftKey = null;
            }
         } else {
            if(this.centerSoftKey == menuDefault || this.centerSoftKey == menuSetting) {
               this.centerSoftKey = null;
            }

            cursorTile.column = -1;
            cursorTile.row = -1;
            if(World.selected == null) {
               // Away from plots, tile 100 just in front (facing direction 0) or tile 14 just
               // below makes the centre key open the setting menu.
               int front = World.tileIndex(GameMidlet.player.x + 12, GameMidlet.player.y);
               int below = World.tileIndex(GameMidlet.player.x, GameMidlet.player.y + 12);
               if(World.tiles[front] == 100 && GameMidlet.player.direction == 0 || World.tiles[below] == 14) {
                  this.centerSoftKey = menuSetting;
                  return;
               }

               this.centerSoftKey = null;
            }

            if(World.selected != null && this.centerSoftKey == null) {
               if(this.rightSoftKey == null) {
                  this.rightSoftKey = World.objectCommand;
               }

               this.centerSoftKey = menuPlace;
            }

            if(World.selected == null) {
               this.rightSoftKey = null;
            }

            if(World.selected == null && this.centerSoftKey == menuPlace) {
               this.centerSoftKey = null;
            }
         }
      }

   }

   /**
    * Walks to the first selected plot, standing one 24-pixel tile to its left and half a tile
    * down. returnToPlace makes update act on the plot once the walk ends. Nothing happens unless a
    * selection and a pending placement both exist.
    */
   private void showNextTarget() {
      if(this.selectedList.size() > 0 && pendingIndex2 != -1) {
         this.returnToPlace = true;
         GridPoint target = (GridPoint)this.selectedList.elementAt(0);
         if(GameMidlet.player.path == null) {
            World.walkTarget = new GridPoint();
            GameMidlet.player.createPath();
         }

         World.walkTarget.column = target.column * 24 - 24;
         World.walkTarget.row = target.row * 24 + 12;
         GameMidlet.player.walkMode = -5;
         GameMidlet.player.pathStep = -1;
         GameMidlet.player.targetX = GameMidlet.player.x;
         GameMidlet.player.targetY = GameMidlet.player.y;
         GameMidlet.player.destination = World.walkTarget;
         GameMidlet.player.startWalking();
      }

   }

   public final void update() {
      // Runs only once the player has stopped exactly on the walk target with no walk mode.
      // returnToPlace is cleared first so this fires once per arrival.
      arrival: {
         if(this.returnToPlace && GameMidlet.player.state == 0 && GameMidlet.player.walkMode == 0 && GameMidlet.player.x == GameMidlet.player.targetX && GameMidlet.player.y == GameMidlet.player.targetY) {
            this.returnToPlace = false;
            GameMidlet.player.direction = 0;
            this.updateCursor();
            if(actionType == -1) {
               if(pendingIndex2 != -1) {
                  if(this.selectedList.size() > 0 && pendingIndex2 != -1) {
                     GridPoint target = (GridPoint)this.selectedList.elementAt(0);
                     Plot plot;
                     (plot = (Plot)plots.elementAt(target.index)).highlighted = false;
                     cursorTile.column = plot.x / World.tileSize;
                     cursorTile.row = plot.y / World.tileSize;
                     if(this.inPlaceMode) {
                        if(plot.avatarFrame == 5) {
                           this.confirmCell();
                           this.showNextTarget();
                        } else {
                           boolean queued = false;
                           if(plot.tableId != -1 && plot.avatarFrame < 6 && plot.tier == 36) {
                              this.runOrQueue(new CellSpecialAction(this, plot));
                              queued = true;
                           }

                           // The target index is checked before the tool lookups. A stale index
                           // leaves the whole arrival block without removing it from selectedList.
                           if(plot.tableId != -1 && plot.avatarFrame < 6) {
                              if(target.index >= plots.size()) {
                                 break arrival;
                              }

                              if(plot.isBanker && this.queueActionForType(target.index, 7)) {
                                 queued = true;
                              }

                              if(plot.isReady && this.queueActionForType(target.index, 3)) {
                                 queued = true;
                              }

                              // Fertilizing uses only a category-2 item with id 111 or 112. It is
                              // sent straight to the server, not queued.
                              if(plot.powerPercent < 80) {
                                 boolean used = false;

                                 for(int i = 0; i < placedItems.size(); ++i) {
                                    ItemType type;
                                    if((type = getItemDef(((ItemStack)placedItems.elementAt(i)).id)).count == 2 && (type.sourceX == 111 || type.sourceX == 112)) {
                                       used = true;
                                       Requests.getInstance().requestUseItem(landId, target.index, type.sourceX);
                                       break;
                                    }
                                 }

                                 if(!used) {
                                    MainCanvas.showMessage(GameTexts.noFertilizerMessage);
                                 }
                              }
                           }

                           // When nothing was queued, the walk to the next target starts now.
                           // Otherwise the queued actions lead there when they finish.
                           if(!queued) {
                              this.showNextTarget();
                           }
                        }
                     } else if(plot.avatarFrame == 5) {
                        this.confirmCell();
                        this.showNextTarget();
                     } else {
                        // Outside place mode the plot action is queued first and the walk to the
                        // next target after it, so both run in this order after any running
                        // action.
                        this.runOrQueue(new CellPlanAction(this, plot));
                        this.runOrQueue(new NextTargetAction(this, target));
                     }

                     this.selectedList.removeElement(target);
                  }
               } else {
                  pendingIndex2 = -1;
                  this.onCellTapped();
               }
            }
         }
      }

      // Keyboard selection over plot indices. The literals 12 and 4 mirror slotsPerBlock and
      // slotsColumns. Keys 4 and 6 move by 4. Keys 2 and 8 move by 1 only inside the same group of
      // four. Example: 13 % 12 % 4 is 1, so key 2 moves to 12. 15 gives 3, so key 8 stays put.
      if(selectedCell != -1) {
         if(MainCanvas.isKeyPressed(2)) {
            MainCanvas.keyStates[2] = false;
            int cell;
            if((cell = selectedCell) % 12 % 4 != 0) {
               --cell;
            }

            if(cell >= 0) {
               selectedCell = cell;
            }
         } else if(MainCanvas.isKeyPressed(4)) {
            MainCanvas.keyStates[4] = false;
            int cell = selectedCell;
            cell -= 4;
            if(cell >= 0) {
               selectedCell = cell;
            }
         } else if(MainCanvas.isKeyPressed(6)) {
            MainCanvas.keyStates[6] = false;
            int cell = selectedCell;
            cell += 4;
            if(cell < plots.size()) {
               selectedCell = cell;
            }
         } else if(MainCanvas.isKeyPressed(8)) {
            MainCanvas.keyStates[8] = false;
            int cell;
            if((cell = selectedCell) % 12 % 4 != 3) {
               ++cell;
            }

            if(cell < plots.size()) {
               selectedCell = cell;
            }
         } else if(MainCanvas.isKeyPressed(5)) {
            int tileSize = World.tileSize;
            Plot plot;
            if((plot = (Plot)plots.elementAt(selectedCell)).tableId != -1 && plot.avatarFrame < 6) {
               if(this.inPlaceMode) {
                  if(!plot.highlighted) {
                     this.selectedList.addElement(new GridPoint(plot.x / tileSize, plot.y / tileSize, selectedCell));
                  }

                  plot.highlighted = true;
                  this.showNextTarget();
               } else {
                  MainCanvas.showMessage(GameTexts.invalidCellMessage);
               }
            } else if(!this.inPlaceMode) {
               if(!plot.highlighted) {
                  this.selectedList.addElement(new GridPoint(plot.x / tileSize, plot.y / tileSize, selectedCell));
               }

               plot.highlighted = true;
               this.showNextTarget();
            } else {
               MainCanvas.showMessage(GameTexts.invalidCellMessage);
            }
         }

         // In input mode 0 the camera follows the selected plot each frame.
         if(MainCanvas.inputMode == 0) {
            Plot focused = (Plot)plots.elementAt(selectedCell);
            Camera.getInstance().scrollTo(focused.x, focused.y);
         }
      }

      if(MainCanvas.pointerPressed) {
         // Screen to map coordinates: pointer plus camera scroll, divided by the scaled tile size.
         // The range check guards the typeLayer lookup before the type-51 plot test.
         int mapX = MainCanvas.pointerX + Camera.getInstance().scrollX;
         int mapY = MainCanvas.pointerY + Camera.getInstance().scrollY;
         int tileSize = World.tileSize * BaseScreen.uiScale;
         if(mapY / tileSize * World.width + mapX / tileSize >= 0 && mapY / tileSize * World.width + mapX / tileSize < World.typeLayer.length && World.typeLayer[mapY / tileSize * World.width + mapX / tileSize] == 51) {
            this.touchHeld = true;
            touchDragging = true;
            int cell = this.findCellIndex(mapX / tileSize, mapY / tileSize);
            Plot plot = (Plot)plots.elementAt(cell);
            // plot.x and plot.y are unscaled map pixels, so they are divided by the unscaled tile
            // size. Only the pointer maths uses uiScale.
            cursorTile.column = plot.x / World.tileSize;
            cursorTile.row = plot.y / World.tileSize;
         }
      }

      if(this.touchHeld && MainCanvas.pointerReleased) {
         this.touchHeld = false;
         touchDragging = false;
         int mapX = MainCanvas.pointerX + Camera.getInstance().scrollX;
         int mapY = MainCanvas.pointerY + Camera.getInstance().scrollY;
         int tileSize = World.tileSize * BaseScreen.uiScale;
         // Releasing on the same tile the cursor already points at fires the centre key. Releases
         // elsewhere select the plot or shift the pointer.
         if(!this.movingMode && this.centerSoftKey != null && cursorTile != null && mapX / tileSize == cursorTile.column && mapY / tileSize == cursorTile.row) {
            this.centerSoftKey.fire();
         } else if(mapY / tileSize * World.width + mapX / tileSize >= 0 && mapY / tileSize * World.width + mapX / tileSize < World.typeLayer.length && World.typeLayer[mapY / tileSize * World.width + mapX / tileSize] == 51) {
            int cell = this.findCellIndex(mapX / tileSize, mapY / tileSize);
            Plot plot = (Plot)plots.elementAt(cell);
            cursorTile.column = plot.x / World.tileSize;
            cursorTile.row = plot.y / World.tileSize;
            if(this.movingMode && cell >= 0 && cell < plots.size()) {
               selectedCell = cell;
               if(plot.tableId != -1 && plot.avatarFrame != 5 && plot.avatarFrame < 6) {
                  // The release is consumed here so the same pointer event is not handled again
                  // elsewhere this frame.
                  MainCanvas.pointerReleased = false;
                  if(this.inPlaceMode) {
                     if(!plot.highlighted) {
                        this.selectedList.addElement(new GridPoint(mapX / World.tileSize, mapY / World.tileSize, cell));
                     }

                     plot.highlighted = true;
                     this.showNextTarget();
                  } else if(plot.avatarFrame != 5) {
                     MainCanvas.showMessage(GameTexts.growingCellMessage);
                  }
               } else {
                  MainCanvas.pointerReleased = false;
                  if(this.inPlaceMode && plot.avatarFrame != 5) {
                     MainCanvas.showMessage(GameTexts.emptyCellMessage);
                  } else {
                     if(!plot.highlighted) {
                        this.selectedList.addElement(new GridPoint(mapX / World.tileSize, mapY / World.tileSize, cell));
                     }

                     plot.highlighted = true;
                     this.showNextTarget();
                  }
               }
            } else {
               // A release on a plot tile outside moving mode moves the pointer one scaled tile
               // left and sets returnToPlace.
               MainCanvas.lastPointerX = MainCanvas.pointerX -= World.tileSize * BaseScreen.uiScale;
               this.returnToPlace = true;
            }
         }
      }

      // Holding key 5 on maps 24 or 53 with no centre command repeats the left soft key every
      // frame.
      if(MainCanvas.keyStates[5] && (World.mapId == 24 || World.mapId == 53) && this.leftSoftKey != null && this.centerSoftKey == null) {
         this.leftSoftKey.fire();
      }

      super.update();
      MainCanvas.ambient.lateTick();
      // The player is updated here only while no timed action runs. During an action, onExit
      // drives its state.
      if(actionType == -1) {
         GameMidlet.player.update();
      }

   }

   public final void paint(Graphics g) {
      this.paintOverlay(g);
      if(MainCanvas.tutorial == null || !Tutorial.active2) {
         super.paint(g);
      }

   }

   public final void paintOverlay(Graphics g) {
      MainCanvas.ambient.paintBelow(g);
      MainCanvas.ambient.paintAbove(g);
      // blinkFrame runs 0..7, so blinkFrame / 2 bobs the arrow by 0..3 pixels. Anchor 3 is HCENTER
      // | VCENTER in the MIDP Graphics constants.
      if(selectedCell >= 0) {
         if(this.blinkFrame >= 8) {
            this.blinkFrame = 0;
         }

         Plot plot = (Plot)plots.elementAt(selectedCell);
         g.drawImage(Hud.arrowImage, plot.x * BaseScreen.uiScale, (plot.y - 24 + this.blinkFrame / 2) * BaseScreen.uiScale, 3);
         ++this.blinkFrame;
      } else if(MainCanvas.inputMode == 0 && cursorTile != null && cursorTile.column != -1 && World.mapId != 25) {
         if(this.blinkFrame >= 8) {
            this.blinkFrame = 0;
         }

         g.drawImage(Hud.arrowImage, (cursorTile.column * World.tileSize + World.tileSize / 2) * BaseScreen.uiScale, (cursorTile.row * World.tileSize - 4 + this.blinkFrame / 2) * BaseScreen.uiScale, 3);
         ++this.blinkFrame;
      }

      if(World.mapId != 25) {
         // The extra (uiScale - 1) * 7 lowers the name 7 pixels for each scale step above 1.
         MainCanvas.font.drawString(g, this.ownerName, (labelPos.column + 26) * BaseScreen.uiScale, (labelPos.row - 14) * BaseScreen.uiScale + (BaseScreen.uiScale - 1) * 7, 2);
      }

      MainCanvas.paintOverlays(g);
      World.paint(g);
   }

   /**
    * Replaces the stock vectors with the ones passed in; it does not merge. Seed stacks take their
    * label from the seed table. Stock stacks are relabelled through refreshItemLabel.
    */
   public static void setData(Vector seeds, Vector stock, Vector placed, Vector stored, byte zone, boolean buyable) {
      inventory = seeds;
      canBuy = buyable;
      zoneType = zone;
      int count = inventory.size();

      int i;
      for(i = 0; i < count; ++i) {
         ItemStack stack;
         SeedType seed;
         if((seed = GameData.getSeed((int)(stack = (ItemStack)inventory.elementAt(i)).id)) != null) {
            stack.label = seed.text;
         }
      }

      resources = stock;

      for(i = 0; i < resources.size(); ++i) {
         refreshItemLabel((ItemStack)resources.elementAt(i));
      }

      placedItems = placed;
      storedItems = stored;
   }

   /**
    * Ids below 50 are seeds and ids 50..99 are animals. Higher ids keep their current label and
    * icon. Among animals, flags 1 and 2 pick the prefix, and id 55 uses the special prefix.
    */
   private static void refreshItemLabel(ItemStack stack) {
      if(stack.id < 50) {
         stack.bounds[0] = GameData.getSeed((int)stack.id).iconIndex;
         stack.label = GameData.getSeed((int)stack.id).text;
      } else if(stack.id < 100) {
         stack.bounds[0] = GameData.getAnimalType(stack.id).minLevel;
         if(GameData.getAnimalType(stack.id).flags == 1) {
            stack.label = GameTexts.typeOnePrefix + " " + GameData.getAnimalType(stack.id).label;
            return;
         }

         if(GameData.getAnimalType(stack.id).flags == 2) {
            if(stack.id == 55) {
               stack.label = GameTexts.specialPrefix + " " + GameData.getAnimalType(stack.id).label;
               return;
            }

            stack.label = GameTexts.typeTwoPrefix + " " + GameData.getAnimalType(stack.id).label;
         }
      }

   }

   /**
    * Item types are looked up by sourceX, not by list position. Returns null when no type matches.
    */
   public static ItemType getItemDef(int id) {
      for(int i = 0; i < GameData.itemTypes.size(); ++i) {
         ItemType type;
         if((type = (ItemType)GameData.itemTypes.elementAt(i)).sourceX == id) {
            return type;
         }
      }

      return null;
   }

   /**
    * amount is stored as the new balance, not added to it. Currency 2 goes to slot 2 and every
    * other currency to slot 0.
    */
   public static void addToStock(ItemStack stack, int amount, byte currency) {
      if(currency == 2) {
         GameMidlet.player.currencies[currency] = amount;
      } else {
         GameMidlet.player.currencies[0] = amount;
      }

      ShopScreen.dirty = true;
      // Buying an id in 50..100 sets plots to null.
      if(stack.id >= 50 && stack.id <= 100) {
         plots = null;
      }

      // Ids 111 and up go to placedItems and ids below 50 to inventory. A stack already held by id
      // gets the count added. A new one is appended with its label. Ids 50..110 add nothing here.
      if(stack.count > 0) {
         if(stack.id >= 111) {
            ItemStack existing;
            if((existing = ItemStack.findById(placedItems, stack.id)) != null) {
               existing.count += stack.count;
            } else {
               ItemType type = getItemDef(stack.id);
               stack.label = type.label;
               placedItems.addElement(stack);
            }
         } else if(stack.id <= 100 && stack.id < 50) {
            ItemStack existing;
            if((existing = ItemStack.findById(inventory, stack.id)) != null) {
               existing.count += stack.count;
            } else {
               inventory.addElement(stack);
               stack.label = GameData.getSeed((int)stack.id).text;
            }

            if(inventory.size() == 0) {
               inventory.addElement(stack);
            }
         }
      }

   }

   /**
    * Sets up the land view. landId, the season bytes, capacity and the wait are stored before the
    * owner lookup, so they stay set even when the owner is missing and this returns early.
    */
   public final void enter(int id, Vector landPlots, Vector objects, byte endColumns, byte startColumns, short capacity, int wait) {
      seasonA = endColumns;
      seasonB = startColumns;
      maxCapacity = capacity;
      waitTicks = wait;
      landId = id;
      if(id != GameMidlet.player.id) {
         Player owner;
         if((owner = FriendList.findItemById(id)) == null) {
            MainCanvas.showMessage(GameTexts.landNotFoundMessage);
            return;
         }

         if(owner.name == null) {
            owner.loadName(owner.nameId);
         }

         this.ownerName = owner.name;
         // The particle queues are cleared only when visiting someone else's land.
         particleQueues[0].removeAllElements();
         particleQueues[1].removeAllElements();
      } else {
         this.ownerName = GameMidlet.player.name;
      }

      plots = landPlots;
      // Scene objects are taken from the server only when entering from another map with none
      // loaded. On maps 24 and 53 the current ones are kept.
      if(World.mapId != 24 && World.mapId != 53 && sceneObjects.size() == 0) {
         sceneObjects = objects;
      }

      refreshCropState();
      // requestOpen(id, false) makes the next call skip all layout. allowRedraw is set back to
      // true at the end, so the skip lasts one entry only.
      if(this.allowRedraw) {
         if(introShown || World.mapId != 24 && World.mapId != 53) {
            introShown = false;
            cursorTile = new GridPoint();
            actionType = -1;
            this.idleTicks = 0;
            CoopAnimal.lastTarget = -1;
            Visitor.currentTarget = -1;
            this.landAnchors = new GridPoint[4];
            MainCanvas.ambient.reset(25);
            MainCanvas.loadingState = 0;

            try {
               extraHeight = WanderingAnimal.speed + startColumns;
               extraWidth = CoopAnimal.stage + endColumns;
               // mapStart and mapEnd are in pixels with 24-pixel tiles, so dividing by 24 gives
               // columns. The end column is taken two columns further right.
               int startColumn = mapStart.column / 24;
               int endColumn = mapEnd.column / 24 + 2;
               InputStream in;
               World.tiles = new short[(in = World.openMap(25)).available()];

               for(int i = 0; i < World.tiles.length; ++i) {
                  World.tiles[i] = (short)in.read();
               }

               // widen the map by repeating the tiles at the start and end anchor columns
               short[] expanded = new short[World.tiles.length + World.height * (startColumns + endColumns)];
               int out = 0;

               for(int i = 0; i < World.tiles.length; ++i) {
                  expanded[out] = World.tiles[i];
                  ++out;
                  if(i % World.width == startColumn) {
                     for(int j = 0; j < startColumns; ++j) {
                        expanded[out] = World.tiles[i];
                        ++out;
                     }
                  }

                  if(i % World.width == endColumn) {
                     for(int j = 0; j < endColumns; ++j) {
                        expanded[out] = World.tiles[i];
                        ++out;
                     }
                  }
               }

               World.width = (short)(World.width + startColumns + endColumns);
               World.tiles = expanded;
               World.entities.removeAllElements();
               World.loadMap((InputStream)null, World.mapId + 1, true);
               // The player is shifted right by the added end columns times 24 pixels.
               GameMidlet.player.x += endColumns * 24;
               World.addEntity(849, mapStart.column + 12 + Utils.random(extraHeight - 2) * 24, mapStart.row + 12 + Utils.random(3) * 24);
            } catch (Exception e) {
               e.printStackTrace();
            }

            markersA = new Vector();
            markersB = new Vector();
            spawnMarkers(1, PenAnimal.spawnArea, (byte)87, -8, markersA);
            spawnMarkers(2, CoopAnimal.homePos, (byte)86, -7, markersB);
            int count = sceneObjects.size();

            for(int i = 0; i < count; ++i) {
               SceneObject object;
               if((object = (SceneObject)sceneObjects.elementAt(i)) instanceof WanderingAnimal) {
                  ((WanderingAnimal)object).randomizePosition();
               } else if(object instanceof PenAnimal) {
                  ((PenAnimal)object).layout();
               } else if(object instanceof Visitor) {
                  ((Visitor)object).resetRoute();
               } else if(object instanceof CoopAnimal) {
                  ((CoopAnimal)object).resetPosition();
               } else {
                  object.initPosition();
               }

               World.objects.addElement(object);
            }

            MainCanvas.loadingState = 1;
            MainCanvas.repaintAll();
         }

         // Old plots, buy-land markers (-3) and types 100..799 are removed before layoutCells adds
         // them again. i steps back because removal shifts the later elements down.
         for(int i = 0; i < World.entities.size(); ++i) {
            MapEntity entity;
            if((entity = (MapEntity)World.entities.elementAt(i)).objectType < 800 && entity.objectType >= 100 || entity.objectType == -3 || entity instanceof Plot) {
               World.entities.removeElement(entity);
               --i;
            }
         }

         this.layoutCells();
         this.lastSaveTime = System.currentTimeMillis();
         this.lastTickTime = System.currentTimeMillis();
         if(MainCanvas.currentScreen != this) {
            this.activate();
         }

         if(MainCanvas.tutorialActive) {
            Tutorial.advancePhase();
         }

         GameMidlet.player.targetX = GameMidlet.player.x;
         GameMidlet.player.targetY = GameMidlet.player.y;
      }

      this.allowRedraw = true;
      // pendingX and pendingY are one-shot. They place the player once and are reset to -1.
      if(pendingX != -1) {
         GameMidlet.player.x = GameMidlet.player.targetX = pendingX;
         GameMidlet.player.y = GameMidlet.player.targetY = pendingY;
         pendingX = -1;
         pendingY = -1;
      }

      this.leftSoftKey = menuMain;
      this.rightSoftKey = null;
      this.centerSoftKey = null;
   }

   /**
    * Adds one marker per distinct typeId among objects with this flag and a primaryId. Markers sit
    * 24 pixels apart along the origin row. Each one retypes its tile and adds an entity. The
    * marker's index field holds the typeId.
    */
   private static void spawnMarkers(int flag, GridPoint origin, byte tileType, int entityType, Vector markers) {
      int placed = 0;

      for(int i = 0; i < sceneObjects.size(); ++i) {
         SceneObject object;
         AnimalType type;
         if((type = GameData.getAnimalType((object = (SceneObject)sceneObjects.elementAt(i)).typeId)).flags == flag && type.primaryId != -1) {
            boolean exists = false;

            for(int j = 0; j < markers.size(); ++j) {
               if(((GridPoint)markers.elementAt(j)).index == object.typeId) {
                  exists = true;
                  break;
               }
            }

            if(!exists) {
               int x = origin.column + placed * 24;
               markers.addElement(new GridPoint(x, origin.row, object.typeId));
               int tile = World.tileIndex(x, origin.row);
               World.typeLayer[tile] = (short)tileType;
               World.addEntity(entityType, x, origin.row);
               ++placed;
            }
         }
      }

   }

   /**
    * The first herd animal of each typeId becomes the leader. Its objectId is kept in the
    * GridPoint column and copied to every later animal of that type.
    */
   public static void refreshCropState() {
      Vector leaders = new Vector();

      for(int i = 0; i < sceneObjects.size(); ++i) {
         SceneObject object;
         AnimalType type = GameData.getAnimalType((object = (SceneObject)sceneObjects.elementAt(i)).typeId);
         if(object instanceof HerdAnimal) {
            boolean found = false;

            for(int j = 0; j < leaders.size(); ++j) {
               GridPoint leader;
               if((leader = (GridPoint)leaders.elementAt(j)).index == object.typeId) {
                  ((HerdAnimal)object).herdLeader = leader.column;
                  found = true;
                  break;
               }
            }

            if(!found) {
               ((HerdAnimal)object).herdLeader = object.objectId;
               leaders.addElement(new GridPoint(object.objectId, 0, object.typeId));
            }
         }

         int stageLength;
         // Growth is split into three equal stages and capped at 2. Example: growMinutes 30 gives
         // a stage length of 600, so age 1300 is stage 2. Age -1 or flags 3 always gives stage 0.
         if((stageLength = type.growMinutes * 60 / 3) > 0) {
            object.growthStage = object.age / stageLength;
         }

         if(object.growthStage > 2) {
            object.growthStage = 2;
         }

         if(object.age == -1 || type.flags == 3) {
            object.growthStage = 0;
         }
      }

   }

   /**
    * Planting only applies on maps 24 and 53, and only when the seed is in inventory. The plot is
    * reset to a fresh state and one seed is used. The stack is removed once its count reaches 0.
    */
   public final void collectItem(int cell, int seedId) {
      ItemStack stack;
      if((World.mapId == 24 || World.mapId == 53) && (stack = ItemStack.findById(inventory, seedId)) != null) {
         Plot plot;
         (plot = (Plot)plots.elementAt(cell)).tableId = seedId;
         this.setCellAnim(plot, 4);
         World.tiles[plot.gridY * World.width + plot.gridX] = (short)plot.tier;
         plot.avatarFrame = 0;
         plot.isReady = false;
         plot.isBanker = false;
         plot.remainingSec = 0;
         plot.deadline = 0L;
         plot.powerPercent = 100;
         plot.state = 0;
         --stack.count;
         if(stack.count <= 0) {
            inventory.removeElement(stack);
         }
      }

   }

   /**
    * Rebuilds the stage from remainingSec, with five stages over offsetX * 60. Example: offsetX 10
    * gives stage length 120, so remainingSec 300 is stage 2, capped at 5.
    */
   public final void refreshCell(int cell) {
      Plot plot;
      if((plot = (Plot)plots.elementAt(cell)).tableId == -1) {
         this.setCellAnim(plot, 2);
      } else {
         SeedType seed;
         int stageLength = (seed = GameData.findSeed(plot.tableId)).offsetX * 60 / 5;
         plot.avatarFrame = plot.remainingSec / stageLength;
         if(plot.avatarFrame >= 5) {
            plot.avatarFrame = 5;
         }

         // Stage 6 covers a negative time, a state of 100, or a negative stage. It also covers
         // running past offsetX * 60 plus frameIndex * 60 when frameIndex is set. Example: offsetX
         // 10 and frameIndex 5 reach stage 6 above 900.
         if(plot.remainingSec < 0 || seed.frameIndex != -1 && plot.remainingSec - seed.offsetX * 60 > seed.frameIndex * 60 || plot.state == 100 || plot.avatarFrame < 0) {
            plot.avatarFrame = 6;
         }

         if(plot.seated) {
            this.setCellAnim(plot, 3);
         } else {
            this.setCellAnim(plot, 4);
         }
      }

      // The map tile always mirrors plot.tier, so the grid redraws with the new stage.
      World.tiles[plot.gridY * World.width + plot.gridX] = (short)plot.tier;
   }

   private void setCellAnim(Plot plot, int stage) {
      if(plot.level == 2) {
         plot.tier = this.frameIdsB[stage];
      } else {
         plot.tier = this.frameIdsA[stage];
      }

   }

   /**
    * The gain icon is picked from the current stage, so it is shown before the owner's plot is
    * reset to stage 6 and state 100.
    */
   public static void applyHarvestReward(int cell, int amount) {
      Plot plot = (Plot)plots.elementAt(cell);
      if(amount > 0) {
         SeedType harvested;
         if((harvested = GameData.getSeed(plot.tableId)).mirrored) {
            MainCanvas.showFloatingIcon(amount, plot.gridX * World.tileSize + 11, plot.gridY * World.tileSize, harvested.frameIds[plot.avatarFrame]);
         } else {
            FrameDef frame = GameData.frames[harvested.frameIds[plot.avatarFrame]];
            MainCanvas.showFloatingImage(amount, plot.gridX * World.tileSize + 11, plot.gridY * World.tileSize, Utils.cropImage(frame.srcX * BaseScreen.uiScale, frame.srcY * BaseScreen.uiScale, frame.frameWidth * BaseScreen.uiScale, frame.frameHeight * BaseScreen.uiScale, GameData.sheets[frame.sheetId]), -1);
         }
      }

      if(landId == GameMidlet.player.id) {
         plot.avatarFrame = 6;
         plot.state = 100;
         plot.isReady = false;
         plot.isBanker = false;
      }

      SeedType seed;
      // Mirrored seeds add their productId to storedItems. Others add their group id to resources.
      // Both merge into an existing stack or create a labelled one.
      if((seed = GameData.getSeed(plot.tableId)).mirrored) {
         ItemStack stack;
         if((stack = findRewardItem(seed.productId)) != null) {
            stack.count += amount;
         } else {
            (stack = new ItemStack()).id = seed.productId;
            stack.count = amount;
            stack.bounds[0] = seed.iconIndex;
            stack.label = seed.text;
            storedItems.addElement(stack);
         }
      } else {
         ItemStack stack;
         if((stack = ItemStack.findById(resources, seed.group)) != null) {
            stack.count += amount;
         } else {
            (stack = new ItemStack()).id = seed.group;
            stack.count = amount;
            stack.bounds[0] = GameData.getSeed((int)seed.group).iconIndex;
            stack.label = GameData.getSeed((int)seed.group).text;
            resources.addElement(stack);
         }
      }

   }

   /**
    * Ignores zero amounts and unknown objects. The gain icon is drawn over the marker for the
    * animal's type: markersA for flags 1, markersB for flags 2.
    */
   public static void addDropItem(int objectId, int amount) {
      SceneObject object = findObjectById(objectId);
      if(amount > 0 && object != null) {
         AnimalType type = GameData.getAnimalType(object.typeId);
         ItemStack stack;
         if((stack = ItemStack.findById(resources, type.type)) != null) {
            stack.count += amount;
         } else {
            (stack = new ItemStack()).id = (short)type.type;
            stack.count = amount;
            stack.label = type.label;
            stack.bounds[0] = type.minLevel;
            refreshItemLabel(stack);
            resources.addElement(stack);
         }

         if(IconCache.getIcon(type.primaryId) != null) {
            GridPoint marker = null;
            if(type.flags == 1) {
               marker = findMarkerAt(markersA, object.typeId);
            } else if(type.flags == 2) {
               marker = findMarkerAt(markersB, object.typeId);
            }

            if(marker != null) {
               MainCanvas.showFloatingImage(amount, marker.column, marker.row - 25, IconCache.getIcon(type.primaryId).image, -1);
            }
         }
      }

   }

   private static GridPoint findMarkerAt(Vector markers, int typeId) {
      for(int i = 0; i < markers.size(); ++i) {
         GridPoint marker;
         if((marker = (GridPoint)markers.elementAt(i)).index == typeId) {
            return marker;
         }
      }

      return null;
   }

   /**
    * Replies for a land other than the one shown are ignored.
    */
   public static void onOpenLand(int id, int amount, byte currency, String message) {
      if(id == landId) {
         System.out.println("onOpenLand: " + amount + "    " + currency);
         GameMidlet.player.currencies[currency] = amount;
         MainCanvas.showMessage(message);
      }

   }

   public final void requestOpen(int id, boolean redraw) {
      this.allowRedraw = redraw;
      Requests.getInstance().requestOpenLand(id);
   }

   public final void confirmAction(int id, String name) {
      MainCanvas.showPrompt(GameTexts.confirmPrefix + " " + name + "?", new ConfirmListener(id));
   }

   public final void openShop() {
      Vector entries = new Vector();
      int count;
      for(count = 0; count < GameData.seedGroups.length; ++count) {
         SeedShopEntry seedEntry = new SeedShopEntry(GameTexts.selectLabel, GameData.seedGroups[count].title, count);
         entries.addElement(seedEntry);
      }

      count = GameData.animalTypes.size();

      for(int i = 0; i < count; ++i) {
         AnimalType type = (AnimalType)GameData.animalTypes.elementAt(i);
         AnimalShopEntry animalEntry = new AnimalShopEntry(GameTexts.selectLabel, i, type, i);
         entries.addElement(animalEntry);
      }

      ShopScreen.getInstance().clear();
      ShopScreen.getInstance().setTabs(new String[]{GameTexts.shopTab, GameTexts.itemsTab, GameTexts.stockTab}, new Vector[]{entries, this.buildBuyList(), this.buildStockList()}, (Vector)null);
      if(MainCanvas.tutorialActive && !Tutorial.finished) {
         (MainCanvas.tutorial = new Tutorial()).open(ShopScreen.instance);
      }

   }

   private Vector buildBuyList() {
      Vector entries = new Vector();

      for(int i = 0; i < GameData.itemTypes.size(); ++i) {
         ItemType type;
         if((type = (ItemType)GameData.itemTypes.elementAt(i)).mirrored && (type.offsetY > 0 || type.offsetX > 0)) {
            entries.addElement(new ItemShopEntry(GameTexts.selectLabel, i, type, i));
         }
      }

      return entries;
   }

   public final Vector buildStockList() {
      Vector entries = new Vector();
      int count = resources.size();

      int i;
      for(i = 0; i < count; ++i) {
         ItemStack stack;
         if(GameData.getSeed((int)(stack = (ItemStack)resources.elementAt(i)).id) != null || stack.id >= 50) {
            StockEntry stockEntry = new StockEntry(GameTexts.sellLabel, new SellStockAction(i), i, stack);
            entries.addElement(stockEntry);
         }
      }

      for(i = 0; i < storedItems.size(); ++i) {
         ItemStack stack;
         ItemType type = getItemDef((stack = (ItemStack)storedItems.elementAt(i)).id);
         entries.addElement(new RewardEntry("", i, type, i, stack));
      }

      return entries;
   }

   public final void openSellList() {
      if(GameMidlet.player.id != landId) {
         MainCanvas.showMessage(GameTexts.notOwnerMessage);
      } else {
         Vector entries = new Vector();

         int i;
         for(i = 0; i < inventory.size(); ++i) {
            ItemStack stack;
            if(GameData.getSeed((int)(stack = (ItemStack)inventory.elementAt(i)).id) != null) {
               SellSeedEntry seedEntry = new SellSeedEntry("", i, stack, i);
               entries.addElement(seedEntry);
            }
         }

         for(i = 0; i < placedItems.size(); ++i) {
            SellItemEntry itemEntry = new SellItemEntry("", i, i);
            entries.addElement(itemEntry);
         }

         ShopScreen.getInstance().clear();
         ShopScreen.getInstance().setTabs(new String[]{GameTexts.stockTab, GameTexts.sellTab}, new Vector[]{this.buildStockList(), entries}, (Vector)null);

         for(i = 0; i < resources.size(); ++i) {
            resources.elementAt(i);
         }
      }

   }

   /**
    * The first call only enters confirm mode. The dialog opens on the next call, or at once for
    * type 3. Totals are unit price times quantity. Example: 15 coins times 4 is 60. Types other
    * than 0, 2 and 4 price at 0.
    */
   public final void showItemDialog(int id, int type) {
      if(type == 3 || ShopScreen.isConfirming()) {
         int quantity = ShopScreen.getQuantity();
         int coinPrice = 0;
         int gemPrice = 0;
         if(type == 0) {
            SeedType seed;
            coinPrice = (seed = GameData.findSeed(id)).prices[0];
            gemPrice = seed.prices[1];
         } else if(type == 2) {
            coinPrice = GameData.getBuilding(id).costs[0];
            gemPrice = GameData.getBuilding(id).costs[1];
         } else {
            ItemType item;
            if(type == 4 && (item = getItemDef(id)) != null) {
               coinPrice = item.offsetX;
               gemPrice = item.offsetY;
            }
         }

         MainCanvas.showBuyDialog(coinPrice * quantity, gemPrice * quantity, new BuyWithCoinsAction(id, quantity, coinPrice), new BuyWithGemsAction(id, quantity, gemPrice), (Action)null);
      } else {
         ShopScreen.startConfirm();
         if(MainCanvas.tutorialActive) {
            MainCanvas.tutorial = new Tutorial();
            // The tutorial step is stepped back by one so reopening the tutorial shows the shop
            // step again.
            if(Tutorial.shopStep > 2) {
               --Tutorial.shopStep;
            }

            MainCanvas.tutorial.open(ShopScreen.instance);
            return;
         }
      }

   }

   public final void onPointerPressed(int actionId, int index) {
      switch(actionId) {
      case 0:
         this.onCellTapped();
         break;
      case 1:
         if(MainCanvas.tutorial == null || Tutorial.active2) {
            PopupMenu.getInstance().showAlignedList(this.menuItems, 0);
         }
         break;
      case 2:
         Vector entries = new Vector();
         SceneObject object;
         AnimalType animalType = GameData.getAnimalType((object = findObjectById(((Actor)World.selected).spriteIndex)).typeId);

         int i;
         for(i = 0; i < placedItems.size(); ++i) {
            ItemStack stack;
            ItemType type;
            // Feed entries subtract items still in flight in the matching particle queue: queue 1
            // for flags 4, queue 0 for flags 1. This way the shown count matches what is left to
            // throw.
            if((type = getItemDef((stack = (ItemStack)placedItems.elementAt(i)).id)).kind == animalType.flags && type.count == 5 && (animalType.flags == 4 || animalType.flags == 1)) {
               int available = stack.count;
               if(animalType.flags == 4) {
                  available -= particleQueues[1].size();
               } else if(animalType.flags == 1) {
                  available -= particleQueues[0].size();
               }

               entries.addElement(new FeedEntry(type.label + "(" + available + ")", new FeedAnimalAction(this, stack, animalType), type));
            }
         }

         for(i = 0; i < placedItems.size(); ++i) {
            ItemStack stack;
            ItemType type;
            // Tool entries match the animal's flags, or kind 101, or kind 100 for anything but
            // flags 4. Category 4 needs dirty or sick, and category 6 needs health below 100.
            if((type = getItemDef((stack = (ItemStack)placedItems.elementAt(i)).id)).count != 5 && type.kind != 0 && (type.kind == animalType.flags || type.kind == 101 || type.kind == 100 && animalType.flags != 4) && (type.count != 4 || object.needs[0] || object.needs[1]) && (type.count != 6 || object.health < 100)) {
               entries.addElement(new ToolEntry(type.label + "(" + stack.count + ")", new UseToolAction(this, type, stack), type));
            }
         }

         if(landId == GameMidlet.player.id) {
            entries.addElement(new SellObjectEntry(GameTexts.sellLabel));
         }

         showMenu(entries);
         break;
      case 3:
         this.buildSellMenu();
         break;
      case 4:
         this.buildMainMenu();
         break;
      // Leaves placement and place mode, clears every highlight and the selection, and restores
      // the default soft keys.
      case 5:
         this.leftSoftKey = menuMain;
         this.rightSoftKey = null;
         this.movingMode = false;
         Camera.moving = false;
         this.inPlaceMode = false;
         this.selectedList.removeAllElements();

         for(int j = 0; j < plots.size(); ++j) {
            ((Plot)plots.elementAt(j)).highlighted = false;
         }

         selectedCell = -1;
         pendingIndex2 = -1;
         touchDragging = false;
         break;
      case 6:
         this.buildInventoryMenu();
         break;
      case 7:
         Vector options;
         (options = new Vector()).addElement(new MenuCommand(GameTexts.closeLabel, 20));
         OptionsMenu.buildSecondMenu(options);
         PopupMenu.getInstance().showAlignedList(options, 0);
         break;
      case 8:
         placingObjects = false;
         this.rightSoftKey = null;
         this.centerSoftKey = null;
         this.leftSoftKey = menuMain;
         this.tutorialIndex = 0;
         Camera.moving = false;
         break;
      case 9:
         ++this.tutorialIndex;
         this.onPointerDragged(10, -1);
         break;
      case 51:
         Requests.getInstance().requestLandOption(landId, 1);
         // lastSaveTime is reset so the periodic reopen in onExit waits its full interval after
         // this manual reopen.
         this.lastSaveTime = System.currentTimeMillis();
         this.requestOpen(landId, true);
         break;
      case 52:
         Requests.getInstance().requestLandOption(landId, 2);
         this.lastSaveTime = System.currentTimeMillis();
         this.requestOpen(landId, true);
         break;
      case 53:
         this.setAction((byte)0, -1);
         MainCanvas.repaintAll();
         break;
      case 54:
         this.openCityMap();
      }

   }

   public final void showProductInfo(AnimalType type) {
      MainCanvas.showBuyDialog(type.range[0], type.range[1], new BuyAnimalAction(type), new BuyAnimalGemAction(type), (Action)null);
   }

   public static void openHome() {
      if(World.mapId == 24 || World.mapId == 53) {
         MainCanvas.pendingDialog = null;
         MainCanvas.showConfirm(GameTexts.goHomeMessage, 54, (MainCanvas)null);
      }

   }

   public static boolean tryUseItem(short itemId, int cell) {
      if(ItemStack.findById(placedItems, itemId) == null) {
         return false;
      } else {
         Requests.getInstance().requestUseItem(landId, cell, itemId);
         return false;
      }
   }

   public final void showBuildMenu(byte kind) {
      Vector entries = new Vector();

      for(int i = 0; i < placedItems.size(); ++i) {
         ItemStack stack;
         ItemType type;
         if(((type = getItemDef((stack = (ItemStack)placedItems.elementAt(i)).id)).kind == kind || type.kind == 101) && type.count == 5) {
            entries.addElement(new ItemMenuEntry(type.label + "(" + stack.count + ")", new BuildChoiceAction(kind, stack), type));
         }
      }

      PopupMenu.getInstance().showVerticalList(entries, MainCanvas.menuAnchor, World.tileSize * BaseScreen.uiScale, World.tileSize * BaseScreen.uiScale);
   }

   private static void sendCollectCoin(SceneObject object) {
      Requests.getInstance().requestCollectCoin(landId, object.objectId);
   }

   /**
    * Zeroes pendingCoins for every object of the marker's type. The collect request and hint
    * removal happen only when the flag also matches the type's flags. Flag 1 removes hint -50 and
    * flag 2 removes -51.
    */
   public static void collectBonus(int flag, int index, Vector markers) {
      if(GameMidlet.player.id == landId && index >= 0 && index < markers.size()) {
         GridPoint marker = (GridPoint)markers.elementAt(index);

         for(int i = 0; i < sceneObjects.size(); ++i) {
            SceneObject object;
            AnimalType type = GameData.getAnimalType((object = (SceneObject)sceneObjects.elementAt(i)).typeId);
            if(object.pendingCoins > 0 && marker.index == object.typeId) {
               object.pendingCoins = 0;
               if(flag == 1 && type.flags == flag) {
                  sendCollectCoin(object);
                  removeHint(-50);
               }

               if(flag == 2 && type.flags == flag) {
                  sendCollectCoin(object);
                  removeHint(-51);
               }
            }
         }
      }

   }

   /**
    * Removes the whole stack, looked up first in resources and then in storedItems. The sell list
    * is rebuilt only while the shop screen is showing.
    */
   public final void sellItem(int price, int money, short itemId) {
      GameMidlet.player.currencies[0] = money;
      ShopScreen.dirty = true;
      MainCanvas.showMessage(GameTexts.soldPrefix + price + GameTexts.currencySuffix);
      ItemStack stack;
      if((stack = ItemStack.findById(resources, itemId)) == null) {
         stack = ItemStack.findById(storedItems, itemId);
         storedItems.removeElement(stack);
      } else {
         resources.removeElement(stack);
      }

      if(MainCanvas.currentScreen == ShopScreen.getInstance()) {
         ShopScreen.getInstance().onShow();
         if(World.mapId == 25) {
            this.openShop();
            ShopScreen.getInstance().selectTab(2);
         } else {
            this.openSellList();
         }
      }

      MainCanvas.repaintAll();
   }

   /**
    * gained must be computed before currencies[0] is overwritten with the new total below.
    */
   public static void onCraftDone(int objectId, int money) {
      SceneObject object;
      if((object = findObjectById(objectId)) != null) {
         int gained = money - GameMidlet.player.currencies[0];
         World.selected = null;
         Image image = IconCache.getIcon(GameData.getAnimalType(object.typeId).frameIds[object.growthStage]).image;
         MainCanvas.showFloatingImage(gained, object.x, object.y - 7, Utils.cropImage(0, object.frame * object.height, image.getWidth(), object.height, image), -1);
         sceneObjects.removeElement(object);
         World.objects.removeElement(object);
      }

      ShopScreen.dirty = true;
      GameMidlet.player.currencies[0] = money;
   }

   public final void showText(byte type, String text) {
      MainCanvas.showPrompt(text, new MessageListener(type));
   }

   public final void openCityMap() {
      CoopAnimal.lastTarget = -1;
      Visitor.currentTarget = -1;
      this.rightSoftKey = null;
      MapLoader.getInstance().loadMap(25, 0);
   }

   public static SceneObject findObjectById(int objectId) {
      for(int i = 0; i < sceneObjects.size(); ++i) {
         SceneObject object;
         if((object = (SceneObject)sceneObjects.elementAt(i)).objectId == objectId) {
            return object;
         }
      }

      return null;
   }

   public final void showCityInfo() {
      if(GameMidlet.player.id == landId) {
         Vector entries = new Vector();
         if(cityInfo.dropCount > 0) {
            entries.addElement(new DropsEntry(GameTexts.dropsLabel + "(" + cityInfo.dropCount + ")"));
         }

         entries.addElement(new CityActionEntry(cityInfo.remainingSeconds > 0?GameTexts.waitLabel:GameTexts.upgradeLabel));
         entries.addElement(new CloseEntry(GameTexts.backLabel));
         showMenu(entries);
      }

   }

   /**
    * Removes only the first category-8 entity of this type.
    */
   private static void removeHint(int type) {
      for(int i = 0; i < World.entities.size(); ++i) {
         MapEntity entity;
         if((entity = (MapEntity)World.entities.elementAt(i)).category == 8 && entity.objectType == type) {
            World.entities.removeElement(entity);
            return;
         }
      }

   }

   public final void showProductList() {
      if(landId == GameMidlet.player.id) {
         Vector products = new Vector();

         for(int i = 0; i < GameData.products.size(); ++i) {
            Product product = (Product)GameData.products.elementAt(i);
            products.addElement(new ProductEntry(GameTexts.productsTab, new ProductAction(product), product, i));
         }

         // The null entry holds the footer's first position ahead of the wait entry.
         Vector footer = new Vector();
         if(maxCapacity > 0) {
            footer.addElement((Object)null);
            ProductWaitEntry waitEntry = new ProductWaitEntry(waitTicks == 0?GameTexts.readyLabel:GameTexts.waitingLabel, this);
            footer.addElement(waitEntry);
         }

         ShopScreen.getInstance().clear();
         ShopScreen.getInstance().showFooter = true;
         if(maxCapacity > 0) {
            ShopScreen.getInstance().setTabs(new String[]{GameTexts.productsTab, GameTexts.specialTab}, new Vector[]{products, null}, footer);
            ShopScreen.getInstance().setCommand(new MenuCommand(GameTexts.refreshLabel, 0, this), 1);
            ShopScreen.selectedTab = 1;
            ShopScreen.getInstance().layout();
            ShopScreen.getInstance().refresh();
         } else {
            ShopScreen.getInstance().setTabs(new String[]{GameTexts.productsTab}, new Vector[]{products}, (Vector)null);
         }
      }

   }

   /**
    * Clears dropCount after showing the drops. The reward merges into storedItems by id or creates
    * a new stack with no label.
    */
   public static void showRewardPopup(short itemId, short amount) {
      for(int i = 0; i < cityInfo.offsetX.length; ++i) {
         MainCanvas.showFloatingIcon(0, cityInfo.x + cityInfo.offsetX[i], cityInfo.y - 45 + cityInfo.offsetY[i], cityInfo.imageId);
      }

      MainCanvas.showFloatingNumber(amount, GameMidlet.player.x, GameMidlet.player.y - GameMidlet.player.height, 10);
      cityInfo.dropCount = 0;
      ItemStack stack;
      if((stack = findRewardItem(itemId)) != null) {
         stack.count += amount;
      } else {
         (stack = new ItemStack()).id = itemId;
         stack.count = amount;
         storedItems.addElement(stack);
      }

      MainCanvas.repaintAll();
   }

   public static ItemStack findRewardItem(int id) {
      for(int i = 0; i < storedItems.size(); ++i) {
         ItemStack stack;
         if((stack = (ItemStack)storedItems.elementAt(i)).id == id) {
            return stack;
         }
      }

      return null;
   }

   public static ItemStack findStockItem(int id) {
      for(int i = 0; i < resources.size(); ++i) {
         ItemStack stack;
         if((stack = (ItemStack)resources.elementAt(i)).id == id) {
            return stack;
         }
      }

      return null;
   }

   public static void openBuyPanel() {
      FriendList.getInstance().openList(true);
   }

   static void callSetAction(LandScreen screen, byte type, int cell) {
      screen.setAction(type, cell);
   }

   /**
    * Seeded plots that are not withered need confirmation (command 53) before clearing. Others are
    * cleared at once.
    */
   static void tryCellTap(LandScreen screen, Plot plot) {
      if(plot.tableId != -1 && plot.avatarFrame < 6) {
         MainCanvas.showConfirm(GameTexts.removeConfirmMessage, 53);
      } else {
         screen.setAction((byte)0, -1);
         MainCanvas.repaintAll();
      }

   }

   static void callUseItem(int index, int cell) {
      sendUseItem(index, cell);
   }

   static void callShowNextTarget(LandScreen screen) {
      screen.showNextTarget();
   }

   static Vector getInventory() {
      return inventory;
   }

   static void callQueueBuild(LandScreen screen, ItemType type, short itemId, SceneObject target) {
      screen.queueBuild(type, itemId, target);
   }
}
