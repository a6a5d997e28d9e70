/*
 * Shows a grid of command cells over whichever screen was current when the menu opened, and keeps
 * that screen ticking and painting behind it. showFeatureMenu, showHomeMenu and case 20 of
 * onPopupCommand build a Vector of items and pass it to setItems, which lays out the cells, starts
 * their slide-in and activates the menu. activate records the underlying screen only on first
 * entry. update turns pointer taps and arrow keys into selectedIndex. onCommand closes the menu by
 * reactivating the underlying screen, then runs the chosen item's action or sends its code back
 * through onPopupCommand.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Grid of icon cells drawn over the screen that was current when it opened. update(), paint() and
 * tick() index items and itemOffsets, so items must hold at least one entry once set.
 */
public final class GridMenu extends FrameScreen
{
	/**
	 * Created lazily by getInstance. openRoot compares the current screen against it, so that
	 * check sees null until getInstance has run.
	 */
	public static GridMenu instance;
	/**
	 * Index into items of the highlighted cell. setItems resets it to 0 when the new list is
	 * shorter, and the arrow keys wrap it within the list.
	 */
	private int selectedIndex;
	/**
	 * Grid origin in pixels and the side length of one square cell. offsetY is the top of the
	 * first row and offsetX the left edge after centering.
	 */
	private int offsetX, offsetY, cellSize;
	/**
	 * cellSize plus a gap of 2*uiScale; both column spacing and row spacing use it.
	 */
	private int cellStride;
	private int columns;
	/**
	 * When true, paint leaves the selected cell unmarked. Touch layouts start hidden, and a press
	 * or a held pointer shows the focus.
	 */
	private boolean focusHidden = false;
	private Vector items;
	/**
	 * Screen that was current before the menu opened. tick and paint delegate to it, and
	 * resetSelection reactivates it to close the menu.
	 */
	private FrameScreen parentScreen;
	/**
	 * Animated horizontal position of each cell within its row, parallel to items; the row itself
	 * comes from index / columns.
	 */
	private short[] itemOffsets;
	/**
	 * Created anew by each onEnter with code 1, which onCommand treats as running the selected
	 * item. It becomes firstItem only in layout mode 0.
	 */
	private MenuItem backItem;
	private boolean pointerHeld;
	/**
	 * Press time in tenths of a second, from System.currentTimeMillis() / 100.
	 */
	private long pressTime = 0L;

	public static GridMenu getInstance()
	{
		return instance != null? instance : (GridMenu.instance = new GridMenu());
	}

	@Override
	public final void activate()
	{
		// setItems calls activate while the menu is already showing. This check keeps parentScreen
		// pointing at the underlying screen instead of at the menu itself.
		if (MainCanvas.currentScreen != this)
		{
			parentScreen = MainCanvas.currentScreen;
		}
		onEnter();
		super.activate();
	}

