/*
 * Runs the home-map editing screen. loadLevel builds the shared World grid from a tile array and
 * the placed objects, marking each cell free (80) or blocked (88) in World.typeLayer, and update
 * moves a cell cursor from keys or taps while editing is on. Tile painting runs through
 * onPopupCommand case 17, which picks a tile, and onCommand case 0, which paints it. Before that,
 * showObjectMenu copies World.tiles into savedTiles, so onCommand case 1 can detect and send
 * changes and case 51 or onDialogResult can restore them. Objects are moved, rotated or removed
 * through onPopupCommand, while stampFootprint and restoreTiles keep typeLayer in step with
 * placedObjects. The static walkableLimit, read from the stored map record by loadMapData or set
 * by saveMapData, splits tile ids into free and blocked for every check, and mapInfo must hold the
 * map image before loadLevel runs.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapEditor extends FrameScreen implements ResultListener, TextListener
{
	/**
	 * Created lazily by getInstance; the static helpers at the end take the instance as an
	 * explicit argument.
	 */
	public static MapEditor instance;

	/**
	 * Cursor position in cells, not pixels. Pixel values are cell * 24, so cell 3 starts at x 72
	 * and its centre is at 84.
	 */
	private int cursorX;
	private int cursorY;
	/**
	 * Index of the chosen tile or definition, or -1 for none. onPopupCommand case 17 stores an
	 * objectDefs index that is used as a tile id, while case 11 stores an index into
	 * ObjectDefs.defs.
	 */
	private int selectedItem = -1;

	private MenuItem selectItem;
	private MenuItem editItem;
	private MenuItem buildItem;

	/**
	 * Tile ids below this value count as free and ids at or above it as blocked. loadLevel,
	 * tryInteract, isFootprintClear, paintOverlay and tile painting all test against it.
	 */
	private static short walkableLimit = 0;

	/**
	 * Cleared by showObjectMenu and resetSelection. The sprite preview in paintOverlay draws only
	 * while it is true.
	 */
	public static boolean moving = false;
	/**
	 * Objects of the current level. loadLevel and addObject put the same instances into
	 * World.objects, so additions and removals must touch both lists.
	 */
	private Vector placedObjects;
	public byte sceneType = -1;

	/**
	 * -1 when no tile is chosen, 1 for a tile below walkableLimit and 0 for one at or above it.
	 * paintOverlay uses it to pick which cells to outline.
	 */
	private int displayMode = -1;
	/**
	 * Index into placedObjects of the object being moved, or -1. update drags that object along
	 * with the cursor.
	 */
	public int selectedObject = -1;
	/**
	 * Compared with the local player's id to tell whether the level belongs to that player, which
	 * unlocks the extra menu entries in updateMenu and onCommand case 2.
	 */
	private int levelId;

	/**
	 * While true, update steers the cursor instead of halting the player.
	 */
	public static boolean editing = false;

	/**
	 * The backdrop of the home shown: 68 + scene type, or 111 for scene type 4. MapObject draws
	 * whole pictures in the 68-70 homes.
	 */
	public static int backdrop = -1;

	/**
	 * Per-tile entries indexed by tile id, received through setObjectDefs. An entry with both id
	 * and amount equal to -1 counts as unpriced: it is neither listed nor painted over.
	 */
	private ObjectDef[] objectDefs;

	/**
	 * Cell and image id where a move started, recorded by onPopupCommand case 11.
	 */
	private GridPoint pendingPlacement;
	/**
	 * Holds pixel coordinates despite the GridPoint field names: column is x and row is y, both
	 * set by loadLevel.
	 */
	private GridPoint spawnPoint;

	/**
	 * Stored map id and decoded tileset image. loadLevel reads mapImage, so this must be filled
	 * first.
	 */
	private MapInfo mapInfo;

	private Image handImage;
	/**
	 * Last painted cell, or -1 when none. onPopupCommand case 17 returns the cursor there when a
	 * new tile is picked.
	 */
	private int undoCol = -1;
	private int undoRow = -1;

	/**
	 * Index 0 outlines candidate cells and index 1 outlines the cursor cell.
	 */
	private int[] highlightColors = { 0x19c407, 0xe0fa01 };

	public int scrollX2;
	public int scrollY2;

	/**
	 * Compared with a definition's id in stampFootprint to choose type codes 111 and 112.
	 */
	private short floorTile = 69;
	private short baseTile = 68;

	/**
	 * Copy of World.tiles taken when the object menu first opens, otherwise null. onCommand case 1
	 * compares against it, and case 51 and onDialogResult restore from it.
	 */
	private short[] savedTiles;
	/**
	 * Pixel offset of the hand icon. It cycles through 0 to 5, one step per paint, so the hand
	 * bobs.
	 */
	private int animFrame = 0;

	/**
	 * Lists shown in the two tabs of the edit panel. onConfirmMove moves entries between them.
	 */
	private Vector rightItems;
	private Vector leftItems;
	private int pageIndex;
	private byte pageType;

	public final void activate()
	{
		super.activate();
		// The menu entries depend on levelId, so they are rebuilt every time the screen becomes
		// active.
		updateMenu();
	}

	public static MapEditor getInstance()
	{
		// Created on the first call; later calls return the same editor.
		if (instance == null)
		{
			instance = new MapEditor();
		}
		return instance;
	}

	public MapEditor()
	{
		selectItem = new MenuItem(GameTexts.selectLabel, 0);
		editItem = new MenuItem(GameTexts.editLabel, 1);
		buildItem = new MenuItem(GameTexts.buildLabel, 2);

		// The resource pack is loaded only long enough to pull the hand image and is disposed
		// right after.
		ResourcePack.load(GameTexts.handImageName);
		handImage = ResourcePack.loadImage("hand");
		ResourcePack.dispose();
	}

	private void updateMenu()
	{
		// firstItem becomes buildItem in both branches; only secondItem differs. The owner gets
		// the shared default item relabelled, while others get it only in input mode 0 and
		// otherwise keep the previous secondItem.
		if (levelId == GameMidlet.player.id)
		{
			secondItem = World.getInstance().defaultItem;
			secondItem.text = GameTexts.placeLabel;

			firstItem = buildItem;
		} else
		{
			firstItem = buildItem;
			if (MainCanvas.inputMode == 0)
			{
				secondItem = World.getInstance().defaultItem;
			}
		}
	}

	private void centerOnSpawn()
	{
		// Puts the local player back in the world at the spawn point. spawnPoint is in pixels, so
		// the camera target is scaled by uiScale while the player position is not.
		World.addPlayer(GameMidlet.player);

		GameMidlet.player.posX = spawnPoint.column;
		GameMidlet.player.posY = spawnPoint.row;
		GameMidlet.player.moveStep = 0;

		Camera.getInstance().focusOn((spawnPoint.column * BaseScreen.uiScale), (spawnPoint.row * BaseScreen.uiScale));
	}

	public final void onShow()
	{
		World.getInstance().showMenu();
		return;
	}

	private void enterEditMode()
	{
		// Swaps the command bar for the place and edit commands and clears the left command before
		// the cursor takes over.
		secondItem = new MenuItem(GameTexts.placeLabel, 3);
		thirdItem = new MenuItem(GameTexts.editLabel, 4);
		firstItem = null;

		editing = true;
		// The cursor starts on the cell under the player; for example, posX 130 gives cell 5.
		cursorX = GameMidlet.player.posX / 24;
		cursorY = GameMidlet.player.posY / 24;

		GameMidlet.player.stopMoving();
		return;
	}

	private void resetCursor()
	{
		// Registers the home handler, then resets the cursor the same way enterEditMode does, but
		// leaves the commands unchanged.
		HomeHandler.register();

		cursorX = GameMidlet.player.posX / 24;
		cursorY = GameMidlet.player.posY / 24;

		GameMidlet.player.stopMoving();
		return;
	}

	private static void showOtherUnits()
	{
		Vector options = new Vector();

		for (int i = 0; i < World.actors.size(); i++)
		{
			Player actor = (Player) World.actors.elementAt(i);
			// Only kind-0 actors other than the local player are listed. Each entry carries its
			// index in World.actors, so onPopupCommand case 16 can look the actor up.
			if ((actor.kind == 0) && (actor.id != GameMidlet.player.id))
			{
				options.addElement(new MenuItem(actor.name, 16, i));
			}
		}

		PopupMenu.getInstance().showAlignedList(options, 0);
		return;
	}

	private void showObjectMenu()
	{
		resetCursor();

		// The snapshot is taken only once, so reopening the menu keeps the tiles from before the
		// first edit until case 51 or onDialogResult clears it.
		if (savedTiles == null)
		{
			savedTiles = new short[World.tiles.length];
			for (int i = 0; i < World.tiles.length; i++)
			{
				savedTiles[i] = World.tiles[i];
			}
		}

		moving = false;
		secondItem = selectItem;
		thirdItem = editItem;
		firstItem = new MenuItem(GameTexts.placeLabel, 5);

		Vector items = new Vector();
		for (int i = 0; i < objectDefs.length; i++)
		{
			// Entries whose id and amount are both -1 are left out; each item is built with index
			// i, its tile id.
			if ((objectDefs[i].id != -1) || (objectDefs[i].amount != -1))
			{
				items.addElement(new ObjectIconItem(objectDefs[i].name + "(" + MainCanvas.formatPrice(objectDefs[i].id, objectDefs[i].amount, true) + ")", i, i));
			}
		}

		// With nothing to list, no popup opens, although the commands above have already been
		// switched.
		if (items.size() > 0)
		{
			PopupMenu.getInstance().showVerticalList(items, MainCanvas.menuAnchor, (27 * BaseScreen.uiScale), (27 * BaseScreen.uiScale));
		}
	}

	private void resetSelection()
	{
		// Clears every selection and edit flag and rebuilds the menu. It also puts the player back
		// at the spawn point when the player is missing from the world.
		selectedObject = -1;
		selectedItem = -1;
		displayMode = -1;
		editing = false;
		moving = false;

		updateMenu();

		thirdItem = null;

		if (World.findPlayer(GameMidlet.player.id) == null)
		{
			centerOnSpawn();
		}
	}

	private void showCategoryMenu()
	{
		Vector categories = new Vector();

		for (int i = 0; i < ObjectDefs.defs.size(); i++)
		{
			ObjectDef def = (ObjectDef) ObjectDefs.defs.elementAt(i);
			// Kind 0 is never listed. Outside scene type 4 only kinds 1 and 2 pass, while scene
			// type 4 takes every other kind.
			if ((def.kind == 0) || !(((sceneType != 4) && ((def.kind == 1) || (def.kind == 2))) || (sceneType == 4)))
				continue;

			// The category is the label text before the first colon; for example, "Chairs:Oak"
			// gives "Chairs". Labels without a colon are skipped.
			int colon = def.label.indexOf(":");
			if (colon == -1)
				continue;

			boolean found = false;
			String category = def.label.substring(0, colon);

			for (int j = 0; j < categories.size(); j++)
			{
				if (((MenuItem) categories.elementAt(j)).text.equals(category))
				{
					found = true;
				}
			}

			// Each category appears once. Its item keeps the index of the first definition that
			// named it, and onPopupCommand case 18 uses that index to find the category again.
			if ((found == false) || (categories.size() == 0))
			{
				categories.addElement(new MenuItem(category, 18, i));
			}
		}

		PopupMenu.getInstance().showAlignedList(categories, 2);
	}

	private void showItemsIn(String filter)
	{
		// Selection state is cleared first, so opening a list while moving an object ends that
		// move and turns editing off.
		resetSelection();

		Vector items = new Vector();

		for (int i = 0; i < ObjectDefs.defs.size(); i++)
		{
			ObjectDef def = (ObjectDef) ObjectDefs.defs.elementAt(i);
			// The category string may match anywhere in the label, not only before the colon.
			int index = def.label.indexOf(filter);

			if ((def.kind != 0) && (index != -1) && (((sceneType != 4) && ((def.kind == 1) || (def.kind == 2))) || (sceneType == 4)))
			{
				// The description is the label after the first colon, and the price is formatted
				// from the definition's value and height.
				String desc = def.label.substring(def.label.indexOf(":") + 1);
				String value = MainCanvas.formatPrice(def.value, def.height, true);
				items.addElement(new TwoLineMenuItem("", new SelectTarget(this, i, filter), def, value, desc));
			}
		}

		if (items.size() > 0)
		{
			PopupMenu.getInstance().showVerticalList(items, MainCanvas.menuAnchor, 90, 90);
			PopupMenu.closeCallback = new ResetCursorAction(this);
		}
	}

	private boolean tryInteract(ObjectDef def)
	{
		// Returns true when placement is refused, after showing the reason, and false when the
		// cursor cell accepts def. Kinds 2 and 4 must sit on a free cell directly below a blocked
		// one; every other kind needs type 80 on the cursor cell and on each footprint offset.
		if ((def.kind == 2) || (def.kind == 4))
		{
			String message = "";

			int i;
			for (i = 0; i < placedObjects.size(); i++)
			{
				MapObject obj = (MapObject) placedObjects.elementAt(i);
				// The object being moved (selectedObject) is skipped. Only an object with the same
				// image on the cursor cell counts as a clash; def.id is what gets compared to
				// imageId.
				if ((i == selectedObject) || (obj.imageId != def.id) || (cursorX != obj.posX / 24) || (cursorY != obj.posY / 24))
					continue;

				message = GameTexts.alreadyPlacedMsg;
				break;
			}

			if (!message.equals(""))
			{
				MainCanvas.showMessage(message);
				return true;
			}

			if ((def.kind != 2) && (def.kind != 4))
			{
				return false;
			}

			// the cell above must be blocked and the cursor cell free; row 0 has no cell above
			i = ((cursorY - 1) * World.width) + cursorX;
			if ((cursorY > 0) && (World.tiles[i] >= walkableLimit) && (World.tiles[(cursorY * World.width) + cursorX] < walkableLimit))
			{
				return false;
			}

			// Reached for row 0 or when either tile test fails.
			MainCanvas.showMessage(GameTexts.noSpaceMsg);
			return true;
		} else if (World.typeLayer[(cursorY * World.width) + cursorX] != 80)
		{
			MainCanvas.showMessage(GameTexts.cannotPlaceMsg);
			return true;
		}

		// Offsets are added to the cursor cell. With the cursor at (3,4), width 10 and an offset
		// of column 1, row 0, the check reads index 4*10+3+1 = 44.
		for (int j = 0; j < def.items.size(); j++)
		{
			GridPoint offset = (GridPoint) def.items.elementAt(j);

			if (World.typeLayer[((cursorY + offset.row) * World.width) + cursorX + offset.column] != 80)
			{
				MainCanvas.showMessage(GameTexts.cannotPlaceMsg);
				return true;
			}
		}

		return false;
	}

	public final void addObject(MapObject obj)
	{
		// An object that fits the wall rule gets one extra pixel of y. For a cell-aligned y such
		// as 48 the cell stays row 2, so only the pixel position changes.
		if (isFootprintClear(obj))
		{
			obj.posY++;
		}

		placedObjects.addElement(obj);
		World.objects.addElement(obj);

		// After the object joins both lists, its footprint cells are marked in typeLayer before
		// World.objects is re-sorted.
		stampFootprint(obj);
		World.sortObjects(World.objects);
	}

	public final void update()
	{
		super.update();

		if (!editing)
		{
			// Outside edit mode the player is held still every frame.
			World.haltPlayer();
			GameMidlet.player.stopMoving();
			return;
		}

		boolean moved = false;

		// Keys 2, 4, 6 and 8 move the cursor up, left, right and down. A step is taken only when
		// isWalkable returns false for the target, that is, when the target is inside the map and
		// not one of the tile ids it reports.
		if (MainCanvas.isKeyPressed(2))
		{
			if (isWalkable(cursorX, cursorY - 1) == false)
			{
				cursorY--;
			}
			if (cursorY < 0)
			{
				cursorY = 0;
			}
			moved = true;
		} else if (MainCanvas.isKeyPressed(4))
		{
			if (isWalkable(cursorX - 1, cursorY) == false)
			{
				cursorX--;
			}
			if (cursorX < 0)
			{
				cursorX = 0;
			}
			moved = true;

			// Moving left sets the player's facing to Actor.defaultFacing; moving right sets it to
			// 0.
			GameMidlet.player.facing = Actor.defaultFacing;
		} else if (MainCanvas.isKeyPressed(6))
		{
			if (isWalkable(cursorX + 1, cursorY) == false)
			{
				cursorX++;
			}
			if (cursorX >= World.width)
			{
				cursorX = World.width - 1;
			}
			moved = true;

			GameMidlet.player.facing = 0;
		} else if (MainCanvas.isKeyPressed(8))
		{
			if (isWalkable(cursorX, cursorY + 1) == false)
			{
				cursorY++;
			}
			if (cursorY >= World.height)
			{
				cursorY = World.height - 1;
			}
			moved = true;
		}

		if (MainCanvas.pointerPressed)
		{
			// Screen point plus camera scroll, divided by the scaled tile size, gives the cell.
			// With scroll 100, pointer 50, tile size 24 and scale 1, that is cell 6.
			int cx = (Camera.getInstance().scrollX + MainCanvas.pointerX) / (World.tileSize * BaseScreen.uiScale);
			int cy = (Camera.getInstance().scrollY + MainCanvas.pointerY) / (World.tileSize * BaseScreen.uiScale);

			// tapping the cell under the cursor again fires the centre command
			if (((cx == cursorX) && (cy == cursorY)) && (secondItem != null))
			{
				secondItem.fire();
			}

			// a tap beside the map takes the nearest cell, as the keys stop at the edges
			cursorX = Math.max(0, Math.min(cx, World.width - 1));
			cursorY = Math.max(0, Math.min(cy, World.height - 1));

			moved = true;
			// The tap is consumed here, so the next frame does not handle it again.
			MainCanvas.pointerPressed = false;
		}

		if (moved)
		{
			// The player goes to the centre of the cursor cell (cell 3 gives 84), while a dragged
			// object takes the cell's top-left corner (72).
			GameMidlet.player.posX = (cursorX * 24) + 12;
			GameMidlet.player.posY = (cursorY * 24) + 12;

			// selectedObject indexes placedObjects, so the size check guards the empty list.
			// Sorting follows because the object's position changed.
			if ((selectedObject != -1) && (placedObjects.size() > 0))
			{
				MapObject obj = (MapObject) placedObjects.elementAt(selectedObject);
				obj.posX = cursorX * 24;
				obj.posY = cursorY * 24;
				World.sortObjects(World.objects);
			}
		}
	}

	/**
	 * update treats a true result as a cell the cursor must not enter.
	 */
	private static boolean isWalkable(int x, int y)
	{
		// True for a cell outside the map, the tileset's second-to-last tile or -1.
		return (x < 0) || (y < 0) || (x >= World.width) || (y >= World.height) || (World.tiles[(y * World.width) + x] == (World.tileSet.tileCount - 2)) || (World.tiles[(y * World.width) + x] == -1);
	}

	public final void tick()
	{
		World.getInstance().tick();

		// Outside editing and moving, a world selection fills an empty third command with the
		// world's object command; an existing third command is left alone.
		if ((editing == false) && (moving == false)
				&& (thirdItem == null)
				&& (World.selected != null))
		{
			thirdItem = World.objectCommand;
		}
	}

	public final void paint(Graphics g)
	{
		// The overlay is painted first, with the frame's commands on top of it.
		paintOverlay(g);
		super.paint(g);
	}

	public final void paintOverlay(Graphics g)
	{
		World.paintLevel(g);

		// Highlights appear only while editing with no menu open.
		if ((editing) && (MainCanvas.menu == null))
		{
			if (moving || (selectedObject != -1))
			{
				// While an object is moving, every cell where its definition could go is outlined.
				if (selectedItem != -1)
				{
					ObjectDef entry = (ObjectDef) ObjectDefs.defs.elementAt(selectedItem);

					if ((entry.kind == 2) || (entry.kind == 4))
					{
						// Kinds 2 and 4 use the same rule as tryInteract: a free tile directly
						// below a blocked one. The test i >= World.width skips the top row, which
						// has no cell above.
						for (int i = 0; i < World.tiles.length; i++)
						{
							if ((i >= World.width) && (World.tiles[i] < walkableLimit) && (World.tiles[i - World.width] >= walkableLimit))
							{
								// Inset by 2 and drawn 20 wide, the outline sits inside the
								// 24-pixel cell. For i 23 with width 10 that is cell (3,2), drawn
								// at x 74, y 50.
								drawCellBorder(g, 2 + (i % World.width * 24), 2 + (i / World.width * 24), 0, 20);
							}
						}
					} else
					{
						for (int i = 0; i < World.typeLayer.length; i++)
						{
							// Other kinds outline every cell marked 80 except the cursor cell,
							// which gets its own border.
							if ((World.typeLayer[i] == 80) && (((i % World.width != cursorX) || (i / World.width != cursorY))))
							{
								drawCellBorder(g, 2 + (i % World.width * 24), 2 + (i / World.width * 24), 0, 20);
							}
						}
					}
				}
			} else if (selectedItem != -1)
			{
				// While painting a tile, mode 0 outlines blocked tiles that have a priced
				// objectDefs entry and mode 1 outlines free tiles. This matches the same-side rule
				// in onCommand case 0.
				for (int i = 0; i < World.typeLayer.length; i++)
				{
					if (((displayMode == 0) && (World.tiles[i] >= walkableLimit) && (World.tiles[i] < objectDefs.length)
							&& ((objectDefs[World.tiles[i]].amount != -1) || (objectDefs[World.tiles[i]].id != -1)))
							|| ((displayMode == 1) && (World.tiles[i] < walkableLimit)))
					{
						drawCellBorder(g, 2 + (i % World.width * 24), 2 + (i / World.width * 24), 0, 20);
					}
				}
				// Previews the chosen tile at the cursor. These coordinates are already scaled,
				// unlike the ones passed to drawCellBorder.
				World.tileSet.drawFrame(selectedItem, cursorX * 24 * BaseScreen.uiScale, (cursorY * 24 * BaseScreen.uiScale), 0, 0, g);
			}

			// The cursor border uses colour 1 and the full 24-pixel cell.
			drawCellBorder(g, cursorX * 24, cursorY * 24, 1, 24);
		}

		MainCanvas.drawBackground(g);

		if (editing)
		{
			if (moving && (selectedItem != -1))
			{
				ObjectDef picked = (ObjectDef) ObjectDefs.defs.elementAt(selectedItem);
				// While moving, the picked definition's sprite is drawn at the cursor, shifted by
				// its offsetX and offsetY.
				ObjectDefs.drawSprite(g, picked.originY, (cursorX * 24 + picked.offsetX) * BaseScreen.uiScale, (cursorY * 24 + picked.offsetY) * BaseScreen.uiScale, 0);
			}

			if (MainCanvas.menu == null)
			{
				// Anchor 0x21 is HCENTER|BOTTOM, so the hand's bottom centre sits animFrame pixels
				// below the top centre of the cell.
				g.drawImage(handImage, ((cursorX * 24) + 12) * BaseScreen.uiScale, ((cursorY * 24) + animFrame) * BaseScreen.uiScale, 0x21);
			}

			if (displayMode != -1)
			{
				// Shows the name and price of objectDefs[selectedItem] 40 pixels above the cell.
				// displayMode is set only in onPopupCommand case 17, together with selectedItem.
				MainCanvas.labelFont.drawString(g, objectDefs[selectedItem].name + "(" + MainCanvas.formatPrice(objectDefs[selectedItem].id, objectDefs[selectedItem].amount, true) + ")",
						((cursorX * 24) + 12) * BaseScreen.uiScale, ((cursorY * 24) - 40) * BaseScreen.uiScale, 2);
			}
			animFrame++;
			if (animFrame > 5)
			{
				animFrame = 0;
			}
		}

		MainCanvas.painter.paint(g);

		MainCanvas.resetClip(g);
	}

	private void drawCellBorder(Graphics g, int x, int y, int colorIndex, int size)
	{
		int color = highlightColors[colorIndex];
		g.setColor(color);
		// x, y and size are unscaled pixels. The rectangle spans size - 1, so a size of 24 covers
		// pixels 0 to 23 of the cell, and everything is scaled by uiScale.
		g.drawRect(x * BaseScreen.uiScale, y * BaseScreen.uiScale, (size - 1) * BaseScreen.uiScale, (size - 1) * BaseScreen.uiScale);
		return;
	}

	public final void loadLevel(byte type, int levelId, short[] tiles, byte width, Vector placed, Vector actors)
	{
		sceneType = type;
		this.levelId = levelId;
		// placed is stored by reference, so later edits change the caller's vector.
		placedObjects = placed;

		World.width = (short) width;
		// Height is derived from the array length; for example, 120 tiles at width 12 give 10
		// rows.
		World.height = (short) (tiles.length / width);
		World.tiles = tiles;
		World.typeLayer = new short[tiles.length];

		if (sceneType == 4)
		{
			backdrop = 111;
		} else
		{
			backdrop = 68 + sceneType;
		}

		World.walkTarget = null;

		int startX = -1;
		// The levelId parameter, already stored in the field, is reused from here on as the count
		// of entrance cells found in the bottom row.
		levelId = 0;

		int col;
		for (col = 0; col < width; col++)
		{
			// cells below the walkable limit are free (80), the rest blocked (88)
			for (int row = 0; row < World.height; row++)
			{
				if (World.tiles[(row * width) + col] < walkableLimit)
				{
					World.typeLayer[(row * width) + col] = 80;
				} else
				{
					World.typeLayer[(row * width) + col] = 88;
				}
			}

			// the tileset's last row in the bottom line marks the entrance; the spawn point is centred on it
			if (World.tiles[((World.height - 1) * width) + col] == (mapInfo.mapImage.getHeight() / (24 * BaseScreen.uiScale) - 1))
			{
				// The entrance cell takes the tile id of the cell above it and type 21. startX
				// keeps the pixel x of the leftmost entrance cell.
				World.tiles[((World.height - 1) * width) + col] = World.tiles[((World.height - 2) * width) + col];
				World.typeLayer[((World.height - 1) * width) + col] = 21;
				levelId++;
				if (startX == -1)
				{
					startX = col * 24;
				}
			}
		}

		// Spawn x is the centre of the entrance run and y is 30 pixels above the map's bottom
		// edge. Entrance cells at columns 4 and 5 with 10 rows give 96 + 2*24/2 = 120 and 240 - 30
		// = 210. With no entrance, startX stays -1 and the count 0, so x is -1.
		spawnPoint = new GridPoint(startX + (levelId * 24 / 2), World.height * 24 - 30);

		GameMidlet.player.posX = spawnPoint.column;
		GameMidlet.player.posY = spawnPoint.row;

		// An NPC matching the player's id has its start moved to the spawn point and is reset.
		Guard npc = World.findNpc(GameMidlet.player.id);
		if (npc != null)
		{
			npc.setStart(GameMidlet.player.posX, GameMidlet.player.posY);
			npc.onReset();
		}

		Camera.getInstance().update();
		// The tileset is built from the stored map image in 24-pixel cells scaled by uiScale.
		// isWalkable and paintOverlay read it afterwards.
		World.tileSet = new TileSheet(mapInfo.mapImage, (24 * BaseScreen.uiScale), (24 * BaseScreen.uiScale));

		for (int i = 0; i < actors.size(); i++)
		{
			Player player = (Player) actors.elementAt(i);

			// Every incoming actor records its current position as its start; the local player is
			// not added here.
			player.startX = player.posX;
			player.startY = player.posY;

			if (player.id != GameMidlet.player.id)
			{
				World.addPlayer(player);
			}
		}

		int lastX = 0;
		int lastY = 0;

		// The first pass gives unplaced objects a position and applies the wall nudge. The second
		// pass adds all of them to World.objects and stamps their footprints.
		for (int i = 0; i < placedObjects.size(); i++)
		{
			MapObject obj = (MapObject) placedObjects.elementAt(i);

			// objects without a position go to the first free cell
			if ((obj.posX == 0) && (obj.posY == 0))
			{
				boolean stamped = false;
				for (int k = 0; k < World.tiles.length; k++)
				{
					// Cells are scanned in row-major order, so the first free cell found is the
					// top-left-most one. Objects placed earlier in this loop have already stamped
					// their footprints.
					if (World.typeLayer[k] != 80)
						continue;
					else
					{
						obj.posX = k % World.width * 24;
						obj.posY = k / World.width * 24;
						lastX = obj.posX;
						lastY = obj.posY;
						stamped = true;
						stampFootprint(obj);
						// The chosen cell is sent through sendRectAction, together with the
						// object's colorIndex.
						ActionMessages.getInstance().sendRectAction(obj.imageId, 0, 0, obj.posX / 24, obj.posY / 24, obj.colorIndex);
						break;
					}
				}

				// With no free cell, the object reuses the last position handed out, or 0,0 if
				// none was.
				if (!stamped)
				{
					obj.posX = lastX;
					obj.posY = lastY;
					ActionMessages.getInstance().sendRectAction(obj.imageId, 0, 0, obj.posX / 24, obj.posY / 24, obj.colorIndex);
				}
			}

			// Same one-pixel nudge as in addObject.
			if (isFootprintClear(obj))
			{
				obj.posY++;
			}
		}

		World.getInstance();
		MainCanvas.clearMenus();

		for(int i = 0; i < placedObjects.size(); i++)
        {
            MapObject obj = (MapObject) placedObjects.elementAt(i);

            World.objects.addElement(obj);
            stampFootprint(obj);
        }
		World.sortObjects(World.objects);

		// activate rebuilds the menu now that levelId is set.
		activate();
		MainCanvas.hideLoading();
	}

	static boolean isFootprintClear(MapObject obj)
	{
		// Only kinds other than 2 and 4 qualify. Their check reads the row above, so an object on
		// row 0 does not.
		if ((ObjectDefs.get(obj.imageId).kind != 2) && (ObjectDefs.get(obj.imageId).kind != 4))
		{
			// For an object at posX 48, posY 72 with width 10, this checks index 2*10+2 = 22 above
			// it and index 32 for its own cell. At posY 0 the index is negative for any column
			// inside the map.
			int index = ((obj.posY / 24) - 1) * World.width + (obj.posX / 24);
			if ((index >= 0) && (World.tiles[index] >= walkableLimit) && (World.tiles[(((obj.posY / 24) * World.width) + (obj.posX / 24))] < walkableLimit))
			{
				return true;
			}
		}

		return false;
	}

	private MapInfo loadMapData()
	{
		// The stored record holds a short map id, then a short walkableLimit, then the encoded map
		// image, which is the layout saveMapData writes.
		DataInputStream in = ObjectDefs.openStream("avatarTileMap");
		// With no record, mapInfo is left as it was and null is returned.
		if (in == null)
		{
			return null;
		}

		mapInfo = new MapInfo();

		try
		{
			mapInfo.mapId = in.readShort();
			walkableLimit = in.readShort();

			// The rest of the stream, as reported by available(), is read as image data.
			byte[] bytes = new byte[in.available()];
			in.read(bytes);
			mapInfo.mapImage = MapCodec.decodeMap(bytes);

			in.close();
		} catch (Exception e)
		{
			// On a read error the partly filled mapInfo is still returned.
			e.printStackTrace();
		}
		return mapInfo;
	}

	public final void saveMapData(byte[] data, int flag)
	{
		// flag becomes the new walkableLimit and is stored as a short next to the map id, so a
		// later loadMapData restores both.
		walkableLimit = (short) flag;
		mapInfo.mapImage = MapCodec.decodeMap(data);

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buffer);

		try
		{
			out.writeShort(mapInfo.mapId);
			out.writeShort(flag);
			out.write(data);
			// The whole record is built in memory and stored in a single call.
			MapCodec.storeRecord("avatarTileMap", buffer.toByteArray());
			out.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// A queued world action is sent now that the map is ready; otherwise the loading indicator
		// is closed.
		if (World.pendingAction != -1)
		{
			ActionMessages.getInstance().sendIntAction(World.pendingAction);
			World.pendingAction = -1;
		} else
		{
			MainCanvas.hideLoading();
		}
	}

	public final void onCommand(int command, int arg)
	{
		switch (command)
		{
			// Case 0 paints selectedItem on the cursor cell. The target must have a priced
			// objectDefs entry and lie on the same side of walkableLimit as the new tile, so a
			// free tile replaces only a free one and a blocked tile only a blocked one.
			case 0:
				if (selectedItem != -1)
				{
					arg = cursorY * World.width + cursorX;
					if ((objectDefs[World.tiles[arg]].amount != -1) || (objectDefs[World.tiles[arg]].id != -1))
					{
						if (((selectedItem < walkableLimit) && (World.tiles[arg] >= walkableLimit)) || ((selectedItem >= walkableLimit) && (World.tiles[arg] < walkableLimit)))
						{
							MainCanvas.showMessage(GameTexts.cannotPlaceMsg);
							return;
						}

						// The painted cell is remembered, so case 17 can return the cursor to it.
						undoCol = cursorX;
						undoRow = cursorY;
						World.tiles[(cursorY * World.width) + cursorX] = (short) selectedItem;
					} else
					{
						MainCanvas.showMessage(GameTexts.cannotPlaceMsg);
						return;
					}
				}
				break;
			// Finishes tile editing. The tiles are sent with flag 0 only when some cell differs
			// from savedTiles, which showObjectMenu must have filled.
			case 1:
				selectedItem = -1;
				displayMode = -1;
				undoCol = -1;
				undoRow = -1;

				boolean changed = false;
				for (arg = 0; arg < savedTiles.length; arg++)
				{
					if (savedTiles[arg] != World.tiles[arg])
					{
						changed = true;
						break;
					}
				}

				if (changed)
				{
					ActionMessages.getInstance().sendShortArray(World.tiles, 0);
					MainCanvas.showLoading();
				}

				centerOnSpawn();

				editing = false;
				updateMenu();
				thirdItem = null;
				break;
			// Owner-only entries come first. The move entry needs more than one kind-0 actor,
			// counted by reusing arg.
			case 2:
				Vector items = new Vector();

				if (levelId == GameMidlet.player.id)
				{
					items.addElement(new MenuItem(GameTexts.unitsLabel, 1));
					items.addElement(new MenuItem(GameTexts.otherLabel, 2));
					items.addElement(new MenuItem(GameTexts.panelTitle, 15));

					arg = 0;
					for (int i = 0; i < World.actors.size(); i++)
					{
						if (((Sprite) World.actors.elementAt(i)).kind == 0)
						{
							arg++;
						}
					}

					if (arg > 1)
					{
						items.addElement(new MenuItem(GameTexts.moveLabel, 3));
					}

					items.addElement(new MenuItem(GameTexts.objectLabel, 4));
				}
				items.addElement(new MenuItem(GameTexts.unitLabel, 5));
				items.addElement(new MenuItem(GameTexts.exitLabel, 14));

				PopupMenu.getInstance().showAlignedList(items, 0);
				break;
			// Opens move, rotate and remove for the object under the cursor, then places the
			// popup. x is the cell's scaled left edge minus camera scroll, minus half the menu
			// width, plus 12; with cell 5, scale 1, no scroll and width 60 that gives 120 - 30 +
			// 12 = 102. Only the left and top edges are clamped.
			case 3:
				Vector options = new Vector();

				options.addElement(new MenuItem(GameTexts.moveLabel, 11));
				options.addElement(new MenuItem(GameTexts.rotateLabel, 12));
				options.addElement(new MenuItem(GameTexts.removeLabel, 13));

				PopupMenu.getInstance().showAlignedList(options, 2);

				// place the popup just above the cursor, kept on screen
				PopupMenu popup = PopupMenu.getInstance();
				int popupX = cursorX * 24 * BaseScreen.uiScale - Camera.getInstance().scrollX - popup.menuWidth / 2 + 12;
				int popupY = cursorY * 24 * BaseScreen.uiScale - Camera.getInstance().scrollY - popup.menuHeight - 12;

				popup.menuX = popupX;
				popup.menuY = popupY;

				if (popup.menuX < 0)
				{
					popup.menuX = 0;
				}
				if (popup.menuY < 0)
				{
					popup.menuY = 0;
				}
				break;
			case 4:
				resetSelection();
				break;
			case 5:
				showObjectMenu();
				break;
			// Clears the option list overlay opened by onPopupCommand case 15.
			case 8:
				OptionListScreen.getInstance();
				MainCanvas.menu = null;
				break;
			// The dialog's yes option sends the tiles with flag 1.
			case 50:
				ActionMessages.getInstance().sendShortArray(World.tiles, 1);
				MainCanvas.showLoading();
				break;
			// The no option restores the snapshot and drops it.
			case 51:
				World.tiles = savedTiles;
				savedTiles = null;
				World.sortObjects(World.objects);
				break;
			case 53:
				Requests.getInstance().changeZone(9, -1);
				MainCanvas.showLoading();
				break;
            // Sends the text typed into the input dialog, opened by onPopupCommand case 4, as a
            // named action.
            case 100:
                MainCanvas.closeDialog();
                ActionMessages.getInstance().sendNamedAction(MainCanvas.inputDialog.textField.getText(), 0, 0);
                MainCanvas.hideLoading();
                break;
            // Sends the text typed into openExitDialog's dialog as a request command.
            case 101:
                Requests.getInstance().sendCommand(MainCanvas.inputDialog.textField.getText());
                break;
		}
		return;
	}

	public final void onDialogResult(short result, String message)
	{
		MainCanvas.hideLoading();

		// Result 0 asks the player a question with yes (50) and no (51), both handled in
		// onCommand. Any other result ends the edit session.
		if (result == 0)
		{
			Vector options = new Vector();

			options.addElement(new MenuItem(GameTexts.yesLabel, 50));
			options.addElement(new MenuItem(GameTexts.noLabel, 51));

			MainCanvas.showMenu(message, options);
		} else
		{
			MainCanvas.showMessage(message);

			// Result 2 rolls the tiles back to the snapshot; for any other non-zero result the
			// edited tiles stay.
			if (result == 2)
			{
				World.tiles = savedTiles;
			}
			savedTiles = null;
			World.sortObjects(World.objects);

			// Returns the player to the spawn point and restores the default centre command.
			GameMidlet.player.posX = spawnPoint.column;
			GameMidlet.player.posY = spawnPoint.row;
			secondItem = World.getInstance().defaultItem;

			Camera.getInstance().update();
		}
	}

	public final void setObjectDefs(ObjectDef[] defs)
	{
		objectDefs = defs;
		// Receiving the definitions opens the object menu at once. onPopupCommand case 7 requests
		// them when none are held.
		showObjectMenu();
		MainCanvas.hideLoading();
	}

	private void restoreTiles(MapObject obj)
	{
		// Counts objects whose cell matches obj's cell, obj included while it is still in
		// placedObjects.
		int count = 0;
		for (int i = 0; i < placedObjects.size(); i++)
		{
			MapObject other = (MapObject) placedObjects.elementAt(i);
			if ((other.posX / 24 == obj.posX / 24) && (other.posY / 24 == obj.posY / 24))
			{
				count++;
			}
		}

		// only free the cells when no other object shares this spot
		if (count == 1)
		{
			ObjectDef def = ObjectDefs.get(obj.imageId);
			// Every footprint offset of obj's definition is reset to 80 (free).
			for (int j = 0; j < def.items.size(); j++)
			{
				GridPoint offset = (GridPoint) def.items.elementAt(j);

				World.typeLayer[(obj.posY / 24 + offset.row) * World.width + obj.posX / 24 + offset.column] = 80;
			}
		}
	}

	public final void removeObject(MapObject obj)
	{
		// obj's posX and posY are compared as cell indices against the other objects' pixel
		// positions divided by 24, so callers pass cell coordinates. The first object on that cell
		// with the same imageId is removed from both lists.
		MapObject match = null;
		for (int i = 0; i < placedObjects.size(); i++)
		{
			MapObject other = (MapObject) placedObjects.elementAt(i);
			if ((other.posX / 24 == obj.posX) && (other.posY / 24 == obj.posY) && (other.imageId == obj.imageId))
			{
				match = other;
				break;
			}
		}
		obj = match;

		World.objects.removeElement(obj);
		placedObjects.removeElement(obj);

		// restoreTiles runs after obj has left placedObjects, so its count covers only the other
		// objects on that cell.
		restoreTiles(obj);
		World.sortObjects(World.objects);
		MainCanvas.hideLoading();
	}

	public final void stampFootprint(MapObject obj)
	{
		ObjectDef def = ObjectDefs.get(obj.imageId);

		// Type code written into each footprint cell: 88 by default, 112 for baseTile, 111 for
		// floorTile, and 79 or 67 for footprint types 1 and 2. The checks run in that order.
		byte code = 88;

		if (def.id == baseTile)
		{
			code = 112;
		} else if (def.id == floorTile)
		{
			code = 111;
		} else if (def.footprintType == 1)
		{
			code = 79;
		} else if (def.footprintType == 2)
		{
			code = 67;
		}

		for (int i = 0; i < def.items.size(); i++)
		{
			GridPoint offset = (GridPoint) def.items.elementAt(i);

			// Offsets are relative to the object's cell. An object at (48,72) with offset column
			// 1, row 0 and width 10 writes index 3*10+3 = 33.
			World.typeLayer[(obj.posY / 24 + offset.row) * World.width + obj.posX / 24 + offset.column] = (short) code;
		}
	}

	public final void applyServerState(int status, int owner, short mapId, Vector players)
	{
		// A non-zero status only updates ownership. Each incoming player's owner is copied to the
		// matching player list entry, and then the owned units are shown.
		if (status != 0)
		{
			for (int i = 0; i < players.size(); i++)
			{
				Player incoming = (Player) players.elementAt(i);
				Player local = PlayerListScreen.findItemById(incoming.id);

				if ((incoming == null) || (local == null))
					continue;

				local.owner = incoming.owner;
			}

			MainCanvas.hideLoading();
			showOwnedUnits();
			return;
		}

		// Status 0 sets up the home. The map record is loaded at most once per editor, and message
		// -73 is sent when nothing is stored or the stored map id differs from mapId.
		GameMidlet.player.owner = (byte) owner;
		World.getInstance().reset();

		boolean loaded;
		if (mapInfo == null)
		{
			loadMapData();

			if ((mapInfo == null) || (mapId != mapInfo.mapId))
			{
				// A fresh MapInfo carries the expected id, so saveMapData writes that id.
				if (mapInfo == null)
				{
					mapInfo = new MapInfo();
					mapInfo.mapId = mapId;
				}

				loaded = false;

				ActionMessages sender = ActionMessages.getInstance();
				sender.open((byte) -73);
				sender.send();
			} else
			{
				loaded = true;
			}
		} else
		{
			loaded = true;
		}

		// When the map is already at hand, a queued action is sent or loading ends. Otherwise only
		// the menu flag is cleared and the loading indicator stays up.
		if (loaded)
		{
			if (World.pendingAction != -1)
			{
				ActionMessages.getInstance().sendIntAction(World.pendingAction);
				World.pendingAction = -1;
			} else
			{
				MainCanvas.menuOpen = false;
				MainCanvas.hideLoading();
			}
		} else
		{
			MainCanvas.menuOpen = false;
		}
	}

	public final void showOwnedUnits()
	{
		// Without a player list, one is requested and pendingAction 2 is recorded before
		// returning. A set reload flag triggers a removal request instead.
		if (PlayerListScreen.allItems == null)
		{
			MainCanvas.showLoading();
			GameMessages.getInstance().sendConfirm();
			PlayerListScreen.pendingAction = 2;
			return;
		}

		if (PlayerListScreen.reloading)
		{
			PlayerListScreen.reloading = false;
			MainCanvas.showLoading();

			ActionMessages.getInstance().sendRemove(1);
			return;
		}

		Vector owned = new Vector();

		for (int i = 0; i < PlayerListScreen.allItems.size(); i++)
		{
			Player player = (Player) PlayerListScreen.allItems.elementAt(i);
			// Players whose owner value equals sceneType are listed.
			if (player.owner == sceneType)
			{
				owned.addElement(player);
			}
		}

		if (owned.size() == 0)
		{
			// With none owned, the list screen, if showing, hands back to the screen before it,
			// and a message is shown.
			if (MainCanvas.currentScreen == PlayerListScreen.getInstance())
			{
				((FrameScreen) PlayerListScreen.getInstance().previousScreen).activate();
			}

			MainCanvas.showMessage(GameTexts.noUnitsMsg);
		} else
		{
			PlayerListScreen.getInstance().activate();
			PlayerListScreen.items = owned;

			PlayerListScreen.getInstance().layoutScroller();
			PlayerListScreen.getInstance().requestRefresh();
		}
	}

	public final void onPopupCommand(int command, int arg)
	{
		// Finds the first placed object whose cell is the cursor cell. Cases 11 to 13 act on it
		// and show noSelectionMsg when there is none.
		int foundIndex = -1;

		for (int i = 0; i < placedObjects.size(); i++)
		{
			MapObject candidate = (MapObject) placedObjects.elementAt(i);

			if ((candidate.posX / 24 == cursorX) && (candidate.posY / 24 == cursorY))
			{
				foundIndex = i;
				break;
			}
		}

		MapObject selected = null;
		if (foundIndex != -1)
		{
			selected = (MapObject) placedObjects.elementAt(foundIndex);
		}

		switch (command)
		{
			case 1:
				Requests request = Requests.getInstance();
				request.open((byte) -87);
				request.send();
				break;
			case 2:
				Vector options = new Vector();

				options.addElement(new MenuItem(GameTexts.itemLabel, 6));
				options.addElement(new MenuItem(GameTexts.infoLabel, 7));

				// The clear entry appears only when objects are placed.
				if (placedObjects.size() > 0)
				{
					options.addElement(new MenuItem(GameTexts.clearLabel, 8));
				}

				PopupMenu.getInstance().showAlignedList(options, 2);
				break;
			case 3:
				showOtherUnits();
				break;
            case 4:
                MainCanvas.inputDialog.show(GameTexts.titleLabel + ":", 100, 2);
                break;
			case 5:
				World.getInstance().showMenu();
				break;
			case 6:
				showCategoryMenu();
				break;
			case 7:
				// Turns editing on and opens the object menu. When no definitions are held, it
				// requests them with message -43 first.
				editing = true;

				if (objectDefs == null)
				{
					if (objectDefs == null)
					{
						HomeHandler.register();

						ActionMessages sender = ActionMessages.getInstance();
						sender.open((byte) -43);
						sender.send();

						MainCanvas.showLoading();
					}
				} else
				{
					showObjectMenu();
				}
				break;
			case 8:
				enterEditMode();
				break;
			// Starts a move: the object's index in ObjectDefs.defs becomes selectedItem, its
			// footprint is freed, and pendingPlacement records where it came from. The centre
			// command becomes a confirm action, and update then drags the object with the cursor.
			case 11:
				if (foundIndex == -1)
				{
					MainCanvas.showMessage(GameTexts.noSelectionMsg);
					return;
				}

				selectedObject = foundIndex;

				for (arg = 0; arg < ObjectDefs.defs.size(); arg++)
				{
					if (((ObjectDef) ObjectDefs.defs.elementAt(arg)).id == selected.imageId)
					{
						selectedItem = arg;
						break;
					}
				}

				firstItem = null;
				thirdItem = null;

				restoreTiles(selected);
				pendingPlacement = new GridPoint(cursorX, cursorY, selected.imageId);

				secondItem = new MenuItem(GameTexts.pickLabel, new ConfirmPlacementAction(this, selected));
				break;
			case 12:
				if (foundIndex == -1)
				{
					MainCanvas.showMessage(GameTexts.noSelectionMsg);
					return;
				} else
				{
					// Toggles colorIndex: 0 becomes 2 and any other value becomes 0. The new value
					// is then sent for the cursor cell.
					if (selected.colorIndex == 0)
					{
						selected.colorIndex = 2;
					} else
					{
						selected.colorIndex = 0;
					}

					ActionMessages.getInstance().sendRectAction(selected.imageId, cursorX, cursorY, cursorX, cursorY, selected.colorIndex);
					return;
				}
			case 13:
				if (foundIndex == -1)
				{
					MainCanvas.showMessage(GameTexts.noSelectionMsg);
					return;
				}

				MainCanvas.showConfirm(GameTexts.confirmRemoveMsg, new PlaceItemAction(selected));
				break;
			case 14:
				InfoPanel.getInstance().onShow();
				MainCanvas.showConfirm(GameTexts.exitLabel, 53, null);
				break;
			case 15:
				// Three option items with step 2, the first one checked, go to the option list
				// screen. Its back command is onCommand case 8.
				OptionItem[] toggles = new OptionItem[3];
				for (arg = 0; arg < toggles.length; arg++)
				{
					toggles[arg] = new OptionItem();
					toggles[arg].setStep(2);
				}

				toggles[0].setChecked(true);
				MenuItem item = new MenuItem(GameTexts.editLabel, new PanelSelect(toggles));

				InfoPanel.getInstance().onShow();
				OptionListScreen.getInstance().init(toggles, GameTexts.panelTitle, GameTexts.panelSubtitle, item);
				MainCanvas.menu = OptionListScreen.getInstance();
				OptionListScreen.getInstance().firstItem = new MenuItem(GameTexts.backLabel, 8);
				break;
			case 16:
				// arg is the actor index stored by showOtherUnits; the bound check covers actors
				// removed since the list opened.
				if (arg < World.actors.size())
				{
					Player actor = (Player) World.actors.elementAt(arg);
					ActionMessages.getInstance().sendSelectInt(actor.id);
				}
				break;
			case 17:
				// The loop acts only when arg lies in 0 to objectDefs.length - 1. It picks tile
				// arg, returns the cursor to the last painted cell if there is one, and sets
				// displayMode to 1 for a tile below walkableLimit or 0 otherwise; with
				// walkableLimit 40, tile 12 gives mode 1.
				for (int i = 0; i < objectDefs.length; i++)
				{
					if (i == arg)
					{
						if (undoCol != -1)
						{
							cursorX = undoCol;
							cursorY = undoRow;

							// The player goes to the cell's top-left corner here, not to its
							// centre as in update.
							GameMidlet.player.posX = (undoCol * 24);
							GameMidlet.player.posY = (undoRow * 24);
							Camera.getInstance().focusOn((GameMidlet.player.posX * BaseScreen.uiScale), (GameMidlet.player.posY * BaseScreen.uiScale));
						}

						selectedItem = i;
						if (selectedItem < walkableLimit)
						{
							displayMode = 1;
						} else
						{
							displayMode = 0;
						}
					}
				}
				break;
			case 18:
				// Reapplies showCategoryMenu's filter to definition arg and lists the items of its
				// category.
				for (int i = 0; i < ObjectDefs.defs.size(); i++)
				{
					if (i == arg)
					{
						ObjectDef def = (ObjectDef) ObjectDefs.defs.elementAt(i);
						if ((def.kind != 0) && (((sceneType != 4) && ((def.kind == 1) || (def.kind == 2))) || (sceneType == 4)))
						{
							int index = def.label.indexOf(":");
							if (index != -1)
							{
								String category = def.label.substring(0, index);
								showItemsIn(category);
							}
						}
					}
				}
				break;
		}
	}

	public final void clearPending()
	{
		rightItems = null;
		leftItems = null;
		// Drops both panel lists and requests a zone change with 21 and 0.
		Requests.getInstance().changeZone(21, 0);
		World.walkTarget = null;
	}

	public final void showEditPanel(Vector left, Vector right, int index, byte type)
	{
		leftItems = left;
		rightItems = right;

		pageIndex = index;
		pageType = type;

		// The stored lists are turned into display pages, with 3 and 2 as the last argument. The
		// panel is rebuilt only when the grid menu is not the current screen.
		Vector leftPage = GameController.getInstance().getCatalogItems(left, GameMidlet.player.id, 3);
		right = GameController.getInstance().getCatalogItems(right, GameMidlet.player.id, 2);

		if (MainCanvas.currentScreen != GridMenu.instance)
		{
			InfoPanel.visible = true;
			InfoPanel.getInstance().setTabs(new String[] { GameTexts.listLabel, GameTexts.unitsLabel }, new Vector[] { leftPage, right }, (Vector) null);

			MenuItem listItem = new MenuItem(GameTexts.listLabel, 0);
			MenuItem buttonItem = new MenuItem(GameTexts.buildLabel, new OpenCategoryAction(this));

			InfoPanel.getInstance().setCommand(listItem, 0);
			InfoPanel.getInstance().setCommand(buttonItem, 1);

			// Clears the panel unless it is already the current screen.
			if ((MainCanvas.currentScreen != InfoPanel.getInstance()))
			{
				InfoPanel.clear();
			}
		}
	}

	public static void openExitDialog()
	{
		MainCanvas.inputDialog.show(GameTexts.titleLabel, 101, 2);
	}

	public final void onConfirmMove(boolean confirmed, String message)
	{
		if (!confirmed)
		{
			MainCanvas.showMessage(message);
		} else
		{
			int mode = InfoPanel.currentTab;
			int sel = InfoPanel.selectedIndex;

			// The entry selected on the current tab moves to the end of the other tab's list; tab
			// 0 with index 2 moves leftItems[2] to rightItems. The panel is then rebuilt.
			if (mode == 0)
			{
				Object item = (Object) leftItems.elementAt(sel);
				rightItems.addElement(item);
				leftItems.removeElement(item);
			} else
			{
				Object item = (Object) rightItems.elementAt(sel);
				leftItems.addElement(item);
				rightItems.removeElement(item);
			}

			refreshPanel();
			MainCanvas.hideLoading();
		}
	}

	public final void refreshPanel()
	{
		int mode = InfoPanel.currentTab;
		int sel = InfoPanel.selectedIndex;

		// Tab and selection are saved first, because showEditPanel rebuilds the panel.
		InfoPanel.getInstance().onShow();
		showEditPanel(leftItems, rightItems, pageIndex, pageType);
		InfoPanel.currentTab = mode;

		InfoPanel.getInstance().refresh();

		// A selection past the end of the rebuilt page falls back to 0; for example, index 4 on a
		// page that now holds 4 entries.
		if (sel >= InfoPanel.getInstance().pages[mode].size())
		{
			sel = 0;
		}

		InfoPanel.selectedIndex = sel;
		InfoPanel.getInstance().refresh();

		MainCanvas.scroller.setSelectedIndex(InfoPanel.selectedIndex);
		return;
	}

	public final void showUnitList(byte kind, String title, String[] names, short[] primaryIds, short[] resourceIds, String[] extraMessages, String[] resourcePaths, int[] secondaryIds, short[] times)
	{
		World.getInstance();
		GameMidlet.player.stopMoving();
		Vector notices = new Vector();

		// The arrays are read in parallel by index, so each must be at least as long as names.
		// secondaryIds may be null, which gives -1.
		for (int i = 0; i < names.length; i++)
		{
			notices.addElement(new TimedItem(GameTexts.placeLabel, new ResourceAction(kind, resourceIds[i], resourcePaths[i]), 0, names[i],
					primaryIds[i], extraMessages[i], secondaryIds == null ? -1 : (int) secondaryIds[i], times[i]));
		}

		// The panel is replaced only when there is at least one entry.
		if (notices.size() > 0)
		{
			InfoPanel.clear();
			InfoPanel.visible = true;
			InfoPanel.getInstance().setTabs(new String[] { title }, new Vector[] { notices }, (Vector) null);
		}
		return;
	}

	public final void onText(String text)
	{
		// Blank or whitespace-only text is not sent.
		if (text.trim().equals("")) return;

		Requests.getInstance().sendText(text);
	}

	public final void onKeyPressed(int key)
	{
		// The chat selection sees the key before the frame handles it.
		ChatInputScreen.getInstance().showSelection(key, this);
		super.onKeyPressed(key);
	}

	static void confirmPlace(MapEditor self, int index, String message)
    {
        // Opens the buy dialog only when tryInteract accepts the cursor cell. The two
        // PlaceBuyAction variants differ only in their last argument, and cancelling resets the
        // cursor.
        ObjectDef def = (ObjectDef) ObjectDefs.defs.elementAt(index);
        if (self.tryInteract(def) == false)
        {
            MainCanvas.showBuyDialog(def.value, def.height, new PlaceBuyAction(self, def, 1), new PlaceBuyAction(self, def, 2), new ResetCursorAction(self));
        }
        return;
    }

	// Accessors for the editor's actions (SelectTarget, ConfirmPlaceAction, ConfirmPlacementAction,
	// ResetCursorAction, OpenCategoryAction, PlaceBuyAction).

	static int getCursorX(MapEditor self)
	{
		return self.cursorX;
	}

	static int getCursorY(MapEditor self)
	{
		return self.cursorY;
	}

	static void setCursorX(MapEditor self, int x)
	{
		self.cursorX = x;
	}

	static void setCursorY(MapEditor self, int y)
	{
		self.cursorY = y;
	}

	static int getUndoCol(MapEditor self)
	{
		return self.undoCol;
	}

	static int getUndoRow(MapEditor self)
	{
		return self.undoRow;
	}

	static void setUndoCol(MapEditor self, int col)
	{
		self.undoCol = col;
	}

	static void setUndoRow(MapEditor self, int row)
	{
		self.undoRow = row;
	}

	static GridPoint getPendingPlacement(MapEditor self)
	{
		return self.pendingPlacement;
	}

	static void setSelectedItem(MapEditor self, int index)
	{
		self.selectedItem = index;
	}

	static boolean canPlaceFor(MapEditor self, ObjectDef def)
	{
		// true means the placement was refused and a message shown; false means the cursor cell
		// accepts def.
		return self.tryInteract(def);
	}

	static void enterEditModeFor(MapEditor self)
	{
		self.enterEditMode();
	}

	static void openCategoryMenu(MapEditor self)
	{
		self.showCategoryMenu();
	}

	static void resetCursorFor(MapEditor self)
	{
		self.resetCursor();
	}

	static void resetSelectionFor(MapEditor self)
	{
		self.resetSelection();
	}
}
