/**
 * Tracks a selected item in a grid of cells and the scroll offsets that keep it in view, driven
 * once per frame by update from MainCanvas key and pointer state. configure must run first: it
 * sets the grid geometry, resets selection and scroll, and sets initialized. Key presses step the
 * selection by a cell or a row with wrap-around and recentre through updateOffsets. Pointer drags
 * move the offsets directly, pick the cell under the pointer early on, and on release derive a
 * fling velocity or treat a short still press as a tap. Selection changes go to
 * MainCanvas.currentScreen through setPendingIndex, and the static scroll and target offsets are
 * shared by every instance.
 */
public final class GridScroller
{
    private int viewHeight;
    public int viewWidth;
    private int contentWidth;
    private int rowCount;
    private int columnCount;

    private int anchorX;
    public int anchorY;
    public int originX;

    private int cellWidth;
    private int cellHeight;

    public int maxScrollX;
    /**
     * Static, so shared by all instances; it is measured along rows in cellHeight units,
     * updateOffsets clamps it to 0..maxScrollX, and a drag can carry it past either end.
     */
    public static int scrollX;
    public static int targetX;

    public int maxScrollY;
    public static int scrollY;
    public static int targetY;

    private int itemCount;

    /**
     * Set on release from the sampled distance per frame times 10; zeroed when a drag starts and
     * on every dragged frame.
     */
    public int flingVelocityX;
    public int cellSpanX;
    private int dragBaseX;

    public int flingVelocityY;
    public int cellSpanY;
    private int dragBaseY;

    public int cellSpacing;

    private int selectedIndex;
    private int lastPointerX;
    private int lastPointerY;

    /**
     * Counts update calls; drag length, sampling and fling timing are all measured in these
     * frames.
     */
    private long frameCounter;
    /**
     * A pointer position, not a scroll offset, taken on even dragged frames; release measures
     * fling distance from it.
     */
    private int sampleScrollX;
    private long sampleFrameX;

    private int sampleScrollY;
    private long sampleFrameY;

    private boolean moved;
    public boolean dragging;
    public boolean initialized;
    private long dragStartFrame;
    /**
     * Frames left to wait after a short tap; while it is above zero update skips all touch
     * handling.
     */
    private int settleCooldown;

    public GridScroller()
    {
        frameCounter = 0L;
        sampleFrameX = 0L;
        sampleFrameY = 0L;
        dragging = false;
        initialized = false;
        dragBaseX = 0;
        dragBaseY = 0;
    }

    /**
     * cellWidth and cellHeight must be non-zero, and contentWidth must be at least cellWidth so
     * columnCount stays above zero for the divisions in update and updateOffsets.
     */
    public final void configure(final int anchorX, final int originX, final int cellWidth, final int cellHeight, final int contentWidth, final int contentHeight, final int viewWidth, final int viewHeight, final int itemCount)
    {
        this.anchorX = anchorX;
        this.originX = originX;
        // Integer division drops a partial row: contentHeight 430 with cellHeight 40 gives 10
        // rows.
        this.rowCount = contentHeight / cellHeight;
        this.columnCount = contentWidth / cellWidth;
        this.itemCount = itemCount;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.contentWidth = contentWidth;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.selectedIndex = 0;
        this.scrollX = 0;
        this.targetX = 0;
        // Example: contentHeight 400 and viewHeight 300 give maxScrollX 100. Content smaller than
        // the view clamps to 0, so it never scrolls.
        this.maxScrollX = contentHeight - this.viewHeight;
        if (this.maxScrollX < 0)
        {
            this.maxScrollX = 0;
        }
        this.scrollY = 0;
        this.targetY = 0;
        // Same clamp across the width: contentWidth 240 and viewWidth 200 give 40, and a narrower
        // content gives 0.
        this.maxScrollY = contentWidth - this.viewWidth;
        if (this.maxScrollY < 0)
        {
            this.maxScrollY = 0;
        }
        this.initialized = true;
        this.frameCounter = 0L;
    }

    public final void setSelectedIndex(final int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
        this.updateOffsets();
    }