	@Override
	public final void onPopupCommand(final int code, final int param)
	{
		// Dispatches item commands: code is the command code given to newItem(), and param is the item's
		// parameter. For entry commands, param is the index into GameController.entries.
		switch (code)
		{
		case 1:
			GameController.getInstance().goHome();
			break;
		case 2:
		{
			final byte[] options =
			{ 4, 5, 6, 7, 8, 9, 10, 11, 12 };
			// Builds nine symbol items, one per value in options, and replaces the grid with them.
			Vector vector = new Vector();
			for (int i = 0; i < options.length; i++)
			{
				vector.addElement(new SymbolMenuItem("", i, options, i));
			}
			this.setItems(vector);
		}
			break;
		case 5:
			PlayerListScreen.getInstance().openList(false);
			break;
		case 3:
			// The feature grid acts on the player tapped on the map, else on the player's own avatar.
			GameController.target = World.selected instanceof Player ? (Player) World.selected : GameMidlet.player;
			this.showFeatureMenu();
			break;
		case 4:
			GameController.openedFromMenu = true;
			GameController.getInstance().showProfile(GameMidlet.player.id);
			break;
		case 6:
			// Case 6 clears menuActive before requesting the player's info, and case 21 sets it
			// after the same request.
			menuActive = false;
			Requests.getInstance().requestPlayerInfo(GameMidlet.player.id);
			break;
		case 8:
			Requests.getInstance().sendAction(26);
			HomeScreen.getInstance().showMain();
			break;
		case 7:
			GameController.getInstance();
			GameController.selectTarget(GameController.target);
			break;
		case 9:
			GameController.getInstance();
			GameController.showStatus();
			break;
		case 10:
			GameController.getInstance();
			GameController.showQuests();
			break;
		case 11:
			GameController.openedFromMenu = true;
			GameController.getInstance();
			GameController.showRequests();
			break;
		case 12:
			GameController.getInstance().showBag();
			break;
		case 13:
			GameController.getInstance();
			GameController.showHelp();
			break;
		case 15:
			GameController.getInstance().openAccount(GameMidlet.account);
			break;
		case 16:
		{
			SpriteRef entry = (SpriteRef) GameController.entries.elementAt(param);
			if (entry.kind == 1)
			{
				// Only kind-1 entries are sent here; kind 0 goes through case 18. With no target,
				// the id sent is -1.
				Requests.getInstance().sendEntry(entry.id, GameController.target != null ? GameController.target.id : -1);
			}
		}
			break;
		case 17:
			Requests.getInstance().selectOption(param);
			break;
		case 18:
		{
			SpriteRef entry = (SpriteRef) GameController.entries.elementAt(param);
			if (entry.kind == 0)
			{
				Requests.getInstance().sendEntry(entry.id, GameController.target != null ? GameController.target.id : -1);
			}
		}
			break;
		case 19:
		{
			final byte[] options = {4, 5, 6, 7, 8, 9, 10, 11, 12};
			// param must be 0..8. For param 0 both branches open category 4, since options[0] is 4.
			if (param == 0)
			{
				GameController.getInstance();
				GameController.openCategory(4);
			}
			else
			{
				GameController.getInstance();
				GameController.openCategory(options[param]);
			}
		}
			break;
		case 20:
		{
			// Same guard as showHomeMenu: this runs only while the player's state is 0 or -5 and
			// no screen transition is running.
			if (!(GameMidlet.player.state == 0 || GameMidlet.player.state == -5) || MainCanvas.transitionTimer > 0)
			{
				return;
			}
			if ((World.selected != null) && (World.selected.kind == 5))
			{
				GameController.getInstance().showLinked(((WorldObject) World.selected).targetId);
			}
			else
			{
				Vector list = new Vector();
				// newItem takes label, command code and icon index, so the account and mine cells
				// run cases 15 and 21.
				MenuItem profileItem = this.newItem(GameTexts.profile, 4, 17);
				MenuItem infoItem = this.newItem(GameTexts.playerInfo, 6, 14);
				MenuItem mineItem = this.newItem(GameTexts.mine, 21, 14);
				MenuItem accountItem = this.newItem(GameTexts.account, 15, 17);
				list.addElement(profileItem);
				list.addElement(accountItem);
				list.addElement(mineItem);
				list.addElement(infoItem);
				// While the info panel is showing, the list is built but not displayed.
				if (MainCanvas.currentScreen != InfoPanel.getInstance())
				{
					getInstance().setItems(list);
				}
			}
		}
			break;
		case 21:
			Requests.getInstance().requestPlayerInfo(GameMidlet.player.id);
			menuActive = true;
			break;
		default:
			break;
		}
	}

	@Override
	public final void onEnter()
	{
		if (MainCanvas.layoutMode == 0)
		{
			// Layout mode 0 gets a cancel command with code 0, which onCommand handles by just
			// closing the menu. Other layouts start with the focus hidden until a touch.
			thirdItem = new MenuItem(GameTexts.cancelLabel, 0);
		}
		else
		{
			focusHidden = true;
		}
		backItem = new MenuItem(GameTexts.selectLabel, 1);
		PopupMenu.loadIcons();
	}

	public final void showFeatureMenu()
	{
		Vector menuItems;
		// Without a target the feature items have nothing to act on, so the menu is left as it is.
		if (GameController.target == null)
		{
			return;
		}
		menuItems = new Vector();
		menuItems.addElement(this.newItem(GameTexts.status, 9, 13));
		menuItems.addElement(this.newItem(GameTexts.bag, 12, 2));
		menuItems.addElement(this.newItem(GameTexts.target, 7, 11));
		menuItems.addElement(this.newItem(GameTexts.leave, 8, 12));
		menuItems.addElement(this.newItem(GameTexts.quests, 10, 21));
		menuItems.addElement(this.newItem(GameTexts.requests, 11, 19));
		menuItems.addElement(this.newItem(GameTexts.help, 13, 22));
		// Kind-1 entries follow the seven fixed cells. Each item carries its index in entries, not
		// its position in the menu.
		if (GameController.entries.size() > 0)
		{
			for (int i = 0; i < GameController.entries.size(); ++i)
			{
				SpriteRef entry = (SpriteRef) GameController.entries.elementAt(i);
				if (entry.kind == 1)
				{
					menuItems.addElement(new FeatureItem(entry.text, i, entry));
				}
			}
		}
		this.setItems(menuItems);
	}

