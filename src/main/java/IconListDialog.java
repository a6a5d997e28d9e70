/*
 * Shows a centered popup list of icon-and-label rows that scrolls by drag, by fling or by the up
 * and down keys. update tracks two positions: targetOffset, where the list should be, and
 * scrollOffset, where it is drawn. scrollOffset eases toward targetOffset each frame. Drags set
 * both directly, and a drag past either end may overshoot before it is pulled back. paint draws
 * rows from the parallel icons and labels arrays, shifted up by scrollOffset inside a clipped box.
 */
import javax.microedition.lcdui.Graphics;

public final class IconListDialog extends PopupScreen
{
	private short[] icons;
	private String[] labels;
	private int contentWidth, contentHeight, rowSpacing;
	private int targetOffset, scrollOffset, scrollVelocity, scrollAccel, maxScroll;
	private int dragStart = 0;
	private boolean dragging = false;
	private int flingVelocity, frameCount, dragStartFrame, dragStartY;

	public IconListDialog(final short[] icons, final String[] labels)
	{
		this.icons = icons;
		this.labels = labels;
		this.firstItem = new MenuItem(GameTexts.close, (Action) null);
		this.contentHeight = 150 * BaseScreen.uiScale;
		this.contentWidth = 200 * BaseScreen.uiScale;
		// The width ends up as the widest label plus 40*uiScale for the icon column. labels must
		// have at least as many entries as icons, since paint indexes both by the icon count.
		this.contentWidth = 0;
		for (int i = 0; i < labels.length; ++i)
		{
			final int stringWidth = 40 * BaseScreen.uiScale + MainCanvas.textFont.getWidth(labels[i]);
			if (stringWidth > this.contentWidth)
			{
				this.contentWidth = stringWidth;
			}
		}
		this.rowSpacing = BaseScreen.lineHeight + 5 * BaseScreen.uiScale;
		// maxScroll is the list height minus the visible height. With uiScale 1, lineHeight 15 and
		// 10 icons, that is 10 * 20 - 140 = 60; a short list gives 0.
		this.maxScroll = icons.length * this.rowSpacing - (this.contentHeight - 10 * BaseScreen.uiScale);
		if (this.maxScroll < 0)
		{
			this.maxScroll = 0;
		}
	}

