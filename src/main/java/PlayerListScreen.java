/*
 * Shows a scrollable list received from the server, either as players or as plain text entries.
 * parseList caches the raw bytes under their key and reads a header, the rows and an optional
 * action menu. setItems then installs the rows, and layoutTitle and layoutScroller size the panel
 * and scroll range. paint draws only the rows in view, using GridScroller.targetX as the vertical
 * scroll position. openList reuses the cached friend list or requests it. onCommand opens a chat,
 * opens a friend's land, sends an action or closes the list. While the list is shown,
 * previousScreen is painted and ticked behind it, and it takes over again when the list closes.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PlayerListScreen extends FrameScreen
{
  public static PlayerListScreen instance;

  /**
   * Rows on screen: TextEntry objects in mode 5 and Player objects in modes 0 and 6. Set to null
   * when the list closes.
   */
  public static Vector items = new Vector();
  private MenuItem closeCommand;
  /**
   * Only friend-list rows are stored here, by setItems in mode 0. Null means the list must still
   * be fetched; clearCache resets it.
   */
  public static Vector allItems;
  private int itemHeight;
  public FrameScreen previousScreen;
  /**
   * Consumed once when the friend list arrives: 1 opens InfoPanel and 2 sends action 1. It is then
   * reset to 0.
   */
  public static byte pendingAction = 0;
  public static boolean reloading = false;
  public int selectedIndex;
  /**
   * Serves both as the cache key and as the switch to the friend-list row format, which has two
   * extra icons.
   */
  public static String friendListKey = "friendlist";

  /**
   * Raw list bytes per key, so a list can be parsed again without a request.
   */
  public static Hashtable cache = new Hashtable();

  /**
   * Set by openList(true) only while the list still has to be fetched. It keeps parseList from
   * replacing the select command, and parseList clears it.
   */
  private boolean fetchPending = false;
  private MenuItem centreCommand;

  /**
   * 0 is the friend list, 5 a text list and 6 any other player list.
   */
  private int mode = 0;
  private String title;

  private boolean highlightHidden = false;
  /**
   * Sideways offset of the selected row's long text. Each paint adds 2 and negatives draw as 0, so
   * starting at -20 holds the text still for 10 frames.
   */
  private int scrollOffset = -20;


  public static PlayerListScreen getInstance()
  {
    if(instance == null)
    {
      instance = new PlayerListScreen();
    }

    return instance;
  }

  /**
   * Resets the selection and rebuilds the close item before choosing the return screen. In touch
   * mode the highlight starts hidden until setVisible changes it.
   */
  public final void activate()
  {
    selectedIndex = 0;
    closeCommand = new MenuItem(GameTexts.close, 1);

    thirdItem = closeCommand;

    previousScreen = null;

    // The side menu, a message, a page opened from the list (a profile) or this list itself is
    // never remembered as the return screen, so closing goes back to the screen underneath instead.
    if(MainCanvas.currentScreen != GridMenu.getInstance() && MainCanvas.currentScreen != TextScreen.getInstance() && MainCanvas.currentScreen != InfoPanel.instance && MainCanvas.currentScreen != getInstance())
    {
      previousScreen = MainCanvas.currentScreen;
    }

    layoutTitle();
    super.activate();

    if(MainCanvas.touchMode > 0)
    {
      highlightHidden = true;
    }
  }

  /**
   * Rows are itemHeight tall. The visible height is the panel height minus 5, the header and two
   * line gaps. The scroll bar range is only set when there is at least one row.
   */
  public final void layoutScroller()
  {
    MainCanvas.scroller.configure(0 + 20, TitlePanel.getInstance().top + TitlePanel.headerHeight + BaseScreen.lineGap, MainCanvas.screenWidth - 40, itemHeight, MainCanvas.screenWidth - 40, items.size() * itemHeight, MainCanvas.screenWidth - 40, TitlePanel.getInstance().height - 5 - (TitlePanel.headerHeight + 2 * BaseScreen.lineGap), items.size());

    if(items.size() > 0)
    {
      ScrollBar.getInstance().setRange(items.size() * itemHeight, TitlePanel.getInstance().height - 5 - (TitlePanel.headerHeight + 2 * BaseScreen.lineGap));
    }
  }

  /**
   * Keypad mode uses fixed 20 px margins; touch mode scales them and leaves room for the top bar,
   * plus 7*uiScale more on pointer devices.
   */
  public final void layoutTitle()
  {
    if(MainCanvas.touchMode == 0)
    {
      TitlePanel.getInstance().setup(title, MainCanvas.screenWidth - 20, MainCanvas.screenHeight - MainCanvas.softKeyHeight - 20, 1);
    }
    else
    {
      TitlePanel.getInstance().setup(title, MainCanvas.screenWidth - 20 * BaseScreen.uiScale, MainCanvas.screenHeight - MainCanvas.topBarHeight - MainCanvas.softKeyHeight - 10 + (MainCanvas.hasPointer ? 7 * BaseScreen.uiScale : 0), 1);
    }

    // paint translates by top + headerHeight + lineGap, so the rows always start below the panel
    // header.
    TitlePanel.getInstance().top = 10 + MainCanvas.topBarHeight;

    if(items != null)
    {
      layoutScroller();
    }
  }


  /**
   * Row height grows with the UI scale, for example 80 px at scale 2.
   */
  public PlayerListScreen()
  {
    itemHeight = 40 * BaseScreen.uiScale;
  }

  /**
   * Selecting the row that is already selected runs the centre command. An out-of-range index
   * keeps the old selection but still restarts the text scrolling.
   */
  public final void setPendingIndex(int index, boolean select)
  {
    if(select && index == selectedIndex)
    {
      activate(centreCommand);
    }

    scrollOffset = -20;

    if(index >= 0 && index < items.size())
    {
      selectedIndex = index;
    }
  }

  public final void setVisible(boolean visible)
  {
    highlightHidden = visible;
  }

  public final void paint(Graphics g)
  {
    int first;
    int last;
    int i;
    PlayerListScreen self = this;
    int rowY;
    int sideOffset;
    int scroll;
    Player entry;
    TextEntry item;
    int textScroll;
    g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

    if(previousScreen != null)
    {
      previousScreen.paintOverlay(g);
    }
    else
    {
      World.getInstance().paintOverlay(g);
    }

    TitlePanel.getInstance().paint(g);
    g.translate(0, TitlePanel.getInstance().top + TitlePanel.headerHeight + BaseScreen.lineGap);
    g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

    // First visible row comes from the scroll position. For example, targetX 100 with 40 px rows
    // gives row 2. With a screen height of 320, last is 2+280/40+1 = 10, capped at the row count.
    if((first = GridScroller.targetX / itemHeight) < 0)
    {
      first = 0;
    }

    if((last = first + (MainCanvas.screenHeight - 40) / itemHeight + 1) > items.size())
    {
      last = items.size();
    }

    // mode 5 lists plain text entries, modes 0 and 6 list players
    switch(mode)
    {
      case 5:
        self = this;
        rowY = 0 + itemHeight * first;
        i = first;

        while(i < last)
        {
          g.setClip(0 + 10 * BaseScreen.uiScale + 4 + BaseScreen.uiScale, 0, TitlePanel.getInstance().width - 8 - (BaseScreen.uiScale << 1), TitlePanel.getInstance().height - 5 - (TitlePanel.headerHeight + 2 * BaseScreen.lineGap));
          // Each row is drawn scrolled by targetX and translated back afterwards, so rowY stays in
          // list coordinates.
          g.translate(0, -GridScroller.targetX);
          item = (TextEntry)items.elementAt(i);
          textScroll = 0;

          if(!self.highlightHidden && i == self.selectedIndex)
          {
            MainCanvas.painter.drawSelection(g, 0 + 10 * BaseScreen.uiScale + 3 + 2 * BaseScreen.uiScale, rowY + 2, MainCanvas.screenWidth - 20 * BaseScreen.uiScale - 6 - 4 * BaseScreen.uiScale, self.itemHeight - 4);

            // long hint text of the selected row scrolls sideways
            if(item.maxOffset > TitlePanel.getInstance().width - 40)
            {
              self.scrollOffset += 2;

              if(self.scrollOffset > item.maxOffset - (TitlePanel.getInstance().width - 40))
              {
                self.scrollOffset =  - 20;
              }
            }

            textScroll = self.scrollOffset;

            if(self.scrollOffset < 0)
            {
              textScroll = 0;
            }
          }

          sideOffset = Icons.getImage(item.offset).width + 4;
          Icons.drawIcon(g, item.offset, 0 + 10 * BaseScreen.uiScale + 10 + sideOffset / 2, rowY + self.itemHeight / 2 - 12 * BaseScreen.uiScale + BaseScreen.rowHeight / 2, 3);
          MainCanvas.boldFont.drawString(g, item.text, 0 + 10 * BaseScreen.uiScale + 10 + sideOffset, rowY + self.itemHeight / 2 - 12 * BaseScreen.uiScale, 0);
          MainCanvas.smallFont.drawString(g, item.hint, 0 + 10 * BaseScreen.uiScale + 10 - textScroll, rowY + self.itemHeight / 2 + 3 * BaseScreen.uiScale, 0);
          rowY += self.itemHeight;
          g.translate(0, GridScroller.targetX);
          i++;
        }
        break;

      case 6:
      case 0:
        self = this;
        sideOffset = 0;
        rowY = 0 + itemHeight * first;
        i = first;
        while(i < last)
        {
          g.setClip(0 + 10 * BaseScreen.uiScale + 4, 0, TitlePanel.getInstance().width - 8, TitlePanel.getInstance().height - 5 - (TitlePanel.headerHeight + 2 * BaseScreen.lineGap));
          g.translate(0, -GridScroller.targetX);
          entry = (Player)items.elementAt(i);
          textScroll = 0;

          if(!self.highlightHidden && i == self.selectedIndex)
          {
            MainCanvas.painter.drawSelection(g, 0 + 10 * BaseScreen.uiScale + 3 + 2 * BaseScreen.uiScale, rowY + 2, MainCanvas.screenWidth - 20 * BaseScreen.uiScale - 6 - 4 * BaseScreen.uiScale, self.itemHeight - 4);

            sideOffset = MainCanvas.smallFont.getWidth(entry.status);

            // The status only scrolls when it is wider than the text column, which is the panel
            // width minus 57 plus 30 per scale step beyond 1.
            if(sideOffset > TitlePanel.getInstance().width - (57 + (BaseScreen.uiScale - 1) * 30))
            {
              self.scrollOffset += 2;

              if(self.scrollOffset > sideOffset - (TitlePanel.getInstance().width - (57 + (BaseScreen.uiScale - 1) * 30)))
              {
                self.scrollOffset =  - 20;
              }
            }

            textScroll = self.scrollOffset;

            if(self.scrollOffset < 0)
            {
              textScroll = 0;
            }
          }

          entry.draw(g, 0 + 10 * BaseScreen.uiScale + 25 + (BaseScreen.uiScale - 1) * 20, rowY + self.itemHeight - 5 * BaseScreen.uiScale, false);
          sideOffset = 0;

          // A rank icon shifts the name right by twice its 6*uiScale offset.
          if(entry.rankIcon != - 1)
          {
            sideOffset = 6 * BaseScreen.uiScale;
            Icons.drawIcon(g, entry.rankIcon, 0 + 60 + (BaseScreen.uiScale - 1) * 30 + sideOffset, rowY + self.itemHeight / 2 - 12 * BaseScreen.uiScale + BaseScreen.rowHeight / 2, 3);
          }

          // From here on, drawing is clipped to the text column so a scrolled status does not
          // cover the avatar.
          g.setClip(60 + (BaseScreen.uiScale - 1) * 30, GridScroller.targetX, TitlePanel.getInstance().width - (47 + (BaseScreen.uiScale - 1) * 30), TitlePanel.getInstance().height - 5 - (TitlePanel.headerHeight + 2 * BaseScreen.lineGap));
          MainCanvas.boldFont.drawString(g, entry.name, 0 + 60 + (sideOffset << 1) + (BaseScreen.uiScale - 1) * 30, rowY + self.itemHeight / 2 - 12 * BaseScreen.uiScale, 0);

          if(entry.nameIcon != - 1)
          {
            Icons.drawIcon(g, entry.nameIcon, 0 + 60 + 6 * BaseScreen.uiScale + (sideOffset << 1) + (BaseScreen.uiScale - 1) * 30 + MainCanvas.boldFont.getWidth(entry.name), rowY + self.itemHeight / 2 - 12 * BaseScreen.uiScale + BaseScreen.rowHeight / 2, 3);
          }

          scroll = 0;

          if(entry.statusIcon != - 1)
          {
            scroll = 12 * BaseScreen.uiScale;
            Icons.drawIcon(g, entry.statusIcon, 0 + 60 - textScroll + (BaseScreen.uiScale - 1) * 30 + 6 * BaseScreen.uiScale, rowY + self.itemHeight / 2 + 3 * BaseScreen.uiScale + BaseScreen.smallGap / 2, 3);
          }

          MainCanvas.smallFont.drawString(g, entry.status, 0 + 60 - textScroll + (BaseScreen.uiScale - 1) * 30 + scroll, rowY + self.itemHeight / 2 + 3 * BaseScreen.uiScale, 0);
          rowY += self.itemHeight;
          g.translate(0, GridScroller.targetX);
          i++;
        }
        break;
    }

    ScrollBar.getInstance().paint(g, MainCanvas.screenWidth - 10 * BaseScreen.uiScale - 9 - BaseScreen.uiScale);
    MainCanvas.paintOverlays(g);

    // Pointer devices draw the commands through the painter and everything else through the frame,
    // matching the split in update.
    if(MainCanvas.hasPointer)
    {
      MainCanvas.painter.paintCommands(g, firstItem, secondItem, thirdItem);
    }
    else
    {
      super.paint(g);
    }
  }

  public final void update()
  {
    if(MainCanvas.hasPointer && MainCanvas.touchMode != 0)
    {
      MainCanvas.painter.updateCommands(firstItem, secondItem, thirdItem);
    }
    else
    {
      super.update();
    }
  }

  /**
   * Keeps the screen underneath animating and moves the scroll bar towards the scroller's target.
   */
  public final void tick()
  {
    if(previousScreen != null)
    {
      previousScreen.tick();
    }

    ScrollBar.getInstance().animateTo(GridScroller.targetX, GridScroller.scrollX);
  }

  /**
   * Friend-list rows also go to allItems and trigger pendingAction. Player rows are reset and laid
   * out again before display. The selection always returns to the first row.
   */
  private void setItems(Vector newItems, FrameScreen previous)
  {
    if(MainCanvas.currentScreen != getInstance())
    {
      previousScreen = previous;
    }

    switch(mode)
    {
      case 0:
        reloading = true;
        allItems = newItems;

        if(pendingAction == 1)
        {
          World.getInstance();
          InfoPanel.getInstance().activate();
        }
        else if(pendingAction == 2)
        {
          reloading = false;
          MainCanvas.showLoading();
          ActionMessages.getInstance().sendAction(1);
        }
        else if(MainCanvas.currentScreen != this)
        {
          activate();
        }

        pendingAction = 0;
        break;
    }

    items = null;
    items = newItems;

    if(mode != 5)
    {
      for(int i = 0; i < items.size(); i++)
      {
        Player entry = (Player)items.elementAt(i);
        entry.onReset();
        entry.updateLayout();
      }
    }

    selectedIndex = 0;
    thirdItem = closeCommand;

    layoutScroller();
  }

  /**
   * Always switches to the friend-list mode. Without allItems the list is requested with
   * sendConfirm. Otherwise it is rebuilt from the cached bytes.
   */
  public final void openList(boolean fetchRequested)
  {
    mode = 0;

    if(allItems == null)
    {
      MainCanvas.showLoading();
      GameMessages.getInstance().sendConfirm();
    }
    else
    {
      previousScreen = MainCanvas.currentScreen;
      loadFromCache(friendListKey);

      if(MainCanvas.currentScreen != this)
      {
        activate();
      }
    }

    if(fetchRequested)
    {
      // Only a list still to come from the server keeps the flag for its parse; a cached one has
      // been parsed above.
      fetchPending = allItems == null;
      centreCommand = new MenuItem(GameTexts.select, 4);

      if(MainCanvas.touchMode == 0)
      {
        secondItem = centreCommand;
      }
    }
  }

  /**
   * Linear search of the friend list that returns null when no id matches; allItems must be loaded
   * first.
   */
  public static Player findItemById(int id)
  {
    int count = allItems.size();

    for(int i = 0; i < count; i++)
    {
      Player entry = (Player)allItems.elementAt(i);

      if(entry.id == id)
      {
        return entry;
      }
    }

    return null;
  }

  /**
   * Hides the loading indicator whether or not bytes were cached, and returns false when none
   * were.
   */
  public final boolean loadFromCache(String name)
  {
    byte[] data = (byte[])cache.get(name);
    MainCanvas.hideLoading();

    if(data == null)
    {
      return false;
    }

    parseList(data, name);
    return true;
  }

  /**
   * The bytes are cached before parsing, so they stay stored even if reading fails. An IOException
   * is printed, and the list shown stays unchanged.
   */
  public final void parseList(byte[] bytes, String key)
  {
    byte[] actionData = null;
    String[] labels = null;
    // Kept so that openList and CacheLoadAction can show the list again without asking.
    cache.put(key, bytes);

    ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
    DataInputStream reader = new DataInputStream(stream);

    try
    {
      // header: title, action id, list kind, level, entry count
      String listTitle = reader.readUTF();
      int actionId = reader.readInt();
      byte kind = reader.readByte();
      byte level = reader.readByte();
      short itemCount = reader.readShort();

      Vector parsed = new Vector();

      if(kind == 0)
      {
        mode = 5;

        for(int i = 0; i < itemCount; i++)
        {
          // Text row: icon id, title and hint, plus the hint's pixel width, which paint uses to
          // decide on scrolling.
          TextEntry textItem = new TextEntry();
          textItem.offset = reader.readShort();
          textItem.text = reader.readUTF();
          textItem.hint = reader.readUTF();
          textItem.maxOffset = MainCanvas.smallFont.getWidth(textItem.hint);
          parsed.addElement(textItem);
        }
      }
      else
      {
        mode = 6;

        for(int i = 0; i < itemCount; i++)
        {
          Player entry = new Player();
          entry.facing = 0;

          // Player row: a slot count followed by that many part ids, then id, rank icon, the two
          // friend-only icons, name and status.
          byte slotCount = reader.readByte();
          entry.parts = new short[0];

          for(int j = 0; j < slotCount; j++)
          {
            entry.addPart(reader.readShort());
          }

          entry.id = reader.readInt();
          entry.rankIcon = reader.readShort();

          // only the friend list carries the two extra icons
          if(key.equals(friendListKey))
          {
            entry.nameIcon = reader.readShort();
            entry.statusIcon = reader.readShort();
          }

          entry.name = reader.readUTF();
          entry.status = reader.readUTF();
          parsed.addElement(entry);
        }
      }

      // optional menu: action code and label per entry
      if((kind = reader.readByte()) > 0)
      {
        labels = new String[kind];
        actionData = new byte[kind];

        for(int k = 0; k < kind; k++)
        {
          actionData[k] = reader.readByte();
          labels[k] = reader.readUTF();
        }
      }

      // A friend list is parsed as players but then switches to mode 0, so setItems stores it in
      // allItems.
      if(key.equals(friendListKey))
      {
        mode = 0;
      }

      getInstance().setItems(parsed, MainCanvas.currentScreen);

      title = listTitle;
      layoutTitle();

      if(MainCanvas.currentScreen != this)
      {
        activate();
      }

      firstItem = null;

      if(kind > 0)
      {
        firstItem = new MenuItem(GameTexts.menu, new OpenListAction(this, key, labels, actionId, level, actionData));
      }

      // A pending fetch keeps the select command from openList. Otherwise the friend list gets
      // chat (command 0) and other lists get a row action tied to actionId and level.
      if(!fetchPending)
      {
        if(key.equals(friendListKey))
        {
          centreCommand = new MenuItem(GameTexts.chat, 0);

          if(MainCanvas.touchMode == 0)
          {
            secondItem = centreCommand;
          }
        }
        else if(!fetchPending)
        {
          centreCommand = new MenuItem(GameTexts.select, new SelectRowAction(this, actionId, level));

          if(MainCanvas.touchMode == 0)
          {
            secondItem = centreCommand;
          }
        }
      }

      fetchPending = false;
    }
    catch(IOException e)
    {
      e.printStackTrace();
    }
  }

  public final void onCommand(int command, int value)
  {
    switch(command)
    {
      // Opens or selects a chat with the highlighted player, which returns to previousScreen or
      // else to the world. Assumes player rows, which modes 0 and 6 provide.
      case 0:
        if(selectedIndex >= 0 && selectedIndex < items.size())
        {
          Player entry = (Player)items.elementAt(selectedIndex);
          ChatScreen.getInstance().addOrSelect(entry.id, entry.name);
          ChatScreen.getInstance().show(previousScreen != null ? previousScreen : World.getInstance());
        }

        return;

      case 4:
        // An empty friend list has no row to open.
        if(selectedIndex >= allItems.size())
        {
          break;
        }

        MainCanvas.showLoading();
        // Opens the land of the selected friend from allItems.
        LandScreen.getInstance().requestOpen(((Player)allItems.elementAt(selectedIndex)).id, true);
        break;

      case 1:
        secondItem = null;
        thirdItem = null;
        firstItem = null;

        // Dropping the items makes layoutTitle skip the scroll bar until new rows arrive.
        items = null;
        // The scroller must be configured again before the next list is shown.
        MainCanvas.scroller.initialized = false;

        if(previousScreen == null)
        {
          World.getInstance().activate();
          return;
        }

        previousScreen.activate();
        return;

      case 2:
        return;

      // Sends the selected player's id as an action.
      case 3:
        Player entry = (Player)items.elementAt(getInstance().selectedIndex);
        ActionMessages.getInstance().sendIntAction(entry.id);
        MainCanvas.showLoading();
        return;
    }
  }

  /**
   * Replaces the centre command with command 3, which sends the selected id.
   */
  public final void requestRefresh()
  {
    centreCommand = new MenuItem(GameTexts.select, 3);

    if(MainCanvas.touchMode == 0)
    {
      secondItem = centreCommand;
    }
  }

  public final void onPopupCommand(int keyCode, int value)
  {
    switch(keyCode)
    {
      // Key code 50 asks the server for the list again.
      case 50:
        GameMessages.getInstance().sendConfirm();
        break;
    }
  }

  /**
   * Forces the next openList to fetch the friend list again.
   */
  public static void clearCache()
  {
    cache.remove(friendListKey);
    allItems = null;
  }

  static boolean isFetchPending(PlayerListScreen self)
  {
    return self.fetchPending;
  }
}
