import java.io.IOException;
import java.util.Vector;

/**
 * Dispatches server messages by type. Each case reads its fields in the exact order they arrive,
 * so a skipped or reordered read shifts every later field. Any exception abandons the rest of the
 * message and is only printed.
 */
public final class ServerMessageHandler extends MessageHandlerBase implements MessageListener {

	public static ServerMessageHandler instance;

	/**
	 * Unknown types are ignored without reading their payload.
	 */
	public final void handle(Message input) {

		try {
			
			switch (input.type) {
			
			case 51 :
				byte count;
				// count is a signed byte, so a negative value throws NegativeArraySizeException,
				// which the outer catch absorbs. Each entry is an x short followed by a y short.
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
				// Takes everything left in the message as the payload, so this must be the final
				// field.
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
				// The length is unsigned, 0 to 65535, and that many single bytes follow.
				byte[] place = new byte[placeLen = input.getDataInput().readUnsignedShort()];
				for (int i = 0; i < placeLen; i++) {
					place[i] = input.getDataInput().readByte();
				}
				GameData.loadFarmMap(farmX, farmY, place);
				break;

			case 60 :

				// If any read here fails, the same input goes to readWorldState, which continues
				// from wherever the stream stopped.
				try {
					byte count1 = input.getDataInput().readByte();
					Vector placeds = new Vector<>();
					Vector inns = new Vector();
					for (int i = 0; i < count1; i++) {
						ItemStack item = new ItemStack();
						// The id arrives as a signed byte (-128..127), so only ids 101..127 take
						// the first branch.
						item.id = (short) input.getDataInput().readByte();
						item.count = input.getDataInput().readShort();

						if (item.id > 100) {
							inns.addElement(item);

						} else {
							placeds.addElement(item);
						}
					}

					byte count2 = input.getDataInput().readByte();
					Vector vegetableds = new Vector<>();
					for (int i = 0; i < count2; i++) {
						ItemStack item = new ItemStack();
						item.id = (short) input.getDataInput().readByte();
						item.count = input.getDataInput().readShort();
						vegetableds.addElement(item);
					}
					GameMidlet.player.money[0] = input.getDataInput().readInt();

					GameMidlet.player.farmLevel = input.getDataInput().readByte();
					GameMidlet.player.farmStage = input.getDataInput().readByte();

					// These later sections read ids as shorts, unlike the byte ids above.
					count1 = input.getDataInput().readByte();
					inns = new Vector<>();
					for (int i = 0; i < count1; i++) {
						ItemStack item = new ItemStack();
						item.id = input.getDataInput().readShort();
						item.count = input.getDataInput().readShort();
						inns.addElement(item);
					}

					count2 = input.getDataInput().readByte();
					Vector outss = new Vector();
					for (int i = 0; i < count2; i++) {
						ItemStack item = new ItemStack();
						item.id = input.getDataInput().readShort();
						item.count = input.getDataInput().readShort();
						outss.addElement(item);
					}

					byte inId = input.getDataInput().readByte();
					// Unused, but it must be consumed to keep the following fields aligned.
					input.getDataInput().readInt();
					boolean isCollect = input.getDataInput().readBoolean();

					FarmScreen farmScreen = FarmScreen.getInstance();
					farmScreen.setData(placeds, vegetableds, inns, outss, inId, isCollect);

					// Opens the farm only when no loads are pending, the current screen is neither
					// 24 nor 53, and the farm screen (25) is not already showing.
					if (GameData.pendingLoads == 0 && canAct() && ScreenState.current != 25) {

						GameData.reset();
						ScreenTransition.getInstance().start(25, 0);

						FarmScreen.loadSprites();
						FarmScreen.getInstance().requestOpen(GameMidlet.player.charId, false);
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

				ItemStack item = new ItemStack();
				item.id = input.getDataInput().readShort();
				item.count = input.getDataInput().readByte();

				int time = input.getDataInput().readInt();
				byte n = input.getDataInput().readByte();

				FarmScreen farmScreen = FarmScreen.getInstance();
				farmScreen.addToStock(item, time, n);
				break;
			}

			case 63 : {
				
				int id = input.getDataInput().readInt();
				int value = input.getDataInput().readInt();
				short countBuy = input.getDataInput().readShort();
				FarmScreen farmScreen = FarmScreen.getInstance();
				farmScreen.sellItem(id, value, countBuy);
				break;
			}

			case 70 : {
				int farmX1 = input.getDataInput().readInt();
				int farmY1 = input.getDataInput().readInt();
				byte point = input.getDataInput().readByte();
				String ownName = input.getDataInput().readUTF();

				FarmScreen farmScreen = FarmScreen.getInstance();
				farmScreen.onOpenLand(farmX1, farmY1, point, ownName);
				break;
			}

			case 64 : {

				input.getDataInput().readInt();
				byte place1 = input.getDataInput().readByte();
				byte place2 = input.getDataInput().readByte();

				FarmScreen farmScreen = FarmScreen.getInstance();
				farmScreen.collectItem(place1, place2);

				break;
			}

			case 65 : {
				input.getDataInput().readByte();
				short itemId1 = input.getDataInput().readShort();

				ItemDef item = FarmScreen.getItemDef(itemId1);
				if (item != null) {
					// Removes the stack once it falls to zero or below, so this path leaves no
					// empty stack behind.
					ItemStack inn = ItemStack.findById(FarmScreen.placedItems, itemId1);

					if (inn != null) {
						inn.count -= 1;
						if (inn.count <= 0) {
							FarmScreen.placedItems.removeElement(inn);
						}
					}
				}
				break;
			}

			case 66 : {
				byte type = input.getDataInput().readByte();
				short quantity = input.getDataInput().readShort();

				FarmScreen farmScreen = FarmScreen.getInstance();
				farmScreen.applyHarvestReward(type, quantity);
				
				break;
			}

			case 67 : {
				FarmScreen farmScreen = FarmScreen.getInstance();

				input.getDataInput().readInt();

				farmScreen.openHome();
				break;
			}

			case 69 : {
				FarmScreen farmScreen = FarmScreen.getInstance();

				String message = input.getDataInput().readUTF();
				farmScreen.showConfirm(message);

				break;
			}

			case 71 : {
				ItemStack item = new ItemStack();
				item.id = (short) input.getDataInput().readByte();

				int time = input.getDataInput().readInt();
				byte n = input.getDataInput().readByte();

				FarmScreen farmScreen = FarmScreen.getInstance();
				farmScreen.addToStock(item, time, n);
				
				break;
			}

			case 72 : {

				byte n = input.getDataInput().readByte();
				String text = input.getDataInput().readUTF();

				FarmScreen farmScreen = FarmScreen.getInstance();
				farmScreen.showText(n, text);

				break;
			}
			
			case 73 : {
				input.getDataInput().readInt();
				byte cotId = input.getDataInput().readByte();
				int time = input.getDataInput().readInt();

				FarmScreen farmScreen = FarmScreen.getInstance();
				farmScreen.onCraftDone(cotId, time);
				
				break;
			}
			
			case 74 : {
				byte type = input.getDataInput().readByte();
				short quantity = input.getDataInput().readShort();

				FarmScreen farmScreen = FarmScreen.getInstance();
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
				EventMessages.readList(input);
				
				break;
			}

			case 77 : {
				EventMessages.readResult(input);
				
				break;
			}

			case 79 : {
				// Types 78 and 79 apply only while the screen is 24 or 53. Otherwise the message
				// is dropped unread.
				if (canAct()) {
					return;
				}

				byte structureIndex1 = input.getDataInput().readByte();
				byte level = input.getDataInput().readByte();
				// A level of -1 carries no structure fields, so reading stops here.
				if (level == -1) {
					return;
				}

				Structure structure = FarmScreen.findObjectById(structureIndex1);
				structure.level = level;
				applyStructureUpdate(structure, input);

				FarmScreen farmScreen = FarmScreen.getInstance();
				farmScreen.refreshCropState();
				
				break;
			}

			case 78 : {
				if (canAct()) {
					return;
				}

				byte plotIndex = input.getDataInput().readByte();

				// plotIndex is signed. An index outside plots throws, and the outer catch ends the
				// message.
				Plot seat = (Plot) FarmScreen.plots.elementAt(plotIndex);
				seat.tableId = input.getDataInput().readByte();
				applyPlayerUpdate(seat, input);

				FarmScreen farmScreen = FarmScreen.getInstance();
				farmScreen.refreshCell(plotIndex);
				
				break;
			}

			case 80 : {
				byte mode = input.getDataInput().readByte();
				// Mode 0 only asks which currency to pay with, and menu commands 3 and 4 answer
				// it. Any other mode reports a completed payment.
				if (mode == 0) {
					String info = input.getDataInput().readUTF();
					Vector menus = new Vector();
					menus.addElement(new MenuCommand(GameTexts.payWithXu, 3, FarmScreen.instance));
					menus.addElement(new MenuCommand(GameTexts.payWithLuong, 4, FarmScreen.instance));
					menus.addElement(MainCanvas.cancelCommand);
					MainCanvas.showMenu(info, menus);
					return;
				}

				byte goldverben = input.getDataInput().readByte();
				short pay = input.getDataInput().readShort();

				MainCanvas.showFloatingNumber(-pay, GameMidlet.player.x, GameMidlet.player.y, -1);
				// Here 0 debits money[0]. Types 90 and 94 use 1 for money[0].
				if (goldverben == 0) {
					GameMidlet.player.money[0] -= pay;
				} else {
					GameMidlet.player.money[2] -= pay;
				}

				MainCanvas.pendingRefresh = 1;

				/* open lai fram da tien */
				FarmScreen farmScreen = FarmScreen.getInstance();
				// Reopens the player's own farm with the refresh flag so the new balance and state
				// are fetched.
				farmScreen.requestOpen(GameMidlet.player.charId, true);

				FarmScreen.needsRefresh = true;
				
				break;
			}

			case 81 : {
				byte mode = input.getDataInput().readByte();
				if (mode == 0) {

					String info = input.getDataInput().readUTF();
					Vector menus = new Vector();
					menus.addElement(new MenuCommand(GameTexts.payWithXu, 5, FarmScreen.instance));
					menus.addElement(new MenuCommand(GameTexts.payWithLuong, 6, FarmScreen.instance));
					menus.addElement(MainCanvas.cancelCommand);
					MainCanvas.showMenu(info, menus);
					return;
				}

				byte goldverben = input.getDataInput().readByte();
				short pay = input.getDataInput().readShort();

				MainCanvas.showFloatingNumber(-pay, GameMidlet.player.x, GameMidlet.player.y, -1);
				if (goldverben == 0) {
					GameMidlet.player.money[0] -= pay;
				} else {
					GameMidlet.player.money[2] -= pay;
				}

				MainCanvas.pendingRefresh = 1;

				/* open lai fram da tien */
				FarmScreen farmScreen = FarmScreen.getInstance();
				farmScreen.requestOpen(GameMidlet.player.charId, true);

				FarmScreen.needsRefresh = true;
				
				break;
			}

			case 82 : {

				short id = input.getDataInput().readShort();
				// The length is a signed short, so a negative value throws. The image is cached
				// under the decimal id, for example 12 becomes "12".
				byte[] d = new byte[input.getDataInput().readShort()];
				input.getDataInput().read(d);
				
				GameData.imageCache.put(id + "", new ImageEntry(ImageUtil.decode(d)));

				break;
			}

			case 90 : {
				byte mode = input.getDataInput().readByte();
				if (mode == 0) {

					String info = input.getDataInput().readUTF();
					Vector menuItems = new Vector();
					menuItems.addElement(new MenuCommand(GameTexts.payWithXu, 9, FarmScreen.instance));
					menuItems.addElement(new MenuCommand(GameTexts.payWithLuong, 10, FarmScreen.instance));
					menuItems.addElement(MainCanvas.cancelCommand);
					MainCanvas.showMenu(info, menuItems);
					return;
				}

				byte moneyType = input.getDataInput().readByte();
				int pay = input.getDataInput().readInt();
				byte type = input.getDataInput().readByte();

				if (moneyType == 1) {

					GameMidlet.player.money[0] -= pay;
				} else {
					GameMidlet.player.money[2] -= pay;
				}

				MainCanvas.showMessage(input.getDataInput().readUTF());

				((Plot) FarmScreen.plots.elementAt(type)).level += 1;

				FarmScreen farmScreen = FarmScreen.getInstance();

				// Re-enters with the current static state so the upgraded plot is rebuilt.
				farmScreen.enter(FarmScreen.landId, FarmScreen.plots, FarmScreen.sceneObjects, FarmScreen.seasonA, FarmScreen.seasonB, FarmScreen.maxCapacity, FarmScreen.waitTicks);
				
				break;
			}

			case 93 : {
				byte mode = input.getDataInput().readByte();
				if (mode == 0) {

					String info = input.getDataInput().readUTF();
					MainCanvas.showConfirm(info, 11, FarmScreen.instance);
					return;
				}

				int pay = input.getDataInput().readInt();
				GameMidlet.player.money[2] -= pay;

				// Zero means the wait is over.
				FarmScreen.waitTicks = 0;
				
				break;
			}

			case 91 : {
				short itemid = input.getDataInput().readShort();
				// -1 clears the slot. Otherwise the time is in minutes, so 5 becomes 300 in
				// waitTicks.
				if (itemid == -1) {
					FarmScreen.maxCapacity = 0;
				} else {
					int time = input.getDataInput().readShort();
					FarmScreen.maxCapacity = itemid;
					FarmScreen.waitTicks = time * 60;
				}

				MainCanvas.closeDialog();
				
				break;
			}

			case 92 : {
				// maxCapacity holds the product id here. It is cleared after the reward has been
				// credited.
				Product product = GameData.getProduct(FarmScreen.maxCapacity);
				ItemDef item1 = FarmScreen.getItemDef(product.power);
				ItemStack inn = FarmScreen.findRewardItem(product.power);
				if (inn != null) {
					inn.count += 1;
				} else {
					inn = new ItemStack();
					inn.id = product.power;
					inn.count = 1;
					FarmScreen.storedItems.addElement(inn);
				}

				// lastDirX and lastDirY are set by SceneSprite.paint while it draws the countdown.
				MainCanvas.showFloatingIcon(0, FarmScreen.lastDirX, FarmScreen.lastDirY, item1.frame);
				FarmScreen.maxCapacity = 0;
				break;
			}

			case 94 : {

				byte mode = input.getDataInput().readByte();
				if (mode == 0) {

					String info = input.getDataInput().readUTF();
					Vector menus = new Vector();
					menus.addElement(new MenuCommand(GameTexts.payWithXu, 13, FarmScreen.instance));
					menus.addElement(new MenuCommand(GameTexts.payWithLuong, 14, FarmScreen.instance));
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

				// Advances the zone by one after a paid upgrade.
				FarmScreen.zoneType += 1;

				MainCanvas.showMessage(input.getDataInput().readUTF());
				FarmScreen farmScreen = FarmScreen.getInstance();

				farmScreen.enter(FarmScreen.landId, FarmScreen.plots, FarmScreen.sceneObjects, FarmScreen.seasonA, FarmScreen.seasonB, FarmScreen.maxCapacity, FarmScreen.waitTicks);
				break;
			}

			case 85 : {

				short id = input.getDataInput().readShort();
				short level = input.getDataInput().readShort();

				FarmScreen farmScreen = FarmScreen.getInstance();
				farmScreen.showRewardPopup(id, level);
				
				break;
			}

			case 86 : {
				byte mo = input.getDataInput().readByte();
				if (mo == 0) {
					String noti = input.getDataInput().readUTF();

					MainCanvas.showConfirm(noti, 8, FarmScreen.instance);

				} else {
					int gold = input.getDataInput().readInt();
					FarmScreen.cityInfo.monsterId = input.getDataInput().readShort();

					MainCanvas.showFloatingNumber(-gold, GameMidlet.player.x, GameMidlet.player.y, -1);

					// money[2] is the luong balance, so the debit goes through setLuong.
					GameMidlet.player.setLuong(GameMidlet.player.money[2] - gold);
					FarmScreen.cityInfo.remainingSeconds = 0;
					FarmScreen.cityInfo.level += 1;
				}
				
				break;
			}

			case 84 : {
				byte mo = input.getDataInput().readByte();
				if (mo == 0) {
					String noti = input.getDataInput().readUTF();

					MainCanvas.showConfirm(noti, 7, FarmScreen.instance);

				} else {
					int gold = input.getDataInput().readInt();
					int timeMin = input.getDataInput().readShort();

					GameMidlet.player.money[0] -= gold;

					// Minutes to seconds, for example 3 becomes 180. lastTickTime marks the start
					// of the countdown.
					FarmScreen.cityInfo.remainingSeconds = (timeMin * 60);
					FarmScreen.cityInfo.lastTickTime = System.currentTimeMillis();

					MainCanvas.showFloatingNumber(-gold, GameMidlet.player.x, GameMidlet.player.y, -1);
				}

				break;
			}

			case 83 : {
				boolean iswin = input.getDataInput().readBoolean();
				if (iswin) {
					FarmScreen.cityInfo.monsterId = input.getDataInput().readShort();
					FarmScreen.cityInfo.level += 1;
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
	 * True on every screen except 24 and 53.
	 */
	private static boolean canAct() {
		return ScreenState.current != 24 && ScreenState.current != 53;
	}

	/**
	 * Reads one plot's fields. Gain text compares each old value with its new value before the
	 * field is overwritten, so that order matters.
	 */
	private static void applyPlayerUpdate(Plot seat, Message input) {
			try {
				short remainingSec = input.getDataInput().readShort();
				FarmScreen.showGainText(seat.remainingSec, remainingSec, seat, null);
				seat.remainingSec = remainingSec;
				// deadline is remainingSec times 60, for example 2 becomes 120.
				seat.deadline = seat.remainingSec * 60;

				byte powerPercent = input.getDataInput().readByte();
				FarmScreen.showGainText(seat.powerPercent, powerPercent, seat, null);
				seat.powerPercent = powerPercent;
				seat.state = input.getDataInput().readByte();
				seat.seated = input.getDataInput().readBoolean();

				boolean isBanker = input.getDataInput().readBoolean();
				// type is the vertical offset into the sprite sheet. It is 0 when banker status is
				// lost and 9*uiScale when ready is lost; if both are lost, ready wins.
				int type = -1;
				if (!isBanker && seat.isBanker) {
					type = 0;
				}
				seat.isBanker = isBanker;

				boolean isReady = input.getDataInput().readBoolean();
				if (!isReady && seat.isReady) {
					type = 9 * BaseScreen.uiScale;
				}
				seat.isReady = isReady;

				if (type >= 0) {
					MainCanvas.showFloatingImage(0, (seat.gridX * ScreenState.tileSize) + 11, (seat.gridY * ScreenState.tileSize),
							ImageUtil.crop(0, type, 13 * BaseScreen.uiScale, 9 * BaseScreen.uiScale, FarmScreen.wgSprite.image), -1);

				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
	
	/**
	 * Reads one structure's fields. Old flags are compared with the new ones before they are
	 * stored, to decide which bubble icon to float.
	 */
	private static void applyStructureUpdate(Structure structure, Message input) {
		try {
			structure.value = input.getDataInput().readInt();
			
			byte stage = input.getDataInput().readByte();
			FarmScreen.showGainText(structure.stage, stage, null, structure);
			structure.stage = stage;
			
			
			// Unused byte, consumed only to keep alignment.
			input.getDataInput().readByte();

			structure.progress = input.getDataInput().readByte();
			structure.active = input.getDataInput().readBoolean();

			boolean flag3 = (input.getDataInput().readBoolean());
			boolean flag4 = (input.getDataInput().readBoolean());
			
			int type = -1;
			if (!flag3 && structure.flags[0]) {
				type = 0;
			}
			if (!flag4 && structure.flags[1]) {
				// When both flags drop, the second icon row (13*uiScale) wins.
				type = 13 * BaseScreen.uiScale;
			}
			if (type >= 0) {
				MainCanvas.showFloatingImage(0, structure.posX, structure.posY - structure.labelHeight,
						ImageUtil.crop(0, type, 9 * BaseScreen.uiScale, 13 * BaseScreen.uiScale, FarmScreen.iconBubble.image), -1);
			}
			structure.flags[0] = flag3;
			structure.flags[1] = flag4;

		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Parses a full farm snapshot. A plotId of -1 sends no plots or structures: plotCount stays 0,
	 * so the level loop below reads nothing, but the season and city fields are still read.
	 */
	private static void readWorldState(Message input) {
		try {

			int plotId = input.getDataInput().readInt();
			Vector plots = new Vector();
			Vector structures = new Vector();
			byte plotCount = 0;
			if (plotId != -1) {
				plotCount = input.getDataInput().readByte();
				for (int i = 0; i < plotCount; i++) {
					Plot plot = new Plot();
					plot.tableId = input.getDataInput().readByte();
					// A tableId of -1 marks an empty plot with no further fields.
					if (plot.tableId == -1) {
						plots.addElement(plot);
					} else {
						applyPlayerUpdate(plot, input);
						plots.addElement(plot);
					}
				}

				byte byteCount = input.getDataInput().readByte();

				// Existing scene objects are kept only when staying on screen 24 for the player's
				// own farm. Otherwise counters are reset and the scene is cleared.
				if (ScreenState.current != 24 || GameMidlet.player.charId != plotId) {
					AnimalPen.instances = 0;
					Machine.selectedIndex = 0;
					Building.count = 0;
					FarmScreen.sceneObjects.removeAllElements();
				}

				for (int i = 0; i < byteCount; i++) {

					Structure structure = null;

					byte data = input.getDataInput().readByte();
					int farmLen = FarmScreen.sceneObjects.size();
					// Objects already on screen are reused in place only if their number matches
					// the incoming count. Otherwise new ones are built from the definition's flags
					// 1 to 4, and any other flag value builds nothing.
					if (ScreenState.current == 24 && farmLen != 0 && farmLen == byteCount) {
						FarmScreen.findObjectById(i);
						structure = (Structure) FarmScreen.sceneObjects.elementAt(i);
					} else {

						StructureDef item = GameData.getStructureDef(data);
						if (data != -1) {
							switch (item.flags) {
								case 1 :
									structure = new Building(i, data);
									break;

								case 2 :
									structure = new AnimalPen(i, data);
									break;

								case 3 :
									structure = new Machine(i, data);
									break;

								case 4 :
									structure = new Decoration(i, data);
									break;
							}
						}
					}
					// Update fields are read only for entries that produced a structure.
					if (data != -1 && structure != null) {

						structure.level = data;
						applyStructureUpdate(structure, input);
						structures.addElement(structure);
					}

				}
			}

			byte seasonA = input.getDataInput().readByte();
			byte seasonB = input.getDataInput().readByte();
			CityInfo cityInfo = new CityInfo();
			FarmScreen.cityInfo = cityInfo;
			cityInfo.level = input.getDataInput().readShort();
			cityInfo.monsterId = input.getDataInput().readShort();
			cityInfo.imageId = input.getDataInput().readShort();
			cityInfo.dropCount = input.getDataInput().readShort();

			// Two unused shorts, consumed for alignment.
			input.getDataInput().readShort();
			input.getDataInput().readShort();

			cityInfo.remainingSeconds = input.getDataInput().readShort() * 60;
			cityInfo.lastTickTime = System.currentTimeMillis();

			// Plot levels follow in the same order the plots were read.
			for (int i = 0; i < plotCount; i++) {
				Plot plot = (Plot) plots.elementAt(i);
				plot.level = input.getDataInput().readByte();
			}
			
			short capacity = 0;
			int waitTime = 0;
			// Capacity and wait are optional trailing fields. When absent, both stay 0. The wait
			// arrives in minutes.
			if (input.getDataInput().available() > 0) {
				capacity = input.getDataInput().readShort();
				waitTime = input.getDataInput().readShort() * 60;
			}

			FarmScreen farmScreen = FarmScreen.getInstance();
			farmScreen.enter(plotId, plots, structures, seasonA, seasonB, capacity, waitTime);
			
		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}
}
