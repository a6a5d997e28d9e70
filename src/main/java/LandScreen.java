/*
 * Runs the farm screen. It keeps the shown land's plots, item stacks and animals in static fields,
 * lays the plots out as 12-cell blocks on a widened tile map, and turns keys, taps and menu picks
 * into server requests or short timed actions. enter takes the land from the server and, when a
 * fresh layout is due, rebuilds the map, markers and object positions before layoutCells places
 * the plots; tick reads plots with no null check, so enter must run first. Each frame, tick
 * advances growth and action timers, starts a pending action's tool sprite once the player stands
 * still, and ends the action through finishAction, which applies the plot effect and passes
 * control to processNextAction. update reads input, walks the player through the queued plot
 * selection and fires soft keys, while paint draws the cursor arrow, owner label and player over
 * the level. Requests that come in while an action runs wait in actionQueue, and runOrQueue and
 * processNextAction keep them in order.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The inherited firstItem, secondItem and thirdItem slots hold the soft-key commands; this class
 * keeps reassigning them as the cursor, the selection mode or the care tour changes, and update
 * fires firstItem or secondItem directly.
 */
public final class LandScreen extends FrameScreen {

   /**
    * Created lazily by getInstance; the constructor itself never assigns it, so code that must
    * reach the shared screen goes through getInstance.
    */
   public static LandScreen instance;
   /**
    * Id of the land being shown. Comparing it with GameMidlet.player.id decides owner-only
    * features such as upgrades, harvesting, selling and the city menu.
    */
   public static int landId;
   private String ownerName;
   /**
    * PlotCell list indexed by cell number, block * 12 + slot. It is replaced by enter and set to
    * null by addToStock for ids 50..100 until the next enter.
    */
   public static Vector plots;
   /**
    * Seed stacks (ids below 50), replaced wholesale by setData. plantSeed decrements a stack and
    * drops it when its count reaches zero.
    */
   private static Vector inventory = new Vector();
   /**
    * Tool and feed stacks; addToStock puts ids of 111 and up here, merging by id. Their ItemType
    * grade and kind choose which menus list them.
    */
   public static Vector placedItems = new Vector();
   /**
    * Product and reward stacks, searched by findRewardItem and filled by harvests of seeds with a
    * product and by showRewardPopup.
    */
   public static Vector storedItems = new Vector();
   /**
    * Stock stacks set by setData; harvests of seeds without a product and animal drops add to
    * them, and sellItem removes a whole stack.
    */
   public static Vector resources;
   /**
    * Marker points built by spawnMarkers, one per animal type whose flags are 1, with the type
    * kept in each GridPoint's index; markersB does the same for flags 2.
    */
   public static Vector markersA;
   public static Vector markersB;
   /**
    * Animals and other farm objects. enter adopts the server's list only while this one is empty,
    * and onCraftDone removes objects from it.
    */
   public static Vector sceneObjects = new Vector();
   /**
    * Two particle queues counting feed already thrown: queue 0 for animals with flags 1, queue 1
    * for the rest. Menus subtract their sizes from stack counts so in-flight items are not offered
    * twice.
    */
   public static Vector[] particleQueues = new Vector[2];
   public static Image[] frameImages;
   public static String title;
   public static Image buyLandIcon;
   public static Image coinIcon;
   public static Image focusIcon;
   /** The bobbing arrow over the plot the cursor is on. */
   public static Image arrowImage;
   /** The farm layout from message 54; null until the farm data has been loaded. */
   public static byte[] data;
   /** Visits of this farm, shown over object 846. */
   public static int visitCount;
   /**
    * These sheets are sized in base pixels times BaseScreen.uiScale and set once by loadSprites;
    * iconBubble is loaded by the constructor instead.
    */
   public static TileSheet cutSprite;
   public static TileSheet wgSprite;
   public static TileSheet ownerLabel;
   public static TileSheet tcSprite;
   public static TileSheet cutIcon;
   public static TileSheet iconBubble;
   /**
    * Top-left tiles of the four plot blocks, (11 + 4i, 12) as set in enter. Each block holds 12
    * slots in 3 columns of 4 rows: slot / 4 is the column offset and slot % 4 the row offset.
    */
   public GridPoint[] landAnchors;
   /**
    * Set in enter from static values of other classes plus the column counts; extraHeight bounds
    * the random column of entity 849.
    */
   public static int extraWidth;
   public static int extraHeight;
   /**
    * Tile ids a plot takes as its tier, indexed by setCellAnim's stage argument; level-2 plots use
    * frameIdsB instead. Entry 0 also marks where layoutCells stops, and entry 1 is the tier
    * onCellTapped treats as ready for a seed.
    */
   private byte[] frameIdsA = new byte[]{ 33, 34, 35, 36, 37};
   private byte[] frameIdsB = new byte[]{ 33, 120, 121, 122, 123};
   /**
    * Actions that arrived while another ran; processNextAction executes the head and then removes
    * it, so they run first-in, first-out.
    */
   private Vector actionQueue = new Vector();
   /**
    * True during the care tour started by popup command 10. It stops cursor updates in tick and
    * makes processNextAction resume the tour instead of the queue.
    */
   public static boolean placingObjects = false;
   public static boolean canBuy = false;
   /**
    * Tile under the cursor, with column and row -1 when none. A new point is created by enter on
    * each fresh layout.
    */
   public static GridPoint cursorTile;
   /**
    * Pixel anchor of the owner-name label drawn in paintOverlay.
    */
   public static GridPoint labelPos = new GridPoint(264, 276);
   /**
    * mapStart.column / 24 and mapEnd.column / 24 + 2 give the tile columns, 0 and 25, after which
    * enter inserts the extra columns.
    */
   public static GridPoint mapEnd = new GridPoint(552, 72);
   public static GridPoint mapStart = new GridPoint(0, 72);
   /**
    * -1 while idle; otherwise the running timed action, 0..4, which is also the frameTable row.
    * setAction sets it and finishAction clears it.
    */
   public static byte actionType = -1;
   public static byte animFrame;
   private GridPoint targetTile;
   /**
    * Steps 2, 4, 6, 8, 0 and repeats. With frameTable's rows, indexes 0, 2 and 4 give frame 2r and
    * 6 and 8 give frame 2r + 1, so the first frame shows for three ticks of five.
    */
   private int animStep;
   /**
    * Together with slotsColumns this fixes the block shape: 12 slots, 4 per column, 3 columns.
    */
   private static int slotsPerBlock = 12;
   private static int slotsColumns = 4;
   /**
    * Second argument of the last setAction: -1 when started from the cursor, in which case
    * finishAction applies the plot effect, or an item id from popup command 6.
    */
   public static int actionCell = -1;
   /**
    * Plot chosen in selection mode, -1 when none. update moves it with the keys and paintOverlay
    * draws the arrow over it.
    */
   public static int selectedCell = -1;
   /**
    * Ticks the current action has run. finishAction is called on the eleventh tick, which bounds
    * every timed action's length.
    */
   private int idleTicks;
   /**
    * Reset on each reopen so tick reopens the farm after more than 300 seconds without one.
    */
   private long lastSaveTime;
   /**
    * Wall-clock time of the last per-second step in tick, which decrements waitTicks and advances
    * plot growth.
    */
   private long lastTickTime;
   /**
    * Counts ticks on the farm maps; on the 251st a random scene object gets a speech bubble
    * listing its needs, and the count restarts.
    */
   private static int tipCounter = 0;
   /**
    * Animation frame for each action type (row) and animStep (column); each row holds frames 2r
    * then 2r + 1.
    */
   private static final byte[][] frameTable = new byte[][]{{ (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1 }, { (byte)2, (byte)2, (byte)2, (byte)2, (byte)2, (byte)3, (byte)3, (byte)3, (byte)3, (byte)3 }, { (byte)4, (byte)4, (byte)4, (byte)4, (byte)4, (byte)5, (byte)5, (byte)5, (byte)5, (byte)5 }, { (byte)6, (byte)6, (byte)6, (byte)6, (byte)6, (byte)7, (byte)7, (byte)7, (byte)7, (byte)7 }, { (byte)8, (byte)8, (byte)8, (byte)8, (byte)8, (byte)9, (byte)9, (byte)9, (byte)9, (byte)9 } };
   private static MenuItem menuDefault;
   private static MenuItem menuMain;
   private static MenuItem menuPlace;
   private static MenuItem menuSetting;
   private static MenuItem menuItem;
   private static MenuItem menuDetail;
   /**
    * The city's monster. enter adds it to World.objects after layoutCells; its dropCount and
    * remainingSeconds drive the city menu and popup command 13.
    */
   public static Monster cityInfo;
   public Vector menuItems = new Vector();
   /**
    * Selection mode, started by startPlacement and ended by onCommand 5. Plot taps then select
    * cells instead of walking.
    */
   private boolean movingMode = false;
   /**
    * Variant of selection mode set by popup command 9. On arrival, care items are applied to
    * growing plots instead of clearing, and processNextAction walks on to the next target.
    */
   private boolean inPlaceMode = false;
   /**
    * -1 outside selection; while not -1 the cursor is frozen and arrival handling works through
    * selectedList.
    */
   public static int plantSeedIndex = -1;
   /**
    * Released (busy = false) when the next timed action starts in tick.
    */
   SceneObject dragTarget;
   /**
    * Action start in tenths of a second, -1 until the player stands still after setAction. For
    * action types 0..2 it is also reset on each state toggle.
    */
   private long actionStartTime = -1L;
   public static boolean touchDragging = false;
   /**
    * Set when a walk starts; update clears it once the player stands on its target and then
    * handles the arrival.
    */
   private boolean returnToPlace;
   /**
    * Queued walk targets: GridPoints of tile column, tile row and cell index. showNextTarget walks
    * to the head, and update removes the head on arrival.
    */
   private Vector selectedList = new Vector();
   private boolean touchHeld = false;
   /**
    * 0..7; the cursor arrow is drawn blinkFrame / 2, 0..3 pixels, lower, so it bobs.
    */
   private int blinkFrame = 0;
   public static byte zoneType;
   public static byte seasonA;
   public static byte seasonB;
   public static boolean introShown = false;
   /**
    * Position applied by the next enter, then reset to -1.
    */
   public static int pendingX = -1;
   public static int pendingY = -1;
   /**
    * Seconds left on the wait; tick lowers it once per second down to 0, and command 2 opens
    * request 92 at 0 or asks to skip the wait otherwise.
    */
   public static int waitTicks;
   /**
    * Above 0, showProductList adds the special tab with the countdown footer.
    */
   public static short craftProductId = 0;
   /** Set when a payment changed the farm; the reopen it sends rebuilds the view. */
   public static boolean needsRefresh;
   /**
    * False makes the next enter skip the layout and object rebuild; enter always sets it back to
    * true.
    */
   private boolean allowRedraw = true;
   /**
    * Index in sceneObjects where the care tour resumes; onCommand 9 steps past the current object
    * and onCommand 8 resets it.
    */
   private int tutorialIndex = 0;
   public static int lastDirX;
   public static int lastDirY;


   /**
    * Returns the single shared screen, building it on first use.
    */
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
    * Runs once: cutIcon is still null only before the first load. The pack stays open only while
    * its images are read and is disposed afterwards.
    */
   public static void loadSprites() {
      if(cutIcon == null) {
         ResourcePack.load(GameTexts.landImagePack);
         buyLandIcon = ResourcePack.loadImage("buyLand");
         cutIcon = TileSheet.load("cut", 24 * BaseScreen.uiScale, 24 * BaseScreen.uiScale);
         cutSprite = TileSheet.load("vp", 16 * BaseScreen.uiScale, 16 * BaseScreen.uiScale);
         frameImages = new Image[2];
         frameImages[0] = ResourcePack.loadImage("w");
         frameImages[1] = ResourcePack.loadImage("g");
         wgSprite = TileSheet.load("wg", 13 * BaseScreen.uiScale, 9 * BaseScreen.uiScale);
         ownerLabel = TileSheet.load("m", 27 * BaseScreen.uiScale, 17 * BaseScreen.uiScale);
         tcSprite = TileSheet.load("tc", 13 * BaseScreen.uiScale, 13 * BaseScreen.uiScale);
         focusIcon = ResourcePack.loadImage("focus");
         arrowImage = ResourcePack.loadImage("arrow");
         ResourcePack.dispose();
      }
   }

   /**
    * Builds fresh command items on each call and puts the menu command on the first soft key.
    */
   public final void onEnter() {
      menuDefault = new MenuItem(GameTexts.selectLabel, 0);
      menuMain = new MenuItem(GameTexts.menuLabel, 7);
      menuPlace = new MenuItem((String)null, 2);
      menuSetting = new MenuItem((String)null, 3);
      this.firstItem = menuMain;
   }

   /**
    * The particle queues must exist before anything spawns particles. The pack is opened here only
    * for the coin icon and the bubble sheet, then disposed; loadSprites reopens it for the rest.
    */
   public LandScreen() {

      particleQueues[0] = new Vector();
      particleQueues[1] = new Vector();
      this.onEnter();
      ResourcePack.load(GameTexts.landImagePack);
      coinIcon = ResourcePack.loadImage("coin");
      iconBubble = TileSheet.load("iB", 9 * BaseScreen.uiScale, 13 * BaseScreen.uiScale);
      ResourcePack.dispose();
      this.buildMainMenu();
      loadSprites();
      menuItem = new MenuItem(GameTexts.cancelLabel, 8);
      menuDetail = new MenuItem(GameTexts.nextLabel, 9);
      new MenuItem(GameTexts.nextLabel, 16, this);
      new MenuItem(GameTexts.cityMapLabel, 18, this);
   }

   /**
    * Lists placed stacks of grade 5 whose kind is 4 or 101; choosing one throws that feed through
    * ThrowFeedAction with the item's own kind.
    */
   private void buildSellMenu() {
      Vector entries = new Vector();

      for(int i = 0; i < placedItems.size(); ++i) {
         ItemDef stack;
         ItemType type;
         if((type = getItemDef((stack = (ItemDef)placedItems.elementAt(i)).id)).grade == 5 && (type.kind == 4 || type.kind == 101)) {
            entries.addElement(new RenderedMenuItem(type.name, new ThrowFeedAction(this, stack, type.kind), type));
         }
      }

      showMenu(entries);
   }

   /**
    * Appends the world's first command and a close command (code 20) to menuItems without clearing
    * it first.
    */
   private void buildMainMenu() {
      this.menuItems.addElement(World.getInstance().firstItem);
      MenuItem closeCommand = new MenuItem(GameTexts.closeLabel, 20);
      this.menuItems.addElement(closeCommand);
   }

   /**
    * Only stacks that GameData knows as seeds are listed, each labelled with its count and
    * carrying its inventory index.
    */
   private void buildInventoryMenu() {
      Vector entries = new Vector();

      for(int i = 0; i < inventory.size(); ++i) {
         ItemDef stack;
         if(GameData.getSeed((int)(stack = (ItemDef)inventory.elementAt(i)).id) != null) {
            entries.addElement(new SeedMenuItem(stack.label + "(" + stack.count + ")", i, stack));
         }
      }

      showMenu(entries);
   }

   public final void onShow() {
      MainCanvas.clearMenus();
      SoundManager.instance.playSound(GameTexts.farmMusicTitle, (byte)8);
   }

   /**
    * Cell equal to plots.size() is the free slot where layoutCells put the buy-land marker, so
    * tapping it buys land. Off-grid taps give -1 and fall through both branches.
    */
   private void onCellTapped() {
      int cell;
      if((cell = this.findCellIndex(cursorTile.column, cursorTile.row)) - plots.size() == 0) {
         MainCanvas.clearMenus();
         Requests.getInstance().requestBuyLand(landId);
      } else if(cell >= 0 && cell < plots.size()) {
         PlotCell plot;
         // Stage 5 is ripe, so the tap harvests.
         if((plot = (PlotCell)plots.elementAt(cell)).growthStage == 5) {
            this.confirmCell();
         } else {
            // An empty plot whose tier is entry 1 of its level's frame ids gets the seed menu; a
            // level-2 plot is compared against frameIdsB.
            if(plot.seedId == -1 && (plot.level == 1 && plot.tier == this.frameIdsA[1] || plot.level == 2 && plot.tier == this.frameIdsB[1])) {
               if(inventory.size() == 0) {
                  MainCanvas.showMessage(GameTexts.noSeedsMessage);
                  return;
               }

               // The seed menu opens only when no timed action is running; otherwise the tap is
               // dropped.
               if(actionType == -1) {
                  Vector entries = new Vector();
                  cell = this.findCellIndex(cursorTile.column, cursorTile.row);
                  PlotCell current = (PlotCell)plots.elementAt(cell);
                  PlotCell previous = null;
                  if(cell > 0) {
                     previous = (PlotCell)plots.elementAt(cell - 1);
                  }

                  for(int i = 0; i < inventory.size(); ++i) {
                     ItemDef stack;
                     if(GameData.getSeed((int)(stack = (ItemDef)inventory.elementAt(i)).id) != null) {
                        entries.addElement(new SeedMenuItem(stack.label + "(" + stack.count + ")", i, stack));
                     }
                  }

                  // Upgrade is offered only on the player's own land, for cell 0 at level 1 or for
                  // a cell whose level is below the previous cell's. Example: levels 2, 2, 1 make
                  // cell 2 upgradable.
                  if(landId == GameMidlet.player.id && (current.level == 1 && cell == 0 || cell > 0 && current.level < previous.level)) {
                     entries.addElement(new MenuItem(GameTexts.upgradeLabel, 11));
                  }

                  showMenu(entries);
               }

               return;
            }

            this.handleCellAction(plot);
         }
      }
   }

   /**
    * Offers the two land options as codes 51 and 52, which onCommand sends as requestLandOption 1
    * or 2 before reopening the land.
    */
   public static void showConfirm(String message) {
      Vector options;
      (options = new Vector()).addElement(new MenuItem(GameTexts.firstOptionLabel, 51));
      options.addElement(new MenuItem(GameTexts.secondOptionLabel, 52));
      options.addElement(MainCanvas.cancelCommand);
      MainCanvas.showMenu(message, options);
   }

   /**
    * While a timed action runs, the action waits in actionQueue for processNextAction; otherwise
    * it executes at once.
    */
   private void runOrQueue(Action action) {
      if(actionType != -1) {
         this.actionQueue.addElement(action);
      } else {
         action.execute();
      }
   }

   /**
    * Uses the first placed stack of kind 0 with the given grade. It returns whether one was found
    * and shows the no-tool message when none was.
    */
   private boolean queueActionForType(int cell, int type) {
      boolean queued = false;

      for(int i = 0; i < placedItems.size(); ++i) {
         ItemType itemType;
         if((itemType = getItemDef(((ItemDef)placedItems.elementAt(i)).id)).kind == 0 && itemType.grade == type) {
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

   /**
    * Runs, in order, a focus action for marked plots, clearing for empty or finished ones and one
    * care item for growing ones, then opens the cell menu if no timed action has begun.
    */
   private void handleCellAction(PlotCell plot) {
      int cell = this.findCellIndex(cursorTile.column, cursorTile.row);
      PlotCell current = (PlotCell)plots.elementAt(cell);
      PlotCell previous = null;
      if(cell > 0) {
         previous = (PlotCell)plots.elementAt(cell - 1);
      }

      MenuItem upgradeEntry = null;
      if(landId == GameMidlet.player.id && (current.level == 1 && cell == 0 || cell > 0 && current.level < previous.level)) {
         upgradeEntry = new MenuItem(GameTexts.upgradeLabel, 11);
      }

      // Tier 36 is frameIdsA[3], the tile setCellAnim gives a marked level-1 plot, so only marked
      // growing level-1 plots are focused.
      if(plot.seedId != -1 && plot.growthStage < 6 && plot.tier == 36) {
         this.runOrQueue(new FocusTargetAction(this, plot));
      }

      // Empty plots and those at stage 6 or above are cleared. When an upgrade is available the
      // player chooses between removing and upgrading, and nothing else happens.
      if(plot.seedId == -1 || plot.growthStage >= 6) {
         ConfirmClearAction clearAction = new ConfirmClearAction(this, plot);
         if(upgradeEntry != null) {
            Vector choices;
            (choices = new Vector()).addElement(new ActionIconItem(GameTexts.removeLabel, clearAction));
            choices.addElement(upgradeEntry);
            showMenu(choices);
            return;
         }

         this.runOrQueue(clearAction);
      }

      // A growing plot gets one care item by priority: grade 7 when the second status shows, else
      // grade 3 for the first status, else grade 2 when health is below 80.
      if(plot.seedId != -1 && plot.growthStage < 6 && cell < plots.size() && placedItems.size() > 0) {
         if(plot.secondStatusShown) {
            this.queueActionForType(cell, 7);
         } else if(plot.firstStatusShown) {
            this.queueActionForType(cell, 3);
         } else if(plot.health < 80) {
            this.queueActionForType(cell, 2);
         }
      }

      if(actionType == -1) {
         Vector entries = new Vector();
         CommandIconItem titleEntry = new CommandIconItem(GameTexts.cellMenuTitle);
         entries.addElement(titleEntry);
         if(landId == GameMidlet.player.id) {
            entries.addElement(new ActionIconItem(GameTexts.removeLabel, new ConfirmClearAction(this, plot)));
         }

         if(upgradeEntry != null) {
            entries.addElement(upgradeEntry);
         }

         // The loop reuses cell as the placedItems index. Grade 3 and 7 tools are listed only
         // while the matching status shows, and all other kind-0 tools always are.
         for(cell = 0; cell < placedItems.size(); ++cell) {
            ItemDef stack;
            ItemType type;
            if((type = getItemDef((stack = (ItemDef)placedItems.elementAt(cell)).id)).kind == 0 && (type.grade == 3 && plot.firstStatusShown || type.grade == 7 && plot.secondStatusShown || type.grade != 3 && type.grade != 7)) {
               String label = type.name + "(" + stack.count + ")";
               entries.addElement(new RenderedMenuItem(label, cell, type));
            }
         }

         showMenu(entries);
      }

   }

   /**
    * The item size is one scaled tile, grown by a third for large menus. Example: a 24-pixel tile
    * at uiScale 2 gives 48, or 64 with large menus.
    */
   public static void showMenu(Vector entries) {
      int size = World.tileSize * BaseScreen.uiScale;
      if(MainCanvas.largeMenus) {
         size += size / 3;
      }

      PopupMenu.getInstance().showVerticalList(entries, MainCanvas.menuAnchor, size, size);
   }

   /**
    * Handles command ids carried by this screen's menu items. Most cases only send a request; case
    * 0 asks for confirmation first and returns here as case 1, which leaves.
    */
   public final void onKeyReleased(int commandId) {
      switch(commandId) {
      case 0:
         MainCanvas.showConfirm(GameTexts.leaveMessage, 1, this);
         break;
      case 1:
         Requests.getInstance().requestLeave((short)-1);
         InfoPanel.getInstance().onShow();
         break;
      case 2:
         InfoPanel.getInstance().onShow();
         // Request 92 is sent only when the wait is over; while waitTicks is positive the same
         // command asks to skip the wait.
         if(waitTicks == 0) {
            Requests requests;
            (requests = Requests.getInstance()).open((byte)92);
            requests.send();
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
         MainCanvas.showPrompt(GameTexts.inputPrompt, new TextPromptAction((byte)12));
         break;
      case 13:
         Requests.getInstance().requestSwap(1, 1);
         break;
      case 14:
         Requests.getInstance().requestSwap(1, 2);
         break;
      case 15:
         PlayerListScreen.getInstance().openList(true);
         break;
      case 16:
         Requests.getInstance().requestNext();
         break;
      case 17: {
         Requests requests;
         (requests = Requests.getInstance()).open((byte)95);
         requests.send();
         break;
      }
      case 18:
         getInstance().openCityMap();
         break;
      case 19: {
         Requests requests;
         (requests = Requests.getInstance()).open((byte)98);
         requests.send();
         break;
      }
      case 20:
         // Closing the menu clears the first soft key.
         this.firstItem = null;
      }

   }

   /**
    * index is the entry's position in the list that was shown; most cases look up the matching
    * stack by that position.
    */
   public final void onPopupCommand(int actionId, int index) {
      switch(actionId) {
      case 1:
         this.setAction((byte)1, actionCell);
         break;
      case 2:
         // Case 2 asks the server to act on the selected object; World.selected must be an Actor
         // here.
         if(World.selected != null) {
            MainCanvas.repaintAll();
            Requests.getInstance().requestObjectAction(landId, ((Actor)World.selected).spriteId);
         }
         break;
      case 3:
         if(World.selected != null) {
            // Throws the chosen feed: animals with flags 1 use particle queue 0 and all others
            // queue 1.
            ItemInfo animalType = GameData.getAnimalType(findObjectById(((Actor)World.selected).spriteId).type);

            for(int i = 0; i < placedItems.size(); ++i) {
               if(index == i) {
                  ItemDef stack = (ItemDef)placedItems.elementAt(i);
                  this.spawnCoinParticles(stack, animalType.flags == 1 ? 0 : 1);
               }
            }
         }
         break;
      case 4:
         if(World.selected != null) {
            for(int i = 0; i < placedItems.size(); ++i) {
               if(index == i) {
                  ItemDef stack;
                  ItemType type = getItemDef((stack = (ItemDef)placedItems.elementAt(i)).id);
                  this.queueBuild(type, stack.id, (SceneObject)World.selected);
               }
            }
         }
         break;
      case 5:
         for(int i = 0; i < inventory.size(); ++i) {
            if(i == index) {
               int cell;
               // Seeds can go only into an existing plot; the buy-land slot and beyond return
               // without planting.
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
               ItemDef stack;
               if((stack = (ItemDef)placedItems.elementAt(i)).count > 0) {
                  int cell;
                  if((cell = this.findCellIndex(cursorTile.column, cursorTile.row)) < plots.size() && placedItems.size() != 0) {
                     ItemType type;
                     byte kind;
                     // Grade 7 items are only sent. Grade 1 starts action type 2, and any other
                     // grade starts the action of the same number, so these grades must be valid
                     // frameTable rows.
                     if((kind = (type = getItemDef(stack.id)).grade) != 7) {
                        if(kind == 1) {
                           this.setAction((byte)2, type.id);
                        } else {
                           this.setAction(kind, (int)type.id);
                        }
                     }

                     Requests.getInstance().requestUseItem(landId, cell, type.id);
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
         this.onCommand(5, -1);
         this.buildInventoryMenu();
         break;
      case 9:
         // Setting inPlaceMode before startPlacement makes the selection walk apply care on
         // arrival.
         this.inPlaceMode = true;
         this.startPlacement(0);
         break;
      case 10:
         // A positive index passes straight to onCommand; -1 or 0 continues the care tour.
         if(index > 0) {
            this.onCommand(index, -1);
            break;
         }

         placingObjects = true;

         // Scans from tutorialIndex for the first object needing care, in priority order: need 1,
         // need 0, feeding (not Visitors or Followers), health below 50. The camera focuses it and
         // the soft keys become care/feed/heal, cancel (code 8) and next (code 9).
         for(int i = this.tutorialIndex; i < sceneObjects.size(); ++i) {
            SceneObject object = (SceneObject)sceneObjects.elementAt(i);
            boolean found;
            if(object.needs[1]) {
               World.selected = object;
               Camera.getInstance().focusOn(object.posX * BaseScreen.uiScale, object.posY * BaseScreen.uiScale);
               Camera.moving = true;
               this.secondItem = new MenuItem(GameTexts.careLabel, new CareAction(this, object, 1));
               this.firstItem = menuItem;
               this.thirdItem = menuDetail;
               found = true;
            } else if(object.needs[0]) {
               World.selected = object;
               Camera.getInstance().focusOn(object.posX * BaseScreen.uiScale, object.posY * BaseScreen.uiScale);
               Camera.moving = true;
               this.secondItem = new MenuItem(GameTexts.careLabel, new CareAction(this, object, 0));
               this.firstItem = menuItem;
               this.thirdItem = menuDetail;
               found = true;
            } else if(object.needsFeeding && !(object instanceof Visitor) && !(object instanceof Follower)) {
               World.selected = object;
               Camera.getInstance().focusOn(object.posX * BaseScreen.uiScale, object.posY * BaseScreen.uiScale);
               Camera.moving = true;
               this.secondItem = new MenuItem(GameTexts.feedLabel, new FeedAction(this, object));
               this.firstItem = menuItem;
               this.thirdItem = menuDetail;
               found = true;
            } else if(object.health < 50) {
               World.selected = object;
               Camera.getInstance().focusOn(object.posX * BaseScreen.uiScale, object.posY * BaseScreen.uiScale);
               Camera.moving = true;
               this.secondItem = new MenuItem(GameTexts.healLabel, new FindCellAction(this, object));
               this.firstItem = menuItem;
               this.thirdItem = menuDetail;
               found = true;
            } else {
               found = false;
            }

            if(found) {
               return;
            }

            // Objects needing nothing are passed over for good, so resuming the tour does not
            // revisit them.
            ++this.tutorialIndex;
         }

         // No object is left to visit, so the tour ends as if cancelled and a done message shows.
         this.onCommand(8, -1);
         MainCanvas.showMessage(GameTexts.allDoneMessage);
         break;
      case 11:
         Requests.getInstance().requestTrade(0, 0);
         break;
      case 12: {
         Requests requests;
         (requests = Requests.getInstance()).open((byte)85);
         requests.send();
         break;
      }
      case 13:
         // The city's button speeds up a running timer and starts a new one once remainingSeconds
         // is 0.
         if(cityInfo.remainingSeconds > 0) {
            Requests.getInstance().requestSpeedUp(0);
         } else {
            Requests.getInstance().requestStart(0);
         }
         break;
      case 14: {
         Requests requests;
         (requests = Requests.getInstance()).open((byte)87);
         requests.send();
         break;
      }
      case 20:
         this.onShow();
         break;
      case 21:
         MainCanvas.showInfo(GameMenus.getTitle(), new InfoPanel(true));
      }

   }

   /**
    * Enters selection mode at cell 0 with only a cancel soft key (code 5, which ends the mode) and
    * freezes the cursor by setting plantSeedIndex.
    */
   private void startPlacement(int target) {
      selectedCell = 0;
      this.firstItem = new MenuItem(GameTexts.cancelLabel, 5);
      this.thirdItem = null;
      Camera.moving = true;
      this.secondItem = null;
      this.movingMode = true;
      plantSeedIndex = target;
   }

   private void queueBuild(ItemType type, short itemId, SceneObject target) {
      this.runOrQueue(new PlaceObjectAction(this, type, itemId, target));
   }

   /**
    * Throws up to three particles per call, never more than the stack count minus the particles
    * already in this queue. Example: count 5 with 3 queued throws 2; count 3 with 3 queued shows
    * the none-left message.
    */
   protected final void spawnCoinParticles(ItemDef stack, int queue) {
      // Facing 0 throws to the right (+1), any other facing to the left.
      int direction = GameMidlet.player.facing == 0 ? 1 : -1;
      int queued = particleQueues[queue].size();
      if(stack.count - queued <= 0) {
         MainCanvas.showMessage(GameTexts.noneLeftMessage);
      } else {
         for(int i = 0; i < 3 && i < stack.count - queued; ++i) {
            Particle particle = new Particle(GameMidlet.player.posX, GameMidlet.player.posY - 40);
            ItemType type = getItemDef(stack.id);
            particle.itemId = stack.id;
            particle.type = 2;
            particle.state = 2;
            particle.velocityY = -(4 + MathUtil.random(3));
            particle.velocityX = direction * (2 + MathUtil.random(3));
            particle.groundY = GameMidlet.player.posY - 20 + MathUtil.random(4) * 5;
            // Kind-4 feed over tile 14 just below the player lands at a random height of 50..99
            // and drifts less sideways.
            if(type.kind == 4) {
               int tile = World.tileIndex(GameMidlet.player.posX, GameMidlet.player.posY + 23);
               if(World.tiles[tile] == 14) {
                  particle.groundY = 50 + MathUtil.random(50);
                  particle.velocityX = direction * MathUtil.random(3);
               }
            }

            particle.motion = new ParticleMotion(particle);
            // Each particle goes into both the queue, where it counts as in flight, and
            // World.particles, which draws and moves it.
            particleQueues[queue].addElement(particle);
            World.particles.addElement(particle);
         }
      }

   }

   /**
    * Skipped on map 25 or when nothing changed. Only positive deltas get a "+", since negative
    * numbers print their own "-". PlotCell gains float half a tile above the plot's centre.
    */
   public static void showGainText(int oldValue, int newValue, PlotCell plot, SceneObject object) {
      if(World.mapId != 25 && oldValue != newValue) {
         String sign = "";
         if(newValue - oldValue > 0) {
            sign = sign + "+";
         }

         int x;
         int y;
         if(plot != null) {
            x = plot.tileX * World.tileSize + World.tileSize / 2;
            y = plot.tileY * World.tileSize - World.tileSize / 2;
         } else {
            x = object.posX;
            y = object.posY - 30;
         }

         MainCanvas.showFloatingText(sign + (newValue - oldValue), x, y, 0, -1);
      }
   }

   /**
    * Harvesting is sent only for the player's own land, for the cell under the cursor.
    */
   private void confirmCell() {
      if(GameMidlet.player.id == landId) {
         int cell = this.findCellIndex(cursorTile.column, cursorTile.row);
         Requests.getInstance().requestHarvest(landId, cell);
      }

   }

   /**
    * Plants the seed stack at the given inventory index; the server request names the land, the
    * cell and the seed id.
    */
   private static void sendUseItem(int index, int cell) {
      if(MainCanvas.tutorialEnabled) {
         TutorialDialog.continueCityTutorial();
      }

      ItemDef stack = (ItemDef)inventory.elementAt(index);
      Requests.getInstance().requestPlant(landId, cell, stack.id);
   }

   /**
    * Walks every slot of every block and returns block * 12 + slot for the matching tile, or -1.
    * Example: anchor (11, 12) and tile (12, 14) give column offset 1 and row offset 2, so slot 6
    * and cell 6. Cells past plots.size() are returned too.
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
    * the tile's left edge, or one tile further right when facing Actor.defaultFacing.
    */
   private void setAction(byte type, int cell) {
      actionCell = cell;
      actionType = type;
      GameMidlet.player.walkMode = -1;
      GameMidlet.player.pendingMoveX = -1;
      GameMidlet.player.pendingMoveY = -1;
      if(actionType == 4) {
         this.targetTile = new GridPoint(World.selected.posX / World.tileSize, World.selected.posY / World.tileSize);
      } else {
         this.targetTile = new GridPoint(cursorTile.column, cursorTile.row);
      }

      GameMidlet.player.targetY = this.targetTile.row * World.tileSize + World.tileSize / 2;
      GameMidlet.player.targetX = this.targetTile.column * World.tileSize;
      if(GameMidlet.player.facing == Actor.defaultFacing) {
         GameMidlet.player.targetX += World.tileSize;
      }

   }

   /**
    * Visits the slots in cell order. Existing plots get their seat, tile and pixel position, a
    * refreshed tile and a place in World.objects. The first free slot gets the buy-land marker
    * (-3); after that the walk stops at the first tile equal to frameIdsA[0].
    */
   private void layoutCells() {
      for(int block = 0; block < this.landAnchors.length; ++block) {
         for(int slot = 0; slot < slotsPerBlock; ++slot) {
            int column = this.landAnchors[block].column + slot / slotsColumns;
            int row = this.landAnchors[block].row + slot % slotsColumns;
            if(block * slotsPerBlock + slot < plots.size()) {
               World.markCell(column, row);
               PlotCell plot;
               (plot = (PlotCell)plots.elementAt(block * slotsPerBlock + slot)).targetSeat = (short)(block * slotsPerBlock + slot);
               plot.tileX = column;
               plot.tileY = row;
               // Plots sit at the tile's horizontal centre and 18 pixels below its top edge.
               plot.posX = column * World.tileSize + World.tileSize / 2;
               plot.posY = row * World.tileSize + 18;
               this.refreshCell(block * slotsPerBlock + slot);
               World.objects.addElement(plot);
            } else {
               if(block * slotsPerBlock + slot == plots.size()) {
                  World.objects.addElement(new WorldObject(-3, column * World.tileSize + 20, row * World.tileSize + 20, buyLandIcon.getWidth()));
                  World.markCell(column, row);
                  World.sortObjects(World.objects);
               }

               // Reaching a tile of frameIdsA[0] ends layout early, but objects are still sorted
               // before returning.
               if(World.tiles[row * World.width + column] == this.frameIdsA[0]) {
                  World.sortObjects(World.objects);
                  return;
               }

               // For a free slot at a block's anchor tile, the tile is set to 4.
               if(column == this.landAnchors[block].column && row == this.landAnchors[block].row) {
                  World.tiles[row * World.width + column] = 4;
               }
            }
         }
      }

      World.sortObjects(World.objects);
   }

   /**
    * Called once per frame; everything timed here counts ticks or reads the wall clock.
    */
   public final void tick() {
      this.animStep += 2;
      if(this.animStep >= 10) {
         this.animStep = 0;
      }

      // A running action advances its frame and ends after eleven ticks, whether or not its tool
      // sprite has appeared.
      if(actionType != -1) {
         animFrame = frameTable[actionType][this.animStep];
         ++this.idleTicks;
         if(this.idleTicks > 10) {
            this.idleTicks = 0;
            this.finishAction();
         }
      }

      // On farm maps 24 and 53 the land is reopened once more than 300 whole seconds have passed
      // since the last reopen.
      if((World.mapId == 24 || World.mapId == 53) && (System.currentTimeMillis() - this.lastSaveTime) / 1000L > 300L) {
         this.lastSaveTime = System.currentTimeMillis();
         this.requestOpen(landId, true);
      }

      MainCanvas.ambient.tick();
      World.tickMap();
      // The cursor follows the player except during the care tour, a touch drag or selection mode.
      if(!placingObjects && !touchDragging && plantSeedIndex == -1) {
         this.updateCursor();
      }

      actionSetup: {
         // Once per action, as soon as the player stands still (state 0): stamp the start, find
         // the target cell, face the target and free any dragged object. A target off the plot
         // grid ends the action at once.
         if(actionType != -1 && this.actionStartTime == -1L && GameMidlet.player.state == 0) {
            this.actionStartTime = System.currentTimeMillis() / 100L;
            int cell = -1;
            if(this.targetTile != null) {
               cell = this.findCellIndex(this.targetTile.column, this.targetTile.row);
            }

            // Type 4 targets an object rather than a plot, so cell 0 is used to keep it from
            // ending early.
            if(actionType == 4) {
               cell = 0;
            }

            if(this.targetTile.column * World.tileSize < GameMidlet.player.posX) {
               GameMidlet.player.facing = Actor.defaultFacing;
            } else {
               GameMidlet.player.facing = 0;
            }

            GameMidlet.player.facing = GameMidlet.player.facing;
            if(this.dragTarget != null) {
               this.dragTarget.busy = false;
               this.dragTarget = null;
            }

            if(cell == -1) {
               this.finishAction();
               break actionSetup;
            }

            // The tool sprite (type -2) sits 10 pixels to the facing side and 5 above the player;
            // type 0 sits 5 pixels further out and 3 higher. finishAction removes it.
            WorldObject tool = new WorldObject(-2, GameMidlet.player.posX, GameMidlet.player.posY - 5, cutIcon.tileWidth);
            World.objects.addElement(tool);
            byte offset = 0;
            if(actionType == 0) {
               offset = 5;
               tool.posY = GameMidlet.player.posY - 8;
            }

            if(GameMidlet.player.facing == 0) {
               tool.posX = GameMidlet.player.posX + 10 + offset;
            } else {
               tool.posX = GameMidlet.player.posX - 10 - offset;
            }
         }

         // For action types 0..2 the player alternates between states 0 and 6 whenever more than
         // two tenths of a second have passed, about every 0.3 s.
         if(this.actionStartTime != -1L && (actionType == 1 || actionType == 0 || actionType == 2) && System.currentTimeMillis() / 100L - this.actionStartTime > 2L) {
            this.actionStartTime = System.currentTimeMillis() / 100L;
            if(GameMidlet.player.state == 6) {
               GameMidlet.player.setState((byte)0);
            } else {
               GameMidlet.player.setState((byte)6);
            }
         }
      }

      // Needs are joined with commas; an object with none gets no bubble, and the count still
      // restarts.
      if((World.mapId == 24 || World.mapId == 53) && sceneObjects.size() > 0 && ++tipCounter > 250) {
         tipCounter = 0;
         int pick = MathUtil.random(sceneObjects.size());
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
            object.bubble.setPosition(object.posX, object.posY - 45);
         }
      }

      // Compares whole seconds of now and of the last step, so this runs once each time the
      // seconds change.
      if(System.currentTimeMillis() / 1000L - this.lastTickTime / 1000L >= 1L) {
         if(waitTicks > 0) {
            --waitTicks;
         }

         this.lastTickTime = System.currentTimeMillis();

         for(int i = 0; i < plots.size(); ++i) {
            PlotCell plot;
            // Each seeded plot below stage 5 gains one second of deadline. It turns ripe (stage 5)
            // once deadline reaches duration * 3600. Example: duration 2 ripens after 7200 ticks.
            if((plot = (PlotCell)plots.elementAt(i)).seedId != -1 && plot.growthStage < 5) {
               ++plot.elapsedSeconds;
               if(GameData.getSeed(plot.seedId).duration * 60 * 60 - plot.elapsedSeconds <= 0L) {
                  plot.growthStage = 5;
               }
            }
         }
      }

   }

   /**
    * Removes every tool sprite (type -2) added in tick, then looks for the plot at targetTile.
    * If none is found, only the action state is reset before the queue moves on.
    */
   private void finishAction() {
      int index;
      // Scans every world object and drops each tool sprite (type -2).
      for(index = 0; index < World.objects.size(); ++index) {
         if(World.objects.elementAt(index) instanceof WorldObject && ((WorldObject)World.objects.elementAt(index)).objectType == -2) {
            World.objects.removeElementAt(index);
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

            PlotCell plot;
            if((plot = (PlotCell)plots.elementAt(i)).tileX == column && plot.tileY == row) {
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
         // PlotCell effects apply only when the action was not started against a specific cell
         // (actionCell -1).
         if(actionCell == -1) {
            PlotCell plot = (PlotCell)plots.elementAt(index);
            switch(actionType) {
            // Type 0 clears the plot: stage 0, stage-1 tile, and a plant request with seed -1
            // tells the server only if a seed was there. Tutorial progress continues either way.
            case 0:
               this.setCellAnim(plot, 1);
               plot.growthStage = 0;
               World.tiles[plot.tileY * World.width + plot.tileX] = (short)plot.tier;
               if(plot.seedId != -1) {
                  Requests.getInstance().requestPlant(landId, index, -1);
               }

               plot.seedId = -1;
               if(MainCanvas.tutorialEnabled) {
                  TutorialDialog.continueCityTutorial();
               }
               break;
            case 1:
               // Type 1 unmarks the plot, gives it the stage-4 tile and reports item 100 used on
               // the cell.
               this.setCellAnim(plot, 4);
               plot.marked = false;
               World.tiles[plot.tileY * World.width + plot.tileX] = (short)plot.tier;
               Requests.getInstance().requestUseItem(landId, index, 100);
            }
         }

         // Whatever the action did, all action state is cleared before the next queued step
         // starts.
         actionCell = -1;
         this.targetTile = null;
         actionType = -1;
         GameMidlet.player.walkMode = 0;
         GameMidlet.player.state = 0;
         this.processNextAction();
      }
   }

   /**
    * Resumes in priority order: the care tour, then the oldest queued action, then, in place mode
    * with an empty queue, the next walk target.
    */
   private void processNextAction() {
      if(placingObjects) {
         this.onPopupCommand(10, -1);
      } else if(this.actionQueue.size() > 0) {
         Action next;
         (next = (Action)this.actionQueue.elementAt(0)).execute();
         this.actionQueue.removeElement(next);
      } else if(this.inPlaceMode) {
         this.showNextTarget();
      }

   }

   /**
    * Probes the tile 23 pixels to one side of the player: posX - 23 when facing
    * Actor.defaultFacing, else posX + 23. Example: posX 100 facing 0 probes column 123 / tileSize.
    * On map 25 nothing changes.
    */
   private void updateCursor() {
      if(World.mapId != 25) {
         int column;
         if(GameMidlet.player.facing == Actor.defaultFacing) {
            column = GameMidlet.player.posX - 23;
         } else {
            column = GameMidlet.player.posX + 23;
         }

         column /= World.tileSize;
         int row = GameMidlet.player.posY / World.tileSize;
         short type = World.typeLayer[row * World.width + column];
         int cell = this.findCellIndex(column, row);
         // Type-layer 51 marks plot ground; with a cell up to plots.size() (the buy slot included)
         // the cursor moves there. The select key is offered except during action types 0 and 1.
         if(type == 51 && cell <= plots.size()) {
            cursorTile.column = column;
            cursorTile.row = row;
            if(actionType != 0 && actionType != 1) {
               this.secondItem = menuDefault;
            } else {
               this.secondItem = null;
            }
         } else {
            // Away from the plots the cursor is hidden, and the select or setting key it set is
            // withdrawn.
            if(this.secondItem == menuDefault || this.secondItem == menuSetting) {
               this.secondItem = null;
            }

            cursorTile.column = -1;
            cursorTile.row = -1;
            if(World.selected == null) {
               int front = World.tileIndex(GameMidlet.player.posX + 12, GameMidlet.player.posY);
               int below = World.tileIndex(GameMidlet.player.posX, GameMidlet.player.posY + 12);
               // With nothing selected, the setting key appears when facing 0 at tile 100 one step
               // ahead or when tile 14 lies just below.
               if(World.tiles[front] == 100 && GameMidlet.player.facing == 0 || World.tiles[below] == 14) {
                  this.secondItem = menuSetting;
                  return;
               }

               this.secondItem = null;
            }

            // A selected object shows the place command and, if the third key is empty, the
            // world's object command.
            if(World.selected != null && this.secondItem == null) {
               if(this.thirdItem == null) {
                  this.thirdItem = World.objectCommand;
               }

               this.secondItem = menuPlace;
            }

            if(World.selected == null) {
               this.thirdItem = null;
            }

            if(World.selected == null && this.secondItem == menuPlace) {
               this.secondItem = null;
            }
         }
      }

   }

   /**
    * Walks to the first queued target. The pixel goal is one tile left of the cell at mid-row
    * height. Example: tile (12, 14) gives (264, 348). A path object is created first if the player
    * has none.
    */
   private void showNextTarget() {
      if(this.selectedList.size() > 0 && plantSeedIndex != -1) {
         this.returnToPlace = true;
         GridPoint target = (GridPoint)this.selectedList.elementAt(0);
         if(GameMidlet.player.path == null) {
            World.walkTarget = new GridPoint();
            GameMidlet.player.createPath();
         }

         World.walkTarget.column = target.column * 24 - 24;
         World.walkTarget.row = target.row * 24 + 12;
         // Walk mode -5 with pathStep -1 and the target reset to the current position hands the
         // move to startWalking; returnToPlace lets update catch the arrival.
         GameMidlet.player.walkMode = -5;
         GameMidlet.player.pathStep = -1;
         GameMidlet.player.targetX = GameMidlet.player.posX;
         GameMidlet.player.targetY = GameMidlet.player.posY;
         GameMidlet.player.destination = World.walkTarget;
         GameMidlet.player.startWalking();
      }

   }

   public final void update() {
      arrival: {
         // An arrival is the player idle, not walking and exactly on its target after a walk this
         // screen started.
         if(this.returnToPlace && GameMidlet.player.state == 0 && GameMidlet.player.walkMode == 0 && GameMidlet.player.posX == GameMidlet.player.targetX && GameMidlet.player.posY == GameMidlet.player.targetY) {
            this.returnToPlace = false;
            // Facing 0 before updateCursor makes the cursor land on the tile to the right, which
            // the walk goal put next to the chosen cell.
            GameMidlet.player.facing = 0;
            this.updateCursor();
            if(actionType == -1) {
               // In selection mode the head of selectedList is handled. After an ordinary
               // tap-walk, the cell under the cursor is handled as a tap.
               if(plantSeedIndex != -1) {
                  if(this.selectedList.size() > 0 && plantSeedIndex != -1) {
                     GridPoint target = (GridPoint)this.selectedList.elementAt(0);
                     PlotCell plot;
                     (plot = (PlotCell)plots.elementAt(target.index)).highlighted = false;
                     cursorTile.column = plot.posX / World.tileSize;
                     cursorTile.row = plot.posY / World.tileSize;
                     if(this.inPlaceMode) {
                        // Ripe plots are harvested and the tour walks straight on; growing plots
                        // get care queued through runOrQueue.
                        if(plot.growthStage == 5) {
                           this.confirmCell();
                           this.showNextTarget();
                        } else {
                           boolean queued = false;
                           if(plot.seedId != -1 && plot.growthStage < 6 && plot.tier == 36) {
                              this.runOrQueue(new FocusTargetAction(this, plot));
                              queued = true;
                           }

                           if(plot.seedId != -1 && plot.growthStage < 6) {
                              if(target.index >= plots.size()) {
                                 break arrival;
                              }

                              if(plot.secondStatusShown && this.queueActionForType(target.index, 7)) {
                                 queued = true;
                              }

                              if(plot.firstStatusShown && this.queueActionForType(target.index, 3)) {
                                 queued = true;
                              }

                              // Fertilizer uses the first placed item of grade 2 with id 111 or
                              // 112 and is sent directly, not queued.
                              if(plot.health < 80) {
                                 boolean used = false;

                                 for(int i = 0; i < placedItems.size(); ++i) {
                                    ItemType type;
                                    if((type = getItemDef(((ItemDef)placedItems.elementAt(i)).id)).grade == 2 && (type.id == 111 || type.id == 112)) {
                                       used = true;
                                       Requests.getInstance().requestUseItem(landId, target.index, type.id);
                                       break;
                                    }
                                 }

                                 if(!used) {
                                    MainCanvas.showMessage(GameTexts.noFertilizerMessage);
                                 }
                              }
                           }

                           // With nothing queued the walk continues at once; otherwise
                           // processNextAction continues it after the queued actions finish.
                           if(!queued) {
                              this.showNextTarget();
                           }
                        }
                     } else if(plot.growthStage == 5) {
                        this.confirmCell();
                        this.showNextTarget();
                     } else {
                        // Outside place mode the cell tap and the next placement step are queued
                        // in that order, so the second waits for the first.
                        this.runOrQueue(new CellTapAction(this, plot));
                        this.runOrQueue(new PlacementAction(this, target));
                     }

                     this.selectedList.removeElement(target);
                  }
               } else {
                  plantSeedIndex = -1;
                  this.onCellTapped();
               }
            }
         }
      }

      // Selection keys move within the block layout: 2 and 8 step one row (±1) unless at the top
      // or bottom row (slot % 4 of 0 or 3), and 4 and 6 step one column (±4). Example: from cell
      // 13 key 2 gives 12, then stays. Each key state is cleared so one press moves once.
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
            MainCanvas.keyStates[5] = false;
            int tileSize = World.tileSize;
            PlotCell plot;
            if((plot = (PlotCell)plots.elementAt(selectedCell)).seedId != -1 && plot.growthStage < 6) {
               if(this.inPlaceMode) {
                  if(!plot.highlighted) {
                     this.selectedList.addElement(new GridPoint(plot.posX / tileSize, plot.posY / tileSize, selectedCell));
                  }

                  plot.highlighted = true;
                  this.showNextTarget();
               } else {
                  MainCanvas.showMessage(GameTexts.invalidCellMessage);
               }
            } else if(!this.inPlaceMode) {
               if(!plot.highlighted) {
                  this.selectedList.addElement(new GridPoint(plot.posX / tileSize, plot.posY / tileSize, selectedCell));
               }

               plot.highlighted = true;
               this.showNextTarget();
            } else {
               MainCanvas.showMessage(GameTexts.invalidCellMessage);
            }
         }

         // With input mode 0 the camera follows the selected plot.
         if(MainCanvas.inputMode == 0) {
            PlotCell focused = (PlotCell)plots.elementAt(selectedCell);
            Camera.getInstance().focusOn(focused.posX, focused.posY);
         }
      } else if(actionType == -1 && (GameMidlet.player.state == 0 || GameMidlet.player.state == 1)) {
         // Without a plot selection keys 2/4/6/8 walk one cell, as on the world map.
         int dx = MainCanvas.isKeyPressed(4) ? -1 : MainCanvas.isKeyPressed(6) ? 1 : 0;
         int dy = dx != 0 ? 0 : MainCanvas.isKeyPressed(2) ? -1 : MainCanvas.isKeyPressed(8) ? 1 : 0;
         if((dx != 0 || dy != 0) && !GameMidlet.player.tryMove(dx * World.tileSize, dy * World.tileSize)) {
            GameMidlet.player.walkTo(GameMidlet.player.posX + dx * World.tileSize, GameMidlet.player.posY + dy * World.tileSize);
         } else if(dx != 0 || dy != 0) {
            GameMidlet.player.stopMoving();
         }
      }

      // A press on plot ground (type 51, index checked inside typeLayer) starts a touch hold and
      // pauses cursor updates through touchDragging.
      if(MainCanvas.pointerPressed) {
         int mapX = MainCanvas.pointerX + Camera.getInstance().scrollX;
         int mapY = MainCanvas.pointerY + Camera.getInstance().scrollY;
         int tileSize = World.tileSize * BaseScreen.uiScale;
         if(mapY / tileSize * World.width + mapX / tileSize >= 0 && mapY / tileSize * World.width + mapX / tileSize < World.typeLayer.length && World.typeLayer[mapY / tileSize * World.width + mapX / tileSize] == 51) {
            this.touchHeld = true;
            touchDragging = true;
         }
      }

      if(this.touchHeld && MainCanvas.pointerReleased) {
         this.touchHeld = false;
         touchDragging = false;
         int mapX = MainCanvas.pointerX + Camera.getInstance().scrollX;
         int mapY = MainCanvas.pointerY + Camera.getInstance().scrollY;
         int tileSize = World.tileSize * BaseScreen.uiScale;
         // Releasing on the cursor tile fires the second soft key, outside selection mode.
         if(!this.movingMode && this.secondItem != null && cursorTile != null && mapX / tileSize == cursorTile.column && mapY / tileSize == cursorTile.row) {
            this.secondItem.fire();
         } else if(mapY / tileSize * World.width + mapX / tileSize >= 0 && mapY / tileSize * World.width + mapX / tileSize < World.typeLayer.length && World.typeLayer[mapY / tileSize * World.width + mapX / tileSize] == 51) {
            int cell = this.findCellIndex(mapX / tileSize, mapY / tileSize);
            cursorTile.column = mapX / tileSize;
            cursorTile.row = mapY / tileSize;
            // In selection mode a tapped plot is selected; growing plots qualify only in place
            // mode and empty or ripe ones only outside it, matching key 5.
            if(this.movingMode && cell >= 0 && cell < plots.size()) {
               PlotCell plot = (PlotCell)plots.elementAt(cell);
               selectedCell = cell;
               if(plot.seedId != -1 && plot.growthStage != 5 && plot.growthStage < 6) {
                  MainCanvas.pointerReleased = false;
                  if(this.inPlaceMode) {
                     if(!plot.highlighted) {
                        this.selectedList.addElement(new GridPoint(mapX / tileSize, mapY / tileSize, cell));
                     }

                     plot.highlighted = true;
                     this.showNextTarget();
                  } else if(plot.growthStage != 5) {
                     MainCanvas.showMessage(GameTexts.growingCellMessage);
                  }
               } else {
                  MainCanvas.pointerReleased = false;
                  if(this.inPlaceMode && plot.growthStage != 5) {
                     MainCanvas.showMessage(GameTexts.emptyCellMessage);
                  } else {
                     if(!plot.highlighted) {
                        this.selectedList.addElement(new GridPoint(mapX / tileSize, mapY / tileSize, cell));
                     }

                     plot.highlighted = true;
                     this.showNextTarget();
                  }
               }
            } else {
               MainCanvas.pressX = MainCanvas.pointerX -= World.tileSize * BaseScreen.uiScale;
               this.returnToPlace = true;
               // the tap's walk (the world's): to the cell left of the tapped one, which the arrival faces
               GameMidlet.player.destination = World.walkTarget = new GridPoint((mapX / tileSize - 1) * World.tileSize + World.tileSize / 2, mapY / tileSize * World.tileSize + World.tileSize / 2);
               GameMidlet.player.startWalking();
            }
         }
      } else if(MainCanvas.isPointerTapped() && MainCanvas.pointerY < MainCanvas.screenHeight - MainCanvas.softKeyHeight
            && MathUtil.abs((MainCanvas.pointerX + Camera.getInstance().scrollX) / BaseScreen.uiScale - cityInfo.posX) < World.tileSize && MathUtil.abs((MainCanvas.pointerY + Camera.getInstance().scrollY) / BaseScreen.uiScale + World.tileSize * 3 / 2 - cityInfo.posY) <= World.tileSize * 3 / 2) {
         // a tap on the city's monster, its level and timer above it: the city's menu
         this.showCityInfo();
      }

      // On the farm maps, the fire key with no second command fires the first one; the key state
      // is not cleared here.
      if(MainCanvas.keyStates[5] && (World.mapId == 24 || World.mapId == 53) && this.firstItem != null && this.secondItem == null) {
         this.firstItem.fire();
      }

      super.update();
      MainCanvas.ambient.lateTick();
      // The player is updated here only while no timed action runs. During an action, tick
      // drives its state.
      if(actionType == -1) {
         GameMidlet.player.update();
      }

   }

   /**
    * The overlay is drawn first, and the inherited painting is skipped while a tutorial dialog is
    * active.
    */
   public final void paint(Graphics g) {
      this.paintOverlay(g);
      if(MainCanvas.tutorial == null || !TutorialDialog.active) {
         super.paint(g);
      }

   }

   /**
    * Anchor 3 in drawImage is Graphics.HCENTER | VCENTER, so the arrow is centred on its point;
    * all map coordinates are scaled by uiScale.
    */
   public final void paintOverlay(Graphics g) {
      MainCanvas.ambient.paintBelow(g);
      MainCanvas.ambient.paintAbove(g);
      // The selected plot's arrow takes precedence over the cursor arrow; each draw advances the
      // bob.
      if(selectedCell >= 0) {
         if(this.blinkFrame >= 8) {
            this.blinkFrame = 0;
         }

         PlotCell plot = (PlotCell)plots.elementAt(selectedCell);
         g.drawImage(arrowImage, plot.posX * BaseScreen.uiScale, (plot.posY - 24 + this.blinkFrame / 2) * BaseScreen.uiScale, 3);
         ++this.blinkFrame;
      } else if(MainCanvas.inputMode == 0 && cursorTile != null && cursorTile.column != -1 && World.mapId != 25) {
         if(this.blinkFrame >= 8) {
            this.blinkFrame = 0;
         }

         g.drawImage(arrowImage, (cursorTile.column * World.tileSize + World.tileSize / 2) * BaseScreen.uiScale, (cursorTile.row * World.tileSize - 4 + this.blinkFrame / 2) * BaseScreen.uiScale, 3);
         ++this.blinkFrame;
      }

      if(World.mapId != 25) {
         MainCanvas.font.drawString(g, this.ownerName, (labelPos.column + 26) * BaseScreen.uiScale, (labelPos.row - 14) * BaseScreen.uiScale + (BaseScreen.uiScale - 1) * 7, 2);
      }

      MainCanvas.paintOverlays(g);
      World.paintLevel(g);
      // The player is not one of the farm's objects (they are all WorldObjects): it is drawn over them.
      g.translate(-Camera.getInstance().scrollX, -Camera.getInstance().scrollY);
      GameMidlet.player.paint(g);
      g.translate(Camera.getInstance().scrollX, Camera.getInstance().scrollY);
   }

   /**
    * Keeps the given vectors as the lists themselves, then relabels seed stacks by seed name and
    * resource stacks through refreshItemLabel.
    */
   public static void setData(Vector seeds, Vector stock, Vector placed, Vector stored, byte zone, boolean buyable) {
      inventory = seeds;
      canBuy = buyable;
      zoneType = zone;
      int count = inventory.size();

      int i;
      for(i = 0; i < count; ++i) {
         ItemDef stack;
         SeedType seed;
         if((seed = GameData.getSeed((int)(stack = (ItemDef)inventory.elementAt(i)).id)) != null) {
            stack.label = seed.name;
         }
      }

      resources = stock;

      for(i = 0; i < resources.size(); ++i) {
         refreshItemLabel((ItemDef)resources.elementAt(i));
      }

      placedItems = placed;
      storedItems = stored;
   }

   /**
    * Ids below 50 are seeds, with icon index and name. Ids 50..99 are animal types: flags 1 and 2
    * add a prefix, id 55 its own prefix, and other flags keep the label. Ids of 100 and up are
    * left as they are.
    */
   private static void refreshItemLabel(ItemDef stack) {
      if(stack.id < 50) {
         stack.bounds[0] = GameData.getSeed((int)stack.id).iconIndex;
         stack.label = GameData.getSeed((int)stack.id).name;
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
    * Linear search of GameData.itemTypes by id; null when absent, and callers here mostly
    * dereference the result at once.
    */
   public static ItemType getItemDef(int id) {
      for(int i = 0; i < GameData.itemTypes.size(); ++i) {
         ItemType type;
         if((type = (ItemType)GameData.itemTypes.elementAt(i)).id == id) {
            return type;
         }
      }

      return null;
   }

   /**
    * amount replaces the money slot rather than adding to it: currency 2 writes money[2] and any
    * other currency money[0].
    */
   public static void addToStock(ItemDef stack, int amount, byte currency) {
      if(currency == 2) {
         GameMidlet.player.money[currency] = amount;
      } else {
         GameMidlet.player.money[0] = amount;
      }

      InfoPanel.dirty = true;
      // Buying an id in 50..100 sets plots to null: the land (61) is laid out afresh with its animals.
      if(stack.id >= 50 && stack.id <= 100) {
         plots = null;
         introShown = true;
         sceneObjects.removeAllElements();
      }

      // Stacks of id 111 and up merge into placedItems and ids below 50 into inventory; ids
      // 50..110 are not stored. Zero-count stacks change only the money.
      if(stack.count > 0) {
         if(stack.id >= 111) {
            ItemDef existing;
            if((existing = ItemDef.findById(placedItems, stack.id)) != null) {
               existing.count += stack.count;
            } else {
               ItemType type = getItemDef(stack.id);
               stack.label = type.name;
               placedItems.addElement(stack);
            }
         } else if(stack.id <= 100 && stack.id < 50) {
            ItemDef existing;
            if((existing = ItemDef.findById(inventory, stack.id)) != null) {
               existing.count += stack.count;
            } else {
               inventory.addElement(stack);
               stack.label = GameData.getSeed((int)stack.id).name;
            }

            if(inventory.size() == 0) {
               inventory.addElement(stack);
            }
         }
      }

   }

   /**
    * Takes a land from the server. For another player's land the owner must be known; otherwise a
    * message shows and nothing changes beyond the stored values.
    */
   public final void enter(int id, Vector landPlots, Vector objects, byte endColumns, byte startColumns, short capacity, int wait) {
      seasonA = endColumns;
      seasonB = startColumns;
      craftProductId = capacity;
      waitTicks = wait;
      landId = id;
      if(id != GameMidlet.player.id) {
         Player owner;
         if((owner = PlayerListScreen.findItemById(id)) == null) {
            MainCanvas.showMessage(GameTexts.landNotFoundMessage);
            return;
         }

         // An owner without a name is named by its id.
         if(owner.name == null) {
            owner.setName(String.valueOf(owner.id));
         }

         this.ownerName = owner.name;
         particleQueues[0].removeAllElements();
         particleQueues[1].removeAllElements();
      } else {
         this.ownerName = GameMidlet.player.name;
      }

      plots = landPlots;
      // Scene objects are taken from the server only when none are loaded. On maps 24 and 53 the
      // current ones are kept: ServerMessageHandler clears them for a friend's farm (map 24 too).
      if(sceneObjects.size() == 0) {
         sceneObjects = objects;
      }

      refreshCropState();
      if(this.allowRedraw) {
         // A full rebuild happens when introShown asks for one or when not already on a farm map;
         // otherwise only the plots and the monster are refreshed below.
         if(introShown || World.mapId != 24 && World.mapId != 53) {
            introShown = false;
            cursorTile = new GridPoint();
            actionType = -1;
            this.idleTicks = 0;
            Follower.lastTarget = -1;
            Visitor.currentTarget = -1;
            this.landAnchors = new GridPoint[4];
            for(int i = 0; i < this.landAnchors.length; ++i) {
               this.landAnchors[i] = new GridPoint(11 + i * 4, 12);
            }
            MainCanvas.ambient.reset(25);
            MainCanvas.showLoading();
            // World.mapId is 24 from here, so loadMap reads the objects of map 25, the same map
            // whose tiles are read here.
            World.mapId = World.currentScene = 24;

            try {
               extraHeight = WanderingAnimal.speed + startColumns;
               extraWidth = Follower.stage + endColumns;
               int startColumn = mapStart.column / 24;
               int endColumn = mapEnd.column / 24 + 2;
               InputStream in;
               // The map stream has one byte per tile, so its available count sizes the tile
               // array.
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
               World.objects.removeAllElements();
               World.loadMap((InputStream)null, World.mapId + 1, true);
               // The player is shifted right by the inserted columns so they keep their place
               // relative to the terrain.
               GameMidlet.player.posX += endColumns * 24;
               World.addEntity(849, mapStart.column + 12 + MathUtil.random(extraHeight - 2) * 24, mapStart.row + 12 + MathUtil.random(3) * 24);
            } catch (Exception e) {
               e.printStackTrace();
            }

            // Markers are rebuilt from scratch, so spawnMarkers starts each list empty.
            markersA = new Vector();
            markersB = new Vector();
            spawnMarkers(1, FarmAnimal.spawnArea, (byte)87, -8, markersA);
            spawnMarkers(2, Follower.homePos, (byte)86, -7, markersB);
            int count = sceneObjects.size();

            // Each object kind is positioned by its own method, then every object is added to
            // World.objects.
            for(int i = 0; i < count; ++i) {
               SceneObject object;
               if((object = (SceneObject)sceneObjects.elementAt(i)) instanceof WanderingAnimal) {
                  ((WanderingAnimal)object).randomizePosition();
               } else if(object instanceof FarmAnimal) {
                  ((FarmAnimal)object).layout();
               } else if(object instanceof Visitor) {
                  ((Visitor)object).resetRoute();
               } else if(object instanceof Follower) {
                  ((Follower)object).resetPosition();
               } else {
                  object.initPosition();
               }

               World.objects.addElement(object);
            }

            MainCanvas.hideLoading();
            MainCanvas.repaintAll();
         }

         // Old plots, buy-land markers (-3), the city's monster and types 100..799 are removed before
         // layoutCells and the new monster (61) take their place. i steps back because removal shifts the later elements down.
         for(int i = 0; i < World.objects.size(); ++i) {
            WorldObject entity;
            // the animals on the map are Actors, not WorldObjects
            if(World.objects.elementAt(i) instanceof WorldObject && ((entity = (WorldObject)World.objects.elementAt(i)).objectType < 800 && entity.objectType >= 100 || entity.objectType == -3 || entity instanceof PlotCell || entity instanceof Monster)) {
               World.objects.removeElement(entity);
               --i;
            }
         }

         // Plots are laid out before the monster is added, and the clocks restart so no reopen or
         // growth step fires at once.
         this.layoutCells();
         World.objects.addElement(cityInfo);
         this.lastSaveTime = System.currentTimeMillis();
         this.lastTickTime = System.currentTimeMillis();
         if(MainCanvas.currentScreen != this) {
            this.activate();
         }

         if(MainCanvas.tutorialEnabled) {
            TutorialDialog.continueCityTutorial();
         }

         // Setting the target to the current position stops any walk left from before.
         GameMidlet.player.targetX = GameMidlet.player.posX;
         GameMidlet.player.targetY = GameMidlet.player.posY;
      }

      this.allowRedraw = true;
      // A pending position overrides the player's place once, after layout.
      if(pendingX != -1) {
         GameMidlet.player.posX = GameMidlet.player.targetX = pendingX;
         GameMidlet.player.posY = GameMidlet.player.targetY = pendingY;
         pendingX = -1;
         pendingY = -1;
      }

      this.firstItem = menuMain;
      this.thirdItem = null;
      this.secondItem = null;
   }

   /**
    * Adds one marker per distinct animal type with the given flags and a primaryId, 24 pixels
    * apart from origin. Example: origin column 100 gives 100, 124, 148. Each marker also sets its
    * type-layer tile and adds an entity.
    */
   private static void spawnMarkers(int flag, GridPoint origin, byte tileType, int entityType, Vector markers) {
      int placed = 0;

      for(int i = 0; i < sceneObjects.size(); ++i) {
         SceneObject object;
         ItemInfo type;
         if((type = GameData.getAnimalType((object = (SceneObject)sceneObjects.elementAt(i)).type)).flags == flag && type.primaryId != -1) {
            boolean exists = false;

            for(int j = 0; j < markers.size(); ++j) {
               if(((GridPoint)markers.elementAt(j)).index == object.type) {
                  exists = true;
                  break;
               }
            }

            if(!exists) {
               int x = origin.column + placed * 24;
               markers.addElement(new GridPoint(x, origin.row, object.type));
               int tile = World.tileIndex(x, origin.row);
               World.typeLayer[tile] = (short)tileType;
               World.addEntity(entityType, x, origin.row);
               ++placed;
            }
         }
      }

   }

   /**
    * Links each WanderingAnimal to the first of its type (leader id in the GridPoint's column) and
    * sets each object's level from elapsed over three stages of value minutes, capped at 2.
    */
   public static void refreshCropState() {
      Vector leaders = new Vector();

      for(int i = 0; i < sceneObjects.size(); ++i) {
         SceneObject object;
         ItemInfo type = GameData.getAnimalType((object = (SceneObject)sceneObjects.elementAt(i)).type);
         if(object instanceof WanderingAnimal) {
            boolean found = false;

            for(int j = 0; j < leaders.size(); ++j) {
               GridPoint leader;
               if((leader = (GridPoint)leaders.elementAt(j)).index == object.type) {
                  ((WanderingAnimal)object).herdLeader = leader.column;
                  found = true;
                  break;
               }
            }

            if(!found) {
               ((WanderingAnimal)object).herdLeader = object.spriteId;
               leaders.addElement(new GridPoint(object.spriteId, 0, object.type));
            }
         }

         int stageLength;
         // Example: value 30 gives stage length 600, so elapsed 1300 is level 2. With a stage
         // length of 0 or less the level stays as it was.
         if((stageLength = type.value * 60 / 3) > 0) {
            object.level = object.elapsed / stageLength;
         }

         if(object.level > 2) {
            object.level = 2;
         }

         // A negative elapsed (-1) or flags 3 always gives level 0.
         if(object.elapsed == -1 || type.flags == 3) {
            object.level = 0;
         }
      }

   }

   /**
    * Plants only on the farm maps and only when the seed is in inventory. The plot gets the
    * stage-4 tile, and its timers, statuses and health 100 are reset.
    */
   public final void plantSeed(int cell, int seedId) {
      ItemDef stack;
      if((World.mapId == 24 || World.mapId == 53) && (stack = ItemDef.findById(inventory, seedId)) != null) {
         PlotCell plot;
         (plot = (PlotCell)plots.elementAt(cell)).seedId = seedId;
         this.setCellAnim(plot, 4);
         World.tiles[plot.tileY * World.width + plot.tileX] = (short)plot.tier;
         plot.growthStage = 0;
         plot.firstStatusShown = false;
         plot.secondStatusShown = false;
         plot.growProgress = 0;
         plot.elapsedSeconds = 0L;
         plot.health = 100;
         plot.status = 0;
         --stack.count;
         if(stack.count <= 0) {
            inventory.removeElement(stack);
         }
      }

   }

   /**
    * Rebuilds the stage from remainingSec, with five stages over duration * 60. Example: duration 10
    * gives stage length 120, so remainingSec 300 is stage 2, capped at 5.
    */
   public final void refreshCell(int cell) {
      PlotCell plot;
      if((plot = (PlotCell)plots.elementAt(cell)).seedId == -1) {
         this.setCellAnim(plot, 2);
      } else {
         SeedType seed;
         int stageLength = (seed = GameData.getSeed(plot.seedId)).duration * 60 / 5;
         plot.growthStage = plot.growProgress / stageLength;
         if(plot.growthStage >= 5) {
            plot.growthStage = 5;
         }

         // Stage 6 covers a negative time, a state of 100, or a negative stage. It also covers
         // running past duration * 60 plus frameIndex * 60 when frameIndex is set. Example: duration
         // 10 and frameIndex 5 reach stage 6 above 900.
         if(plot.growProgress < 0 || seed.witherHours != -1 && plot.growProgress - seed.duration * 60 > seed.witherHours * 60 || plot.status == 100 || plot.growthStage < 0) {
            plot.growthStage = 6;
         }

         // Marked plots show the stage-3 tile and others the stage-4 tile; growth itself does not
         // pick the tile.
         if(plot.marked) {
            this.setCellAnim(plot, 3);
         } else {
            this.setCellAnim(plot, 4);
         }
      }

      World.tiles[plot.tileY * World.width + plot.tileX] = (short)plot.tier;
   }

   /**
    * Level-2 plots take their tier from frameIdsB and every other level from frameIdsA.
    */
   private void setCellAnim(PlotCell plot, int stage) {
      if(plot.level == 2) {
         plot.tier = this.frameIdsB[stage];
      } else {
         plot.tier = this.frameIdsA[stage];
      }

   }

   /**
    * The floating reward is drawn at the plot using the crop's frame for its current stage, before
    * the stage changes.
    */
   public static void applyHarvestReward(int cell, int amount) {
      PlotCell plot = (PlotCell)plots.elementAt(cell);
      if(amount > 0) {
         SeedType harvested;
         if((harvested = GameData.getSeed(plot.seedId)).hasProduct) {
            MainCanvas.showFloatingIcon(amount, plot.tileX * World.tileSize + 11, plot.tileY * World.tileSize, harvested.frameIds[plot.growthStage]);
         } else {
            SpriteFrame frame = Icons.frames[harvested.frameIds[plot.growthStage]];
            MainCanvas.showFloatingImage(amount, plot.tileX * World.tileSize + 11, plot.tileY * World.tileSize, MathUtil.cropImage(frame.srcX * BaseScreen.uiScale, frame.srcY * BaseScreen.uiScale, frame.frameWidth * BaseScreen.uiScale, frame.frameHeight * BaseScreen.uiScale, Icons.getSheet(frame.sheetId).image), -1);
         }
      }

      // On the player's own land the plot becomes finished (stage 6, status 100), and refreshCell
      // keeps it at stage 6.
      if(landId == GameMidlet.player.id) {
         plot.growthStage = 6;
         plot.status = 100;
         plot.firstStatusShown = false;
         plot.secondStatusShown = false;
      }

      SeedType seed;
      // Crops with a product add to storedItems by product id; others add to resources under their
      // group id, labelled and iconed as that group's seed.
      if((seed = GameData.getSeed(plot.seedId)).hasProduct) {
         ItemDef stack;
         if((stack = findRewardItem(seed.productId)) != null) {
            stack.count += amount;
         } else {
            (stack = new ItemDef()).id = seed.productId;
            stack.count = amount;
            stack.bounds[0] = seed.iconIndex;
            stack.label = seed.name;
            storedItems.addElement(stack);
         }
      } else {
         ItemDef stack;
         if((stack = ItemDef.findById(resources, seed.group)) != null) {
            stack.count += amount;
         } else {
            (stack = new ItemDef()).id = seed.group;
            stack.count = amount;
            stack.bounds[0] = GameData.getSeed((int)seed.group).iconIndex;
            stack.label = GameData.getSeed((int)seed.group).name;
            resources.addElement(stack);
         }
      }

   }

   /**
    * Drops count only for a known object. The stack is keyed by the animal type's type field, and
    * the floating image rises over that type's marker when one exists.
    */
   public static void addDropItem(int objectId, int amount) {
      SceneObject object = findObjectById(objectId);
      if(amount > 0 && object != null) {
         ItemInfo type = GameData.getAnimalType(object.type);
         ItemDef stack;
         if((stack = ItemDef.findById(resources, type.type)) != null) {
            stack.count += amount;
         } else {
            (stack = new ItemDef()).id = (short)type.type;
            stack.count = amount;
            stack.label = type.label;
            stack.bounds[0] = type.minLevel;
            refreshItemLabel(stack);
            resources.addElement(stack);
         }

         if(Icons.getImage(type.primaryId) != null) {
            GridPoint marker = null;
            if(type.flags == 1) {
               marker = findMarkerAt(markersA, object.type);
            } else if(type.flags == 2) {
               marker = findMarkerAt(markersB, object.type);
            }

            if(marker != null) {
               MainCanvas.showFloatingImage(amount, marker.column, marker.row - 25, Icons.getImage(type.primaryId).image, -1);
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
    * Updates the money slot for the given currency only when the message concerns the land on
    * screen.
    */
   public static void onOpenLand(int id, int amount, byte currency, String message) {
      if(id == landId) {
         System.out.println("onOpenLand: " + amount + "    " + currency);
         GameMidlet.player.money[currency] = amount;
         MainCanvas.showMessage(message);
      }

   }

   public final void requestOpen(int id, boolean redraw) {
      // Stored here so the enter that answers this request knows whether to redraw.
      this.allowRedraw = redraw;
      // another land than the one shown is laid out afresh
      introShown = id != landId;
      Requests.getInstance().requestOpenLand(id);
   }

   public final void confirmAction(int id, String name) {
      MainCanvas.showPrompt(GameTexts.confirmPrefix + " " + name + "?", new SellPromptAction(id));
   }

   /**
    * The shop tab lists every seed, then every animal type; the other two tabs are the buy list
    * and the stock list.
    */
   public final void openShop() {
      Vector entries = new Vector();
      int count;
      for(count = 0; count < GameData.seeds.length; ++count) {
         SlotItem seedEntry = new SlotItem(GameTexts.selectLabel, new ShopDialogAction(GameData.seeds[count].id, 0), count);
         entries.addElement(seedEntry);
      }

      count = GameData.animalTypes.size();

      for(int i = 0; i < count; ++i) {
         ItemInfo type = (ItemInfo)GameData.animalTypes.elementAt(i);
         InfoMenuItem animalEntry = new InfoMenuItem(GameTexts.selectLabel, i, type, i);
         entries.addElement(animalEntry);
      }

      InfoPanel.getInstance().clear();
      InfoPanel.getInstance().setTabs(new String[]{GameTexts.shopTab, GameTexts.itemsTab, GameTexts.stockTab}, new Vector[]{entries, this.buildBuyList(), this.buildStockList()}, (Vector)null);
      if(MainCanvas.tutorialEnabled && !TutorialDialog.completed) {
         (MainCanvas.tutorial = new TutorialDialog()).showScreenTutorial(InfoPanel.instance);
      }

   }

   /**
    * Lists active item types that cost coins or gems.
    */
   private Vector buildBuyList() {
      Vector entries = new Vector();

      for(int i = 0; i < GameData.itemTypes.size(); ++i) {
         ItemType type;
         if((type = (ItemType)GameData.itemTypes.elementAt(i)).active && (type.gemCost > 0 || type.cost > 0)) {
            entries.addElement(new ItemShopEntry(GameTexts.selectLabel, i, type, i));
         }
      }

      return entries;
   }

   /**
    * Sellable stock means resources that are seeds or have an id of 50 or more, followed by every
    * stored item.
    */
   public final Vector buildStockList() {
      Vector entries = new Vector();
      int count = resources.size();

      int i;
      for(i = 0; i < count; ++i) {
         ItemDef stack;
         if(GameData.getSeed((int)(stack = (ItemDef)resources.elementAt(i)).id) != null || stack.id >= 50) {
            StockEntry stockEntry = new StockEntry(GameTexts.sellLabel, new EntryConfirmAction(i), i, stack);
            entries.addElement(stockEntry);
         }
      }

      for(i = 0; i < storedItems.size(); ++i) {
         ItemDef stack;
         ItemType type = getItemDef((stack = (ItemDef)storedItems.elementAt(i)).id);
         entries.addElement(new ItemEntryWithBonus("", i, type, i, stack));
      }

      return entries;
   }

   /**
    * Only the owner may sell; the sell tab lists seed stacks, then every placed stack by index.
    */
   public final void openSellList() {
      if(GameMidlet.player.id != landId) {
         MainCanvas.showMessage(GameTexts.notOwnerMessage);
      } else {
         Vector entries = new Vector();

         int i;
         for(i = 0; i < inventory.size(); ++i) {
            ItemDef stack;
            if(GameData.getSeed((int)(stack = (ItemDef)inventory.elementAt(i)).id) != null) {
               EntryItem seedEntry = new EntryItem("", i, stack, i);
               entries.addElement(seedEntry);
            }
         }

         for(i = 0; i < placedItems.size(); ++i) {
            PlacedItemMenuItem itemEntry = new PlacedItemMenuItem("", i, i);
            entries.addElement(itemEntry);
         }

         InfoPanel.getInstance().clear();
         InfoPanel.getInstance().setTabs(new String[]{GameTexts.stockTab, GameTexts.sellTab}, new Vector[]{this.buildStockList(), entries}, (Vector)null);

         for(i = 0; i < resources.size(); ++i) {
            resources.elementAt(i);
         }
      }

   }

   /**
    * Two steps: the first call starts the panel's confirm step, and the next (or any type-3 call)
    * shows the buy dialog. Type 0 is priced as a seed, 2 and 4 as items; other types cost nothing.
    * Example: quantity 3 at 20 coins asks 60.
    */
   public final void showItemDialog(int id, int type) {
      if(type == 3 || InfoPanel.isConfirming()) {
         int quantity = InfoPanel.getQuantity();
         int coinPrice = 0;
         int gemPrice = 0;
         if(type == 0) {
            SeedType seed;
            coinPrice = (seed = GameData.getSeed(id)).prices[0];
            gemPrice = seed.prices[1];
         } else if(type == 2) {
            coinPrice = getItemDef(id).cost;
            gemPrice = getItemDef(id).gemCost;
         } else {
            ItemType item;
            if(type == 4 && (item = getItemDef(id)) != null) {
               coinPrice = item.cost;
               gemPrice = item.gemCost;
            }
         }

         MainCanvas.showBuyDialog(coinPrice * quantity, gemPrice * quantity, new BuyWithCoinsAction(id, quantity, coinPrice), new BuyWithGemsAction(id, quantity, gemPrice), (Action)null);
      } else {
         InfoPanel.startConfirm();
         if(MainCanvas.tutorialEnabled) {
            MainCanvas.tutorial = new TutorialDialog();
            // The tutorial goes back one screen step before it is shown again, once past step 2.
            if(TutorialDialog.screenStep > 2) {
               --TutorialDialog.screenStep;
            }

            MainCanvas.tutorial.showScreenTutorial(InfoPanel.instance);
            return;
         }
      }

   }

   /**
    * Handles command ids from menus and soft keys.
    */
   public final void onCommand(int actionId, int index) {
      switch(actionId) {
      case 0:
         this.onCellTapped();
         break;
      case 1:
         if(MainCanvas.tutorial == null || TutorialDialog.active) {
            PopupMenu.getInstance().showAlignedList(this.menuItems, 0);
         }
         break;
      case 2:
         Vector entries = new Vector();
         SceneObject object;
         // Case 2 needs a selected Actor whose spriteId is a scene object.
         ItemInfo animalType = GameData.getAnimalType((object = findObjectById(((Actor)World.selected).spriteId)).type);

         int i;
         for(i = 0; i < placedItems.size(); ++i) {
            ItemDef stack;
            ItemType type;
            // Feed entries first: grade-5 items whose kind equals the animal's flags, for flags 4
            // or 1, counting only feed not already thrown.
            if((type = getItemDef((stack = (ItemDef)placedItems.elementAt(i)).id)).kind == animalType.flags && type.grade == 5 && (animalType.flags == 4 || animalType.flags == 1)) {
               int available = stack.count;
               if(animalType.flags == 4) {
                  available -= particleQueues[1].size();
               } else if(animalType.flags == 1) {
                  available -= particleQueues[0].size();
               }

               entries.addElement(new SpriteOptionItem(type.name + "(" + available + ")", new CoinParticleAction(this, stack, animalType), type));
            }
         }

         for(i = 0; i < placedItems.size(); ++i) {
            ItemDef stack;
            ItemType type;
            // Then tools: not grade 5, not kind 0, matching the animal's flags or kind 101 (kind
            // 100 too unless flags 4). Grade 4 needs a need flag and grade 6 health below 100.
            if((type = getItemDef((stack = (ItemDef)placedItems.elementAt(i)).id)).grade != 5 && type.kind != 0 && (type.kind == animalType.flags || type.kind == 101 || type.kind == 100 && animalType.flags != 4) && (type.grade != 4 || object.needs[0] || object.needs[1]) && (type.grade != 6 || object.health < 100)) {
               entries.addElement(new SpriteOptionItem(type.name + "(" + stack.count + ")", new UseToolAction(this, type, stack), type));
            }
         }

         if(landId == GameMidlet.player.id) {
            entries.addElement(new CoinMenuItem(GameTexts.sellLabel));
         }

         showMenu(entries);
         break;
      case 3:
         this.buildSellMenu();
         break;
      case 4:
         this.buildMainMenu();
         break;
      case 5:
         // Leaves selection mode and clears every highlight, so later taps walk again.
         this.firstItem = menuMain;
         this.thirdItem = null;
         this.movingMode = false;
         Camera.moving = false;
         this.inPlaceMode = false;
         this.selectedList.removeAllElements();

         for(int j = 0; j < plots.size(); ++j) {
            ((PlotCell)plots.elementAt(j)).highlighted = false;
         }

         selectedCell = -1;
         plantSeedIndex = -1;
         touchDragging = false;
         break;
      case 6:
         this.buildInventoryMenu();
         break;
      case 7:
         Vector options;
         (options = new Vector()).addElement(new MenuItem(GameTexts.closeLabel, 20));
         GameMenus.buildSecondMenu(options);
         // the game menu (as in this.menuItems: its animal care starts the care tour, code 10), a
         // friend's farm (the friend list, code 15) and leaving the farm (code 0)
         options.addElement(World.getInstance().firstItem);
         options.addElement(new MenuItem(GameTexts.friendHome, 15, this));
         options.addElement(new MenuItem(GameTexts.leave, 0, this));
         PopupMenu.getInstance().showAlignedList(options, 0);
         break;
      case 8:
         // Ends the care tour and restores the default soft keys.
         placingObjects = false;
         this.thirdItem = null;
         this.secondItem = null;
         this.firstItem = menuMain;
         this.tutorialIndex = 0;
         Camera.moving = false;
         break;
      case 9:
         ++this.tutorialIndex;
         this.onPopupCommand(10, -1);
         break;
      case 51:
         Requests.getInstance().requestLandOption(landId, 1);
         // lastSaveTime is reset so the periodic reopen in tick waits its full interval after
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
         // Reached after confirming removal of a growing plot; clears the cell under the cursor.
         this.setAction((byte)0, -1);
         MainCanvas.repaintAll();
         break;
      case 54:
         this.openCityMap();
      }

   }

   public final void showProductInfo(ItemInfo type) {
      // The two price fields feed a coin and a gem option, BuyAnimalAction 1 and 2.
      MainCanvas.showBuyDialog(type.range[0], type.range[1], new BuyAnimalAction(type, 1), new BuyAnimalAction(type, 2), (Action)null);
   }

   public static void openHome() {
      if(World.mapId == 24 || World.mapId == 53) {
         MainCanvas.dialog = null;
         MainCanvas.showConfirm(GameTexts.goHomeMessage, 54, (FrameScreen)null);
      }

   }

   /**
    * The item request is sent only when a placed stack of that id exists; the result is false
    * either way.
    */
   public static boolean tryUseItem(short itemId, int cell) {
      if(ItemDef.findById(placedItems, itemId) == null) {
         return false;
      } else {
         Requests.getInstance().requestUseItem(landId, cell, itemId);
         return false;
      }
   }

   /**
    * Like buildSellMenu but for a given kind, and sized at one scaled tile with no large-menu
    * growth.
    */
   public final void showBuildMenu(byte kind) {
      Vector entries = new Vector();

      for(int i = 0; i < placedItems.size(); ++i) {
         ItemDef stack;
         ItemType type;
         if(((type = getItemDef((stack = (ItemDef)placedItems.elementAt(i)).id)).kind == kind || type.kind == 101) && type.grade == 5) {
            entries.addElement(new RenderedMenuItem(type.name + "(" + stack.count + ")", new ThrowFeedAction(this, stack, kind), type));
         }
      }

      PopupMenu.getInstance().showVerticalList(entries, MainCanvas.menuAnchor, World.tileSize * BaseScreen.uiScale, World.tileSize * BaseScreen.uiScale);
   }

   private static void sendCollectCoin(SceneObject object) {
      Requests.getInstance().requestCollectCoin(landId, object.spriteId);
   }

   /**
    * Only on the player's own land and for a valid marker index. Every object of the marker's type
    * loses its pending coins, but a collect is sent and a hint removed only when the flags match.
    */
   public static void collectBonus(int flag, int index, Vector markers) {
      if(GameMidlet.player.id == landId && index >= 0 && index < markers.size()) {
         GridPoint marker = (GridPoint)markers.elementAt(index);

         for(int i = 0; i < sceneObjects.size(); ++i) {
            SceneObject object;
            ItemInfo type = GameData.getAnimalType((object = (SceneObject)sceneObjects.elementAt(i)).type);
            if(object.pendingCoins > 0 && marker.index == object.type) {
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
    * money replaces the coin slot. The sold stack is removed from resources, or else from
    * storedItems, and an open info panel is rebuilt: the shop's stock tab on map 25, the sell list
    * elsewhere.
    */
   public final void sellItem(int price, int money, short itemId) {
      GameMidlet.player.money[0] = money;
      InfoPanel.dirty = true;
      MainCanvas.showMessage(GameTexts.soldPrefix + price + GameTexts.currencySuffix);
      ItemDef stack;
      if((stack = ItemDef.findById(resources, itemId)) == null) {
         stack = ItemDef.findById(storedItems, itemId);
         storedItems.removeElement(stack);
      } else {
         resources.removeElement(stack);
      }

      if(MainCanvas.currentScreen == InfoPanel.getInstance()) {
         InfoPanel.getInstance().onShow();
         if(World.mapId == 25) {
            this.openShop();
            InfoPanel.getInstance().selectTab(2);
         } else {
            this.openSellList();
         }
      }

      MainCanvas.repaintAll();
   }

   /**
    * The gain is the new money minus the old. Example: 500 after 420 shows +80. The object's image
    * is cut at row frameIndex * tag, tag pixels high, and the object leaves both lists.
    */
   public static void onCraftDone(int objectId, int money) {
      SceneObject object;
      if((object = findObjectById(objectId)) != null) {
         int gained = money - GameMidlet.player.money[0];
         World.selected = null;
         Image image = Icons.getImage(GameData.getAnimalType(object.type).slots[object.level]).image;
         MainCanvas.showFloatingImage(gained, object.posX, object.posY - 7, MathUtil.cropImage(0, object.frameIndex * object.tag, image.getWidth(), object.tag, image), -1);
         sceneObjects.removeElement(object);
         World.objects.removeElement(object);
      }

      InfoPanel.dirty = true;
      GameMidlet.player.money[0] = money;
   }

   public final void showText(byte type, String text) {
      MainCanvas.showPrompt(text, new TextPromptAction(type));
   }

   /**
    * Clears the walk targets of Followers and Visitors before asking to change to zone 25.
    */
   public final void openCityMap() {
      Follower.lastTarget = -1;
      Visitor.currentTarget = -1;
      this.thirdItem = null;
      Requests.getInstance().changeZone(25, 0);
   }

   public static SceneObject findObjectById(int objectId) {
      for(int i = 0; i < sceneObjects.size(); ++i) {
         SceneObject object;
         if((object = (SceneObject)sceneObjects.elementAt(i)).spriteId == objectId) {
            return object;
         }
      }

      return null;
   }

   /**
    * Owner only: drops when any exist, a wait or upgrade line depending on the timer, and a back
    * command.
    */
   public final void showCityInfo() {
      if(GameMidlet.player.id == landId) {
         Vector entries = new Vector();
         if(cityInfo.dropCount > 0) {
            entries.addElement(new IconMenuEntry(GameTexts.dropsLabel + "(" + cityInfo.dropCount + ")"));
         }

         entries.addElement(new StatusEntry(cityInfo.remainingSeconds > 0?GameTexts.waitLabel:GameTexts.upgradeLabel));
         entries.addElement(new MenuItem(GameTexts.backLabel, 20));
         showMenu(entries);
      }

   }

   /**
    * Removes only the first kind-8 object of the given type.
    */
   public static void removeHint(int type) {
      for(int i = 0; i < World.objects.size(); ++i) {
         WorldObject entity;
         if(World.objects.elementAt(i) instanceof WorldObject && (entity = (WorldObject)World.objects.elementAt(i)).kind == 8 && entity.objectType == type) {
            World.objects.removeElement(entity);
            return;
         }
      }

   }

   /**
    * Owner only. With craftProductId set, a countdown footer and a refresh command appear and tab
    * 1 opens first.
    */
   public final void showProductList() {
      if(landId == GameMidlet.player.id) {
         Vector products = new Vector();

         for(int i = 0; i < GameData.products.size(); ++i) {
            Reward product = (Reward)GameData.products.elementAt(i);
            products.addElement(new RewardMenuItem(GameTexts.productsTab, new RecipeCheckAction(product), product, i));
         }

         Vector footer = new Vector();
         if(craftProductId > 0) {
            footer.addElement((Object)null);
            CountdownMenuItem waitEntry = new CountdownMenuItem(waitTicks == 0?GameTexts.readyLabel:GameTexts.waitingLabel, this);
            footer.addElement(waitEntry);
         }

         InfoPanel.getInstance().clear();
         InfoPanel.getInstance().showFooter = true;
         if(craftProductId > 0) {
            InfoPanel.getInstance().setTabs(new String[]{GameTexts.productsTab, GameTexts.specialTab}, new Vector[]{products, null}, footer);
            InfoPanel.getInstance().setCommand(new MenuItem(GameTexts.refreshLabel, new ShowProductListAction()), 1);
            InfoPanel.currentTab = 1;
            InfoPanel.getInstance().layout();
            InfoPanel.getInstance().refresh();
         } else {
            InfoPanel.getInstance().setTabs(new String[]{GameTexts.productsTab}, new Vector[]{products}, (Vector)null);
         }
      }

   }

   /**
    * Plays icons at each of the monster's offsets and a number over the player, then adds the
    * amount to a stored stack, creating one without a label if needed.
    */
   public static void showRewardPopup(short itemId, short amount) {
      for(int i = 0; i < cityInfo.offsetX.length; ++i) {
         MainCanvas.showFloatingIcon(0, cityInfo.posX + cityInfo.offsetX[i], cityInfo.posY - 45 + cityInfo.offsetY[i], cityInfo.imageId);
      }

      MainCanvas.showFloatingNumber(amount, GameMidlet.player.posX, GameMidlet.player.posY - GameMidlet.player.height, 10);
      cityInfo.dropCount = 0;
      ItemDef stack;
      if((stack = findRewardItem(itemId)) != null) {
         stack.count += amount;
      } else {
         (stack = new ItemDef()).id = itemId;
         stack.count = amount;
         storedItems.addElement(stack);
      }

      MainCanvas.repaintAll();
   }

   public static ItemDef findRewardItem(int id) {
      for(int i = 0; i < storedItems.size(); ++i) {
         ItemDef stack;
         if((stack = (ItemDef)storedItems.elementAt(i)).id == id) {
            return stack;
         }
      }

      return null;
   }

   public static ItemDef findStockItem(int id) {
      for(int i = 0; i < resources.size(); ++i) {
         ItemDef stack;
         if((stack = (ItemDef)resources.elementAt(i)).id == id) {
            return stack;
         }
      }

      return null;
   }

   public static void openBuyPanel() {
      PlayerListScreen.getInstance().openList(true);
   }

   /**
    * Static forwarders that give other classes access to this screen's private methods and
    * inventory.
    */
   static void callSetAction(LandScreen screen, byte type, int cell) {
      screen.setAction(type, cell);
   }

   /**
    * A growing plot needs confirmation (code 53 clears it); anything else is cleared straight
    * away.
    */
   static void tryCellTap(LandScreen screen, PlotCell plot) {
      if(plot.seedId != -1 && plot.growthStage < 6) {
         MainCanvas.showConfirm(GameTexts.removeConfirmMessage, 53, (FrameScreen)null);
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


    /** The mine (map object -6) and forge (-5) sprites, and the id of the one working, -1 none. */
    public static TileSheet mineSprite;
    public static TileSheet forgeSprite;
    public static int mineId = -1;
    public static int forgeId = -1;
}
