/*
 * Shows a scrollable list of categories for the data set chosen by the fifth settings value, and
 * opens the selected category in place to list its entries underneath. update turns key and
 * pointer input into selection changes, drags, taps and fling velocity, and tick eases the drawn
 * offset toward its target and applies overscroll. The static scroll fields, shared by the single
 * instance, are written by computeLayout, clampScroll, update and tick and read by paint. Menu
 * commands can start the world with the chosen entry, return to it, or reload the category data
 * from a list of sources.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CategoryListScreen extends FrameScreen
{

    private Image entryIcon;
    public int selectedIndex;
    private boolean expanded;
    /**
     * Offset that tick eases scrollOffset toward.
     */
    private static int scrollTarget;
    /**
     * Offset actually drawn; it can leave [0, maxScroll] while dragging or flinging.
     */
    private static int scrollOffset;
    /**
     * Movement accumulator whose low 4 bits keep the fractional part between ticks.
     */
    private static int scrollVelocity;
    private static int scrollStep;
    /**
     * Largest in-range scroll offset, never below 0.
     */
    private static int maxScroll;
    private static int viewHeight;
    private static int viewX;
    private static int viewY;
    /**
     * Position in the current data set's source list for the next read attempt.
     */
    private int loadIndex;
    /**
     * Counts update calls, which time fling gestures.
     */
    private long tickCount;

    /**
     * tickCount when the pointer Y was last sampled for fling speed.
     */
    private long dragStartFrame;
    /**
     * Press time in units of 10 ms.
     */
    private long pressTime;

    private int dragStartOffset;
    private boolean dragging;
    private int dragStartY;
    /**
     * Scroll speed; an in-range fling moves the offset by a tenth of it each tick.
     */
    private int flingVelocity; 

    public static CategoryListScreen instance;

    public static CategoryListScreen getInstance()
    {
        if(instance == null)
            instance = new CategoryListScreen();
        return instance;
    }

    /**
     * Rebuilds layout, resets the source position, restores the menu items if firstItem is empty,
     * and centers the current selection.
     */
    public final void activate()
    {
        super.activate();
        computeLayout();
        loadIndex = 0;
        if(firstItem == null)
            onEnter();
        clampScroll();
    }

    public CategoryListScreen()
    {
        // The entry icon is read from the menu resource pack, which is released at once; the menu
        // items are then built.
        expanded = false;
        loadIndex = 0;
        ResourcePack.load(GameTexts.menuPack);
        entryIcon = ResourcePack.loadImage("tp");
        ResourcePack.dispose();
        onEnter();
        MathUtil.init();
    }

    public final void onCommand(int command, int extra)
    {
        switch(command)
        {
        case 0:
            // Confirm: with an entry picked, start the world; when collapsed, open the selected
            // category with a random entry preselected; otherwise collapse.
            if(expanded && pendingIndex > 0)
            {
                MainCanvas.showLoading(GameTexts.startingText);
                World.getInstance().startTime = System.currentTimeMillis();
                World.getInstance().start();
                break;
            }
            if(!expanded)
            {
                expanded = true;
                computeLayout();
                pendingIndex = MathUtil.random(GameMidlet.itemNames[SettingsScreen.getInstance().values[4]][selectedIndex].length - 1) + 1;
                clampScroll();
                break;
            }
            expanded = false;
            break;

        // Back: clear selection and return to the world.
        case 2:
            expanded = false;
            selectedIndex = 0;
            pendingIndex = 0;
            World.getInstance().activate();
            break;

        case 1:
            // Try each data source in turn until one can be read
            do
            {
                MainCanvas.showLoading(GameTexts.loadingText);
                if(loadIndex >= GameMidlet.dataFiles[SettingsScreen.getInstance().values[4]].length)
                    break;
                String data;
                if((data = GameMidlet.readData(GameMidlet.dataFiles[SettingsScreen.getInstance().values[4]][loadIndex])) != null)
                {
                    // Categories are separated by '*', entries by newlines, entry fields by ':'
                    String categories[] = Utils.splitText(data, "*");
                    // Text before the first '*' is ignored, so there is one category per later
                    // piece.
                    GameMidlet.itemValues[SettingsScreen.getInstance().values[4]] = new int[categories.length - 1][];
                    GameMidlet.itemTexts[SettingsScreen.getInstance().values[4]] = new String[categories.length - 1][];
                    GameMidlet.itemNames[SettingsScreen.getInstance().values[4]] = new String[categories.length - 1][];
                    for(int i = 1; i < categories.length; i++)
                    {
                        // The first row is the category title, the last row is skipped, and rows
                        // in between are entries. With 4 rows, names gets 3 slots (title plus 2
                        // entries) while texts and values get 2, so their entry index is one lower
                        // than in names.
                        String rows[] = Utils.splitText(categories[i], "\n");
                        GameMidlet.itemNames[SettingsScreen.getInstance().values[4]][i - 1] = new String[rows.length - 1];
                        GameMidlet.itemTexts[SettingsScreen.getInstance().values[4]][i - 1] = new String[rows.length - 2];
                        GameMidlet.itemValues[SettingsScreen.getInstance().values[4]][i - 1] = new int[rows.length - 2];
                        GameMidlet.itemNames[SettingsScreen.getInstance().values[4]][i - 1][0] = rows[0];
                        for(int j = 1; j < rows.length - 1; j++)
                        {
                            String fields[] = Utils.splitText(rows[j], ":");
                            GameMidlet.itemNames[SettingsScreen.getInstance().values[4]][i - 1][j] = fields[0];
                            GameMidlet.itemTexts[SettingsScreen.getInstance().values[4]][i - 1][j - 1] = fields[1];
                            // Drops the value field's final character before parsing it as an
                            // integer.
                            fields[2] = fields[2].substring(0, fields[2].length() - 1);
                            GameMidlet.itemValues[SettingsScreen.getInstance().values[4]][i - 1][j - 1] = Integer.parseInt(fields[2]);
                        }

                    }

                    MainCanvas.refresh();
                    MainCanvas.hideLoading();
                    // The category count may have changed, so the selection is wrapped into the new
                    // list (an open entry past its category collapses it) and maxScroll recomputed.
                    setSelectedIndex(selectedIndex);
                    if(expanded)
                        setPendingIndex(pendingIndex, true);
                    computeLayout();
                    return;
                }
                loadIndex++;
            } while(true);
            // Reached only when every source returned null; the next reload starts again at the
            // first source.
            MainCanvas.showMessage(GameTexts.loadErrorText);
            loadIndex = 0;
            break;
        }
    }

    /**
     * Menu items are built only when the labels exist; the select item only without touch input,
     * the update item only when softKeyMode is 0, and the back item whenever labels exist.
     */
    public final void onEnter()
    {
        if(GameTexts.selectLabel != null)
        {
            if(MainCanvas.touchMode == 0)
                firstItem = new MenuItem(GameTexts.selectLabel, 0);
            if(GameMidlet.softKeyMode == 0)
                secondItem = new MenuItem(GameTexts.updateLabel, 1);
            thirdItem = new MenuItem(GameTexts.backLabel, 2);
        }
    }

    public final void computeLayout()
    {
        // In touch mode the selection highlight starts hidden, since paint draws it only when
        // active is false.
        if(MainCanvas.touchMode > 0)
            active = true;
        // Panel height is capped at 176 or the screen height, whichever is smaller, before
        // scaling.
        int height = 176;
        if(height > MainCanvas.screenHeight)
            height = MainCanvas.screenHeight;
        TitlePanel.getInstance().setup(GameTexts.titleText, height * BaseScreen.uiScale, FrameScreen.listRowHeight * 6, 1);
        viewX = TitlePanel.getInstance().left + 4;
        viewY = TitlePanel.getInstance().top + TitlePanel.headerHeight + BaseScreen.lineGap;
        viewHeight = TitlePanel.getInstance().height - (TitlePanel.headerHeight + (BaseScreen.lineGap << 1));
        // Total list height minus the visible height: with 5 categories, row height 20 and view 80
        // this gives 20; expanded on a category whose array length is 4, 100.
        maxScroll = GameMidlet.itemNames[SettingsScreen.getInstance().values[4]].length * FrameScreen.listRowHeight + (expanded ? GameMidlet.itemNames[SettingsScreen.getInstance().values[4]][selectedIndex].length * FrameScreen.listRowHeight : 0) - viewHeight;
        // Any layout change resets scrolling to the top.
        scrollTarget = 0;
        scrollOffset = 0;
        if(maxScroll < 0)
            maxScroll = 0;
    }

    public final void tick()
    {
        if(flingVelocity != 0)
        {
            // Outside the range the fling loses a quarter of its speed per tick and moves at a
            // twentieth of it.
            if(scrollOffset < 0 || scrollOffset > maxScroll)
            {
                flingVelocity = flingVelocity - flingVelocity / 4;
                scrollOffset = scrollOffset + flingVelocity / 20;
                if(flingVelocity / 10 <= 1)
                    flingVelocity = 0;
            }
            if(scrollOffset < 0)
            {
                // Overscroll above the top stops at half a view height and ends the fling.
                if(scrollOffset < -viewHeight / 2)
                {
                    scrollOffset = -viewHeight / 2;
                    scrollTarget = 0;
                    flingVelocity = 0;
                }
            } else
            if(scrollOffset > maxScroll)
            {
                if(scrollOffset < maxScroll + viewHeight / 2)
                {
                    scrollOffset = maxScroll + viewHeight / 2;
                    scrollTarget = maxScroll;
                    flingVelocity = 0;
                }
            } else
            {
                // Inside the range the offset moves by a tenth of the speed.
                scrollOffset = scrollOffset + flingVelocity / 10;
            }
            scrollTarget = scrollOffset;
            flingVelocity = flingVelocity - flingVelocity / 10;
            // The fling decays by a tenth per tick and stops once its magnitude falls below 10.
            if(flingVelocity / 10 == 0)
                flingVelocity = 0;
        } else
        if(scrollOffset < 0)
            scrollTarget = 0;
        else
        if(scrollOffset > maxScroll)
            scrollTarget = maxScroll;
        if(scrollOffset != scrollTarget)
        {
            // Each tick moves a quarter of the gap, with remainders carried: offset 0, target 100
            // moves 25, then 75 left gives 300 in the accumulator, so it moves 18 and keeps 12.
            // Arithmetic shift and mask keep this consistent for negative gaps.
            scrollStep = scrollTarget - scrollOffset << 2;
            scrollVelocity = scrollVelocity + scrollStep;
            scrollOffset = scrollOffset + (scrollVelocity >> 4);
            scrollVelocity = scrollVelocity & 0xf;
        }
        MainCanvas.backdrop.tick();
    }

    /**
     * Wraps by one step only: past the end goes to 0, below 0 goes to the last category.
     */
    private void setSelectedIndex(int index)
    {
        selectedIndex = index;
        if(selectedIndex >= GameMidlet.itemNames[SettingsScreen.getInstance().values[4]].length)
            selectedIndex = 0;
        if(selectedIndex < 0)
            selectedIndex = GameMidlet.itemNames[SettingsScreen.getInstance().values[4]].length - 1;
    }

    public final void setPendingIndex(int index, boolean collapse)
    {
        pendingIndex = index;
        // Only 1..length−1 are entries. Anything else resets to 0 and, with collapse set, closes
        // the list.
        if(pendingIndex >= GameMidlet.itemNames[SettingsScreen.getInstance().values[4]][selectedIndex].length || pendingIndex <= 0)
        {
            pendingIndex = 0;
            if(collapse)
            {
                expanded = false;
                computeLayout();
            }
        }
    }

    public final void update()
    {
        tickCount++;
        boolean moved = false;
        // Key code 8 moves forward and key code 2 back, through categories when collapsed or
        // entries when expanded, where leaving the entries collapses the list.
        if(MainCanvas.isKeyPressed(8))
        {
            moved = true;
            if(!expanded)
                setSelectedIndex(selectedIndex + 1);
            else
                setPendingIndex(pendingIndex + 1, true);
        } else
        if(MainCanvas.isKeyPressed(2))
        {
            moved = true;
            if(!expanded)
                setSelectedIndex(selectedIndex - 1);
            else
                setPendingIndex(pendingIndex - 1, true);
        }
        // A press inside the list starts a drag; the press flag is cleared so it is not handled
        // again.
        if(MainCanvas.pointerPressed && MainCanvas.isPointerInside(viewX, viewY, TitlePanel.getInstance().width, viewHeight))
        {
            MainCanvas.pointerPressed = false;
            dragStartOffset = scrollOffset;
            dragging = true;
            pressTime = System.currentTimeMillis() / 10L;
        }
        if(dragging)
        {
            long heldTime = System.currentTimeMillis() / 10L - pressTime;
            int dragDistance = MainCanvas.getDragDistance();
            if(MainCanvas.pointerDragged)
            {
                // The pointer position is sampled every third frame so release can measure recent
                // speed.
                if(MainCanvas.frameCount % 3 == 0)
                {
                    dragStartY = MainCanvas.pointerY;
                    dragStartFrame = tickCount;
                }
                flingVelocity = 0;
                // Row under the pointer in list coordinates; when expanded it sets the entry
                // relative to the open category without a range check.
                int row = (scrollTarget + MainCanvas.pointerY - viewY) / FrameScreen.listRowHeight;
                if(expanded)
                    pendingIndex = row - selectedIndex;
                else
                if(row >= 0 && row < GameMidlet.itemNames[SettingsScreen.getInstance().values[4]].length)
                    selectedIndex = row;
                // A drag of at least 20 scaled pixels hides the highlight; a hold of 100 to 200 ms
                // without moving shows it.
                if(MathUtil.abs(dragDistance) >= 20 * BaseScreen.uiScale)
                    active = true;
                else
                if(heldTime > 10L && heldTime < 20L)
                    active = false;
                scrollTarget = dragStartOffset + dragDistance;
                // Past either bound the list follows the pointer at half speed.
                if(scrollTarget < 0 || scrollTarget > maxScroll)
                    scrollTarget = dragStartOffset + dragDistance / 2;
                scrollOffset = scrollTarget;
            }
            if(MainCanvas.pointerReleased && MainCanvas.isPointerInside(viewX, viewY, TitlePanel.getInstance().width, viewHeight))
            {
                int frames = (int)(tickCount - dragStartFrame);
                int distance;
                // A quick swipe over 40 pixels within 10 updates, released inside the range,
                // starts a fling. Moving up 60 pixels over 5 updates gives 60 / 5 * 10 = 120,
                // about 12 pixels on the first tick.
                if(MathUtil.abs(distance = dragStartY - MainCanvas.pointerY) > 40 && frames < 10 && scrollTarget > 0 && scrollTarget < maxScroll)
                    flingVelocity = distance / frames * 10;
                dragStartFrame = -1L;
                // A short movement counts as a tap; a tap of at most 100 ms always shows the
                // highlight and acts on the row.
                if(Math.abs(dragDistance) < 20 * BaseScreen.uiScale)
                {
                    if(heldTime <= 10L)
                        active = false;
                    if(!active)
                    {
                        int i = (scrollTarget + MainCanvas.pointerY - viewY) / FrameScreen.listRowHeight;
                        if(expanded)
                        {
                            // Tapping an entry row of the open category picks it and confirms,
                            // which starts the world.
                            if(i - selectedIndex > 0 && i - selectedIndex < GameMidlet.itemNames[SettingsScreen.getInstance().values[4]][selectedIndex].length)
                            {
                                pendingIndex = i - selectedIndex;
                                onCommand(0, -1);
                            } else
                            {
                                // Tapping the open category's title or any row above it collapses
                                // and selects that category.
                                if(i >= 0 && i - selectedIndex <= 0)
                                {
                                    expanded = false;
                                    pendingIndex = 0;
                                    selectedIndex = i;
                                    moved = true;
                                }
                                // Rows below the open entries map back by removing the inserted
                                // rows: with category 2 open and array length 4, row 7 selects
                                // category 4.
                                if(i >= GameMidlet.itemNames[SettingsScreen.getInstance().values[4]][selectedIndex].length + selectedIndex && i < (GameMidlet.itemNames[SettingsScreen.getInstance().values[4]][selectedIndex].length - 1) + GameMidlet.itemNames[SettingsScreen.getInstance().values[4]].length)
                                {
                                    expanded = false;
                                    pendingIndex = 0;
                                    selectedIndex = i - GameMidlet.itemNames[SettingsScreen.getInstance().values[4]][selectedIndex].length + 1;
                                    moved = true;
                                }
                            }
                        } else
                        if(i >= 0 && i < GameMidlet.itemNames[SettingsScreen.getInstance().values[4]].length)
                        {
                            selectedIndex = i;
                            onCommand(0, -1);
                        }
                    }
                }
            }
        }
        // Any release ends the drag, even outside the list.
        if(MainCanvas.pointerReleased)
            dragging = false;
        if(moved)
            clampScroll();
        super.update();
    }

    /**
     * Centers the current row in the view, then limits it: row 6, row height 20, view 80 gives 120
     * - 40 + 10 = 90, cut to maxScroll if larger.
     */
    private void clampScroll()
    {
        int row = selectedIndex + (expanded ? pendingIndex : 0);
        scrollTarget = row * FrameScreen.listRowHeight - viewHeight / 2 + FrameScreen.listRowHeight / 2;
        if(scrollTarget < 0)
            scrollTarget = 0;
        if(scrollTarget > maxScroll)
            scrollTarget = maxScroll;
    }

    public final void paint(Graphics g)
    {
        MainCanvas.backdrop.paintBack(g);
        MainCanvas.backdrop.paintFront(g);
        MainCanvas.drawBackground(g);
        TitlePanel.getInstance().paint(g);
        // The heading joins the header text with the player's name and is drawn above the panel.
        String heading = GameTexts.headerText + ", " + GameMidlet.player.getName();
        MainCanvas.titleFont.drawString(g, heading, TitlePanel.getInstance().left + TitlePanel.getInstance().width / 2, TitlePanel.getInstance().top - BaseScreen.largeGap, 2);
        g.translate(viewX, viewY);
        // After moving to the view origin, drawing is clipped to the list area and shifted by the
        // scroll offset, so rows below use list coordinates.
        g.setClip(0, 0, TitlePanel.getInstance().width - 9, TitlePanel.getInstance().height - (TitlePanel.headerHeight + (BaseScreen.lineGap << 1)));
        g.translate(0, -scrollOffset);
        // The highlight sits on the selected category, or on its open entry row when expanded.
        if(!active)
            MainCanvas.painter.drawSelection(g, 2 * BaseScreen.uiScale, selectedIndex * FrameScreen.listRowHeight + (expanded ? pendingIndex * FrameScreen.listRowHeight : 0), TitlePanel.getInstance().width - 8 - 4 * BaseScreen.uiScale, FrameScreen.listRowHeight);
        // Starting offset centers each text line inside its list row.
        int y = (FrameScreen.listRowHeight - BaseScreen.rowHeight) / 2;
        for(int i = 0; i < GameMidlet.itemNames[SettingsScreen.getInstance().values[4]].length; i++)
        {
            MainCanvas.font.drawString(g, GameMidlet.itemNames[SettingsScreen.getInstance().values[4]][i][0], 24 * BaseScreen.uiScale, y, 0);
            TitlePanel.fontA.drawFrame(0, 14 * BaseScreen.uiScale, y + BaseScreen.rowHeight / 2, 5, 3, g);
            y += FrameScreen.listRowHeight;
            if(expanded && selectedIndex == i)
            {
                // The open category's entries follow its title, indented, each with the icon
                // centered on the line.
                for(int k = 1; k < GameMidlet.itemNames[SettingsScreen.getInstance().values[4]][i].length; k++)
                {
                    MainCanvas.font.drawString(g, GameMidlet.itemNames[SettingsScreen.getInstance().values[4]][i][k], 36 * BaseScreen.uiScale, y, 0);
                    g.drawImage(entryIcon, 24 * BaseScreen.uiScale, y + BaseScreen.rowHeight / 2, 3);
                    y += FrameScreen.listRowHeight;
                }

            }
        }

        // The clip is reset before the base class paints so its drawing is not limited to the list
        // area.
        MainCanvas.resetClip(g);
        super.paint(g);
    }

}