	public final void showHomeMenu()
	{
		Vector menuItems;
		if (!(GameMidlet.player.state == 0 || GameMidlet.player.state == -5) || MainCanvas.transitionTimer > 0)
		{
			return;
		}
		if ((World.selected != null) && (World.selected.kind == 5))
		{
			GameController.getInstance().showLinked(((WorldObject) World.selected).targetId);
			return;
		}
		// Selecting a player whose id is -100 asks for confirmation instead of opening the menu.
		if ((World.selected != null) && (World.selected.kind == 0) && (((Player) World.selected).id == -100))
		{
			MainCanvas.showConfirm(GameTexts.confirmMessage, new ConfirmHandler());
			return;
		}
		menuItems = new Vector();
		MenuItem homeMenu = this.newItem(GameTexts.home, 1, 1);
		MenuItem friendHome = this.newItem(GameTexts.friendHome, 2, 0);
		MenuItem snakeHome = this.newItem(GameTexts.snakeHome, 3, 20);
		MenuItem cityHome = this.newItem(GameTexts.cityHome, 20, 17);
		MenuItem recentMenu = this.newItem(GameTexts.recent, 5, 18);
		// In layout mode 0 the order is snake, city, friend, extra, home, recent. Other layouts
		// drop snake and extra and then append shortcuts. Home is skipped in area 14.
		if (MainCanvas.layoutMode == 0)
		{
			menuItems.addElement(snakeHome);
		}
		menuItems.addElement(cityHome);
		menuItems.addElement(friendHome);
		if (MainCanvas.layoutMode == 0)
		{
			menuItems.addElement(GameController.getInstance().extraItem);
		}
		if (GameMidlet.player.areaId != 14)
		{
			menuItems.addElement(homeMenu);
		}
		menuItems.addElement(recentMenu);
		if (MainCanvas.layoutMode > 0 && GameController.shortcuts != null && GameController.shortcuts.size() > 0)
		{
			for (int i = 0; i < GameController.shortcuts.size(); ++i)
			{
				final SpriteRef entry = (SpriteRef) GameController.shortcuts.elementAt(i);
				menuItems.addElement(new SecondaryIconMenuItem(entry.text, i, entry));
			}
		}
		if (GameController.entries.size() > 0)
		{
			for (int i = 0; i < GameController.entries.size(); ++i)
			{
				SpriteRef entry = (SpriteRef) GameController.entries.elementAt(i);
				if (entry.kind == 0)
				{
					menuItems.addElement(new ItemIconMenuItem(entry.text, i, entry));
				}
			}
		}
		if (MainCanvas.currentScreen != InfoPanel.getInstance())
		{
			getInstance().setItems(menuItems);
		}
	}

	public static void openRoot()
	{
		Player player = GameMidlet.player;
		// Builds the info panel's two tabs, the player's own items and the catalog, each with a
		// tab list and an item grid, then shows the panel.
		if (MainCanvas.currentScreen != instance)
		{
			InfoPanel.getInstance().showFooter = true;
			String[] tabTitles = new String[2];
			tabTitles[0] = GameTexts.mine;
			tabTitles[1] = GameTexts.catalog;
			Vector[] tabItems = new Vector[2];
			tabItems[0] = GameController.getInstance().getPlayerItems(player);
			tabItems[1] = GameController.getInstance().getCatalogItems(GameMidlet.catalog, player.id, 1);
			InfoPanel.getInstance().setTabs(tabTitles, tabItems, (Vector) null);
			InfoPanel.getInstance().setGrid(GameController.getInstance().createItemGrid(player.items, 0, 0, false), 0);
			InfoPanel.getInstance().setGrid(GameController.getInstance().createItemGrid(GameMidlet.catalog, 1, 0, true), 1);
			if (MainCanvas.currentScreen != InfoPanel.getInstance())
			{
				InfoPanel.getInstance().activate();
			}
		}
	}

	private MenuItem newItem(final String text, final int command, final int iconIndex)
	{
		return new GridIconItem(text, command, iconIndex);
	}

	public final MenuItem newIconItem(final String text, final Action action, final int command)
	{
		return new GridIconItem(text, action, command);
	}

	public boolean menuActive;