    /**
     * Handles keys first, then returns early if a menu or dialog is open, else runs the tap
     * cooldown or the drag logic.
     */
    public final void update()
    {
        ++this.frameCounter;

        // Handle keyboard navigation
        this.moved = false;
        // Only one direction is handled per frame. Key 8 adds a row and wraps to 0, not the same
        // column: itemCount 10, columnCount 4 and index 7 give 11, so 0.
        if (MainCanvas.keyStates[8])
        {
            this.selectedIndex += this.columnCount;
            if (this.selectedIndex >= this.itemCount)
            {
                this.selectedIndex = 0;
            }
        }
        else if (MainCanvas.keyStates[2])
        {
            // Key 2 goes up a row; index 1 with columnCount 4 gives -3, which wraps to the last
            // item.
            this.selectedIndex -= this.columnCount;
            if (this.selectedIndex < 0)
            {
                this.selectedIndex = this.itemCount - 1;
            }
        }
        else if (MainCanvas.keyStates[6])
        {
            ++this.selectedIndex;
            if (this.selectedIndex >= this.itemCount)
            {
                this.selectedIndex = 0;
            }
        }
        else if (MainCanvas.keyStates[4])
        {
            --this.selectedIndex;
            if (this.selectedIndex < 0)
            {
                this.selectedIndex = this.itemCount - 1;
            }
        }
        // Any direction reports the new index as pending but unconfirmed, then clears all four
        // flags so the next update does not repeat the step unless they are set again.
        if (MainCanvas.keyStates[4] || MainCanvas.keyStates[6] || MainCanvas.keyStates[8] || MainCanvas.keyStates[2])
        {
            this.moved = true;
            MainCanvas.currentScreen.setPendingIndex(this.selectedIndex, false);
            final boolean[] keys = MainCanvas.keyStates;
            MainCanvas.keyStates[2] = (keys[4] = false);
            keys[6] = (keys[8] = false);
        }
        if (this.moved)
        {
            this.updateOffsets();
        }

        // Skip touch handling while an overlay or dialog is present
        if (MainCanvas.menu != null || MainCanvas.dialog != null)
        {
            return;
        }

        // When the countdown hits zero the selection is confirmed with true, except on
        // GridMenu.instance.
        if (this.settleCooldown > 0)
        {
            --this.settleCooldown;
            if (this.settleCooldown == 0 && MainCanvas.currentScreen != GridMenu.instance)
            {
                MainCanvas.currentScreen.setPendingIndex(this.selectedIndex, true);
            }
            return;
        }

        // Handle drag start
        if (MainCanvas.pointerPressed && MainCanvas.isPointerInside(this.anchorX, this.originX, this.contentWidth, this.viewHeight))
        {
            this.lastPointerX = MainCanvas.pressX;
            this.lastPointerY = MainCanvas.pressY;
            MainCanvas.pointerPressed = false;
            this.dragStartFrame = this.frameCounter;
            this.dragBaseX = this.targetX;
            this.dragBaseY = this.targetY;
            this.dragging = true;
            this.flingVelocityX = (this.flingVelocityY = 0);
        }

        if (!this.dragging)
        {
            return;
        }

        // dragFrames counts frames since the drag began. moveX and moveY are this frame's pointer
        // movement, positive when the pointer moves left or up.
        final long dragFrames = this.frameCounter - this.dragStartFrame;

        // Track drag movement
        final int moveX = this.lastPointerX - MainCanvas.pointerX;
        this.lastPointerX = MainCanvas.pointerX;
        final int moveY = this.lastPointerY - MainCanvas.pointerY;
        this.lastPointerY = MainCanvas.pointerY;

        if (MainCanvas.pointerDragged)
        {
            // Sample pointer position every 2 frames
            if (this.frameCounter % 2L == 0L)
            {
                this.sampleScrollX = MainCanvas.pointerX;
                this.sampleScrollY = MainCanvas.pointerY;
                this.sampleFrameX = this.frameCounter;
                this.sampleFrameY = this.frameCounter;
            }

            this.flingVelocityX = (this.flingVelocityY = 0);

            // Calculate new scroll position
            if (this.scrollX > 0 && this.scrollX < this.maxScrollX)
            {
                this.scrollX = this.dragBaseX + moveX;
                this.dragBaseX = this.scrollX;
            }
            else
            {
                this.scrollX = this.dragBaseX + MainCanvas.dragDeltaX() / 2;
            }
            if (this.scrollY > 0 && this.scrollY < this.maxScrollY)
            {
                this.scrollY = this.dragBaseY + moveY;
                this.dragBaseY = this.scrollY;
            }
            else
            {
                this.scrollY = this.dragBaseY + MainCanvas.dragDeltaY() / 2;
            }
            // The targets follow the drag so a later updateOffsets or fling starts from here.
            this.targetX = this.scrollX;
            this.targetY = this.scrollY;

            // For the first 20 frames the selection follows the pointer's cell. Example: scrollX
            // 60, pointerY 100, originX 20 and cellHeight 40 give row 3. Column 1 with columnCount
            // 4 then gives index 13.
            if (dragFrames < 20L)
            {
                final int row = (this.scrollX + MainCanvas.pointerY - this.originX) / this.cellHeight;
                final int column = (this.scrollY + MainCanvas.pointerX - this.anchorX) / this.cellWidth;
                this.selectedIndex = row * this.columnCount + column;
                if (this.selectedIndex < 0)
                {
                    this.selectedIndex = 0;
                }
                // The clamp is to the item count, so an empty cell of a partly filled last row
                // gives the last item.
                if (this.selectedIndex >= this.itemCount)
                {
                    this.selectedIndex = this.itemCount - 1;
                }
                MainCanvas.currentScreen.setPendingIndex(this.selectedIndex, false);
            }

            // A drag still under 10 times uiScale on both axes hides the current screen on frames
            // 4 to 7; any larger drag shows it.
            if (MathUtil.abs(MainCanvas.dragDeltaX()) < 10 * BaseScreen.uiScale &&
                MathUtil.abs(MainCanvas.dragDeltaY()) < 10 * BaseScreen.uiScale)
            {
                if (dragFrames > 3L && dragFrames < 8L)
                {
                    MainCanvas.currentScreen.setVisible(false);
                }
            }
            else
            {
                MainCanvas.currentScreen.setVisible(true);
            }
        }

        // Handle drag end
        if (MainCanvas.pointerReleased)
        {
            this.dragging = false;

            // Calculate fling velocity
            int frames = (int)(this.frameCounter - this.sampleFrameX);
            final int distanceX = this.sampleScrollX - MainCanvas.pointerX;
            final int distanceY = this.sampleScrollY - MainCanvas.pointerY;

            if (MathUtil.abs(distanceX) > 40 && frames < 20 && this.scrollX > 0 && this.scrollX < this.maxScrollX)
            {
                this.flingVelocityX = distanceX / frames * 10;
            }
            frames = (int)(this.frameCounter - this.sampleFrameY);
            if (MathUtil.abs(distanceY) > 40 && frames < 20 && this.scrollY > 0 && this.scrollY < this.maxScrollY)
            {
                this.flingVelocityY = distanceY / frames * 10;
            }
            // Marks both samples as stale until the next dragged even frame.
            this.sampleFrameY = (this.sampleFrameX = -1L);

            // A nearly motionless drag counts as a tap
            if (MathUtil.abs(MainCanvas.dragDeltaX()) < 10 * BaseScreen.uiScale &&
                MathUtil.abs(MainCanvas.dragDeltaY()) < 10 * BaseScreen.uiScale)
            {
                // A tap of at most 4 frames waits out a 5-frame cooldown before confirming; a
                // longer still press confirms at once and, outside GridMenu, shows the screen.
                if (dragFrames <= 4L)
                {
                    this.settleCooldown = 5;
                    MainCanvas.currentScreen.setVisible(false);
                }
                else
                {
                    MainCanvas.currentScreen.setPendingIndex(this.selectedIndex, true);
                    if (MainCanvas.currentScreen != GridMenu.instance)
                    {
                        MainCanvas.currentScreen.setVisible(true);
                    }
                }
            }
            // Consumes the release so the next update does not handle it again.
            MainCanvas.pointerReleased = false;
        }
    }

