/*
 * Runs one table of a four-seat tile game: a ten-slot hand rack, a discard row for each seat, and
 * laid melds and runs, with one instance shared through getInstance. Server callbacks such as
 * startGame, onTilePlayed, onMoveResult, onMeldReceived, onTileAdded and onRoundStart update the
 * per-seat arrays and start short animations. updateInput turns keys and pointer gestures into
 * selecting, raising, lifting and reordering hand cards. updateFrame advances the animations,
 * commits cards when they land and applies the turn timeout, and paint draws the table from the
 * same state. Each card carries a group number: 0 is ungrouped, groupRuns numbers new groups from
 * 4, and groups of cards recorded in meldItems count as locked. Requests go out through
 * GameMessages, and layoutAnchors must run before resetState, because resetState copies anchor.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fields used here but not declared here, such as selectedIndex, currentTurn, firstItem and
 * thirdItem, come from TableScreen; firstItem and thirdItem hold the soft-key commands that the
 * set...Commands helpers switch.
 */
public final class TileGameScreen extends TableScreen {

	/**
	 * Assigned only in getInstance, on its first call.
	 */
	public static TileGameScreen instance;

	/**
	 * Per-seat counter. onTilePlayed increments it and onMoveResult resets it to ownerSlot values;
	 * paintBoard uses it to centre the top seat's discard row on wide screens.
	 */
	private int[] slotUses = new int[4];

	/**
	 * Discard row per seat with four places each, where null means free; indexOfNull on the own
	 * row returning 3 means three places are taken, which selects the pass commands.
	 */
	private Card[][] slotItems = new Card[4][4];

	/**
	 * Reference point of the hand rack near the bottom edge, set by layoutAnchors; resetState
	 * copies it into dragPos, so it must exist before resetState runs.
	 */
	private GridPoint anchor;
	/**
	 * Current position of pendingTile while updateFrame flies it toward a discard point.
	 */
	private GridPoint dragPos;

	public static GridPoint[] namePoints;
	public static GridPoint[] discardPoints;
	public static GridPoint[] meldPoints;

	/**
	 * Set in layoutAnchors just left of and above the rack; paint nudges it by two pixels as
	 * blinkCounter cycles.
	 */
	private GridPoint cursorPos;


	/**
	 * True while pendingTile is flying to a discard point; updateInput ignores all input
	 * meanwhile, and updateFrame clears it on landing.
	 */
	private boolean dragging;

	/**
	 * One entry per hand slot: 0 means the card is raised, that is chosen for a discard or meld,
	 * and -1 means it rests in the rack; layoutHand lifts raised slots, and submitTurn and the
	 * play command count them.
	 */
	private int[] slotState = new int[10];

	/**
	 * Reused while painting runs and melds; each tile gets a fresh Card built from its id.
	 */
	private Card scratchItem;

	/**
	 * The ten rack slots in order. An id of -1 is an empty slot, findEmptySlot returns the first
	 * one, and group 0 marks an ungrouped card.
	 */
	private Card[] handItems = new Card[10];
	/**
	 * Up to three cards, each stored by onMoveResult in the first free entry; any hand card whose
	 * group matches one of theirs counts as locked (isSetLocked).
	 */
	private Card[] meldItems = new Card[3];

	/**
	 * Cards each seat has laid down, twelve places per seat; a -1 separates one meld from the
	 * next, and meldCount holds the number of entries that are not -1.
	 */
	private int[][] meldTiles = new int[4][12];
	/**
	 * Per seat, up to three tiles appended by onMoveResult and drawn with a kind-1 marker;
	 * pairCount counts them.
	 */
	private int[][] pairTiles = new int[4][3];

	private int[] pairCount = new int[4];
	private int[] meldCount = new int[4];

	/**
	 * Per-seat run tiles, replaced wholesale by onRoundStart; runCount holds the index of the
	 * first -1 in each row.
	 */
	private int[][] runTiles = new int[4][11];

	private byte[] runCount = new byte[4];
	/**
	 * Per-seat index into slotItems giving the place for the next landed discard; it comes from
	 * onTilePlayed's kind and from onMoveResult.
	 */
	private byte[] ownerSlot = new byte[4];
	/**
	 * Number of own successful moves seen in onMoveResult; each new value becomes the group number
	 * of the cards that move used, so these groups are numbered 1, 2, 3.
	 */
	private int meldRound;
	/**
	 * Last group number handed out by groupRuns. It restarts at 3, so the first new group is 4 and
	 * stays clear of meldRound's numbers; clearGroups lowers it once for each group it removes.
	 */
	private int roundCounter;

	/**
	 * Player whose discard is moving; that player's seat chooses the discard point in updateFrame.
	 */
	private int turnPlayer;
	/**
	 * Tile id carried by the current discard flight and by the next move; -1 when there is none.
	 */
	private int pendingTile;

	/**
	 * Player whose seat gets the star in paint, and whose discard row onMoveResult takes a card
	 * from.
	 */
	private int currentPlayer;

	/**
	 * Card lifted out of the rack during a reorder, with id -1 when nothing is held; heldSlot
	 * records where it came from, so commitHeld can put it back.
	 */
	private Card heldItem;
	private int heldSlot;

	/**
	 * Set while a round result or winner is shown; it hides the discard rows, the cursor and the
	 * star, and stops the current name from blinking.
	 */
	private boolean showingOverlay;

	/**
	 * Seat shown as the winner: the lowest non-negative score in onRoundStart, or the own seat in
	 * showResult.
	 */
	private int highlightSeat;

	private boolean hasWinner;

	private boolean inMeldMode;

	/**
	 * Scores from onRoundStart; -1 means no score and skips the seat, and -2 shows the
	 * invalid-score message.
	 */
	private int[] seatScores = new int[4];

	/**
	 * Three-step key state for the selected slot. 1 is resting; key 2 (cycleSlotState) climbs to 2
	 * and raises the slot; key 8 steps down, and at 0 the card is lifted into heldItem.
	 */
	private int discardsLeft;
	/**
	 * Set while splitMeldAt waits for onConfirm; updateInput does nothing until then.
	 */
	private boolean waiting;
	/**
	 * placing animates placeItem into the rack at placeSlot; animatingMove flies moveItem to the
	 * current turn's seat.
	 */
	private boolean placing;
	private boolean animatingMove;

	/**
	 * Moving position of placeItem; it goes back to the screen centre with anchor 3 each time a
	 * placement ends.
	 */
	private GridPoint placeTarget;
	private Card placeItem;
	private Card moveItem;

	/**
	 * Marker colours that paintMarker picks for the three pairs of group numbers.
	 */
	private int colorA = 0x73AF8;
	private int colorB = 0x7E4F8;
	private int colorC = 0x7F81E;

	/**
	 * Horizontal step between rack slots, shared by all instances; layoutHand and restoreGame
	 * recompute it on pointer devices, capped at twice a third of the card width.
	 */
	private static int tileWidth = 12;
	/**
	 * Overlap step for table rows: at most a quarter of a card width, or 10 on screens narrower
	 * than 160.
	 */
	private static int tileSpacing = 12;

	/**
	 * The three soft-key commands; their ids 30, 31 and 32 select the branches of onCommand.
	 */
	private MenuItem playButton;
	private MenuItem meldButton;
	private MenuItem passButton;

	/**
	 * X of slot 0's centre; slot i sits at rackX + i * tileWidth.
	 */
	private int rackX;

	/**
	 * Pointer gesture stage: 0 idle, 1 after a vertical drag on a raised card, 2 while a lifted
	 * card is dragged sideways; endDragGesture only acts at 2.
	 */
	private int dragState = 0;

	/**
	 * Set by a press on the rack, or by a press while a card is held, until the gesture ends;
	 * paint draws the held card higher while it is set.
	 */
	private boolean dragActive = false;

	/**
	 * Outcome pending from splitMeldAt. -2 means none, -1 means the held card left its locked
	 * meld, and 0 or more is the group the card had before joining another meld, restored if
	 * onConfirm rejects.
	 */
	private int pendingKind = -2;
	
	/**
	 * Frame counter for the cursor blink, cycling from 1 to 8.
	 */
	private int blinkCounter;

	/**
	 * Card actually drawn for a hand slot in paintBoard: the slot's own card, or a blank Card at
	 * its position while the card is still moving.
	 */
	private Card drawItem = null;

	/**
	 * Ids of the raised cards sent by the play command, padded with -1; onMoveResult reads them
	 * back to group those cards.
	 */
	private int[] selectedTiles = new int[5];

	/**
	 * Rack slot that receives placeItem, chosen by beginPlacing.
	 */
	private int placeSlot = 0;


	public static TileGameScreen getInstance() {
		if (instance == null) {
			instance = new TileGameScreen();
		}

		return instance;
	}

	/**
	 * Clears the round state before the inherited start logic runs.
	 */
	public final void onStart() {
		resetState();
		super.onStart();
	}