	public final void setItems(final Vector vector)
	{
		items = vector;
		if (MainCanvas.largeMenus)
		{
			// Example: uiScale 2 gives 40*2 + 1*20 = 100 pixels, or 120 in layout mode 1 on a
			// screen wider than 300. cellStride then adds 2*2, giving 124.
			cellSize = 40 * BaseScreen.uiScale + (BaseScreen.uiScale - 1) * 20;
			if ((MainCanvas.layoutMode == 1) && (MainCanvas.screenWidth > 300))
			{
				cellSize += 20;
			}
		}
		else
		{
			cellSize = 30;
		}
		cellStride = cellSize + 2 * BaseScreen.uiScale;
		offsetY = BaseScreen.lineHeight << 1;
		offsetX = 0;
		// With a 480-pixel screen and a stride of 124, columns is 3.
		columns = MainCanvas.screenWidth / cellStride;
		// A list shorter than one row is centered as that row: 2 items span 248, so offsetX = (480
		// - 248) / 2 = 116. A longer list centers the full rows: (480 - 372) / 2 = 54.
		if (vector.size() * cellStride < MainCanvas.screenWidth)
		{
			offsetX = (MainCanvas.screenWidth - (vector.size() * cellStride)) / 2;
		}
		else
		{
			offsetX = (MainCanvas.screenWidth - (columns * cellStride)) / 2;
		}
		// cells start off to the left and slide into place
		itemOffsets = new short[vector.size()];
		for (int i = 0; i < itemOffsets.length; ++i)
		{
			itemOffsets[i] = -40;
		}
		// Keeps the previous selection when it still fits, so reopening a grid of the same size
		// keeps the same cell.
		if (selectedIndex >= vector.size())
		{
			selectedIndex = 0;
		}
		if ((GameController.target != null) && (MainCanvas.layoutMode > 0))
		{
			GameController.target.highlighted = true;
		}
		if (MainCanvas.layoutMode > 0)
		{
			// Centers the grid vertically around centerY, counting size / columns + 1 rows of
			// cellSize; 7 items in 3 columns count as 3 rows.
			offsetY = MainCanvas.centerY - (((items.size() / columns) + 1) * cellSize / 2);
		}
		// activate() runs onEnter(), which creates a new backItem. So firstItem must be assigned
		// after this call.
		this.activate();
		if (MainCanvas.layoutMode == 0)
		{
			firstItem = backItem;
		}
	}

	@Override
	public final void tick()
	{
		// The underlying screen keeps ticking while the menu is open.
		parentScreen.tick();
		// move each cell a third of the way toward its column position
		for (int i = 0; i < itemOffsets.length; ++i)
		{
			if (itemOffsets[i] != (i % columns) * cellStride)
			{
				// Example: a cell heading for 124 from -40 moves by 164/3 = 54 to 14, then by 36
				// to 50, and so on. Once the gap is below 3, the integer step is 0 and the cell
				// stays where it is.
				itemOffsets[i] += (((i % columns) * cellStride) - itemOffsets[i]) / 3;
			}
		}
	}

	private void resetSelection()
	{
		// Reactivating the parent makes it the current screen again, which is how the menu closes.
		parentScreen.activate();
		if (GameController.target != null)
		{
			GameController.target.highlighted = false;
		}
		firstItem = null;
		pointerHeld = false;
	}

	@Override
	public final void onCommand(final int code, final int param)
	{
		MenuItem item;
		switch (code)
		{
		case 1:
			// Closing first means the parent's activate cannot override a command that opens
			// another screen, including a new grid via setItems. activate then records the parent
			// again as parentScreen.
			resetSelection();
			item = (MenuItem) items.elementAt(selectedIndex);
			// An item with an Action runs it; otherwise its code and param go to onPopupCommand.
			if (item.action != null)
			{
				item.action.execute();
				return;
			}
			this.onPopupCommand(item.code, item.param);
			return;
		case 0:
			resetSelection();
		}
	}

