/*
 * Decodes server messages by type code and applies them to shared static state, mainly LandScreen,
 * GameData and the player's money array. Each case reads its fields in the exact order the server
 * writes them, so every read depends on the ones before it. Farm snapshots are built by
 * readWorldState, which hands the per-entry fields to applyPlotUpdate and applyStructureUpdate and
 * then passes the result to LandScreen.enter. Many purchase cases work in two steps. Mode 0 shows
 * a menu or confirm whose choice goes back to LandScreen by a numeric action id, and a later
 * message carries the actual charge.
 */
import java.io.IOException;
import java.util.Vector;

public final class ServerMessageHandler implements Handler {

	public static ServerMessageHandler instance;

	/**
	 * Any exception, including a read past the end of the payload, is printed and the rest of the
	 * message is dropped. State that was changed before the failure stays changed.
	 */
	public final void handle(DataBuffer input) {

		try {
			
			switch (input.type) {
			
			case 51 :
				byte count;
				// A signed byte count comes first, followed by that many (x, y) short pairs and
				// then two ints.
				short[] xs = new short[count = input.getDataInput().readByte()];
				short[] ys = new short[count];
				for (int i = 0; i < count; i++) {
					xs[i] = input.getDataInput().readShort();
					ys[i] = input.getDataInput().readShort();
				}
				
				int mapId = input.getDataInput().readInt();
				int addHpPercent = input.getDataInput().readInt();
				GameData.applyPositions(count, ys, mapId, addHpPercent);
				break;
			
			case 56 :
				// available() is taken as the remaining payload length, so the whole rest of the
				// message goes to GameData as one block.
				byte[] data = new byte[input.getDataInput().available()];
				input.getDataInput().read(data);
				GameData.loadItems(data);
				break;
				
			case 55 :
				byte[] buff = new byte[input.getDataInput().available()];
				input.getDataInput().read(buff);
				GameData.loadProducts(buff);
				break;

			case 54 :
				short farmX = input.getDataInput().readShort();
				short farmY = input.getDataInput().readShort();
				int placeLen;
				// The farm map bytes carry an unsigned short length prefix, so up to 65535 bytes
				// can follow.
				byte[] place = new byte[placeLen = input.getDataInput().readUnsignedShort()];
				for (int i = 0; i < placeLen; i++) {
					place[i] = input.getDataInput().readByte();
				}
				GameData.loadFarmMap(farmX, farmY, place);
				break;

			case 60 :

				// Full farm snapshot: two item lists with byte ids, money, farm level and stage,
				// two item lists with short ids, then zone, a skipped int and a buy flag. If any
				// read fails, readWorldState parses whatever bytes are left.
				try {
					byte itemCount = input.getDataInput().readByte();
					Vector seeds = new Vector<>();
					Vector placed = new Vector();
					for (int i = 0; i < itemCount; i++) {
						ItemDef item = new ItemDef();
						// The signed byte is widened to short, so ids of 128 and above arrive
						// negative and the test below sends only ids 101 to 127 to placed.
						item.id = (short) input.getDataInput().readByte();
						item.count = input.getDataInput().readShort();

						if (item.id > 100) {
							placed.addElement(item);

						} else {
							seeds.addElement(item);
						}
					}

					byte stockCount = input.getDataInput().readByte();
					Vector stock = new Vector<>();
					for (int i = 0; i < stockCount; i++) {
						ItemDef item = new ItemDef();
						item.id = (short) input.getDataInput().readByte();
						item.count = input.getDataInput().readShort();
						stock.addElement(item);
					}
					// The int after the stock list sets money[0].
					GameMidlet.player.money[0] = input.getDataInput().readInt();

					GameMidlet.player.farmLevel = input.getDataInput().readByte();
					GameMidlet.player.farmStage = input.getDataInput().readByte();

					itemCount = input.getDataInput().readByte();
					placed = new Vector<>();
					for (int i = 0; i < itemCount; i++) {
						ItemDef item = new ItemDef();
						item.id = input.getDataInput().readShort();
						item.count = input.getDataInput().readShort();
						placed.addElement(item);
					}

					stockCount = input.getDataInput().readByte();
					Vector stored = new Vector();
					for (int i = 0; i < stockCount; i++) {
						ItemDef item = new ItemDef();
						item.id = input.getDataInput().readShort();
						item.count = input.getDataInput().readShort();
						stored.addElement(item);
					}

					byte zone = input.getDataInput().readByte();
					input.getDataInput().readInt();
					boolean buyable = input.getDataInput().readBoolean();

					LandScreen farmScreen = LandScreen.getInstance();
					farmScreen.setData(seeds, stock, placed, stored, zone, buyable);

					// Moves to scene 25 only if no GameData loads are pending, the scene is
					// neither 24 nor 53, and scene 25 isn't already showing. GameData.reset runs
					// before the zone change.
					if (GameData.pendingLoads == 0 && canAct() && World.currentScene != 25) {

						GameData.reset();
						Requests.getInstance().changeZone(25, 0);

						LandScreen.loadSprites();
						LandScreen.getInstance().requestOpen(GameMidlet.player.id, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					readWorldState(input);
				}

				break;

			case 61 :
				readWorldState(input);
				break;

			case 62 : {

				ItemDef item = new ItemDef();
				item.id = input.getDataInput().readShort();
				// The count here is a single byte, unlike the short counts in the snapshot lists.
				item.count = input.getDataInput().readByte();

				int balance = input.getDataInput().readInt();
				byte currency = input.getDataInput().readByte();

				LandScreen farmScreen = LandScreen.getInstance();
				farmScreen.addToStock(item, balance, currency);
				break;
			}

			case 63 : {
				
				int id = input.getDataInput().readInt();
				int value = input.getDataInput().readInt();
				short countBuy = input.getDataInput().readShort();
				LandScreen farmScreen = LandScreen.getInstance();
				farmScreen.sellItem(id, value, countBuy);
				break;
			}

			case 70 : {
				int landId = input.getDataInput().readInt();
				int amount = input.getDataInput().readInt();
				byte currency = input.getDataInput().readByte();
				String message = input.getDataInput().readUTF();

				LandScreen farmScreen = LandScreen.getInstance();
				farmScreen.onOpenLand(landId, amount, currency, message);
				break;
			}

			case 64 : {

				// The leading int is read only to advance the stream to the cell and seed bytes.
				input.getDataInput().readInt();
				byte cell = input.getDataInput().readByte();
				byte seedId = input.getDataInput().readByte();

				LandScreen farmScreen = LandScreen.getInstance();
				farmScreen.plantSeed(cell, seedId);

				break;
			}

			case 65 : {
				input.getDataInput().readByte();
				short itemId = input.getDataInput().readShort();

				// Takes one unit off the matching placed item and removes the entry once its count
				// reaches zero or below. An unknown item type or a missing entry leaves the list
				// unchanged.
				ItemType item = LandScreen.getItemDef(itemId);
				if (item != null) {
					ItemDef inn = ItemDef.findById(LandScreen.placedItems, itemId);

					if (inn != null) {
						inn.count -= 1;
						if (inn.count <= 0) {
							LandScreen.placedItems.removeElement(inn);
						}
					}
				}
				break;
			}

			case 66 : {
				byte type = input.getDataInput().readByte();
				short quantity = input.getDataInput().readShort();

				LandScreen farmScreen = LandScreen.getInstance();
				farmScreen.applyHarvestReward(type, quantity);
				
				break;
			}

			case 67 : {
				LandScreen farmScreen = LandScreen.getInstance();

				input.getDataInput().readInt();

				farmScreen.openHome();
				break;
			}

			case 69 : {
				LandScreen farmScreen = LandScreen.getInstance();

				String message = input.getDataInput().readUTF();
				farmScreen.showConfirm(message);

				break;
			}

			case 71 : {
				// Uses the same addToStock call as case 62, but no count is read, so count is
				// never set here.
				ItemDef item = new ItemDef();
				item.id = (short) input.getDataInput().readByte();

				int balance = input.getDataInput().readInt();
				byte currency = input.getDataInput().readByte();

				LandScreen farmScreen = LandScreen.getInstance();
				farmScreen.addToStock(item, balance, currency);
				
				break;
			}

			case 72 : {

				byte type = input.getDataInput().readByte();
				String text = input.getDataInput().readUTF();

				LandScreen farmScreen = LandScreen.getInstance();
				farmScreen.showText(type, text);

				break;
			}
			
			case 73 : {
				input.getDataInput().readInt();
				byte cotId = input.getDataInput().readByte();
				int time = input.getDataInput().readInt();

				LandScreen farmScreen = LandScreen.getInstance();
				farmScreen.onCraftDone(cotId, time);
				
				break;
			}
			
			case 74 : {
				byte type = input.getDataInput().readByte();
				short quantity = input.getDataInput().readShort();

				LandScreen farmScreen = LandScreen.getInstance();
				farmScreen.addDropItem(type, quantity);

				break;
			}
			
			case 75 : {
				int xu = input.getDataInput().readInt();
				int peal = input.getDataInput().readInt();

				GameMidlet.player.setXu(xu);
				GameMidlet.player.money[1] = peal;

				MainCanvas.showMessage(input.getDataInput().readUTF());
				
				break;

			}
			
			case 76 : {
				MessageRouter.showEventList(input);
				
				break;
			}

			case 77 : {
				MessageRouter.showEventResult(input);
				
				break;
			}

			case 79 : {
				// These updates are applied only in scenes 24 and 53; canAct is true everywhere
				// else, which makes the handler return early.
				if (canAct()) {
					return;
				}

				byte structureId = input.getDataInput().readByte();
				byte level = input.getDataInput().readByte();
				// A level of -1 returns before any structure fields are read.
				if (level == -1) {
					return;
				}

				// structureId selects one of LandScreen's scene objects. The new level goes into
				// type before applyStructureUpdate reads the remaining fields.
				SceneObject structure = LandScreen.findObjectById(structureId);
				structure.type = level;
				applyStructureUpdate(structure, input);

				LandScreen farmScreen = LandScreen.getInstance();
				farmScreen.refreshCropState();
				
				break;
			}

			case 78 : {
				if (canAct()) {
					return;
				}

				byte plotIndex = input.getDataInput().readByte();

				// plotIndex is a position in LandScreen.plots. The seed byte is stored before the
				// shared plot fields are read.
				PlotCell plot = (PlotCell) LandScreen.plots.elementAt(plotIndex);
				plot.seedId = input.getDataInput().readByte();
				applyPlotUpdate(plot, input);

				LandScreen farmScreen = LandScreen.getInstance();
				farmScreen.refreshCell(plotIndex);
				
				break;
			}

			case 80 : {
				// Mode 0 shows the GameTexts.payWithXu and payWithLuong entries, which map to
				// LandScreen action ids 3 and 4, plus cancel. Any other mode carries the charge.
				byte mode = input.getDataInput().readByte();
				if (mode == 0) {
					String info = input.getDataInput().readUTF();
					Vector menus = new Vector();
					menus.addElement(new MenuItem(GameTexts.payWithXu, 3, LandScreen.instance));
					menus.addElement(new MenuItem(GameTexts.payWithLuong, 4, LandScreen.instance));
					menus.addElement(MainCanvas.cancelCommand);
					MainCanvas.showMenu(info, menus);
					return;
				}

				byte goldverben = input.getDataInput().readByte();
				short pay = input.getDataInput().readShort();

				MainCanvas.showFloatingNumber(-pay, GameMidlet.player.posX, GameMidlet.player.posY, -1);
				// Currency 0 debits money[0] and any other value debits money[2]. The same amount
				// appears as a negative floating number at the player.
				if (goldverben == 0) {
					GameMidlet.player.money[0] -= pay;
				} else {
					GameMidlet.player.money[2] -= pay;
				}

				MainCanvas.painter.dirty = true;

				/* open lai fram da tien */
				LandScreen farmScreen = LandScreen.getInstance();
				// After the charge, the player's own farm is requested again with true as the
				// second argument and LandScreen is flagged for refresh.
				farmScreen.requestOpen(GameMidlet.player.id, true);

				LandScreen.needsRefresh = true;
				
				break;
			}

			case 81 : {
				// Same flow as case 80, except the menu uses action ids 5 and 6.
				byte mode = input.getDataInput().readByte();
				if (mode == 0) {

					String info = input.getDataInput().readUTF();
					Vector menus = new Vector();
					menus.addElement(new MenuItem(GameTexts.payWithXu, 5, LandScreen.instance));
					menus.addElement(new MenuItem(GameTexts.payWithLuong, 6, LandScreen.instance));
					menus.addElement(MainCanvas.cancelCommand);
					MainCanvas.showMenu(info, menus);
					return;
				}

				byte goldverben = input.getDataInput().readByte();
				short pay = input.getDataInput().readShort();

				MainCanvas.showFloatingNumber(-pay, GameMidlet.player.posX, GameMidlet.player.posY, -1);
				if (goldverben == 0) {
					GameMidlet.player.money[0] -= pay;
				} else {
					GameMidlet.player.money[2] -= pay;
				}

				MainCanvas.painter.dirty = true;

				/* open lai fram da tien */
				LandScreen farmScreen = LandScreen.getInstance();
				farmScreen.requestOpen(GameMidlet.player.id, true);

				LandScreen.needsRefresh = true;
				
				break;
			}

			case 82 : {

				short id = input.getDataInput().readShort();
				// The image bytes carry a signed short length prefix. The decoded image is cached
				// under the id written as a decimal string.
				byte[] imageData = new byte[input.getDataInput().readShort()];
				input.getDataInput().read(imageData);
				
				GameData.imageCache.put(id + "", new SpriteImage(ImageUtil.createImage(imageData)));

				break;
			}

			case 90 : {
				byte mode = input.getDataInput().readByte();
				if (mode == 0) {

					String info = input.getDataInput().readUTF();
					Vector menuItems = new Vector();
					// Menu action ids are 9 and 10.
					menuItems.addElement(new MenuItem(GameTexts.payWithXu, 9, LandScreen.instance));
					menuItems.addElement(new MenuItem(GameTexts.payWithLuong, 10, LandScreen.instance));
					menuItems.addElement(MainCanvas.cancelCommand);
					MainCanvas.showMenu(info, menuItems);
					return;
				}

				byte moneyType = input.getDataInput().readByte();
				int pay = input.getDataInput().readInt();
				byte type = input.getDataInput().readByte();

				// Here moneyType 1 selects money[0] and anything else selects money[2]. This is
				// the reverse of cases 80 and 81, where 0 selects money[0].
				if (moneyType == 1) {

					GameMidlet.player.money[0] -= pay;
				} else {
					GameMidlet.player.money[2] -= pay;
				}

				MainCanvas.showMessage(input.getDataInput().readUTF());

				((PlotCell) LandScreen.plots.elementAt(type)).level += 1;

				// The plot at index type has just gained a level. The farm is re-entered with its
				// current static state so the change is shown.
				LandScreen farmScreen = LandScreen.getInstance();

				farmScreen.enter(LandScreen.landId, LandScreen.plots, LandScreen.sceneObjects, LandScreen.seasonA, LandScreen.seasonB, LandScreen.craftProductId, LandScreen.waitTicks);
				
				break;
			}

			case 93 : {
				byte mode = input.getDataInput().readByte();
				if (mode == 0) {

					String info = input.getDataInput().readUTF();
					// The confirm routes to LandScreen action id 11.
					MainCanvas.showConfirm(info, 11, LandScreen.instance);
					return;
				}

				int pay = input.getDataInput().readInt();
				GameMidlet.player.money[2] -= pay;

				// With waitTicks at 0, SceneSprite draws its completion label for the crafting
				// object.
				LandScreen.waitTicks = 0;
				
				break;
			}

			case 91 : {
				short itemid = input.getDataInput().readShort();
				if (itemid == -1) {
					LandScreen.craftProductId = 0;
				} else {
					// Craft time arrives in minutes and is stored as seconds, so 5 becomes 300. An
					// id of -1 clears the current product instead.
					int time = input.getDataInput().readShort();
					LandScreen.craftProductId = itemid;
					LandScreen.waitTicks = time * 60;
				}

				MainCanvas.closeDialog();
				
				break;
			}

			case 92 : {
				// craftProductId holds the product id here. It is cleared after the reward has been
				// credited.
				Reward product = GameData.getProduct(LandScreen.craftProductId);
				ItemType item = LandScreen.getItemDef(product.itemId);
				// Adds one unit of the product's item to storage, creating an entry with count 1
				// if none exists. Its icon then floats from the point SceneSprite last stored.
				ItemDef inn = LandScreen.findRewardItem(product.itemId);
				if (inn != null) {
					inn.count += 1;
				} else {
					inn = new ItemDef();
					inn.id = product.itemId;
					inn.count = 1;
					LandScreen.storedItems.addElement(inn);
				}

				MainCanvas.showFloatingIcon(0, LandScreen.lastDirX, LandScreen.lastDirY, item.imageId);
				LandScreen.craftProductId = 0;
				break;
			}

			case 94 : {

				byte mode = input.getDataInput().readByte();
				if (mode == 0) {

					String info = input.getDataInput().readUTF();
					Vector menus = new Vector();
					// Menu action ids are 13 and 14. The paid branch follows the same moneyType
					// rule as case 90.
					menus.addElement(new MenuItem(GameTexts.payWithXu, 13, LandScreen.instance));
					menus.addElement(new MenuItem(GameTexts.payWithLuong, 14, LandScreen.instance));
					menus.addElement(MainCanvas.cancelCommand);
					MainCanvas.showMenu(info, menus);
					return;
				}

				byte moneyType = input.getDataInput().readByte();
				int pay = input.getDataInput().readInt();

				if (moneyType == 1) {

					GameMidlet.player.money[0] -= pay;
				} else {
					GameMidlet.player.money[2] -= pay;
				}

				input.getDataInput().readInt();

				// The int before this is read only to reach the text. The zone type rises by one
				// before the farm is re-entered.
				LandScreen.zoneType += 1;

				MainCanvas.showMessage(input.getDataInput().readUTF());
				LandScreen farmScreen = LandScreen.getInstance();

				farmScreen.enter(LandScreen.landId, LandScreen.plots, LandScreen.sceneObjects, LandScreen.seasonA, LandScreen.seasonB, LandScreen.craftProductId, LandScreen.waitTicks);
				break;
			}

			case 85 : {

				short id = input.getDataInput().readShort();
				short level = input.getDataInput().readShort();

				LandScreen farmScreen = LandScreen.getInstance();
				farmScreen.showRewardPopup(id, level);
				
				break;
			}

			case 86 : {
				// Mode 0 confirms through action id 8. Otherwise the gold is taken from money[2]
				// via setLuong, the monster gets a new id, its timer is cleared and its level
				// rises by one.
				byte mode = input.getDataInput().readByte();
				if (mode == 0) {
					String noti = input.getDataInput().readUTF();

					MainCanvas.showConfirm(noti, 8, LandScreen.instance);

				} else {
					int gold = input.getDataInput().readInt();
					LandScreen.cityInfo.monsterId = input.getDataInput().readShort();

					MainCanvas.showFloatingNumber(-gold, GameMidlet.player.posX, GameMidlet.player.posY, -1);

					GameMidlet.player.setLuong(GameMidlet.player.money[2] - gold);
					LandScreen.cityInfo.remainingSeconds = 0;
					LandScreen.cityInfo.level += 1;
				}
				
				break;
			}

			case 84 : {
				byte mode = input.getDataInput().readByte();
				// Mode 0 confirms through action id 7. Otherwise the cost comes from money[0] and
				// the timer restarts from minutes, so 3 gives 180 seconds, with the current time
				// as its start.
				if (mode == 0) {
					String noti = input.getDataInput().readUTF();

					MainCanvas.showConfirm(noti, 7, LandScreen.instance);

				} else {
					int gold = input.getDataInput().readInt();
					int timeMin = input.getDataInput().readShort();

					GameMidlet.player.money[0] -= gold;

					LandScreen.cityInfo.remainingSeconds = (timeMin * 60);
					LandScreen.cityInfo.lastTickTime = System.currentTimeMillis();

					MainCanvas.showFloatingNumber(-gold, GameMidlet.player.posX, GameMidlet.player.posY, -1);
				}

				break;
			}

			case 83 : {
				// Only a win carries the next monster id and raises the level.
				boolean iswin = input.getDataInput().readBoolean();
				if (iswin) {
					LandScreen.cityInfo.monsterId = input.getDataInput().readShort();
					LandScreen.cityInfo.level += 1;
				}
				
				break;
			}

			default :
				break;

			}

		} catch (Exception exception) {
			exception.printStackTrace();

		}

	}

	/**
	 * True in every scene except 24 and 53.
	 */
	private static boolean canAct() {
		return World.currentScene != 24 && World.currentScene != 53;
	}

	/**
	 * Reads the plot fields that follow seedId in fixed order: a growth short, a health byte, a
	 * status byte, the marked flag, then two status flags. Each numeric change goes to
	 * showGainText with its old and new values before the field is overwritten.
	 */
	private static void applyPlotUpdate(PlotCell plot, DataBuffer input) {
			try {
				short remainingSec = input.getDataInput().readShort();
				LandScreen.showGainText(plot.growProgress, remainingSec, plot, null);
				plot.growProgress = remainingSec;
				// elapsedSeconds is growProgress times 60, so a growth value of 4 gives 240.
				plot.elapsedSeconds = plot.growProgress * 60;

				byte health = input.getDataInput().readByte();
				LandScreen.showGainText(plot.health, health, plot, null);
				plot.health = health;
				plot.status = input.getDataInput().readByte();
				plot.marked = input.getDataInput().readBoolean();

				boolean secondStatus = input.getDataInput().readBoolean();
				// type is the vertical offset into the sprite sheet. It is 0 when the second status is
				// lost and 9*uiScale when the first is lost; if both are lost, the first wins.
				int type = -1;
				if (!secondStatus && plot.secondStatusShown) {
					type = 0;
				}
				plot.secondStatusShown = secondStatus;

				boolean firstStatus = input.getDataInput().readBoolean();
				if (!firstStatus && plot.firstStatusShown) {
					type = 9 * BaseScreen.uiScale;
				}
				plot.firstStatusShown = firstStatus;

				// A float appears only when a flag went from set to clear. It shows a crop 13 wide
				// and 9 high, taken from wgSprite at the chosen offset and placed just right of
				// the plot's tile.
				if (type >= 0) {
					MainCanvas.showFloatingImage(0, (plot.tileX * World.tileSize) + 11, (plot.tileY * World.tileSize),
							MathUtil.cropImage(0, type, 13 * BaseScreen.uiScale, 9 * BaseScreen.uiScale, LandScreen.wgSprite.image), -1);

				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
	
	/**
	 * Reads the structure fields in fixed order: an elapsed int, a health byte, one skipped byte,
	 * a progress byte, the feeding flag, then two need flags. The health change is reported to
	 * showGainText before it is stored.
	 */
	private static void applyStructureUpdate(SceneObject structure, DataBuffer input) {
		try {
			structure.elapsed = input.getDataInput().readInt();
			
			byte stage = input.getDataInput().readByte();
			LandScreen.showGainText(structure.health, stage, null, structure);
			structure.health = stage;
			
			
			input.getDataInput().readByte();

			structure.progress = input.getDataInput().readByte();
			structure.needsFeeding = input.getDataInput().readBoolean();

			boolean dirty = input.getDataInput().readBoolean();
			boolean sick = input.getDataInput().readBoolean();
			
			// Offset 0 is chosen when need 0 clears and 13*uiScale when need 1 clears; if both
			// clear, the second wins. The old flags are compared before they are overwritten.
			int type = -1;
			if (!dirty && structure.needs[0]) {
				type = 0;
			}
			if (!sick && structure.needs[1]) {
				type = 13 * BaseScreen.uiScale;
			}
			if (type >= 0) {
				// The crop is 9 wide and 13 high, taken from iconBubble, and floats above the
				// structure, raised by its tag.
				MainCanvas.showFloatingImage(0, structure.posX, structure.posY - structure.tag,
						MathUtil.cropImage(0, type, 9 * BaseScreen.uiScale, 13 * BaseScreen.uiScale, LandScreen.iconBubble.image), -1);
			}
			structure.needs[0] = dirty;
			structure.needs[1] = sick;

		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Parses a farm snapshot in this order: the owner id; the plots and scene objects unless the
	 * id is -1; two season bytes; the monster record; per-plot levels; and optional craft fields.
	 * Everything is then passed to LandScreen.enter.
	 */
	private static void readWorldState(DataBuffer input) {
		try {

			// An id of -1 means no lists follow, so plotCount stays 0 and no plot levels are read
			// later.
			int plotId = input.getDataInput().readInt();
			Vector plots = new Vector();
			Vector structures = new Vector();
			byte plotCount = 0;
			if (plotId != -1) {
				plotCount = input.getDataInput().readByte();
				for (int i = 0; i < plotCount; i++) {
					PlotCell plot = new PlotCell();
					plot.seedId = input.getDataInput().readByte();
					// A seedId of -1 marks an empty plot with no further fields.
					if (plot.seedId == -1) {
						plots.addElement(plot);
					} else {
						applyPlotUpdate(plot, input);
						plots.addElement(plot);
					}
				}

				byte byteCount = input.getDataInput().readByte();

				// Existing objects and the per-type counters are cleared unless the scene is 24
				// and the snapshot belongs to the player.
				if (World.currentScene != 24 || GameMidlet.player.id != plotId) {
					Follower.instances = 0;
					Visitor.count = 0;
					FarmAnimal.count = 0;
					LandScreen.sceneObjects.removeAllElements();
				}

				for (int i = 0; i < byteCount; i++) {

					SceneObject structure = null;

					byte data = input.getDataInput().readByte();
					int farmLen = LandScreen.sceneObjects.size();
					// Existing objects are reused by index only in scene 24, when the list is
					// non-empty and its size equals the incoming count. Otherwise a new object is
					// built, and GameData.getAnimalType's flags 1 to 4 choose its class.
					if (World.currentScene == 24 && farmLen != 0 && farmLen == byteCount) {
						LandScreen.findObjectById(i);
						structure = (SceneObject) LandScreen.sceneObjects.elementAt(i);
					} else {

						ItemInfo item = GameData.getAnimalType(data);
						if (data != -1) {
							switch (item.flags) {
								case 1 :
									structure = new FarmAnimal(i, data);
									break;

								case 2 :
									structure = new Follower(i, data);
									break;

								case 3 :
									structure = new Visitor(i, data);
									break;

								case 4 :
									structure = new WanderingAnimal(i, data);
									break;
							}
						}
					}
					// For data -1, or for flags outside 1 to 4, no further fields are read and
					// nothing is added.
					if (data != -1 && structure != null) {

						structure.type = data;
						applyStructureUpdate(structure, input);
						structures.addElement(structure);
					}

				}
			}

			byte seasonA = input.getDataInput().readByte();
			byte seasonB = input.getDataInput().readByte();
			Monster cityInfo = new Monster();
			// The new record is published before its fields are read, so a failed read leaves a
			// partly filled record in LandScreen.
			LandScreen.cityInfo = cityInfo;
			cityInfo.level = input.getDataInput().readShort();
			cityInfo.monsterId = input.getDataInput().readShort();
			cityInfo.imageId = input.getDataInput().readShort();
			cityInfo.dropCount = input.getDataInput().readShort();

			// Where the monster stands on the farm (read by TutorialDialog and showRewardPopup).
			cityInfo.posX = input.getDataInput().readShort();
			cityInfo.posY = input.getDataInput().readShort();

			// The monster timer arrives in minutes and is stored as seconds, starting from the
			// current time.
			cityInfo.remainingSeconds = input.getDataInput().readShort() * 60;
			cityInfo.lastTickTime = System.currentTimeMillis();

			// PlotCell levels follow in the same order the plots were read.
			for (int i = 0; i < plotCount; i++) {
				PlotCell plot = (PlotCell) plots.elementAt(i);
				plot.level = input.getDataInput().readByte();
			}
			
			short capacity = 0;
			int waitTime = 0;
			// The craft fields are optional. With no bytes left, both stay 0; otherwise the wait
			// minutes are converted to seconds. capacity fills the position where other enter
			// calls pass craftProductId.
			if (input.getDataInput().available() > 0) {
				capacity = input.getDataInput().readShort();
				waitTime = input.getDataInput().readShort() * 60;
			}

			LandScreen farmScreen = LandScreen.getInstance();
			farmScreen.enter(plotId, plots, structures, seasonA, seasonB, capacity, waitTime);
			
		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}
}