	/**
	 * Puts every per-round field back to its empty value. Hand and meld entries get new blank
	 * Cards rather than null, so later code can read .id and .group without null checks.
	 */
	private void resetState() {
		int i;
		for(i = 0; i < 10; i++)
		{
			handItems[i] = new Card((byte)-1,true);
			slotState[i] = -1;
			if(i<3)
			{
				meldItems[i] = new Card((byte)-1,true);
			}
		}
		slotItems = new Card[4][4];
		selectedIndex = 0;
		pendingTile = -1;
		dragPos = new GridPoint();
		// Needs anchor, which layoutAnchors creates; startGame calls layoutAnchors first for this
		// reason.
		dragPos.column = anchor.column;
		dragPos.row = anchor.row;
		dragging = false;
		for (i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				if(j<3)
				{
					pairTiles[i][j] = -1;
				}
			}
			for (int j = 0; j < 12; j++) {
				meldTiles[i][j] = -1;
				if(j<11)
				{
					runTiles[i][j]=-1;
				}
			}
			seatScores[i] = -1;
			slotUses[i] = 0;
			pairCount[i] = 0;
			meldCount[i] = 0;
			runCount[i] = 0;
			ownerSlot[i] = 0;
		}
		meldRound = 0;
		// After this, groupRuns numbers groups from 4.
		roundCounter = 3;
		heldItem = new Card((byte)-1,true);
		heldSlot = -1;
		// 1 is the resting step of the key 2 / key 8 cycle.
		discardsLeft = 1;
		showingOverlay = false;
		highlightSeat = -1;
		hasWinner = false;
		inMeldMode = false;
		pendingKind = -2;
		waiting = false;
		currentPlayer = -1;
		placing = false;
		animatingMove = false;
		placeTarget = new GridPoint(MainCanvas.centerX, MainCanvas.centerY, 3);
		placeItem = new Card((byte)-1,true);
		moveItem = new Card((byte)-1,true);
	}

	/**
	 * Recomputes every screen-dependent point, then the rack, but only during a game because the
	 * rack depends on the hand size. The star image is loaded once into a shared field, and a
	 * failed load only prints the stack trace.
	 */
	public final void updateLayout() {
		super.updateLayout();
		layoutAnchors();
		if(TableScreen.inGame)
		{
			layoutHand(false);
		}
		placeTarget = new GridPoint(MainCanvas.centerX, MainCanvas.centerY, 3);

		if (TableScreen.starImage == null) {
			try {
				TableScreen.starImage = Image.createImage(GameTexts.resourcePath()+"/on/star.on");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void layoutAnchors() {
		this.anchor = new GridPoint();
		this.cursorPos = new GridPoint();
		anchor.column = MainCanvas.centerX - 27;
		// Example: screenHeight 320 with a 40-pixel soft-key bar puts the rack row at 280, or at
		// 290 when the screen is narrower than 200.
		anchor.row = MainCanvas.screenHeight - MainCanvas.softKeyHeight;
		if(MainCanvas.screenWidth<200)
		{
			anchor.row +=10;
		}
		cursorPos.column = anchor.column - 24;
		cursorPos.row = anchor.row - TableScreen.cardHeight / 2 - 4;
		// Per screen position (0 top, 1 left, 2 bottom, 3 right): the name (namePoints, index is
		// the text alignment), the discarded cards (discardPoints) and the laid melds (meldPoints).
		int h = TableScreen.cardHeight;
		int w = TableScreen.cardWidth;
		// Vertical centre of the area above the soft keys; the side seats' names sit one card
		// height above it.
		int middle = (MainCanvas.screenHeight - MainCanvas.softKeyHeight) / 2;
		namePoints = new GridPoint[] {new GridPoint(MainCanvas.centerX, MainCanvas.topBarHeight + 2, 2),
				new GridPoint(2, middle - h, 0),
				new GridPoint(MainCanvas.centerX, anchor.row - h - MainCanvas.nameFont.getLineHeight() - 4, 2),
				new GridPoint(MainCanvas.screenWidth - 2, middle - h, 1)};
		discardPoints = new GridPoint[] {new GridPoint(MainCanvas.centerX, MainCanvas.topBarHeight + h, 0),
				new GridPoint(w / 2 + 4, middle, 0),
				new GridPoint(MainCanvas.centerX, anchor.row - h - 8, 0),
				new GridPoint(MainCanvas.screenWidth - w / 2 - 4, middle, 0)};
		meldPoints = new GridPoint[] {new GridPoint(MainCanvas.centerX, MainCanvas.topBarHeight + 2 * h, 0),
				new GridPoint(w * 3 / 2 + 8, middle, 0),
				new GridPoint(MainCanvas.centerX, anchor.row - 2 * h - 12, 0),
				new GridPoint(MainCanvas.screenWidth - w * 3 / 2 - 8, middle, 0)};
		MainCanvas.refresh();
	}

	/**
	 * Handles the three soft keys: play (30) lays the raised cards plus pendingTile as a run or
	 * set, leave (31) quits, and pass (32) hands the whole rack to sendSlotStates. Each path,
	 * including the early returns, reaches the inherited onCommand exactly once.
	 */
	public final void onCommand(int command, int param) {

		int i;
		switch (command) {
			case 30:

				// Settles any dragged card and puts a held card back, so the slot indexes below
				// match the rack.
				endDragGesture();

				commitHeld();


				for (i = 0; i < selectedTiles.length; i++) {
					selectedTiles[i] = -1;
				}

				// Copies raised card ids into selectedTiles in slot order; a sixth raised card
				// aborts with a message.
				int count = 0;
				for (i = 0; i < 10; i++) {
					if (slotState[i] == 0)
					{
						if(count==5)
						{
							MainCanvas.showMessage(GameTexts.MSG_TOO_MANY_CARDS);
							super.onCommand(command, param); return;
						}
						selectedTiles[count] = handItems[i].id;
						count++;
					}
				}
				// Fewer than two raised cards cannot make three together with pendingTile.
				if (count < 2) {
					MainCanvas.showMessage(GameTexts.MSG_SELECT_MORE);
					break;
				}

				int[] finalTiles = new int[6];

				byte ownerKind = -1;

				for (i = 0; i < 5; i++) {
					if (selectedTiles[i] != -1) {
						finalTiles[i] = selectedTiles[i];
					} else {
						finalTiles[i] = -1;
					}
				}

				// The sixth entry is the tile waiting on the table; when pendingTile is -1, only
				// the raised cards count.
				finalTiles[5] = pendingTile;

				// Run is tested before set, and a set result overrides. Example: ids 5, 9, 13
				// (value / 4 of 1, 2, 3, each with value % 4 of 1) make a run, kind 1; ids 4, 5, 6
				// (each value / 4 is 1) make a set, kind 0.
				if (TileGameScreen.isRun(finalTiles)) {
					ownerKind = (byte) (1);
				}

				if (TileGameScreen.isSet(finalTiles)) {
					ownerKind = (byte) (0);
				}

				if (ownerKind == -1) {
					MainCanvas.showMessage(GameTexts.MSG_INVALID_MELD);
					break;
				}
				// Each chosen hand card must be able to leave its current group; canPlaceSlot may
				// ungroup cards while it checks.
				for (i = 0; i < finalTiles.length; i++) {
					if (finalTiles[i] == -1) {
						continue;
					}
					
					for (int j = 0; j < 10; j++) {
						if (finalTiles[i] == handItems[j].id) {
							if (!canPlaceSlot(j))
							{
								MainCanvas.showMessage(GameTexts.MSG_INVALID_MELD);
								super.onCommand(command, param); return;
							}
							break;
						}
					}
				}

				clearCommands();
				TableScreen.showWaiting();
				// Only the raised hand cards are sent, with the kind; onMoveResult later uses
				// selectedTiles to group them.
				GameMessages.getInstance().sendIntsWithByte(selectedTiles, ownerKind);
				break;

			case 31:

				quitGame();
				break;

			case 32:

				endDragGesture();

				// Pass is refused outside the own turn.
				if (GameMidlet.player.id != currentTurn) {
					MainCanvas.showMessage(GameTexts.MSG_NOT_YOUR_TURN);
					break;
				}

				commitHeld();

				finalTiles = new int[12];

				ownerKind = -1;

				for (i = 0; i < 10; i++) {

					if (handItems[i].group == 0 || (ownerKind != -1 && ownerKind != handItems[i].group)) {

						finalTiles[i] = -1;
					} else {

						ownerKind = handItems[i].group;
						finalTiles[i] = handItems[i].id;
					}
				}
				clearCommands();
				TableScreen.showWaiting();
				GameMessages.getInstance().sendSlotStates(handItems);
				break;

			default:
				break;
		}
		super.onCommand(command, param);
	}

	/**
	 * Creates the play, leave and pass items, whose command ids route into onCommand.
	 */
	public TileGameScreen() {
		resetState();
		this.playButton = new MenuItem(GameTexts.LABEL_PLAY, 30);
		this.meldButton = new MenuItem(GameTexts.LABEL_LEAVE, 31);
		this.passButton = new MenuItem(GameTexts.LABEL_PASS, 32);
		MainCanvas.refresh();
	}

	/**
	 * Play and leave keys, set by onPlayerTurn and onTilePlayed.
	 */
	private void setPlayCommands() {
		firstItem = playButton;
		thirdItem = meldButton;
	}

	/**
	 * The inherited discard command on the first key.
	 */
	private void setDefaultCommands() {
		firstItem = TableScreen.playCommand;
		thirdItem = null;
	}

	private void clearCommands() {
		firstItem = null;
		thirdItem = null;
	}

	/**
	 * Pass on the first key; chosen when the own discard row already holds three cards.
	 */
	private void setDrawCommands() {
		firstItem = passButton;
		thirdItem = null;
	}

	/**
	 * The inherited continue command, used while a result is shown.
	 */
	private void setSkipCommands() {
		firstItem = TableScreen.continueCommand;
		thirdItem = null;
	}

	/**
	 * Drops the overlay and restarts through onStart, which resets the round state before pausing.
	 */
	public final void onPause() {
		showingOverlay = false;
		onStart();
		super.onPause();
	}

	/**
	 * Returns the held card to its origin slot. During a move, the selected slot is the empty gap
	 * the card would fill, so removing that gap and reopening one at heldSlot restores the
	 * previous order. Example: a card lifted from slot 2 and moved to slot 5: slots 6 to 9 shift
	 * left over the gap, slots from 2 shift right, and the card goes back into slot 2.
	 */
	private void commitHeld() {
		if (heldSlot == -1 || heldItem.id == -1) {
			return;
		}
		if(MainCanvas.hasPointer)
		{
			removeSlot(selectedIndex);
			insertSlot(heldSlot);
			handItems[heldSlot] = heldItem;
			heldItem = new Card((byte)-1,true);
			return;
		}

		removeSlot(selectedIndex);
		insertSlot(heldSlot);
		handItems[heldSlot] = heldItem;
		heldItem = new Card((byte)-1,true);
	}

	/**
	 * A new blank Card each time, so no two slots share an empty card object.
	 */
	private void clearSlot(int index) {
		handItems[index] = new Card((byte)-1,true);
	}

	/**
	 * Finishes only a sideways pointer drag (dragState 2): the held card is dropped at the
	 * selected slot through tryMergeHeld, and that slot is lowered. Most server callbacks call
	 * this first, so a dragged card is settled before the hand changes.
	 */
	private void endDragGesture() {
		if (!dragActive||dragState!=2) {
			return;
		}
		dragState = 0;
		dragActive = false;

		if (heldItem.id != -1) {
			tryMergeHeld();
		}

		slotState[selectedIndex] = -1;
		MainCanvas.pointerDragged = false;
	}

	/**
	 * Up step for the selected slot; cards recorded in meldItems cannot be raised. discardsLeft
	 * climbs by one, to at most 2. A held card is dropped into the selected slot at step 1 or
	 * above, and step 2 raises the slot. Example: from 0 with a card held, the step becomes 1 and
	 * the card is placed but not raised; from 1 the step becomes 2 and the slot is raised.
	 */
	private void cycleSlotState() {
		for (int i = 0; i < 3; i++) {
			if (meldItems[i].id == handItems[selectedIndex].id && meldItems[i].id != -1) {
				return;
			}
		}

		if (discardsLeft < 2) {
			discardsLeft++;
		}

		if (discardsLeft > 0 && heldItem.id != -1) {
			tryMergeHeld();
		}

		if (discardsLeft == 2) {
			slotState[selectedIndex] = 0;
		}
	}

	/**
	 * Turns key presses and pointer gestures into rack actions. Nothing runs while a split reply
	 * is pending, while spectating, outside a game, while the wait command is shown or while a
	 * discard is flying.
	 */
	public final void updateInput() {
		
		super.updateInput();

		if (waiting || TableScreen.spectating || !TableScreen.inGame || firstItem == TableScreen.waitCommand||dragging)
		return;
		
		// maxSlot starts as the number of filled slots (the first empty index), or 10 when the
		// rack is full, and sets the width of the pointer hit area.
		int maxSlot;
		if ((maxSlot = findEmptySlot()) == -1)
		maxSlot = 10;
		
		// A press while a card is held is consumed here, so it starts a drag instead of a new
		// selection.
		if (MainCanvas.pointerPressed && heldItem.id != -1) {
			MainCanvas.pointerPressed = false;
			dragActive = true;
		}
		if (MainCanvas.pointerPressed && MainCanvas.isPointerInside(rackX - TableScreen.cardWidth / 2, anchor.row - TableScreen.cardHeight / 2 - 20, maxSlot * tileWidth, TableScreen.cardHeight)) {
			MainCanvas.pointerPressed = false;
			
			if (heldItem.id != -1) {
				cycleSlotState();
				dragActive = false;
				return;
			}
			
			// Here maxSlot becomes the last filled index, the furthest slot a tap may select.
			if ((maxSlot = findEmptySlot()) == -1) {
				maxSlot = 9;
			} else {
				maxSlot--;
			}
			
			// Example: rackX 30 and cardWidth 20 put the rack's left edge at 20; pointerX 67 with
			// tileWidth 12 gives (67 - 20) / 12 = 3.
			int hitIndex = (MainCanvas.pointerX - (rackX - TableScreen.cardWidth / 2)) / tileWidth;
			dragActive = true;
			
			if (hitIndex <= maxSlot) {
				selectedIndex = hitIndex;
			}
		}
		
		if (dragActive) {
			int dragX = MainCanvas.dragDeltaX();
			int dragY = MainCanvas.dragDeltaY();
			
			if (MainCanvas.pointerDragged) {
				
				int slotIndex = (MainCanvas.pointerX - (rackX - TableScreen.cardWidth / 2)) / tileWidth;
				
				// A vertical drag with dragY above 10 marks keyStates[2], the key that runs
				// cycleSlotState below, and arms dragState 1 on a raised slot. A drag the other
				// way beyond 10, once armed, marks keyStates[8] and ends the gesture.
				if (dragState != 2 && dragY > 10) {
					MainCanvas.keyStates[2] = true;
					
					if (slotState[selectedIndex] != -1) {
						dragState = 1;
					}
					
				} else if (dragState != 2 && dragY < -10) {
					if (dragState == 1) {
						dragActive = false;
						dragState = 0;
						MainCanvas.keyStates[8] = true;
					}
					
				} else if (MathUtil.abs(dragX) > 10) {
					if (dragState != 2) {
						for (int k = 0; k < 3; k++) {
							if (meldItems[k].id == handItems[selectedIndex].id) {
								return;
							}
						}
						heldItem = handItems[selectedIndex];
						clearSlot(selectedIndex);
						heldSlot = selectedIndex;
					}
					dragState = 2;
					if(selectedIndex-slotIndex > 0)
					{
						if (heldItem.id != -1&&slotIndex>=0) {
						handItems[selectedIndex] = handItems[slotIndex];
						clearSlot(slotIndex);
						selectedIndex = slotIndex;
						}
					}else{
						if ((maxSlot = findEmptySlot()) == -1) {
							maxSlot = 9;
						} else {
							maxSlot--;
						}
						if (heldItem.id != -1&&slotIndex<=maxSlot) {
						handItems[selectedIndex] = handItems[slotIndex];
						clearSlot(slotIndex);
						selectedIndex = slotIndex;
						}
					}
				}
				// keepPositions snaps cards to their targets, so the rack follows the finger
				// without easing.
				layoutHand(true);
			}
			
			// On release, a held card is dropped. A tap within 10 pixels flips discardsLeft
			// between 1 and 2: the slot is lowered when it becomes 2 and raised when it becomes 1.
			if (MainCanvas.pointerReleased) {
				if (heldItem.id != -1) {
					endDragGesture();
					
				} else if (MathUtil.abs(dragX) <= 10 && MathUtil.abs(dragY) <= 10) {
					if (discardsLeft == 1) {
						discardsLeft = 2;
						slotState[selectedIndex] = -1;
						
					} else if (discardsLeft == 2) {
						discardsLeft = 1;
						slotState[selectedIndex] = 0;
					}
				}
				layoutHand(false);
			}
		}
		
		if(MainCanvas.isKeyPressed(2))
		{
			cycleSlotState();
			
		} else {
			// Down step: below step 2 the slot is lowered, and at step 0 the selected card is
			// lifted into heldItem unless it is a meld card.
			if (MainCanvas.isKeyPressed(8)) {
				if (discardsLeft > 0) {
					discardsLeft--;
				}

				if (discardsLeft < 2) {
					slotState[selectedIndex] = -1;
				}

				if (discardsLeft == 0 && heldItem.id == -1) {
					for (int k = 0; k < 3; k++) {
						if (meldItems[k].id == handItems[selectedIndex].id) {
							return;
						}
					}
					heldItem = handItems[selectedIndex];
					clearSlot(selectedIndex);
					heldSlot = selectedIndex;
				}
				layoutHand(false);
				return;
			}
			
			// Key 4 moves the selection left, wrapping from slot 0 to the last filled slot. With a
			// card held, the left neighbour shifts into the gap; at slot 0, removeSlot(0) closes
			// the gap, so the held card carries on from the right end.
			if (MainCanvas.isKeyPressed(4)) {
				if ((maxSlot = findEmptySlot()) == -1) {
					maxSlot = 9;
				} else {
					maxSlot--;
				}

				if (heldItem.id != -1) {
					if (selectedIndex > 0) {
						handItems[selectedIndex] = handItems[selectedIndex - 1];
						clearSlot(selectedIndex - 1);
					} else {
						removeSlot(0);
					}
				}

				if (selectedIndex > 0) {
					selectedIndex--;
				} else {
					selectedIndex = maxSlot;
				}
				layoutHand(false);
				return;
			}
			
			// Only key 6 remains. It mirrors key 4, wrapping to slot 0; at the right end,
			// insertSlot(0) reopens the gap at slot 0.
			if (!MainCanvas.isKeyPressed(6)) {
				return;
			}
			
			if ((maxSlot = findEmptySlot()) == -1) {
				maxSlot = 9;
			} else {
				maxSlot--;
			}
			
			if (heldItem.id != -1) {
				if (selectedIndex < maxSlot) {
					handItems[selectedIndex] = handItems[selectedIndex + 1];
					clearSlot(selectedIndex + 1);
				} else {
					insertSlot(0);
				}
			}
			
			if (selectedIndex < maxSlot) {
				selectedIndex++;
			} else {
				selectedIndex = 0;
			}
		}
		
		layoutHand(false);
	}

	/**
	 * Advances one frame: card easing in the rack, the discard flight, the placement and move
	 * animations, then the turn clock.
	 */
	public final void updateFrame() {
		int i;
		super.updateFrame();

		if (!TableScreen.inGame && !TableScreen.spectating) {
			// the round's result keeps its "continue" key (onRoundStart) until it is seen
			if (!TableScreen.showingResult) {
				updateRoom();
			}
			return;
		}

		// Each rack card steps toward its target; step() returning -1 clears its moving flag,
		// which paintBoard reads to decide whether the real face is drawn.
		if (TableScreen.inGame && TableScreen.inGame) {
			if (handItems != null) {
				for (i = handItems.length - 1; i >= 0; i--) {
					if (handItems[i].step()==-1) {
						handItems[i].moving = false;
					}
				}
			}
		}

		int placeX;
		int placeY;
		int seat;
		// Discard flight: each frame dragPos covers half the remaining distance, until it is
		// within one pixel. Example: x going from 100 toward 20 passes 60, 40, 30, 25, 23, 22 and
		// lands at 21.
		if (dragging && (seat = TableScreen.seatOf(turnPlayer)) != -1)
		{
			seat = TableScreen.seatPositions[seat];
			placeX = discardPoints[seat].column;
			placeY = discardPoints[seat].row;

			dragPos.column += (placeX - dragPos.column) / 2;
			dragPos.row += (placeY - dragPos.row) / 2;

			if (Math.abs(placeX - dragPos.column) <= 1 && Math.abs(placeY - dragPos.row) <= 1) {
				seat = TableScreen.seatOf(turnPlayer);
				// The landed tile takes the place in the turn seat's row given by ownerSlot. On
				// the own turn the same id is removed from the hand and the selection pulled back
				// onto a filled slot, and every raised slot is lowered afterwards.
				slotItems[seat][ownerSlot[seat]] = new Card((byte)pendingTile,true);
				if (turnPlayer == GameMidlet.player.id) {
					for (i = 0; i < 10; i++) {
						if (handItems[i].id == pendingTile) {
							removeSlot(i);
							break;
						}
					}

					if (handItems[selectedIndex].id == -1) {
						selectedIndex = findEmptySlot() - 1;
					}
				}
				dragging = false;
				clearPending();
			}
			layoutHand(false);
		}

		// Placement: placeTarget eases toward slot placeSlot by the same halving, but the landing
		// test halves the distance again, so the placement completes within about three pixels.
		if (placing) {
			placeX = anchor.column + placeSlot* TileGameScreen.tileWidth;
			placeY = anchor.row;
			
			placeTarget.column += (placeX - placeTarget.column) / 2;
			placeTarget.row += (placeY - placeTarget.row) / 2;
			
			if (Math.abs((placeX - placeTarget.column)/2) <= 1 && Math.abs((placeY - placeTarget.row)/2) <= 1) {
				
				// The card enters the hand only now; until then, the neighbour shifted by
				// beginPlacing may also occupy this slot.
				handItems[placeSlot]=placeItem;
				
				// With three cards in the own discard row, only pass is offered on the own turn;
				// otherwise the discard command.
				if (indexOfNull(slotItems[TableScreen.mySeat]) == 3) {
					if (GameMidlet.player.id == currentTurn) {
						setDrawCommands();
					}
				} else {
					if (GameMidlet.player.id == currentTurn) {
						setDefaultCommands();
					}
				}
				
				// Outside meld mode the hand is regrouped. In meld mode the new card is tried
				// against each own meld segment in meldTiles, and the first segment it completes
				// into a run or set is sent.
				if (!inMeldMode) {
					clearGroups();
					groupRuns();
				} else {
					// Reused as the tile id for the test; placeX and placeY serve as counters
					// below.
					byte ownerKind = handItems[placeSlot].id;
					placeX = 0;
					
					int[] finalTiles = new int[6];
					for (i = 0; i < 5; i++) {
						finalTiles[i] = -1;
					}
					
					for (i = 0; i < 12; i++) {
						if (meldTiles[TableScreen.mySeat][i] != -1) {
							finalTiles[placeX] = meldTiles[TableScreen.mySeat][i];
							placeX++;
						
						} else {
							placeX = 0;
							finalTiles[5] = ownerKind;
							finalTiles = TileGameScreen.sortValues(finalTiles);

							if (TileGameScreen.isRun(finalTiles) || TileGameScreen.isSet(finalTiles)) {
								endDragGesture();
								GameMessages.getInstance().sendIntArray(finalTiles);
								break;
							}

							for (placeY = 0; placeY < 6; placeY++) {
								finalTiles[placeY] = -1;
							}
						}
					}
				}

				placeSlot=0;
				placing=false;
				placeTarget = new GridPoint(MainCanvas.centerX,MainCanvas.centerY,3);

				layoutHand(false);
			}
		}

		// moveItem halves its distance to the current turn's seat point each frame and stops
		// within one pixel.
		if (animatingMove) {
			
			placeX = TableScreen.seatOf(currentTurn);
			placeX = (TableScreen.seatPoints[TableScreen.seatPositions[placeX]].column - moveItem.x) / 2;
			placeY = TableScreen.seatOf(currentTurn);
			placeY = (TableScreen.seatPoints[TableScreen.seatPositions[placeY]].row - moveItem.y) / 2;
			
			moveItem.x += placeX;
			moveItem.y += placeY;
			if (Math.abs(placeX) <= 1 && Math.abs(placeY) <= 1) {
				animatingMove = false;
			}
		}

		// Milliseconds since the turn started; startGame stores the timeout in milliseconds as
		// well.
		TableScreen.elapsedTime = (int)(MainCanvas.currentTime() - TableScreen.turnStartTime);
		
		// On timeout the action depends on the shown commands. Play/leave quits the table; discard
		// sends the highest id among ungrouped cards in slots 1 to 9, with slot 0 as the starting
		// pick whatever its group; pass fires the pass item. Example: ungrouped ids 12 in slot 3
		// and 30 in slot 7, with slot 0 holding 8, send 30.
		if (TableScreen.turnTimeout - TableScreen.elapsedTime < 0) {
			if (firstItem == playButton && thirdItem == meldButton) {
				quitGame();
				clearCommands();
				return;
			}
			
			if (firstItem == TableScreen.playCommand) {
				
				int best = 0;
				for (i = 1; i < 10; i++) {
					if (handItems[i].group == 0&&handItems[i].id > handItems[best].id) {
						best = i;
					}
				}
				commitHeld();
				GameMessages.getInstance().sendSingleByte(handItems[best].id);
				return;
			}
			
			if (firstItem == passButton) {
				commitHeld();
				passButton.fire();
			}
		}
	}

	/**
	 * Positions the ten rack slots. Unless keepPositions is set, slot width and rackX are first
	 * recomputed from the card count; keepPositions also moves cards straight to their targets
	 * instead of letting step() ease them.
	 */
	private void layoutHand(boolean keepPositions) {
		if (!keepPositions) {
			int size;
			if ((size = findEmptySlot()) == -1) {
				size = 10;
			}

			// Example: screenWidth 240, cardWidth 30 and ten cards give (240 - 15) / 10 = 22,
			// capped at (30 / 3) << 1 = 20.
			if (MainCanvas.hasPointer&&TableScreen.inGame&&size!=0) {
				tileWidth = (MainCanvas.screenWidth - TableScreen.cardWidth / 2) / size;

				if (tileWidth > (TableScreen.cardWidth / 3) << 1) {
					tileWidth = (TableScreen.cardWidth / 3) << 1;
				}
			}

			tileSpacing = tileWidth;

			if (tileSpacing > TableScreen.cardWidth / 4) {
				tileSpacing = TableScreen.cardWidth / 4;
			}

			if (MainCanvas.screenWidth < 160) {
				tileSpacing = 10;
			}

			// Centres the spread. With the numbers above, (240 - (200 + 10)) >> 1 = 15, plus 15
			// gives rackX 30; rackX never falls below half a card width.
			rackX = (MainCanvas.screenWidth - (tileWidth * size + (TableScreen.cardWidth - tileWidth))) >> 1;
			rackX += TableScreen.cardWidth / 2;
			if (rackX < TableScreen.cardWidth / 2) {
				rackX = TableScreen.cardWidth / 2;
			}
		}

		int yOffset;
		for (int i = 0; i < 10; i++) {
			yOffset = 0;
			if (slotState[i] == 0) {
				// Raised slots are lifted by 10 pixels per size step.
				yOffset = (10) * (MainCanvas.sizeMode + 1);
			}

			handItems[i].targetX = rackX + (i * tileWidth);
			handItems[i].targetY = anchor.row - yOffset;
			if (keepPositions) {
				handItems[i].x = handItems[i].targetX;
				handItems[i].y = handItems[i].targetY;
			}
		}
	}

	/**
	 * Drops heldItem at selectedIndex and settles its group. A card from a locked meld must pass
	 * canPlaceSlot, or it goes back to heldSlot. A card with no neighbour of its own group may
	 * leave its locked meld, join its right neighbour's locked meld, or, left of the locked area,
	 * become ungrouped; the meld cases go through splitMeldAt and wait for onConfirm. A card next
	 * to its own group simply stays.
	 */
	private void tryMergeHeld() {

		int i;
		int[] values;
		int placedSlot;

		// Id of the meld card that shares the held card's group; -1 if the held card is not in a
		// locked meld.
		byte existingMeld = -1;
		for (i = 0; i < 3; i++) {
			if (heldItem.group == meldItems[i].group) {
				existingMeld = meldItems[i].id;
			}
		}

		// Placed here for now, so canPlaceSlot can test removing it.
		handItems[selectedIndex] = heldItem;
		if (existingMeld != -1) {
			if (!canPlaceSlot(selectedIndex)) {
				heldItem = handItems[selectedIndex];
				clearSlot(selectedIndex);
				commitHeld();
				return;
			}
			clearSlot(selectedIndex);
		}

		// True when the card is ungrouped or neither neighbour shares its group.
		if (heldItem.group == 0 || ((selectedIndex <= 0 || handItems[selectedIndex - 1].group != heldItem.group) && (selectedIndex >= 9 || handItems[selectedIndex + 1].group != heldItem.group))) {
			if (existingMeld != -1 && heldItem.group != 0) {
				// Leaving a locked meld: pendingKind -1 tells onConfirm to ungroup the card;
				// nothing is asked when the card returned to its own slot.
				pendingKind = -1;
				if (heldSlot != selectedIndex) {
					splitMeldAt(heldItem, existingMeld);
				}
				return;
			}
			int valid;

			if (selectedIndex < 9) {
				for (i = 0; i < 3; i++) {

					if (meldItems[i].group != 0 && handItems[selectedIndex + 1].group == meldItems[i].group) {
						values = new int[10];
						placedSlot = 0;
						// Collects the right neighbour's meld, puts the held id in the first
						// non-member entry, then tests the sorted result.
						for (int j = 0; j < 10; j++) {
							if (handItems[j].group == meldItems[i].group) {
								values[j] = handItems[j].id;
							} else {
								values[j] = -1;
								if (placedSlot == 0) {
									placedSlot = 1;
									values[j] = heldItem.id;
								}
							}
						}

						values = sortValues(values);
						valid = 0;
						if (isSet(values) || isRun(values)) {
							valid = 1;
						}

						if (valid == 0) {
							commitHeld();
						} else {
							// The old group is kept in pendingKind, so a rejection can restore it.
							pendingKind = heldItem.group;
							heldItem.group = meldItems[i].group;
							handItems[selectedIndex] = heldItem;
							if (heldSlot != selectedIndex) {
								splitMeldAt(meldItems[i], meldItems[i].id);
							}
						}
						return;
					}
				}
			}

			// First empty or locked slot; ungrouped cards may only be dropped to the left of it.
			int meldSlot = -1;
			for (int j = 0; j < 10; j++) {
				if (handItems[j].id == -1) {
					meldSlot = j;
					break;
				}
				if (isSetLocked(handItems[j].group)) {
					meldSlot = j;
					break;
				}
			}

			if (selectedIndex < meldSlot || meldSlot == -1) {
				handItems[selectedIndex] = heldItem;
				heldItem = new Card((byte) -1, true);
				if (heldSlot != selectedIndex) {
					handItems[selectedIndex].group = 0;
					clearGroups();
					groupRuns();
				}

			} else {
				commitHeld();
			}
		} else {

			handItems[selectedIndex] = heldItem;
			heldItem = new Card((byte) -1, true);
		}
	}

	/**
	 * Asks the server to split or change the meld of source.group around value, and sets waiting
	 * until onConfirm. With six members, the three-card half holding value is sent and moved to
	 * the end of the filled slots, while the other half is ungrouped; otherwise every member is
	 * sent. Example: sorted members 4, 8, 12, 16, 20, 24 with value 8 at index 1 send 4, 8, 12 and
	 * ungroup 16, 20, 24.
	 */
	private void splitMeldAt(Card source, int value) {
		endDragGesture();
		waiting = true;

		int i;
		int j;

		int[] tiles = new int[5];
		for (i = 0; i < 5; i++) {
			tiles[i] = -1;
		}

		int[] merged = new int[6];
		for (i = 0; i < 6; i++) {
			merged[i] = -1;
		}

		j = 0;

		for (i = 0; i < 10; i++) {

			if (handItems[i].group == source.group) {
				merged[j] = handItems[i].id;
				j++;
			}
		}

		// A value in merged[5] means the group has six cards.
		if (merged[5] != -1) {
			
			merged = sortValues(merged);
			i = 0;

			for (j = 0; j < merged.length; j++) {

				if (merged[j] == value) {
					i = j;
				}
			}
			j = 0;

			if (i < 3) {

				for (int l = 0; l < merged.length; l++) {
					if (l > 2) {

						for (i = 0; i < 10; i++) {

							if (merged[l] == handItems[i].id) {
								handItems[i].group = 0;
							}
						}
					} else {

						tiles[j] = merged[l];
						j++;
						for (i = 0; i < 10; i++) {

							if (merged[l] == handItems[i].id) {

								Card moved = handItems[i];
								// Removing the card and re-adding it at the first empty slot moves
								// it to the end of the filled slots.
								removeSlot(i);

								handItems[findEmptySlot()] = moved;
							}
						}
					}
				}
			} else {
				for (int l = 0; l < merged.length; l++) {
					if (l < 3) {

						for (i = 0; i < 10; i++) {

							if (merged[l] == handItems[i].id) {
								handItems[i].group = 0;
							}
						}
					} else {
						tiles[j] = merged[l];
						j++;
						for (i = 0; i < 10; i++) {
							if (merged[l] == handItems[i].id) {

								Card moved = handItems[i];
								removeSlot(i);

								handItems[findEmptySlot()] = moved;
							}
						}
					}
				}
			}
		} else {

			j = 0;
			for (i = 0; i < 10; i++) {

				if (handItems[i].group == source.group) {
					tiles[j] = handItems[i].id;
					j++;
				}
			}
		}
		tiles = sortValues(tiles);
		GameMessages.getInstance().sendIntsWithByte(tiles, (byte) value);
	}

	/**
	 * Reply to splitMeldAt. With 0 the card stays at selectedIndex: a card leaving its meld is
	 * ungrouped, a card that joined another meld is ungrouped only when it changed slot, and a
	 * moved card triggers regrouping. Any other value puts the card back at heldSlot, restoring
	 * its old group if it had tried to join another meld.
	 */
	public final void onConfirm(byte accepted) {
		endDragGesture();
		waiting = false;
		if (accepted == 0) {
			if (pendingKind == -1) {
				handItems[selectedIndex] = heldItem;
				handItems[selectedIndex].group = 0;
				heldItem = new Card((byte) -1, true);

				if (heldSlot != selectedIndex) {
					clearGroups();
					groupRuns();
				}

				heldSlot = -1;
			} else if (pendingKind >= 0) {
				heldItem = new Card((byte) -1, true);
				if (heldSlot != selectedIndex) {
					handItems[selectedIndex].group = 0;
					clearGroups();
					groupRuns();
				}
			}
		} else {
			if (pendingKind == -1) {
				clearSlot(selectedIndex);
				commitHeld();
			} else if (pendingKind >= 0) {
				clearSlot(selectedIndex);
				commitHeld();
				// commitHeld leaves heldSlot unchanged, so this targets the returned card.
				handItems[heldSlot].group = (byte) pendingKind;
			}
		}

		pendingKind = -2;
		layoutHand(false);
	}

	/**
	 * Shifts the slots after index one step left and blanks slot 9; only the state of index is
	 * reset, and the other states stay with their positions.
	 */
	private void removeSlot(int index) {
		for (int i = index; i < 9; i++) {
			handItems[i] = handItems[i + 1];
		}
		clearSlot(9);
		slotState[index] = -1;
	}

	/**
	 * Shifts the slots from index one step right, dropping slot 9's card, and blanks index.
	 */
	private void insertSlot(int index) {
		for (int i = 9; i > index; i--) {
			handItems[i] = handItems[i - 1];
		}
		clearSlot(index);
	}

	/**
	 * Draws through paint, then the inherited layers.
	 */
	public final void paintLayers(Graphics g) {
		paint(g);
		super.paintLayers(g);
	}

	/**
	 * Draws every seated player; during a game the own avatar is skipped but its info is still
	 * drawn. Positions are scaled by uiScale only outside a game.
	 */
	public final void paintTiles(Graphics g) {
		int i;
		int scale = BaseScreen.uiScale;
		if(TableScreen.inGame||TableScreen.spectating)
		{
			scale = 1;
		}

		for (i = 0; i < TableScreen.playerCount; i++) {

			Player player = (Player) TableScreen.players.elementAt(i);

			if (player.id == -1) {
				continue;
			}
			if(player.id!=GameMidlet.player.id||!TableScreen.inGame)
			{
			player.draw(g, player.posX*scale, player.posY*scale,false);
			}
			player.paintInfo(g, player.posX*scale, player.posY*scale);

			TableScreen.paintPlayerLabel(g, player.posX*scale, (player.posY - 50)*scale - 10*(scale-1), player);
		}
	}

	public final void paint(Graphics g) {
		// The table backdrop first; the soft keys are drawn last, over the table.
		super.paintLayers(g);
		paintTiles(g);

		long remaining;
		// Remaining seconds, shown only while positive; remaining / 1000 turns the millisecond
		// clock into whole seconds.
		if (TableScreen.inGame&&!TableScreen.timerHidden&&(remaining = TableScreen.turnTimeout - TableScreen.elapsedTime) > 0&&TileGameScreen.namePoints!=null) {
			if(TileGameScreen.namePoints[0] != null)
			{
			MainCanvas.timerFont.drawString(g, String.valueOf(remaining / 1000), MainCanvas.centerX, TileGameScreen.namePoints[0].row + BaseScreen.iconGap +10 , 2);
			}
		}

		if (TableScreen.inGame || TableScreen.showingResult) {

			paintNames(g);

			paintBoard(g);

			if (placing) {
				placeItem.x =placeTarget.column;
				placeItem.y =placeTarget.row;
				if(MainCanvas.screenWidth>176)
				{
				placeItem.paint(g);
				}
				else
				{
					placeItem.paint(g, false);
				}
			}

			if(animatingMove)
			{
				if(MainCanvas.screenWidth>176)
				{
					moveItem.paint(g);
				}
				else
				{
					moveItem.paint(g, false);
				}
			}

			if (dragging) {

				Card item = new Card((byte)pendingTile,true);
				item.x =dragPos.column;
				item.y =dragPos.row;

				if(MainCanvas.screenWidth>176)
				{
				item.paint(g);
				}
				else
				{
					item.paint(g, false);
				}
			}

			// blinkCounter moves cursorPos two pixels down at 4 and back at 8, then restarts. The
			// cursor sprite is drawn 10 pixels higher over a raised slot and 10 lower while a card
			// is held.
			if (MainCanvas.sizeMode == 0) {
				if (selectedIndex != -1&&!TableScreen.spectating&&!showingOverlay) {
					if(blinkCounter==4)
					{
						cursorPos.row+=2;
					}
					if(blinkCounter==8)
					{
						cursorPos.row-=2;
						blinkCounter = 0;
					}
					blinkCounter++;
					int yOffset = 0;
					if (slotState[selectedIndex] == 0) {
						yOffset = 10 * (MainCanvas.sizeMode + 1);
					}
					if (heldItem.id != -1) {
						yOffset = -10;
					}
					if (handItems[selectedIndex] != null) {
						TableScreen.cursorSprite.drawFrame(0, rackX - TableScreen.cardWidth / 2 + selectedIndex * tileWidth + TableScreen.cursorSprite.tileWidth /2,  anchor.row - TableScreen.cardHeight/2 - 4 - yOffset,0,33,g);
					}
				}
			}
			// The star marks currentPlayer's seat at its name point.
			if (!showingOverlay) {
				int starSeat = TableScreen.seatOf(currentPlayer);
				g.drawImage(TableScreen.starImage, TileGameScreen.namePoints[TableScreen.seatPositions[starSeat]].column, TileGameScreen.namePoints[TableScreen.seatPositions[starSeat]].row - 8, 3);
			}
		}
		TableScreen.paintPopups(g);
		super.paint(g);
	}

	/**
	 * Draws names at each seat's name point. The current turn's name is hidden while frameCount %
	 * 20 is 0 to 5, so it blinks, except under the overlay; screens narrower than 160 show only
	 * the current turn's name.
	 */
	private void paintNames(Graphics g) {
		int i;
		for (i = 0; i < 4; i++) {
			Player player = (Player) TableScreen.players.elementAt(i);
			if (player.id == -1) {
				continue;
			}
			if(MainCanvas.screenWidth<160)
			{
				if(player.id!=currentTurn)
				{
					continue;
				}
			}
			int cSeat = TableScreen.seatOf(currentTurn);
			if ((i != cSeat) || ((MainCanvas.frameCount % 20) > 5 && i == cSeat) || showingOverlay) {
				MainCanvas.nameFont.drawString(g, player.getName() + " " + GameTexts.nameSuffix(), TileGameScreen.namePoints[TableScreen.seatPositions[i]].column, TileGameScreen.namePoints[TableScreen.seatPositions[i]].row, TileGameScreen.namePoints[TableScreen.seatPositions[i]].index);
			}
		}
	}

	/**
	 * Draws the table and then the hand: discard rows, runs, pair tiles and melds for each seat
	 * position. Side seats are vertical columns; top and bottom are horizontal rows centred on
	 * their points.
	 */
	private void paintBoard(Graphics g) {
		scratchItem = new Card((byte)-1,true);
		int spacingUnit;

		// Vertical columns use spacingUnit, widened to 20 on screens wider than 200 when the rack
		// step is 12 or less.
		if ((spacingUnit = tileSpacing) <= 12&&MainCanvas.screenWidth>200) {

			spacingUnit = 20;
		}

		// Side melds step by spacingUnit * heightMod on wide screens; heightMod is 1 only in size
		// mode 0 on screens wider than 200.
		byte heightMod = 2;
		if (MainCanvas.sizeMode == 0) {
			if(MainCanvas.screenWidth>200)
			heightMod = 1;
			
		}

		if (!showingOverlay) {
			for (int s = 0; s < 4; s++) {
				Player player = (Player) TableScreen.players.elementAt(s);
				if (player == null || player.id == -1) {
					continue;
				}
				// t is the number of discards before the first free place, or 3 when no place is
				// free.
				int t = 3;
				if (slotItems[s] != null) {
					for (int j = 0; j < 4; j++) {
						if (slotItems[s][j] == null) {
							t = j;
							break;
						}
					}
				}
				if (!(TableScreen.seatPositions[s] == 0 || TableScreen.seatPositions[s] == 2)) {
					for (int j = 0; j < 4 && slotItems[s][j] != null; j++) {
						slotItems[s][j].x =TileGameScreen.discardPoints[TableScreen.seatPositions[s]].column;
						// Column centred on the point: with spacingUnit 20 and three cards (t 3),
						// the cards sit at -60, -20 and +20 relative to it.
						slotItems[s][j].y =TileGameScreen.discardPoints[TableScreen.seatPositions[s]].row + (j * spacingUnit << 1) - ((t * spacingUnit) << 1) / 2;
						if (MainCanvas.screenWidth > 176) {
							slotItems[s][j].paint(g);
						} else {
							slotItems[s][j].paint(g, true);
						}
					}
				} else {
					for (int j = 0; j < 4 && slotItems[s] != null && slotItems[s][j] != null; j++) {
						// Row centred on the point for t cards placed tileSpacing apart.
						slotItems[s][j].x =TileGameScreen.discardPoints[TableScreen.seatPositions[s]].column + j * tileSpacing - ((t * tileSpacing) + (TableScreen.cardWidth - tileSpacing)) / 2 + TableScreen.cardWidth / 2;
						slotItems[s][j].y =TileGameScreen.discardPoints[TableScreen.seatPositions[s]].row;
						if (TableScreen.seatPositions[s] == 2) {
							if (MainCanvas.screenWidth > 176) {
								if (j < 3&&slotItems[s][j+1]!=null) {
									if (TileGameScreen.tileWidth > 13) {
										slotItems[s][j].paint(g);
									} else {
										slotItems[s][j].paint(g);
									}
								} else {
									slotItems[s][j].paint(g);
								}
							} else {
								slotItems[s][j].paint(g, false);
							}

						} else {
							if(MainCanvas.screenWidth>176)
							{
								// On wide screens the top seat's row is laid right to left and
								// centred with slotUses instead of t.
								slotItems[s][j].x =TileGameScreen.discardPoints[TableScreen.seatPositions[s]].column - j * tileSpacing + ((slotUses[s] * tileSpacing) + (TableScreen.cardWidth - tileSpacing)) / 2 - TableScreen.cardWidth / 2;
								slotItems[s][j].paint(g);
							}else
							{

								slotItems[s][j].paint(g, false);

							}
						}
					}
				}
			}
		}

		int s;
		
		for(s = 0;s<4;s++)
		{
			Player player = (Player) TableScreen.players.elementAt(s);
			if (player == null || player.id == -1) {
				continue;
			}
			// Runs from onRoundStart, centred with runCount.
			if (TableScreen.seatPositions[s] == 1||TableScreen.seatPositions[s] == 3) {
				for (int j = 0; j < 11 && runTiles[s][j] != -1; j++) {
					scratchItem = new Card((byte)runTiles[s][j],true);
					scratchItem.x =TileGameScreen.discardPoints[TableScreen.seatPositions[s]].column;
					scratchItem.y =TileGameScreen.discardPoints[TableScreen.seatPositions[s]].row + (j * spacingUnit << 1) - ((runCount[s] * spacingUnit << 1)) / 2;
					
					if(MainCanvas.screenWidth>176)
					{
						scratchItem.paint(g);
					}
					else
					{
						scratchItem.paint(g, true);
					}
				}
			}
			if (TableScreen.seatPositions[s] == 0) {
				for (int j = 0; j < 11 && runTiles[s][j] != -1; j++) {
					scratchItem = new Card((byte)runTiles[s][j],true);
					scratchItem.x =TileGameScreen.discardPoints[TableScreen.seatPositions[s]].column - (j * tileSpacing) + ((runCount[s] * tileSpacing) + (TableScreen.cardWidth - tileSpacing)) / 2 - TableScreen.cardWidth / 2;
					scratchItem.y =TileGameScreen.discardPoints[TableScreen.seatPositions[s]].row;
					if(MainCanvas.screenWidth>176)
					{
						scratchItem.paint( g);
					}
					else
					{
						scratchItem.x = TileGameScreen.discardPoints[TableScreen.seatPositions[s]].column + j * tileSpacing - ((runCount[s] * tileSpacing) + (TableScreen.cardWidth - tileSpacing)) / 2 + TableScreen.cardWidth / 2;
						scratchItem.paint(g, false);
					}
				}
			}
		}

		for (s = 0; s < 4; s++) {
			Player player = (Player) TableScreen.players.elementAt(s);
			if (player == null || player.id == -1) {
				continue;
			}
			if (TableScreen.seatPositions[s] == 1) {
				for (int j = 0; j < 3 && pairTiles[s][j] != -1; j++) {
					Card pairItem = new Card((byte)pairTiles[s][j],true);
					pairItem.x =meldPoints[TableScreen.seatPositions[s]].column;
					pairItem.y =meldPoints[TableScreen.seatPositions[s]].row + (j * spacingUnit << 1) - ((pairCount[s] * spacingUnit << 1)) / 2;
					// Pair tiles carry group 1 and get a kind-1 marker.
					pairItem.group =(byte) 1;
					if(MainCanvas.screenWidth>176)
					{
						pairItem.paint(g);
					}
					else
					{
						pairItem.paint(g, true);
					}
					paintMarker(1, pairItem.x, pairItem.y, g);
				}
			} else if (TableScreen.seatPositions[s] == 0) {

				for (int j = 0; j < 3 && pairTiles[s][j] != -1; j++) {
					Card pairItem = new Card((byte)pairTiles[s][j],true);
					pairItem.y =meldPoints[TableScreen.seatPositions[s]].row;
					pairItem.x = meldPoints[TableScreen.seatPositions[s]].column + j * tileSpacing - ((pairCount[s] * tileSpacing) + (TableScreen.cardWidth - tileSpacing)) / 2 + TableScreen.cardWidth / 2;
					pairItem.group = (byte) 1;
					if(MainCanvas.screenWidth>176)
					{
						pairItem.paint (g);
					}
					else
					{
						pairItem.paint(g, false);
					}
					paintMarker(1, pairItem.x, pairItem.y, g);
				}
			}
		}

		for (s = 0; s < 4; s++) {

			if (TableScreen.seatPositions[s] == 1) {
				for (int j = 0; j < 12 && meldTiles[s][0] != -1; j++) {
					if (meldTiles[s][j] != -1) {

						scratchItem = new Card((byte)meldTiles[s][j],true);
						scratchItem.x =meldPoints[TableScreen.seatPositions[s]].column;
						if(MainCanvas.screenWidth>176)
						{
							scratchItem.y =meldPoints[TableScreen.seatPositions[s]].row + j * spacingUnit*heightMod - ((meldCount[s] * spacingUnit)*heightMod) / 2;
							scratchItem.paint(g);
						}
						else {

							scratchItem.y =meldPoints[TableScreen.seatPositions[s]].row + j * spacingUnit - (meldCount[s] * spacingUnit) / 2;
							scratchItem.paint(g, true);
						}
					}
				}
			} else if (TableScreen.seatPositions[s] == 0) {
				if (meldTiles[s][0] == -1) {
					break;
				}

				for (int j = 0; j < 12; j++) {
					if (meldTiles[s][j] != -1) {

						scratchItem = new Card((byte)meldTiles[s][j],true);
						scratchItem.x =meldPoints[TableScreen.seatPositions[s]].column - j * tileSpacing + ((meldCount[s] * tileSpacing) + (TableScreen.cardWidth - tileSpacing)) / 2 - TableScreen.cardWidth / 2;
						scratchItem.y =meldPoints[TableScreen.seatPositions[s]].row;
						if(MainCanvas.screenWidth>176)
						{
							scratchItem.paint(g);
						}
					}
				}
			}
		}

		for (s = 0; s < 4; s++) {

				Player player = (Player) TableScreen.players.elementAt(s);
				if (player == null || player.id == -1) {
					continue;
				}

				if(TableScreen.seatPositions[s] == 3)
				{

					for (int i = 0; i < 3 && pairTiles[s][i] != -1; i++) {
						Card pairItem = new Card((byte)pairTiles[s][i],true);
						pairItem.group = 1;
						pairItem.x =meldPoints[TableScreen.seatPositions[s]].column;
						pairItem.y =meldPoints[TableScreen.seatPositions[s]].row + (i * (spacingUnit << 1)) - ((pairCount[s] * (spacingUnit << 1))) / 2;
						if(MainCanvas.screenWidth>176)
						{
							pairItem.paint(g);
						}
						else
						{
							pairItem.paint(g, true);
						}
						paintMarker(1, pairItem.x, pairItem.y, g);
					}
				}
		}
		
		for (s = 0; s < 4; s++) {

				Player player = (Player) TableScreen.players.elementAt(s);
				if (player == null || player.id == -1) {
					continue;
				}
				
				if(TableScreen.seatPositions[s] == 3)
				{
					for (int j = 0; j < 12 && meldTiles[s][0] != -1; j++) {
						if (meldTiles[s][j] != -1) {

							scratchItem = new Card((byte)meldTiles[s][j],true);
							scratchItem.x =meldPoints[TableScreen.seatPositions[s]].column;
							if(MainCanvas.screenWidth>176)
							{
							scratchItem.y =meldPoints[TableScreen.seatPositions[s]].row + j * spacingUnit*heightMod - ((meldCount[s] * spacingUnit)*heightMod) / 2;
							scratchItem.paint(g);
							}else
							{
								scratchItem.y =meldPoints[TableScreen.seatPositions[s]].row + j * spacingUnit - (meldCount[s] * spacingUnit)/2;
								scratchItem.paint( g, true);
								
							}
						}
					}
				}
		}

		for (s = 0; s < 4; s++) {
			if (TableScreen.seatPositions[s] == 2) {
				for (int j = 0; j < 12 && meldTiles[s][0] != -1; j++) {
				if (meldTiles[s][j] != -1) {

					scratchItem = new Card((byte)meldTiles[s][j],true);
					scratchItem.x =meldPoints[TableScreen.seatPositions[s]].column + j * tileSpacing - ((meldCount[s] * tileSpacing) + (TableScreen.cardWidth - tileSpacing)) / 2 + TableScreen.cardWidth / 2;
					scratchItem.y =meldPoints[TableScreen.seatPositions[s]].row;
					if(MainCanvas.screenWidth>176)
					{
						if(j<11&&meldTiles[s][j+1]!=-1)
							{
								if(tileWidth>13)
								scratchItem.paint( g);
								else
								scratchItem.paint( g);
							}else
							{
								scratchItem.paint(g);
							}
						}
					else
					{
						scratchItem.paint(g, false);
					}
					}
				}
			}
		}

		// Hand: cards still moving are drawn as blank Cards at their position. On wide screens, a
		// card covered by its right neighbour gets paintShadow or paintOutline, while the selected
		// and last cards are drawn whole; every grouped card gets its marker.
		for (int number = 0; number < 10; number++) {
			byte yOffset = 0;

			if (handItems[number] != null && handItems[number].id != -1) {

				if (slotState[number] == 0) {
					yOffset = 5;
				}
				drawItem = new Card((byte)-1,true);
				drawItem.x = handItems[number].x;
				drawItem.y = handItems[number].y;
				if(!handItems[number].moving)
				{
					drawItem = handItems[number];
				}

				if(MainCanvas.screenWidth<=176)
				{
					drawItem.paint(g,false);
					if (handItems[number].group != 0) {
						paintMarker(handItems[number].group, handItems[number].x, handItems[number].y, g);
					}
				}else if (yOffset == 0 && number < 9 && handItems[number + 1].id != -1 && number != selectedIndex) {
					if (tileWidth > 14||handItems[number + 1].x!=handItems[number + 1].targetX) {
						drawItem.paintShadow(g);
					} else {
						drawItem.paintOutline(g);
					}

					if (handItems[number].group != 0) {
						paintMarker(handItems[number].group, handItems[number].x, handItems[number].y, g);
					}
				} else {
					drawItem.paint( g);

					if (handItems[number].group != 0) {
						paintMarker(handItems[number].group, handItems[number].x, handItems[number].y, g);
					}
				}
			}

			// The held card hovers over the selected gap, 5 pixels up during a pointer drag and 10
			// down otherwise; on small-scale layouts a hint blinks above it in frames 7 to 9 of
			// every 10.
			if (number == selectedIndex && heldItem.id != -1) {

				heldItem.x = rackX + (selectedIndex * tileWidth);
				heldItem.y = anchor.row + (dragActive ? -5 : 10);

				if(MainCanvas.screenWidth>176)
				{
					if(selectedIndex<9)
					{
						if(handItems[selectedIndex+1].id!=-1&&!MainCanvas.hasPointer)
						{
							heldItem.paintOutline(g);
						}else
						{

							heldItem.paint(g);
						}
					}
					else
					{
						heldItem.paint(g);
					}
				}else
				{
					heldItem.paint(g,false);
				}


				if (MainCanvas.frameCount %10>6&&BaseScreen.uiScale==1&&MainCanvas.sizeMode==0) {

					TitlePanel.fontB.drawFrameUnchecked(0,heldItem.x-40,heldItem.y -30,0,g);
					TitlePanel.fontB.drawFrameUnchecked(0,heldItem.x-10,heldItem.y -30,3,g);

				}
			}
		}
	}

	/**
	 * Colour bar near a card's top edge. Groups 1 and 4, 2 and 5, and 3 and 6 share a colour; any
	 * other kind uses colour 0.
	 */
	private void paintMarker(int kind, int x, int y, Graphics g) {
		int color = 0;
		switch (kind) {
			case 1:
			case 4:
			color = colorA;
			break;
			case 2:
			case 5:
			color = colorB;
			break;
			case 3:
			case 6:
			color = colorC;
			break;
			default:
			break;
		}

		g.setColor(color);
		g.fillRect(x - TableScreen.cardWidth / 2 + 2, y -  TableScreen.cardHeight/2 + 22, 7, 2);
	}

	/**
	 * Rebuilds groups from ungrouped cards. The first pass tags leading triples that form a run or
	 * set with new numbers from 4. The second lets each remaining ungrouped card join its left or
	 * right neighbour's group when the group plus the card stays a run or set, preferring the
	 * group with the larger sum of value / 4 + 1. Example: ids 4, 5, 6 at the left become group 4,
	 * since each has value / 4 of 1.
	 */
	private void groupRuns() {
		roundCounter = 3;

		int i;
		// mark leading triples of ungrouped cards that form a meld; stop at the first grouped card
		for (i = 0; i < 8; i++) {
			if (isSetLocked(handItems[i].group)) {
				break;
			}

			int[] values = new int[6];
			for (int j = 0; j < 6; j++) {
				values[j] = -1;
			}

			int j;
			for (j = 0; j < 3; j++) {
				if (handItems[i + j].group != 0) {
					break;
				}
				values[j] = handItems[i + j].id;
			}

			if (j < 3) {
				break;
			}

			if (isRun(values) || isSet(values)) {
				roundCounter++;
				for (j = 0; j < 3; j++) {
					handItems[i + j].group = (byte) roundCounter;
				}
				// Together with the loop step, this jumps to the card after the triple.
				i += 2;
			}
		}

		for (i = 0; i < 10; i++) {
			if (!isSetLocked(handItems[i].group) && (handItems[i].group == 0) && (handItems[i].id != -1)) {
				int k = i;
				int leftScore = 0;
				int rightScore = 0;
				if ((handItems[i].group == 0) && (handItems[i].id != -1)) {
					if ((i > 0) && (handItems[i - 1].group != 0) && (handItems[i - 1].id != -1)) {
						int[] values = new int[10];
						int j = 0;
						while (j < 10) {
							if (handItems[j].group == handItems[k - 1].group) {
								values[j] = handItems[j].id;
								// Group weight is value / 4 + 1 summed over the members; a group
								// that the card would break scores 0.
								leftScore += (values[j] / 4) + 1;
							} else {
								values[j] = -1;
							}
							j++;
						}
						values = sortValues(values);
						// Sorting first moves the -1 entries to the end, so slot 9 is free for the
						// candidate when the group has at most nine cards.
						values[9] = handItems[k].id;
						values = sortValues(values);
						if (!isRun(values) && !isSet(values)) {
							leftScore = 0;
						}
					}

					if ((k < 9) && ((k == 0) || (k != 0) && (handItems[k + 1].group != handItems[k - 1].group)) && (handItems[k + 1].group != 0) && (handItems[k + 1].id != -1)) {
						int[] values = new int[10];
						int j = 0;
						while (j < 10) {
							if (handItems[j].group == handItems[k + 1].group) {
								values[j] = handItems[j].id;
								rightScore += (values[j] / 4) + 1;
							} else {
								values[j] = -1;
							}
							j++;
						}
						values = sortValues(values);
						values[9] = handItems[k].id;
						if (!isRun(values = sortValues(values)) && !isSet(values)) {
							rightScore = 0;
						}
					}
					// Ties go left when the left score is positive.
					if (leftScore < rightScore) {
						handItems[k].group = handItems[k + 1].group;
					} else if (leftScore > 0) {
						handItems[k].group = handItems[k - 1].group;
					}
				}
			}
		}

		// Three groups in all, counting own moves and new groups, put pass on the first key.
		if(meldRound+(roundCounter-3) == 3)
		firstItem = passButton;
	}

	/**
	 * Ungroups cards from the left until the first locked card, lowering roundCounter once for
	 * each group it meets, so groupRuns can renumber from there.
	 */
	private void clearGroups() {
		byte prev = 0;
		for (int i = 0; i < 10; i++) {
			if (isSetLocked(handItems[i].group)) {
				return;
			}
			if (handItems[i].group != 0 && prev != handItems[i].group) {
				prev = handItems[i].group;
				roundCounter--;
			}
			handItems[i].group = 0;
		}
	}

	/**
	 * Meld entries fill from the front, so the first entry with group 0 ends the search; group 0
	 * itself is never reported as locked.
	 */
	private boolean isSetLocked(int value) {
		for (int i = 0; i < 3; i++) {
			if (meldItems[i].group == 0) {
				return false;
			}
			if (meldItems[i].group == value) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts a round. Anchors come first because resetState copies anchor; then the dealt cards
	 * are copied into the rack at the screen centre with moving set, so they ease into place, and
	 * are sorted by id and grouped.
	 */
	public final void startGame(byte timeout, Vector items, int seat, int current) {
		super.resetTable();

		layoutAnchors();

		resetState();

		TableScreen.turnStartTime = MainCanvas.currentTime();

		currentTurn = seat;
		turnPlayer = currentTurn;
		// timeout is in seconds; the turn clock (elapsedTime) counts milliseconds
		TableScreen.turnTimeout = timeout * 1000;
		currentPlayer = current;
		TableScreen.inGame = true;
		int count = items.size();
		// The seat parameter is reused as the loop index after its value has been stored.
		for (seat = 0; seat < count; seat++) {
			Card item = (Card) items.elementAt(seat);
			handItems[seat] = new Card(item.id,true);
			handItems[seat].x = MainCanvas.centerX;
			handItems[seat].y = MainCanvas.centerY;
			handItems[seat].moving = true;
		}

		sortItems(handItems);

		groupRuns();

		if(currentTurn != GameMidlet.player.id)
		{
			clearCommands();
		}

		roundStart();

		layoutHand(false);
	}

	/**
	 * Discards the single raised card. More than one raised card, or none, shows a message; a
	 * grouped card must also pass canPlaceSlot, which can ungroup the rest of its group.
	 */
	public final void submitTurn() {
		endDragGesture();
		super.submitTurn();

		commitHeld();

		int count = 0;
		int lastSlot = -1;

		for (int i = 0; i < 10; i++) {
			if (slotState[i] == 0) {
				count++;
				lastSlot = i;
			}
		}
		if (count > 1) {
			MainCanvas.showMessage(GameTexts.MSG_TOO_MANY_SELECTED);
			return;
		}

		if (lastSlot == -1) {
			MainCanvas.showMessage(GameTexts.MSG_NONE_SELECTED);
			return;
		}

		boolean canPlay = true;
		if (handItems[lastSlot].group != 0 && !canPlaceSlot(lastSlot)) {
			MainCanvas.showMessage(GameTexts.MSG_CANNOT_DISCARD);
			canPlay = false;
		}

		if (canPlay) {
			clearCommands();
			TableScreen.showWaiting();
			GameMessages.getInstance().sendSingleByte(handItems[lastSlot].id);
		}
	}

	/**
	 * A played tile. -1 means the draw failed, and the discard command comes back. Otherwise the
	 * tile flies from the turn player's seat point, or from the own rack slot, toward the turn
	 * player's discard point, and updateFrame finishes the flight.
	 */
	public final void onTilePlayed(int seat, int turn, int tile, byte kind) {

		int index;

		if (tile == -1) {
			setDefaultCommands();
			MainCanvas.showMessage(GameTexts.MSG_DRAW_FAILED);

		} else {
			if (seat == GameMidlet.player.id) {
				endDragGesture();
			}

			clearCommands();
			TableScreen.turnStartTime = MainCanvas.currentTime();

			if ((index = TableScreen.seatOf(turn)) != -1)
			{
				dragPos.column = TableScreen.seatPoints[TableScreen.seatPositions[index]].column;

				if (turn == GameMidlet.player.id) {
					dragPos.column = anchor.column + (selectedIndex * tileWidth);
				}

				if (seat == GameMidlet.player.id) {
					
					// A free place in the own discard row brings back the play and leave keys.
					if (indexOfNull(slotItems[TableScreen.mySeat])!=-1&&indexOfNull(slotItems[TableScreen.mySeat]) <= 3) {
						setPlayCommands();
					}
					
					clearGroups();
					
					groupRuns();
				}
				dragPos.row = TableScreen.seatPoints[TableScreen.seatPositions[index]].row;

				pendingTile = tile;
				currentTurn = seat;
				turnPlayer = turn;
				// kind chooses where in the turn seat's discard row the tile lands.
				ownerSlot[index] = kind;

				dragging = true;

				slotUses[index]++;
			}
		}
	}

	/**
	 * Stores tile as currentPlayer for the star; commands are offered only when the turn passes to
	 * the local player from someone else.
	 */
	public final void onPlayerTurn(int seat, int tile) {
		if (TableScreen.seatOf(seat) == -1) {
			return;
		}
		
		currentPlayer = tile;
				
		if (seat == GameMidlet.player.id && currentTurn != seat) {
			setPlayCommands();
			layoutHand(false);
		}
		currentTurn = seat;
		TableScreen.turnStartTime = MainCanvas.currentTime();
	}

	private void clearPending() {
		for (int i = 0; i < slotState.length; i++) {
			slotState[i] = -1;
		}
	}

	/**
	 * Records laid cards for playerId's seat. For the local player, the matching hand cards are
	 * cleared, the hand is re-sorted, and meld mode is switched on so later placements try to
	 * extend melds. noTiles marks a winner and shows the result; a failed lay only shows a
	 * message.
	 */
	public final void onMeldReceived(boolean success, int[] tiles, boolean noTiles, int playerId) {
		int index = TableScreen.seatOf(playerId);

		if(success)
		{
		if (playerId == GameMidlet.player.id) {
			endDragGesture();
		}

		clearPending();

		hasWinner = noTiles;
		int start;

		// find where the laid-down cards end, appending after a -1 gap
		int i = 1;
		// i stays 1 after a -1 and at the start, so the scan stops at the second -1 in a row, or
		// at index 0 when the seat has nothing yet. Example: a, b, c, -1, -1 stops at 4, leaving
		// one -1 gap after the earlier meld.
		for (start = 0; start < meldTiles[index].length; start++) {
			if (meldTiles[index][start] == -1) {
				if (i == 1) {
					i = start;
					break;
				}
				i = 1;
			} else {
				i = 0;
			}
		}

		int j;
		for (j = i; j < tiles.length; j++) {
			if (tiles[j - i] != -1) {
				meldTiles[index][j] = tiles[j - i];
			}
		}

		if (GameMidlet.player.id == playerId) {
			inMeldMode = true;

			// Each value in tiles clears the first hand card with that value.
			for (i = 0; i < 10; i++) {
				for (start = 0; start < tiles.length; start++) {
					if(handItems[i].id==tiles[start])
					{
						clearSlot(i);
						break;
					}
				}
			}

			setDefaultCommands();
			handItems = sortItems(handItems);
			// Sorting can leave the selection on an empty slot; it moves to the last filled one.
			if (handItems[selectedIndex].id == -1) {
				selectedIndex = findEmptySlot() - 1;
			}

			layoutHand(false);
		}

		if (hasWinner) {
			showingOverlay = true;
			setSkipCommands();

		}
		meldCount[index] = 0;
		for (i = 0; i < meldTiles[index].length; i++) {
			if (meldTiles[index][i] == -1) {
				continue;
			}
			meldCount[index]++;
		}
		}else
		{
			MainCanvas.showMessage(GameTexts.MSG_MELD_FAILED);
		}
	}

	/**
	 * Round end: the lowest non-negative score wins, and on a tie the first such seat. Example:
	 * scores 12, -1, 5, 8 highlight seat 2. Each seated player with a score gets a winner, loser
	 * or invalid message and is marked not ready.
	 */
	public final void onRoundStart(int[] scores, int[][] runs) {
		endDragGesture();
		int lowestScore = 1000;
		int i;
		for (i = 0; i < 4; i++) {
			if ((scores[i] >= 0) && (scores[i] < lowestScore)) {
				lowestScore = scores[i];
				highlightSeat = i;
			}
			seatScores[i] = scores[i];
		}

		runTiles = runs;
		for (i = 0; i < 4; i++) {
			// -1 when the row has no free entry.
			runCount[i] = (byte) indexOfUnset(runs[i]);
		}

		showingOverlay = true;
		setSkipCommands();

		for (i = 0; i < 4; i++) {
			Player player = (Player) TableScreen.players.elementAt(i);
			if (player == null || player.id == -1 || seatScores[i] == -1) {
				continue;
			}
			if (seatScores[i] == -2) {
				TableScreen.showPlayerMessage(player.id, GameTexts.MSG_SCORE_INVALID);
			} else if (i == highlightSeat) {
				TableScreen.showPlayerMessage(player.id, GameTexts.MSG_WINNER);
			} else {
				TableScreen.showPlayerMessage(player.id, GameTexts.MSG_LOSER);
			}

			player.ready = false;
		}
		GameMidlet.player.ready = false;

		layoutHand(false);
	}

	/**
	 * Shows the local player as the winner unless spectating.
	 */
	public final void showResult() {
		showingOverlay = true;
		setSkipCommands();

		if(!TableScreen.spectating)
		{
			highlightSeat = TableScreen.mySeat;

			Player player = (Player) TableScreen.players.elementAt(highlightSeat);

			TableScreen.showPlayerMessage(player.id, GameTexts.MSG_WINNER);
		}
		TableScreen.inGame = true;
	}

	/**
	 * Marks the given winner and shows the win and loss messages for the winner and for
	 * turnPlayer.
	 */
	public final void showWinner(int winnerId) {
		showingOverlay = true;
		setSkipCommands();

		highlightSeat = winnerId;
		hasWinner = true;

		TableScreen.showPlayerMessage(highlightSeat, GameTexts.MSG_INSTANT_WIN);

		TableScreen.showPlayerMessage(turnPlayer, GameTexts.MSG_INSTANT_LOSE);
	}

	/**
	 * Tells whether the card in slot can leave its group. An ungrouped card always can. In an
	 * unlocked group, the remaining unraised cards must stay a run or set; otherwise the whole
	 * group is ungrouped, and the answer is still true. Grouping changes are side effects of the
	 * check.
	 */
	private boolean canPlaceSlot(int slot) {

		int meldValue = -1;
		int i;
		for ( i = 0; i < 3; i++) {
			if (meldItems[i].group != 0 && meldItems[i].group == handItems[slot].group) {
				meldValue = i;
				break;
			}
		}

		int[] meldSet;

		if (meldValue == -1) {
			if (handItems[slot].group != 0) {
				meldSet = new int[10];
				for (i = 0; i < 10; i++) {

					if (handItems[i].group == handItems[slot].group && slotState[i] == -1&&i!=slot) {
						meldSet[i] = handItems[i].id;
					} else {
						meldSet[i] = -1;
					}
				}
				meldSet = sortValues(meldSet);

				if (!isRun(meldSet) && !isSet(meldSet)) {

					for (i = 0; i < 10; i++) {
						if(i==slot)
						{
							continue;
						}
						if (handItems[i].group == handItems[slot].group) {
							handItems[i].group = 0;
						}
					}
					handItems[slot].group = 0;
				}
			}
			return true;
		}

		// Locked group: the other unraised members, sorted. runEnd is the last index of the
		// leading chain in which each step keeps value / 4 or raises it by one with the same value
		// % 4.
		meldSet = new int[10];
		for (i = 0; i < 10; i++) {

			if (handItems[i].group == meldItems[meldValue].group && slotState[i] == -1&&i!=slot) {
				meldSet[i] = handItems[i].id;
			} else {
				meldSet[i] = -1;
			}
		}

		meldSet = sortValues(meldSet);
		
		int targetIndex = -1;
		int runEnd = 0;
		
		for (i = 0; i < 10; i++) {

			if (meldSet[i] != meldItems[meldValue].id)
				continue;

			targetIndex = i;
		}

		for (i = 0; ((i < 9)&&meldSet[i+1] != -1) &&(((meldSet[i+1] / 4) == (meldSet[i] / 4)) || (((meldSet[i+1] / 4) - (meldSet[i] / 4)) == 1 && ((meldSet[i] % 4) == (meldSet[i+1] % 4)))); i++) {
			runEnd = i + 1;
		}

		// The meld card lies beyond a chain of three or more, so the removal is refused.
		if(targetIndex > runEnd && runEnd > 1)
		{
			return false;
		}
		// A chain of three or more is kept, and the cards after it are ungrouped.
		if (runEnd> 1) {

			for(i = runEnd + 1;i<10;i++)
			{
				for (int j = 0; j < 10; j++) {
					if (meldSet[i] == handItems[j].id) {
						handItems[j].group = 0;
					}
				}
			}
			return true;
		}

		// Short chain: its one or two cards are taken off, the rest must still be a run or set,
		// and then the taken cards are ungrouped. Example: members 4, 9, 13, 17: going from 4 to 9
		// raises value / 4 by one but value % 4 changes from 0 to 1, so runEnd is 0; 9, 13, 17
		// remain a run, and 4 is ungrouped.
		int[] tiles = new int[3];
		for(i = 0;i<3;i++)
		{
		tiles[i] = -1;
		}
		for (i = 0; i <= runEnd; i++) {
			tiles[i] = meldSet[i];
			meldSet[i] = -1;
		}
		meldSet = sortValues(meldSet);

		if (!isRun(meldSet) && !isSet(meldSet)) {
			return false;
		}

		for (i = 0; i < 3; i++) {
			for (int j = 0; j < 10; j++) {
				if (tiles[i] == handItems[j].id) {
					handItems[j].group = 0;
				}
			}
		}

		return true;
	}

	/**
	 * A tile was added to a meld of currentTurn's seat. The local player's copy is removed from
	 * the hand, scanning only up to the first empty slot. The tile is then inserted into each meld
	 * segment it turns into a run or set, shifting the rest of the row right by one.
	 */
	public final void onTileAdded(boolean success, byte tile) {
		
		int index;
		if ((index = TableScreen.seatOf(currentTurn)) == -1) {
			return;
		}
		if (currentTurn == GameMidlet.player.id) {
			endDragGesture();
		}

		if (success) {
			if (GameMidlet.player.id == currentTurn) {
				for (int i = 0; i < 10; i++) {
					if (handItems[i].id == -1) {
						break;
					}
					if (tile == handItems[i].id) {
						clearSlot(i);
						break;
					}
				}
				layoutHand(false);
			}
			int count = 0;
			int[] tiles = new int[6];
			for (int i = 0; i < 6; i++) {
				tiles[i] = -1;
			}
			for (int i = 0; i < meldTiles[index].length; i++) {
				if(meldTiles[index][i]!=-1) {
					tiles[count] = meldTiles[index][i];
					count++;
				}else
				{
					count = 0;
					tiles[5] = tile;
					sortValues(tiles);
					if (isRun(tiles) || isSet(tiles))
					{
						for(int j = 11;j>i;j--)
						{
							if(j-1>=0)
							{
								meldTiles[index][j] = meldTiles[index][j-1];
							}
						}
						meldTiles[index][i] = tile;
					}
					for(int j = 0;j<6;j++)
					{
						tiles[j] = -1;
					}
				}
			}
		}
	}
	/**
	 * Chooses the rack slot for a drawn tile: the first empty slot, or the first locked slot,
	 * which is opened by shifting later cards right so that slot 9's card is overwritten.
	 * updateFrame then animates placeItem into that slot.
	 */
	public final void beginPlacing(int tile)
	{
		endDragGesture();
		int mslot;
		placeSlot = -1;
		for(int i = 0;i<10;i++)
		{
			if (handItems[i].id == -1) {
			
				placeSlot = i;
				break;
			}
			
			if (!isSetLocked(handItems[i].group)) {
				continue;
			}
			
			for (mslot = 9; mslot > i; mslot--) {
				handItems[mslot] = handItems[mslot - 1];
			}
			placeSlot = i;
			break;
		}
		placing = true;
		placeItem = new Card((byte)tile,true);
	}
	

	/**
	 * Result of a play move. On success, moveItem flies from the turn player's seat to the current
	 * turn's seat, the discard at currentPlayer's ownerSlot moves into the turn seat's row, and
	 * pendingTile joins the current seat's pair tiles. For the local player, the selected cards
	 * and pendingTile become group meldRound at the end of the rack, and pendingTile is recorded
	 * in meldItems. On failure the play keys come back.
	 */
	public final void onMoveResult(boolean success, int tileCount,int nextPlayer,byte nextOwnerSlot) {
		
		int index;
		if ((index = TableScreen.seatOf(currentTurn)) == -1) {
			return;
		}
		if (currentTurn == GameMidlet.player.id) {
			endDragGesture();
		}

		if (success) {
			
			animatingMove = true;
			moveItem= new Card((byte)pendingTile,true);
			int turnSeat = TableScreen.seatOf(turnPlayer);
			moveItem.x =TableScreen.seatPoints[TableScreen.seatPositions[turnSeat]].column;
			moveItem.y =TableScreen.seatPoints[TableScreen.seatPositions[turnSeat]].row;
			int slot,currentSeat;
			if((slot=TableScreen.seatOf(turnPlayer))!=-1)
			{
				currentSeat = TableScreen.seatOf(currentPlayer);
				if(slot!=currentSeat)
				{
				slotItems[slot][ownerSlot[slot]] = slotItems[currentSeat][ownerSlot[currentSeat]];
				}
				slotItems[currentSeat][ownerSlot[currentSeat]] = null;
				currentPlayer = nextPlayer;
				ownerSlot[currentSeat] = nextOwnerSlot;
				slotUses[index] = ownerSlot[index];
				slotUses[currentSeat] = ownerSlot[currentSeat];
			}
			pairCount[index]++;
			if (currentTurn == GameMidlet.player.id) {

				meldRound++;
				if (indexOfNull(slotItems[TableScreen.mySeat]) == 3) {
					setDrawCommands();
				} else {
					setDefaultCommands();
				}
				// Each selected card is copied to the first empty slot and its old slot removed,
				// which moves it to the end of the filled cards; later removals shift it left but
				// keep it behind the others.
				for(int i = tileCount-1;i>=0;i--)
				{
					for (slot = 0; slot < 10; slot++) {
						if (handItems[slot].id == selectedTiles[i]) {
							handItems[slot].group = (byte) meldRound;
							handItems[findEmptySlot()] = handItems[slot];
							removeSlot(slot);
						}
					}
				}
				slot = findEmptySlot();

				handItems[slot] = new Card((byte)pendingTile,true);
				handItems[slot].group = (byte) meldRound;

				for (int i = 0; i < 3; i++) {

					if (meldItems[i].id == -1) {
						meldItems[i] = handItems[slot];
						break;
					}
				}

				clearGroups();
				groupRuns();
			}
			pairTiles[index][indexOfUnset(pairTiles[index])] = pendingTile;

			clearPending();
		} else {
			if (currentTurn == GameMidlet.player.id) {
				MainCanvas.showMessage(GameTexts.MSG_INVALID_MELD);
				setPlayCommands();
			}
			
		}

		if (GameMidlet.player.id == currentTurn || GameMidlet.player.id == turnPlayer) {
			layoutHand(false);
		}
	}

	/**
	 * Leaves the table; a failure while sending the leave code is ignored, so leaveTable still
	 * runs.
	 */
	private void quitGame() {
		endDragGesture();

		commitHeld();

		clearCommands();
		
		TableScreen.showWaiting();
		
		GameMessages netGate = GameMessages.getInstance();
		try {
			netGate.sendCode((byte) 63);
		} catch (Exception ex) {
		}

		netGate.leaveTable();
	}

	/**
	 * While a card is held, its gap at selectedIndex is skipped, so the result is the first blank
	 * slot other than that gap, or -1 when there is none.
	 */
	private int findEmptySlot() {
	for (int i = 0; i < 10; i++) {
		if(heldItem.id!=-1&&i==selectedIndex)
		{
			continue;
		}
		if (handItems[i].id == -1) {
			return i;
		}
	}
	return -1;
}

	private static int indexOfNull(Card[] items) {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null) {
				return i;
			}
		}
		return -1;
	}

	private static int indexOfUnset(int[] values) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == -1) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Restores through TableScreen, then marks the local player not ready and clears waitTicks.
	 */
	public final void restoreState(byte slot, byte pendingTile, int gameStatus, int roundEndTime, Vector hand) {
		super.restoreState(slot, pendingTile, gameStatus, roundEndTime, hand);
		GameMidlet.player.ready = false;
		TableScreen.waitTicks = 0;
	}

	// ascending order, -1 entries moved to the end
	private static int[] sortValues(int[] ints) {
		int temp;

		for (int i = 0; i < ints.length - 1; i++) {
			for (int j = i + 1; j < ints.length; j++) {
				if (ints[j] != -1) {
					// Any -1 at position i is swapped for a later real value. Example: 7, -1, 3, 5
					// becomes 3, 5, 7, -1.
					if (((temp = ints[i]) > ints[j]) || (temp == -1)) {
						ints[i] = ints[j];
						ints[j] = temp;
					}
				}
			}
		}

		return ints;
	}

	/**
	 * The same selection sort applied to card ids, blanks last, in place.
	 */
	private static Card[] sortItems(Card[] items) {
		Card temp;

		for (int i = 0; i < items.length - 1; i++) {
			for (int j = i + 1; j < items.length; j++) {
				if (items[j].id != -1) {
					if (((temp = items[i]).id > items[j].id) || (temp.id == -1)) {
						items[i] = items[j];
						items[j] = temp;
					}
				}
			}
		}

		return items;
	}
	
	// at least three values whose value / 4 rises by one each step with equal value % 4
	private static boolean isRun(int[] values) {
		// Sorts the caller's array in place, then counts steps up to the first -1. A step fails if
		// it repeats a value, does not raise value / 4 by one or changes value % 4. Example: 5, 9,
		// 13 give two steps, true; 5, 9 alone give one step, false.
		values = sortValues(values);
		
		int count = 0;
		for (int j = 0; j < (values.length - 1); j++) {
			if (values[j + 1] != -1) {
				if (((values[j] - values[j + 1]) == 0) || (((values[j + 1] / 4) - (values[j] / 4)) != 1) || (((values[j] % 4) - (values[j + 1] % 4)) != 0)) {
					return false;
				}
				count++;
				continue;
			}
			break;
		}
		return (count > 1) ? true : false;
	}

	// at least three distinct values sharing the same value / 4
	private static boolean isSet(int[] values) {
		// Also sorts in place; a duplicate or a change in value / 4 fails. Example: 4, 5, 6 pass,
		// while 4, 5, 8 fail because 8 / 4 is 2.
		values = sortValues(values);
		
		int count = 0;
		for (int j = 0; j < (values.length - 1); j++) {
			if (values[j + 1] != -1) {
				if ((((values[j] / 4) - (values[j + 1] / 4)) != 0) || ((values[j] - values[j + 1]) == 0)) {
					return false;
				}
				count++;
				continue;
			}
			break;
		}
		return (count > 1) ? true : false;
	}
	
	/**
	 * Rebuilds a game being watched. Discards and pair tiles come from the arguments, the local
	 * seat's rows are cleared, and on pointer devices the rack step is set for ten slots.
	 */
	public final void restoreGame(int timeout, int active, int turn, int[][] discards, int[][] pairs, int current) {
		resetState();

		TableScreen.spectating = true;

		TableScreen.turnStartTime = MainCanvas.currentTime();

		for (int s = 0; s < discards.length; s++) {
			for (int t = 0; t < pairs[s].length; t++) {
				if (discards[s][t] != -1) {
					slotItems[s][t] = new Card((byte)discards[s][t],true);
				}
			}
		}

		pairTiles = pairs;
		// Stored as given, without the seconds-to-milliseconds scaling used in startGame.
		TableScreen.turnTimeout = timeout;
		currentTurn = active;
		turnPlayer = turn;
		currentPlayer = current;
		TableScreen.inGame = true;

		for (int s = 0; s < 4; s++) {
			slotItems[TableScreen.mySeat][s] = null;
		}

		for (int s = 0; s < 3; s++) {
			pairTiles[TableScreen.mySeat][s] = -1;
		}

		for (int s = 0; s < meldTiles.length; s++) {
			meldTiles[TableScreen.mySeat][s] = -1;
		}

		for (int s = 0; s < runTiles.length; s++) {
			runTiles[TableScreen.mySeat][s] = -1;
		}

		roundStart();

		FrameScreen.buildOverlay();

		if(MainCanvas.hasPointer&&(TileGameScreen.tileWidth = (MainCanvas.screenWidth - TableScreen.cardWidth / 2) / 10)>(TableScreen.cardWidth/3)<<1)
		{
			TileGameScreen.tileWidth = (TableScreen.cardWidth/3)<<1;
		}
	}
}