    /**
     * Centres the selected cell's row and column in the view, only when no pointer drag is active.
     * Example: index 13, columnCount 4, cellHeight 40 and viewHeight 300 give row 3, so 120 - 150
     * + 20 = -10, clamped to 0.
     */
    private void updateOffsets()
    {
        if (!MainCanvas.pointerDragged)
        {
            this.scrollX = (this.selectedIndex / this.columnCount) * this.cellHeight - this.viewHeight / 2 + this.cellHeight / 2;
            if (this.scrollX < 0)
            {
                this.scrollX = 0;
            }
            if (this.scrollX > this.maxScrollX)
            {
                this.scrollX = this.maxScrollX;
            }
            // targetX takes the new offset only for the first row or a row past rowCount - 1;
            // otherwise it keeps its value.
            if (this.selectedIndex / this.columnCount > this.rowCount - 1 || this.selectedIndex / this.columnCount == 0)
            {
                this.targetX = this.scrollX;
            }
            this.scrollY = (this.selectedIndex % this.columnCount) * this.cellWidth - this.viewWidth / 2 + this.cellWidth / 2;
            if (this.scrollY < 0)
            {
                this.scrollY = 0;
            }
            if (this.scrollY > this.maxScrollY)
            {
                this.scrollY = this.maxScrollY;
            }
            // For a selection of zero or more the remainder never exceeds columnCount - 1, so
            // targetY is set only when the selection is in column 0.
            if (this.selectedIndex % this.columnCount > this.columnCount - 1 || this.selectedIndex % this.columnCount == 0)
            {
                this.targetY = this.scrollY;
            }
        }
    }
}