	@Override
	public final void update()
	{
		++this.frameCount;
		boolean OK = false;
		if (MainCanvas.pointerPressed && MainCanvas.isPointerInside((MainCanvas.screenWidth - this.contentWidth) / 2, (MainCanvas.screenHeight - this.contentHeight) / 2, this.contentWidth, this.contentHeight) && !this.dragging)
		{
			// A press inside the box starts a drag from the current offset and stops any fling.
			this.dragStart = this.scrollOffset;
			this.dragging = true;
			this.flingVelocity = 0;
		}
		if (this.dragging)
		{
			final int dragY = MainCanvas.dragDeltaY();
			if (MainCanvas.pointerDragged)
			{
				// The pointer position is sampled on every third canvas frame, so a fling on
				// release measures only the last few frames of motion.
				if (MainCanvas.frameCount % 3 == 0)
				{
					this.dragStartY = MainCanvas.pointerY;
					this.dragStartFrame = this.frameCount;
				}
				this.targetOffset = this.dragStart + dragY;
				this.flingVelocity = 0;
				// resist dragging past either end
				if (this.targetOffset < 0 || this.targetOffset > this.maxScroll)
				{
					// Beyond either end, only half the drag distance is applied.
					this.targetOffset = this.dragStart + dragY / 2;
				}
				this.scrollOffset = this.targetOffset;
			}
			if (MainCanvas.pointerReleased)
			{
				this.dragging = false;
				final int ticks = this.frameCount - this.dragStartFrame;
				final int dy = this.dragStartY - MainCanvas.pointerY;
				// a quick, long swipe starts a fling
				if (MathUtil.abs(dy) > 40 && ticks < 10 && this.targetOffset > 0 && this.targetOffset < this.maxScroll)
				{
					// Example: 60 pixels in 5 frames gives 60 / 5 * 10 = 120.
					this.flingVelocity = dy / ticks * 10;
				}
				this.dragStartFrame = -1;
				if (Math.abs(dragY) < 10)
				{
					this.targetOffset = this.dragStart + dragY;
				}
			}
		}
		if (MainCanvas.keyStates[2])
		{
			this.targetOffset -= BaseScreen.lineHeight;
			OK = true;
		}
		else if (MainCanvas.keyStates[8])
		{
			OK = true;
			this.targetOffset += BaseScreen.lineHeight;
		}
		if (OK)
		{
			if (this.targetOffset < 0)
			{
				this.targetOffset = 0;
			}
			if (this.targetOffset > this.maxScroll)
			{
				this.targetOffset = this.maxScroll;
			}
		}
		if (this.flingVelocity != 0)
		{
			if (this.scrollOffset < 0 || this.scrollOffset > this.maxScroll)
			{
				// Past an end, the fling loses a quarter of its speed each frame and moves by
				// v/20. It stops within half a box height of that end.
				this.flingVelocity -= this.flingVelocity / 4;
				this.scrollOffset += this.flingVelocity / 20;
				if (this.flingVelocity / 10 <= 1)
				{
					this.flingVelocity = 0;
				}
			}
			if (this.scrollOffset < 0)
			{
				if (this.scrollOffset < -this.contentHeight / 2)
				{
					this.scrollOffset = -this.contentHeight / 2;
					this.targetOffset = 0;
					this.flingVelocity = 0;
				}
			}
			else if (this.scrollOffset > this.maxScroll)
			{
				if (this.scrollOffset > this.maxScroll + this.contentHeight / 2)
				{
					this.scrollOffset = this.maxScroll + this.contentHeight / 2;
					this.targetOffset = this.maxScroll;
					this.flingVelocity = 0;
				}
			}
			else
			{
				// Inside the range, the fling moves v/10 per frame and loses a tenth of its speed.
				// A speed of 120 moves 12, then 108 moves 10, until v/10 reaches 0.
				this.scrollOffset += this.flingVelocity / 10;
			}
			this.targetOffset = this.scrollOffset;
			this.flingVelocity -= this.flingVelocity / 10;
			if (this.flingVelocity / 10 == 0)
			{
				this.flingVelocity = 0;
			}
		}
		else if (this.scrollOffset < 0)
		{
			// Without a fling, an offset past either end sets the target back to that end, and the
			// easing below pulls it in.
			this.targetOffset = 0;
		}
		else if (this.scrollOffset > this.maxScroll)
		{
			this.targetOffset = this.maxScroll;
		}
		// ease the scroll position toward the target in 1/16 steps
		if (this.scrollOffset != this.targetOffset)
		{
			// Example: a gap of 64 with no carry gives 256 sixteenths, so the offset moves 16, a
			// quarter of the gap. The masked low bits carry over to the next frame.
			this.scrollAccel = this.targetOffset - this.scrollOffset << 2;
			this.scrollVelocity += this.scrollAccel;
			this.scrollOffset += this.scrollVelocity >> 4;
			this.scrollVelocity &= 0xF;
		}
		super.update();
	}

	/** Close (the left soft key) takes the list away. */
	@Override
	public final void onCommand(int command, int value)
	{
		MainCanvas.closeDialog();
	}

	@Override
	public final void paint(final Graphics g)
	{
		MainCanvas.painter.drawShape(g, (MainCanvas.screenWidth - this.contentWidth) / 2, (MainCanvas.screenHeight - this.contentHeight) / 2 - (TitlePanel.headerHeight + 3 * BaseScreen.uiScale),
				this.contentHeight + TitlePanel.headerHeight + 3 * BaseScreen.uiScale, this.contentWidth, 0, 0, TitlePanel.getInstance().itemHeight, TitlePanel.getInstance().itemWidth, TitlePanel.headerHeight, 1, 1, TitlePanel.getInstance().itemTimes, TitlePanel.getInstance().itemFlags, "Lịch sử");
		MainCanvas.resetClip(g);
		g.translate((MainCanvas.screenWidth - this.contentWidth) / 2, (MainCanvas.screenHeight - this.contentHeight) / 2);
		// Rows are clipped to the box, inset by 5*uiScale at top and bottom.
		g.setClip(0, 5 * BaseScreen.uiScale, this.contentWidth, this.contentHeight - 10 * BaseScreen.uiScale);
		g.translate(0, -this.scrollOffset);
		for (int i = 0; i < this.icons.length; ++i)
		{
			Icons.drawIcon(g, this.icons[i], 15 * BaseScreen.uiScale, 15 * BaseScreen.uiScale + i * this.rowSpacing, 3);
			MainCanvas.textFont.drawString(g, this.labels[i], 35 * BaseScreen.uiScale, 15 * BaseScreen.uiScale + i * this.rowSpacing - BaseScreen.lineHeight / 2, 0);
		}
		super.paint(g);
	}
}
