/*
 * A centred, scrollable list popup shared through one lazily created instance. showAlignedList
 * installs a Vector of MenuItem rows, resets selection and scroll, and registers the popup as
 * MainCanvas.popup. Each frame, update reads keys and pointer input and tick animates fling
 * momentum, overscroll and easing. Both work through the shared scroll, targetScroll and
 * flingVelocity fields. Keys, taps and the select soft key all end in activateSelected, which
 * closes the popup and then runs the chosen row.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListPopup extends FrameScreen {
   /**
    * Popup bounds are in screen pixels; the list* fields below are relative to the popup's
    * top-left corner, since paint translates there before using them.
    */
   private int popupX;
   private int popupY;
   private int popupWidth;
   private int popupHeight;
   private int listX;
   private int listY;
   private int listWidth;
   private int listHeight;
   private int rowHeight;
   private int selectedIndex;
   public static TileSheet frameTiles;
   private Vector items = new Vector();
   /**
    * Holds targetScroll from the previous drag frame; each drag frame adds half the finger
    * movement to it.
    */
   private int dragStartScroll = 0;
   /**
    * Pointer y and tick recorded on even ticks during a drag; the release measures the swipe
    * against them to decide on a fling.
    */
   private int sampleY;
   /**
    * Ticks left before a short tap activates the selected row; 0 means nothing is pending.
    */
   private int activateDelay;
   private int lastPointerY;
   private boolean dragging = false;
   private boolean flingStopped = false;
   /**
    * tickCount when the pointer went down in the list, used to measure how long it was held.
    */
   private long pressTick;
   /**
    * Counts update calls, not tick calls.
    */
   private long tickCount;
   private long sampleTick;
   /**
    * Momentum in tenths of a pixel per tick while in range, since tick adds flingVelocity / 10 to
    * scroll.
    */
   private int flingVelocity;
   private int targetScroll;
   /**
    * Pixel offset of the rows. During overscroll it may leave 0..maxScroll, by at most half the
    * list height.
    */
   private int scroll;
   /**
    * Leftover easing movement in sixteenths of a pixel, kept in 0..15 by the mask in tick.
    */
   private int scrollAccumulator;
   private int scrollStep;
   private String[] titleLines = new String[0];
   private int maxScroll;
   private static ListPopup instance;

   static {
	   try {
		   // The sheet loads once per class with 20-pixel scaled tiles; if loading fails the stack
		   // trace is printed and frameTiles stays null.
		   frameTiles = new TileSheet(Image.createImage(GameTexts.resourcePath() + "/race/popup/tile0.png"), 20 * BaseScreen.uiScale, 20 * BaseScreen.uiScale);
	   } catch (IOException e) {
		   e.printStackTrace();
	   }
   }

   public ListPopup() {
	   // At uiScale 1 the popup is 200 by 190 and the list box sits at x 68 (200 - 120 - 12), y 70
	   // inside it. The box is 110 high: three 30-pixel rows plus 10 pixels above and below.
	   this.popupWidth = 200 * BaseScreen.uiScale;
	   this.popupHeight = 190 * BaseScreen.uiScale;
	   this.popupX = (MainCanvas.screenWidth - this.popupWidth) / 2;
	   this.popupY = (MainCanvas.screenHeight - this.popupHeight) / 2;
	   this.listY = 70 * BaseScreen.uiScale;
	   this.listWidth = 120 * BaseScreen.uiScale;
	   this.listX = this.popupWidth - this.listWidth - 12 * BaseScreen.uiScale;
	   this.rowHeight = 30 * BaseScreen.uiScale;
	   this.listHeight = this.rowHeight * 3 + 20 * BaseScreen.uiScale;
	   // Soft-key codes 0 and 1 are the ones onKeyReleased handles as select and close.
	   this.firstItem = new MenuItem(GameTexts.selectLabel, 0, this);
	   this.thirdItem = new MenuItem(GameTexts.backLabel, 1, this);
   }

   public static ListPopup getInstance() {
	   if (instance == null) {
		   instance = new ListPopup();
	   }
	   return instance;
   }

   /** Shows the list (the popup is centred, align is not used) with its first row selected. */
   public final void showAlignedList(Vector list, int align) {
	   this.items = list;
	   // All motion and pending activation are zeroed so nothing carries over from an earlier
	   // list. For example, five rows at uiScale 1 give maxScroll 5 * 30 + 20 - 110 = 60, and
	   // three or fewer rows give 0.
	   this.selectedIndex = this.scroll = this.targetScroll = this.flingVelocity = this.activateDelay = 0;
	   this.dragging = this.active = false;
	   // rows start 10 scaled pixels down, with as much room below the last one
	   this.maxScroll = Math.max(0, list.size() * this.rowHeight + 20 * BaseScreen.uiScale - this.listHeight);
	   // The close paths in onKeyReleased and update set this field back to null.
	   MainCanvas.popup = this;
   }

   public final void onKeyReleased(int command) {
	   // Command 0 runs the selected row, 1 closes by clearing MainCanvas.popup, and other codes
	   // are ignored.
	   switch(command) {
	   case 0:
		   this.activateSelected();
		   return;
	   case 1:
		   MainCanvas.popup = null;
		   break;
	   default:
		   break;
	   }
   }

   public final void tick() {
	   // A short tap sets activateDelay to 5 in update, so the row runs on the fifth tick after
	   // release.
	   if (this.activateDelay > 0) {
		   --this.activateDelay;
		   if (this.activateDelay == 0) {
			   this.activateSelected();
		   }
	   }

	   if (this.flingVelocity != 0) {
		   // Past either end, momentum loses a quarter per tick and moves scroll by only a
		   // twentieth of it. It is dropped once flingVelocity / 10 is at most 1.
		   if (this.scroll < 0 || this.scroll > this.maxScroll) {
			   this.flingVelocity -= this.flingVelocity / 4;
			   this.scroll += this.flingVelocity / 20;
			   if (this.flingVelocity / 10 <= 1) {
				   this.flingVelocity = 0;
			   }
		   }

		   if (this.scroll < 0) {
			   // Overscroll is capped at half the list height past either end. Hitting the cap
			   // kills the momentum, and on the next tick the no-momentum branch points
			   // targetScroll back at the edge.
			   if (this.scroll < -this.listHeight / 2) {
				   this.scroll = -this.listHeight / 2;
				   this.targetScroll = 0;
				   this.flingVelocity = 0;
			   }
		   } else if (this.scroll > this.maxScroll) {
			   if (this.scroll > this.maxScroll + this.listHeight / 2) {
				   this.scroll = this.maxScroll + this.listHeight / 2;
				   this.targetScroll = this.maxScroll;
				   this.flingVelocity = 0;
			   }
		   } else {
			   // Within range, velocity 100 moves scroll 10, decays to 90 and moves 9, then decays
			   // to 81, and so on until it falls below 10.
			   this.scroll += this.flingVelocity / 10;
		   }

		   // targetScroll follows scroll, so the easing below stays idle while momentum drives the
		   // list.
		   this.targetScroll = this.scroll;
		   this.flingVelocity -= this.flingVelocity / 10;
		   if (this.flingVelocity / 10 == 0) {
			   this.flingVelocity = 0;
		   }
	   } else if (this.scroll < 0) {
		   this.targetScroll = 0;
	   } else if (this.scroll > this.maxScroll) {
		   this.targetScroll = this.maxScroll;
	   }

	   // eases the scroll position toward the target in 1/16 steps
	   if (this.scroll != this.targetScroll) {
		   // The step is four times the gap and scroll moves by whole sixteenths of the running
		   // sum, about a quarter of the gap per tick with the fraction carried. A gap of 40 from
		   // an empty accumulator gives 160, a move of 10 and remainder 0. Shift and mask floor
		   // negative sums, so a gap of -2 moves scroll by -1 and leaves 8.
		   this.scrollStep = this.targetScroll - this.scroll << 2;
		   this.scrollAccumulator += this.scrollStep;
		   this.scroll += this.scrollAccumulator >> 4;
		   this.scrollAccumulator &= 15;
	   }
   }

   public final void update() {
	   super.update();
	   this.tickCount += 1L;
	   boolean keyMoved = false;
	   // Key 2 steps the selection back and key 8 forward, each wrapping around; on an empty list
	   // both leave it at 0.
	   if (MainCanvas.isKeyPressed(2)) {
		   --this.selectedIndex;
		   if (this.selectedIndex < 0) {
			   this.selectedIndex = Math.max(0, this.items.size() - 1);
		   }

		   keyMoved = true;
	   } else if (MainCanvas.isKeyPressed(8)) {
		   ++this.selectedIndex;
		   if (this.selectedIndex >= this.items.size()) {
			   this.selectedIndex = 0;
		   }

		   keyMoved = true;
	   }

	   // Only a press inside the list box is consumed and starts a drag; a press elsewhere leaves
	   // MainCanvas.pointerPressed set.
	   if (MainCanvas.pointerPressed) {
		   this.lastPointerY = MainCanvas.pressY;
		   this.flingStopped = false;
		   if (MainCanvas.isPointerInside(this.popupX + this.listX, this.popupY + this.listY, this.listWidth, this.listHeight)) {
			   // flingStopped marks a press made while momentum was running, and it keeps the hold
			   // window below from re-showing the highlight.
			   if (this.flingVelocity != 0) {
				   this.flingStopped = true;
			   }

			   MainCanvas.pointerPressed = false;
			   this.dragStartScroll = this.targetScroll;
			   this.pressTick = this.tickCount;
			   this.dragging = true;
		   }
	   }

	   if (this.dragging) {
		   // delta is positive when the finger moves up, which raises the scroll offset.
		   int delta = this.lastPointerY - MainCanvas.pointerY;
		   this.lastPointerY = MainCanvas.pointerY;
		   long held = this.tickCount - this.pressTick;
		   if (MainCanvas.pointerDragged) {
			   // Sampling only on even ticks means that at release the last sample is 0 or 1 ticks
			   // old if the finger kept moving.
			   if (this.tickCount % 2L == 0L) {
				   this.sampleY = MainCanvas.pointerY;
				   this.sampleTick = this.tickCount;
			   }

			   this.flingVelocity = 0;
			   // A slow move reselects the row under the finger, with rows starting 10 scaled
			   // pixels below the list top. At uiScale 1 with popupY 50 rows begin at screen y
			   // 130, so pointerY 175 at scroll 0 gives (0 + 175 - 130) / 30 = row 1.
			   if (Math.abs(delta) < 10 * BaseScreen.uiScale) {
				   int row = this.popupY + this.listY + 10 * BaseScreen.uiScale;
				   int rowSize = this.rowHeight;
				   if ((row = (this.targetScroll + MainCanvas.pointerY - row) / rowSize) >= 0 && row < this.items.size()) {
					   this.selectedIndex = row;
				   }
			   }

			   // A total drag of 10 scaled pixels or more marks the gesture as a drag, which hides
			   // the highlight. Otherwise, a hold of 4 to 7 ticks over a row shows the highlight,
			   // unless the press stopped a fling.
			   if (MathUtil.abs(MainCanvas.getDragDistance()) >= 10 * BaseScreen.uiScale) {
				   this.active = true;
			   } else if (held > 3L && held < 8L) {
				   int row = this.popupY + this.listY + 10 * BaseScreen.uiScale;
				   int rowSize = this.rowHeight;
				   if ((row = (this.targetScroll + MainCanvas.pointerY - row) / rowSize) >= 0 && row < this.items.size() && !this.flingStopped) {
					   this.active = false;
				   }
			   }

			   // The list follows the finger at half speed: a 20-pixel upward move raises
			   // targetScroll by 10. scroll is set to it directly, so the easing does not lag
			   // behind the drag.
			   if (this.targetScroll >= 0 && this.targetScroll <= 0) {
				   this.targetScroll = this.dragStartScroll + delta / 2;
				   this.dragStartScroll = this.targetScroll;
			   } else {
				   this.targetScroll = this.dragStartScroll + delta / 2;
				   this.dragStartScroll = this.targetScroll;
			   }

			   this.scroll = this.targetScroll;
		   }

		   if (MainCanvas.pointerReleased && MainCanvas.isPointerInside(this.popupX, this.popupY, this.popupWidth, this.popupHeight)) {
			   this.flingStopped = false;
			   int elapsed = (int)(this.tickCount - this.sampleTick);
			   int distance;
			   // A fling needs more than 40 pixels since the last sample, fewer than 10 ticks
			   // since it, and the list strictly between its ends. For example, 60 pixels over 2
			   // ticks gives 60 / 2 * 10 = 300.
			   if (MathUtil.abs(distance = this.sampleY - MainCanvas.pointerY) > 40 && elapsed < 10 && this.targetScroll > 0 && this.targetScroll < this.maxScroll) {
				   this.flingVelocity = distance / elapsed * 10;
			   }

			   this.sampleTick = -1L;
			   // A tap held at most 4 ticks shows the highlight and defers activation by 5 ticks
			   // through tick. A longer tap activates at once, but only if the gesture was not
			   // marked as a drag.
			   if (Math.abs(delta) < 10 * BaseScreen.uiScale) {
				   if (held <= 4L) {
					   this.active = false;
					   this.activateDelay = 5;
				   } else if (!this.active) {
					   this.activateSelected();
				   }
			   }

			   this.dragging = false;
			   MainCanvas.pointerReleased = false;
		   }
	   } else if (MainCanvas.pointerReleased && !MainCanvas.isPointerInside(this.popupX, this.popupY, this.popupWidth, this.popupHeight)) {
		   MainCanvas.pointerReleased = false;
		   MainCanvas.popup = null;
	   }

	   if (keyMoved) {
		   // Keys centre the selected row in the list box, clamped to 0..maxScroll. Row 4 at
		   // uiScale 1 gives 120 - 55 + 15 = 80, cut to 60 when maxScroll is 60.
		   this.targetScroll = this.selectedIndex * this.rowHeight - this.listHeight / 2 + this.rowHeight / 2;
		   if (this.targetScroll > this.maxScroll) {
			   this.targetScroll = this.maxScroll;
			   return;
		   }
		   if (this.targetScroll < 0) {
			   this.targetScroll = 0;
		   }
	   }
   }

   private void activateSelected() {
	   // An existing non-null entry closes through closePopup; otherwise only MainCanvas.popup is
	   // cleared. The close always comes before activate, so the row's action runs after it.
	   if (this.items != null && this.selectedIndex < this.items.size() && this.items.elementAt(this.selectedIndex) != null) {
		   MainCanvas.closePopup();
	   } else {
		   MainCanvas.popup = null;
	   }

	   if (this.items != null && this.selectedIndex < this.items.size()) {
		   ((MenuItem)this.items.elementAt(this.selectedIndex)).activate();
	   }
   }

   public final void paint(Graphics graphics) {
	   MainCanvas.paintOverlay(graphics);
	   MainCanvas.painter.drawFrame(graphics, this.popupX, this.popupY, this.popupWidth, this.popupHeight, 0);
	   graphics.translate(this.popupX, this.popupY);
	   graphics.setColor(695195);
	   // The title box is two filled rectangles, the second inset by 3 scaled pixels in another
	   // colour to leave a border.
	   graphics.fillRect(12 * BaseScreen.uiScale, 12 * BaseScreen.uiScale, this.popupWidth - 24 * BaseScreen.uiScale, 50 * BaseScreen.uiScale);
	   graphics.setColor(12648440);
	   graphics.fillRect(15 * BaseScreen.uiScale, 15 * BaseScreen.uiScale, this.popupWidth - 30 * BaseScreen.uiScale, 44 * BaseScreen.uiScale);

	   int i;
	   for(i = 0; i < this.titleLines.length; ++i) {
		   // Lines are centred on y 37 scaled, the middle of the 50-high box that starts at 12;
		   // the block starts half its own height above that.
		   MainCanvas.titleFont.drawText(graphics, this.titleLines[i], 20 * BaseScreen.uiScale,
				   12 * BaseScreen.uiScale + 25 * BaseScreen.uiScale - this.titleLines.length * BaseScreen.lineHeight / 2 + i * BaseScreen.lineHeight, 0);
	   }

	   // Player 0 is drawn, with its name above it, in the space left of the list, centred at
	   // listX / 2; nothing is drawn if it isn't found.
	   Player unit = World.findPlayer(0);
	   if (unit != null) {
	   MainCanvas.textFont.drawText(graphics, unit.name, this.listX / 2, this.listY + this.listHeight / 2 - BaseScreen.fontHeight - 20 * BaseScreen.uiScale, 2);
	   unit.draw(graphics, this.listX / 2, this.listY + this.listHeight / 2 + unit.drawOffsetY, true);
	   }

	   // tiled frame around the list: corners, top and bottom edges, side edges, then the fill
	   TileSheet tiles = frameTiles;
	   int frameHeight = this.listHeight;
	   int frameWidth = this.listWidth;
	   int frameY = this.listY;
	   int frameX = this.listX;
	   Graphics target = graphics;
	   // Sheet frames 0, 2, 5 and 7 are the four corners; 1 and 6 the top and bottom edges; 3 and
	   // 4 the left and right edges.
	   tiles.drawFrameUnchecked(0, frameX, frameY, 0, graphics);
	   tiles.drawFrameUnchecked(2, frameX + frameWidth - tiles.tileWidth, frameY, 0, graphics);
	   tiles.drawFrameUnchecked(5, frameX, frameY + frameHeight - tiles.tileHeight, 0, graphics);
	   tiles.drawFrameUnchecked(7, frameX + frameWidth - tiles.tileWidth, frameY + frameHeight - tiles.tileHeight, 0, graphics);

	   int tile;
	   // Whole edge tiles fill the space between the corners, and one more tile flush against the
	   // far corner covers any remainder. For example, width 110 with 20-pixel tiles draws (110 -
	   // 40) / 20 = 3 tiles at 20, 40 and 60, then one at 70 that reaches the corner at 90.
	   for(tile = 0; tile < (frameWidth - (tiles.tileWidth << 1)) / tiles.tileWidth; ++tile) {
		   tiles.drawFrameUnchecked(1, frameX + (tile + 1) * tiles.tileWidth, frameY, 0, target);
		   tiles.drawFrameUnchecked(6, frameX + (tile + 1) * tiles.tileWidth, frameY + frameHeight - tiles.tileHeight, 0, target);
	   }

	   tiles.drawFrameUnchecked(1, frameX + frameWidth - (tiles.tileWidth << 1), frameY, 0, target);
	   tiles.drawFrameUnchecked(6, frameX + frameWidth - (tiles.tileWidth << 1), frameY + frameHeight - tiles.tileHeight, 0, target);

	   for(tile = 0; tile < (frameHeight - (tiles.tileHeight << 1)) / tiles.tileHeight; ++tile) {
		   tiles.drawFrameUnchecked(3, frameX, frameY + (tile + 1) * tiles.tileHeight, 0, target);
		   tiles.drawFrameUnchecked(4, frameX + frameWidth - tiles.tileWidth, frameY + (tile + 1) * tiles.tileHeight, 0, target);
	   }

	   tiles.drawFrameUnchecked(3, frameX, frameY + frameHeight - (tiles.tileHeight << 1), 0, target);
	   tiles.drawFrameUnchecked(4, frameX + frameWidth - tiles.tileWidth, frameY + frameHeight - (tiles.tileHeight << 1), 0, target);
	   target.setColor(4441283);
	   target.fillRect(frameX + tiles.tileWidth, frameY + tiles.tileHeight, frameWidth - (tiles.tileWidth << 1), frameHeight - (tiles.tileHeight << 1));
	   // Translations add up: popup origin, then list origin, then -scroll. Row coordinates below
	   // are therefore relative to the unscrolled list top, and the clip hides rows outside the
	   // box.
	   graphics.translate(this.listX, this.listY);
	   graphics.setClip(0, 0, this.listWidth, this.listHeight);
	   graphics.translate(0, -this.scroll);

	   for(i = 0; i < this.items.size(); ++i) {
		   MenuItem item = (MenuItem)this.items.elementAt(i);
		   // The highlight appears only while active is false. Rows start 10 scaled pixels down,
		   // matching the hit test in update.
		   if (i == this.selectedIndex && !this.active) {
			   graphics.setColor(10543802);
			   graphics.fillRect(4 * BaseScreen.uiScale, 10 * BaseScreen.uiScale + i * this.rowHeight, this.listWidth - 8 * BaseScreen.uiScale, this.rowHeight);
		   }

		   // Text is vertically centred in its row.
		   MainCanvas.textFont.drawText(graphics, item.text, 10 * BaseScreen.uiScale, 10 * BaseScreen.uiScale + i * this.rowHeight + this.rowHeight / 2 - BaseScreen.fontHeight / 2, 0);
	   }

	   super.paint(graphics);
   }

}