	@Override
	public final void update()
	{
		if (MainCanvas.pointerPressed)
		{
			boolean hit = false;
			// Hit-tests from the last cell down, using the animated x position, so the test
			// follows the cells while they slide in.
			int id = items.size() - 1;
			while (id >= 0)
			{
				if (MainCanvas.isPointerInside(itemOffsets[id]
						+ this.offsetX, this.offsetY + ((id / this.columns) * this.cellStride), this.cellSize, this.cellSize))
				{
					this.selectedIndex = id;
					this.pointerHeld = true;
					this.focusHidden = false;
					hit = true;
					this.pressTime = System.currentTimeMillis() / 100L;
					break;
				}
				--id;
			}
			if (!hit)
			{
				// A press outside every cell closes the menu.
				this.resetSelection();
			}
		}
		if (pointerHeld)
		{
			// After the pointer is held for more than 10 tenths of a second, the focus is shown.
			if (((System.currentTimeMillis() / 100L) - pressTime) > 10L)
			{
				focusHidden = false;
			}
			if (MainCanvas.pointerReleased)
			{
				pointerHeld = false;
				focusHidden = true;
				int id = items.size() - 1;
				while (id >= 0)
				{
					if (MainCanvas.isPointerInside(this.itemOffsets[id]
							+ this.offsetX, this.offsetY + ((id / this.columns) * this.cellStride), this.cellSize, this.cellSize))
					{
						// released over the same cell it was pressed on
						if (id == this.selectedIndex)
						{
							// onCommand(1, ...) calls resetSelection again itself. The item it
							// runs is the one at selectedIndex, which was set on the press.
							this.resetSelection();
							this.onCommand(1, -1);
						}
						break;
					}
					--id;
				}
				// Consumes the release so the next update does not handle it again.
				MainCanvas.pointerReleased = false;
			}
		}
		if (MainCanvas.isKeyPressed(4))
		{
			--this.selectedIndex;
			if (this.selectedIndex < 0)
			{
				this.selectedIndex = (this.items.size() - 1);
			}
		}
		else
		{
			if (MainCanvas.isKeyPressed(6))
			{
				++this.selectedIndex;
				if (this.selectedIndex >= this.items.size())
				{
					this.selectedIndex = 0;
				}
			}
			else
			{
				if (MainCanvas.isKeyPressed(2))
				{
					final int selected = this.selectedIndex - this.columns;
					if (selected < 0)
					{
						// Up from the top row jumps to the same column in the last row if that
						// cell exists. With 7 items in 3 columns, index 0 gives 6 + 3 - 3 = 6,
						// while index 1 gives 7 and stays put.
						final int wrapped = ((items.size() - 1) / columns) * columns + columns + selected;
						if (wrapped < items.size())
						{
							selectedIndex = wrapped;
						}
					}
					else
					{
						selectedIndex = selected;
					}
				}
				else
				{
					if (MainCanvas.isKeyPressed(8))
					{
						this.selectedIndex += this.columns;
						if (this.selectedIndex >= this.items.size())
						{
							// Down past the end goes to the same column in the first row. With 7
							// items in 3 columns, index 5 becomes 8, then 8 % 3 = 2.
							this.selectedIndex %= this.columns;
						}
					}
				}
			}
		}
		super.update();
	}

	@Override
	public final void paint(final Graphics graphics)
	{
		// The underlying screen's overlay is painted first. Outside area 14, the player's avatar
		// is then drawn again on top of it.
		parentScreen.paintOverlay(graphics);
		MainCanvas.resetClip(graphics);
		final Graphics g = graphics;
		final GridMenu menu = this;
		if (GameMidlet.player.areaId != 14)
		{
			// World position times uiScale, minus the camera scroll, gives the screen position.
			GameMidlet.player.draw(g, GameMidlet.player.posX
					* BaseScreen.uiScale - Camera.getInstance().scrollX, GameMidlet.player.posY
					* BaseScreen.uiScale - Camera.getInstance().scrollY, false);
		}
		final MenuItem selected = (MenuItem) items.elementAt(selectedIndex);
		// The selected item's label is drawn centered 15 pixels above the grid.
		MainCanvas.titleFont.drawString(g, selected.text, MainCanvas.centerX, offsetY - 15, 2);
		g.translate(offsetX, offsetY);
		byte flags = 0;
		// Cells are drawn from last to first, at the same positions the pointer test in update
		// uses. Flag 0x4 marks the focused cell.
		for (int id = items.size() - 1; id >= 0; --id)
		{
			flags = 0;
			final MenuItem item = (MenuItem) menu.items.elementAt(id);
			if (id == menu.selectedIndex && !menu.focusHidden)
			{
				flags |= 0x4;
			}
			MainCanvas.painter.drawCell(g, menu.itemOffsets[id], id / menu.columns * menu.cellStride, menu.cellSize, menu.cellSize, flags);
			// The label sits at the cell's center, half a stride in from the cell's corner.
			item.drawLabel(g, menu.cellStride / 2 + menu.itemOffsets[id], menu.cellStride / 2 + (id / menu.columns * menu.cellStride));
		}
		super.paint(graphics);
	}
}
