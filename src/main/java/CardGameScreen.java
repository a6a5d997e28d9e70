/*
 * Runs the local player's view of a four-seat card table: it keeps the player's hand, the
 * combination currently on the table and the player's selection. beginHand, showPlayedCards,
 * setTurnOwner, setPreviewCards and addScore take in the state of a hand and of each play.
 * updateInput and update run each frame to select and reorder cards, keep soft keys and timers
 * current, and step card animations. submitTurn checks the selection against the table with
 * CardRules.classify before sending it through GameMessages. paintLayers then draws seats, the
 * trick, the hand and the preview on top of the TableScreen layers.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One shared screen, reached through getInstance; cursorIndex, currentTurn, cardWidth, cardSpacing
 * and the soft-key items are used unqualified here but not declared, so they come from
 * TableScreen.
 */
public final class CardGameScreen extends TableScreen {

    /**
     * Created on the first getInstance call and reused afterwards; the lazy creation has no
     * synchronization.
     */
    public static CardGameScreen instance;

    /**
     * CardRules.classify result for trickBytes, or -1 when nothing is on the table; submitTurn
     * switches on it.
     */
    private byte trickType;
    /**
     * Ids of the last combination played to the table, compared element by element in submitTurn.
     */
    private byte[] trickBytes;

    private MenuItem cancelButton;
    private MenuItem skipButton;

    /**
     * Classification of selectedBytes, -1 when the selection is not a recognised combination;
     * update offers the play command only when this is not -1.
     */
    private byte selectedType;
    private byte[] selectedBytes;

    /**
     * Animated Card copies of trickBytes; an empty vector means the player may lead freely, and
     * null (after onPause) hides the trick until the next play.
     */
    private Vector trickCards;
    /**
     * The vector handed to beginHand itself, not a copy, so sorting, dragging and removing cards
     * change the caller's vector too.
     */
    private Vector handCards;

    /**
     * x of the first card's centre; each following card sits cardSpacing further right.
     */
    private int handX;
    private int handY;

    /**
     * Set by beginHand when the opening rule applies and the local player, who starts, holds card
     * id 0; submitTurn then refuses selections without id 0.
     */
    private boolean firstTurnRequired = false;
    public boolean enforceOpeningRule = true;
    /**
     * Index of the card being moved along the hand, or -1 when no card is lifted; while set,
     * cursor moves swap cards instead of moving the cursor.
     */
    private int dragIndex = -1;
    private int dragSlot = 0;
    /**
     * True right after a press or a one-slot move, so the next horizontal drag step captures
     * cursorIndex into dragIndex.
     */
    private boolean dragStarted = false;
    private boolean dragging = false;
    /**
     * Set while trick cards are flying in; cleared in update once the last one reports 0, and set
     * again by paintLayers whenever trick cards are drawn.
     */
    private boolean animating = false;
    /**
     * Cards shown face up in the middle after setPreviewCards; beginHand sets it to null to hide
     * them.
     */
    private Vector previewCards;

    static {
        // Runs once when the class is initialised, before the first instance exists, so MathUtil
        // is ready for layout, drag and random offsets.
        MathUtil.init();
    }


    public static CardGameScreen getInstance() {
        return instance == null ? (instance = new CardGameScreen()) : instance;
    }

    /**
     * Clears the trick, the selection and the turn before the base reset; the hand vector is left
     * as it is.
     */
    public final void resetTable() {
        trickCards = new Vector();
        trickType = -1;
        trickBytes = new byte[0];
        super.cursorIndex = -1;
        selectedBytes = new byte[0];
        selectedType = -1;
        currentTurn = -1;
        previewCards = new Vector();
        super.resetTable();
    }

    /**
     * Exchange sort in place, ascending by id, O(n²). Example: ids 7,2,5 → pass i=0 swaps 7 and 2
     * (2,7,5); pass i=1 swaps 7 and 5 (2,5,7).
     */
    private static void sortByRank(Vector cards) {
        int count = cards.size();
        for (int i = 0; i < count - 1; i++) {
            for (int j = i + 1; j < count; j++) {
                Card a = (Card) cards.elementAt(i);
                Card b = (Card) cards.elementAt(j);
                if (a.id > b.id) {
                    Object tmp = cards.elementAt(j);
                    cards.setElementAt(cards.elementAt(i), j);
                    cards.setElementAt(tmp, i);
                }
            }
        }
    }
    /**
     * Command 20 comes from cancelButton and drops a card drag; 21 from skipButton, which asks for
     * confirmation with 70 as the follow-up command; 70 ends the turn. Every command, handled or
     * not, is then passed to the base class.
     */
    public final void onCommand(int command, int arg) {
        switch (command) {
            case 20:
                dragIndex = -1;
                break;
            case 21:
                MainCanvas.showConfirm(GameTexts.skipPrompt, 70, null);
                break;
            case 70:
                // Cleared before sending so update stops offering play and skip at once.
                currentTurn = -1;
                firstTurnRequired = false;
                GameMessages.getInstance().sendEndTurn();
                MainCanvas.clearInput();
                break;
        }
        super.onCommand(command, arg);
    }


    public CardGameScreen() {
        cancelButton = new MenuItem(GameTexts.cancelLabel, 20);
        skipButton = new MenuItem(GameTexts.skipLabel, 21);
        computeLayout();
    }

    /**
     * Picks card size from the screen: under 150 pixels wide the cards are 26×32 and the hand row
     * is raised 10 pixels; uiScale 2 overrides either size with 144×194.
     */
    private void computeLayout() {
        handY = MainCanvas.screenHeight - MainCanvas.softKeyHeight;
        if (MainCanvas.screenWidth < 150) {
            cardWidth = 26;
            cardHeight = 32;
            handY = MainCanvas.screenHeight - MainCanvas.softKeyHeight - 10;
        } else {
            cardWidth = 54;
            cardHeight = 72;
        }
        if (BaseScreen.uiScale == 2) {
            cardWidth = 144;
            cardHeight = 194;
        }

        String[] ranks = {"3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "Heo"};
    }

    /**
     * Recomputes sizes and, during a game, lets the hand cards glide to their new targets; the
     * trick is dropped and is not drawn again until the next play sets trickCards.
     */
    public final void onPause() {
        super.onPause();
        computeLayout();
        if (inGame) {
            layoutCards(false);
        }
        trickCards = null;
    }

    /**
     * Table state must be reset before the base start so the first frame draws no leftover trick
     * or selection.
     */
    public final void onStart() {
        resetTable();
        super.onStart();
    }

    /**
     * Flips the card under the cursor and reclassifies the whole selection; a popup names the
     * combination only when it is valid.
     */
    private void toggleSelectedCard() {
        ((Card) handCards.elementAt(cursorIndex)).selected = !((Card) handCards.elementAt(cursorIndex)).selected;
        selectedBytes = getSelectedBytes();
        selectedType = CardRules.classify(selectedBytes);
        if (selectedType != -1) {
            showPopup(GameTexts.typeNames[selectedType], 10, -1);
        }
        layoutCards(false);
    }
    /**
     * Refuses a play in two cases: when the opening rule is active and the selection lacks id 0,
     * or when the table holds a combination that the selection does not beat. Otherwise it sends
     * the selected ids.
     */
    public final void submitTurn() {
        super.submitTurn();
        // Opening rule: a linear search for id 0 in the selection; on success the rule is switched
        // off so it applies to this one play.
        if (this.firstTurnRequired) {
            boolean hasLowCard = false;
            int i = 0;
            while (true) {
                if (i >= this.selectedBytes.length) {
                    break;
                } else if (this.selectedBytes[i] == 0) {
                    hasLowCard = true;
                    break;
                } else {
                    i++;
                }
            }
            if (!hasLowCard) {
                showPlayerMessage(GameMidlet.player.id, GameTexts.selectMoreText);
                return;
            }
            this.firstTurnRequired = false;
        }
        // An empty or null trick skips the comparison, so any selection may lead.
        if (this.trickCards != null && this.trickCards.size() != 0) {
            byte type = this.trickType;
            byte[] trick = this.trickBytes;
            byte selType = this.selectedType;
            byte[] selected = this.selectedBytes;
            boolean canPlay;
            // Decide whether the selection beats the combination on the table
            switch (type) {
                // With no type on the table a valid selection is accepted; an invalid one falls
                // through into case 0, where selType -1 fails both tests and the play is refused.
                case -1:
                    if (selType != -1) {
                        canPlay = true;
                        break;
                    }
                // Single-card trick: a higher id wins. A trick card with id / 4 == 12 (ids 48 to
                // 51) can also be beaten by types 4, 5 or 6.
                case 0:
                    if (selType == 0 && selected[0] > trick[0]) {
                        canPlay = true;
                        break;
                    }
                    if (trick[0] / 4 == 12 && (selType == 4 || selType == 5 || selType == 6)) {
                        canPlay = true;
                        break;
                    }
                    canPlay = false;
                    break;
                case 1:
                    // Same type and same length, decided by the last ids. Example: trick {4,8,12},
                    // selection {5,9,13}: 13 > 12, so the play is allowed.
                    if (selType == 1 && selected.length == trick.length && selected[selected.length - 1] > trick[trick.length - 1]) {
                        canPlay = true;
                        break;
                    }
                    canPlay = false;
                    break;
                case 2:
                    // Type 2 compares element 1. A trick whose first id is 48 to 51 also loses to
                    // type 5 or 6; the empty branches lead to canPlay = true below.
                    if (selType == 2 && selected[1] > trick[1]) {
                    } else {
                        if (trick[0] / 4 == 12 && (selType == 6 || selType == 5)) {
                        } else {
                            canPlay = false;
                            break;
                        }
                    }
                    canPlay = true;
                    break;
                // Type 3 only loses to a type 3 whose element 2 is higher.
                case 3:
                    if (!(selType == 3 && selected[2] > trick[2])) {
                        canPlay = false;
                        break;
                    } else {
                        canPlay = true;
                        break;
                    }
                case 4:
                    // Type 4 loses to a type 4 with a higher element 5, or to any type 5 or 6.
                    if ((selType != 4 || selected[5] <= trick[5]) && selType != 6 && selType != 5) {
                        canPlay = false;
                        break;
                    } else {
                        canPlay = true;
                        break;
                    }
                // Type 5 only loses to a type 5 whose element 7 is higher.
                case 5:
                    if (!(selType == 5 && selected[7] > trick[7])) {
                        canPlay = false;
                        break;
                    } else {
                        canPlay = true;
                        break;
                    }
                // Type 6 loses to a type 6 with a higher element 3, or to any type 5.
                case 6:
                    if (!(selType == 6 && selected[3] > trick[3]) && selType != 5) {
                        canPlay = false;
                        break;
                    } else {
                        canPlay = true;
                        break;
                    }
                default:
                    canPlay = false;
                    break;
            }
            if (!canPlay) {
                showPlayerMessage(GameMidlet.player.id, GameTexts.invalidPlayText);
                return;
            }
        }
        // Accepted plays are sent as the raw id array; the hand is updated only when
        // showPlayedCards reports the play back.
        GameMessages.getInstance().sendByteArray(selectedBytes);
        currentTurn = -1;
        secondItem = null;
    }

    /**
     * Sets the selection flag explicitly, unlike toggleSelectedCard, and shows no popup; the
     * pointer code uses it so repeated drag frames do not flip the card back.
     */
    private void setCardSelected(boolean selected) {
        ((Card) handCards.elementAt(cursorIndex)).selected = selected;
        selectedBytes = getSelectedBytes();
        selectedType = CardRules.classify(selectedBytes);
        layoutCards(false);
    }

    /**
     * Without a lifted card the cursor wraps: past the last card to 0, below 0 to the last card,
     * and no relayout happens. With a lifted card, it swaps with its neighbour in the direction of
     * delta and the cursor follows it; a move past either end is ignored.
     */
    private void moveCursor(int delta) {
        if (dragIndex == -1) {
            cursorIndex += delta;
            if (cursorIndex >= handCards.size()) {
                cursorIndex = 0;
            }
            if (cursorIndex < 0) {
                cursorIndex = handCards.size() - 1;
                return;
            }
            return;
        }
        if (dragIndex + delta >= 0 && dragIndex + delta < handCards.size()) {
            Card moved = (Card) handCards.elementAt(dragIndex + delta);
            handCards.setElementAt(handCards.elementAt(dragIndex), dragIndex + delta);
            handCards.setElementAt(moved, dragIndex);
            dragIndex += delta;
            cursorIndex = dragIndex;
        }
        // Snap layout so reordered cards jump to their slots instead of sliding.
        layoutCards(true);
    }

    /**
     * Pointer input first: a press inside the hand picks a card, vertical drags select or deselect
     * it, horizontal drags move it one slot per frame, and a tap toggles it. Key codes 6 and 4
     * then move the cursor, 2 toggles or cancels a drag, and 8 deselects or lifts a card.
     */
    public final void updateInput() {
        super.updateInput();
        if (TableScreen.inGame) {
            int count = handCards.size();
            if (handCards != null && count > 0) {
                // Hit box spans all fanned cards and reaches 30 pixels above their top edge, so
                // lifted cards can still be hit.
                if (MainCanvas.pointerPressed && MainCanvas.isPointerInside(handX - (cardWidth / 2), (handY - (cardHeight / 2)) - 30, ((count - 1) * cardSpacing) + cardWidth, cardHeight + 15)) {
                    dragging = true;
                    MainCanvas.pointerPressed = false;
                    // Slot index by integer division. Example: handX 40 and cardWidth 26 give a
                    // left edge of 27; pressX 60 with spacing 11 gives (60−27)/11 = 3.
                    dragSlot = (MainCanvas.pressX - (handX - (cardWidth / 2))) / cardSpacing;
                    dragStarted = true;
                    cursorIndex = dragSlot;
                }
                if (dragging) {
                    int deltaX = MainCanvas.dragDeltaX();
                    int deltaY = MainCanvas.dragDeltaY();
                    if (MainCanvas.pointerDragged) {
                        // A vertical move beyond 10 pixels selects (positive y) or deselects
                        // (negative y), and it takes priority over horizontal movement.
                        if (deltaY > 10) {
                            setCardSelected(true);
                        } else if (deltaY < -10) {
                            setCardSelected(false);
                        } else if (MathUtil.abs(deltaX) > 10) {
                            if (dragStarted) {
                                dragIndex = cursorIndex;
                            }
                            dragStarted = false;
                            // Slot under the pointer; it may fall outside the hand, and is clamped
                            // below only when no card is being moved.
                            int hoverSlot = (MainCanvas.pointerX - (handX - (cardWidth / 2))) / cardSpacing;
                            if (cursorIndex != hoverSlot) {
                                // A lifted card moves only one slot toward the pointer per frame;
                                // returning here skips the clamp and relayout, since moveCursor
                                // already laid out.
                                if (dragIndex != -1) {
                                    if (hoverSlot < dragIndex) {
                                        moveCursor(-1);
                                    } else if (hoverSlot > dragIndex) {
                                        moveCursor(1);
                                    }
                                    cursorIndex = dragIndex;
                                    dragStarted = true;
                                    return;
                                }
                                dragStarted = false;
                            }
                            cursorIndex = hoverSlot;
                            if (cursorIndex < 0) {
                                cursorIndex = 0;
                            }
                            if (cursorIndex >= handCards.size()) {
                                cursorIndex = handCards.size() - 1;
                            }
                            layoutCards(true);
                        }
                    }
                    // On release the drag ends; a tap with both deltas within 10 pixels toggles
                    // the card under the cursor.
                    if (MainCanvas.pointerReleased) {
                        dragging = false;
                        dragIndex = -1;
                        if (MathUtil.abs(deltaX) <= 10 && MathUtil.abs(deltaY) <= 10) {
                            setCardSelected(!((Card) handCards.elementAt(cursorIndex)).selected);
                        }
                    }
                }
            }
            if (MainCanvas.isKeyPressed(6)) {
                moveCursor(1);
            } else if (MainCanvas.isKeyPressed(4)) {
                moveCursor(-1);
            }
            // While a card is lifted, key 2 only drops it; otherwise it toggles the selection.
            if (MainCanvas.isKeyPressed(2)) {
                if (dragIndex != -1) {
                    dragIndex = -1;
                    layoutCards(true);
                    return;
                }
                toggleSelectedCard();
                layoutCards(true);
            }
            // Key 8 deselects a selected card, otherwise lifts the card under the cursor for
            // reordering.
            if (MainCanvas.isKeyPressed(8)) {
                if (((Card) handCards.elementAt(cursorIndex)).selected) {
                    toggleSelectedCard();
                    layoutCards(true);
                    return;
                }
                dragIndex = cursorIndex;
                layoutCards(true);
            }
        }
    }
    /**
     * Per frame it steps hand animations, auto-ends the local turn when the deadline passes, picks
     * the soft-key items and steps the trick animation; outside a game it runs the room update
     * instead.
     */
    public final void update() {
        super.update();
        if (TableScreen.inGame && handCards != null && handCards.size() > 0) {
            int i;
            // Advance card animations from the last card until one reports 1
            for (i = handCards.size() - 1; i >= 0; i--) {
                // Cards are stepped from the right end; the first one returning 1 stops the loop,
                // so cards further left wait until it settles. A return of -1 marks a card as no
                // longer moving.
                Card slot = (Card) handCards.elementAt(i);
                int status = slot.step();
                if (status == 1) {
                    break;
                }
                if (status == -1) {
                    slot.moving = false;
                }
            }
        }
        // A deadline of 0 means no timer. On expiry the turn is ended only if it is the local
        // player's, and the deadline is zeroed so it fires once.
        if (TableScreen.deadline != 0) {
            TableScreen.now = System.currentTimeMillis();
            if (TableScreen.now > TableScreen.deadline) {
                if (currentTurn == GameMidlet.player.id) {
                    GameMessages.getInstance().sendEndTurn();
                    currentTurn = -1;
                }
                TableScreen.deadline = 0;
            }
        }
        if (TableScreen.inGame || TableScreen.showingResult) {
            // During a drag only the cancel item is offered, and only in size mode 0.
            if (dragIndex != -1) {
                firstItem = null;
                secondItem = null;
                if (MainCanvas.sizeMode == 0) {
                    thirdItem = cancelButton;
                }
            } else {
                if (TableScreen.inputLocked) {
                    firstItem = null;
                    thirdItem = TableScreen.continueCommand;
                    secondItem = null;
                } else if (currentTurn == GameMidlet.player.id) {
                    secondItem = skipButton;
                    if (getSelectedBytes().length > 0) {
                        if (selectedType != -1) {
                            thirdItem = TableScreen.playCommand;
                        } else {
                            thirdItem = null;
                        }
                    } else {
                        thirdItem = null;
                    }
                } else {
                    secondItem = null;
                    thirdItem = null;
                }
                CardGameScreen self = this;
                // Trick cards are stepped each frame; the flag is cleared when the last trick card
                // reports 0.
                if (self.trickCards != null && self.animating) {
                    Card slot;
                    for (int i = 0; i < self.trickCards.size(); i++) {
                        slot = (Card) self.trickCards.elementAt(i);
                        if (slot != null) {
                            int status = slot.step();
                            if (i == self.trickCards.size() - 1 && status == 0) {
                                self.animating = false;
                            }
                        }
                    }
                }
            }
        } else {
            updateRoom();
            secondItem = null;
        }
    }

    /**
     * With snap false it recomputes spacing and the hand's left position and only sets targets, so
     * cards glide there. With snap true it keeps the current spacing and moves cards straight onto
     * their targets.
     */
    private void layoutCards(boolean snap) {
        if (handCards.size() > 0 && !snap) {
            int maxSpacing = 12;
            // In wide layout the spacing is the width left after half a card, shared among the
            // cards, capped at two thirds of a card width. Example: width 240, cardWidth 54, 13
            // cards give (240−27)/13 = 16, below the cap of 36.
            if (MainCanvas.wideLayout && (maxSpacing = (MainCanvas.screenWidth - (cardWidth / 2)) / handCards.size()) > (cardWidth / 3) << 1) {
                maxSpacing = (cardWidth / 3) << 1;
            }
            // Narrow layout: width minus 60 shared per card plus one, capped at 12 and at least 9.
            // Example: width 240, 13 cards give 180/13+1 = 14, capped to 12.
            cardSpacing = ((MainCanvas.screenWidth - 60) / handCards.size()) + 1;
            if (cardSpacing > maxSpacing) {
                cardSpacing = maxSpacing;
            }
            if (cardSpacing < 9) {
                cardSpacing = 9;
            }
            if (MainCanvas.wideLayout) {
                cardSpacing = maxSpacing;
            }
            // Centres the fan and converts to the first card's centre. Example: width 240, 13
            // cards, spacing 12, cardWidth 54 give (240−198)>>1 = 21, plus 27 = 48.
            handX = (MainCanvas.screenWidth - ((handCards.size() * cardSpacing) + (cardWidth - cardSpacing))) >> 1;
            handX += cardWidth / 2;
            if (handX < cardWidth / 2) {
                handX = cardWidth / 2;
            }
        }
        int count = handCards.size();
        int x = handX;
        for (int i = 0; i < count; i++) {
            Card slot = (Card) handCards.elementAt(i);
            int lift = 0;
            if (slot.selected) {
                // Selected cards rise 8 pixels per size step: −8 in size mode 0, −16 in mode 1.
                lift = -8 * (MainCanvas.sizeMode + 1);
            }
            int y = handY + lift;
            slot.targetX = x;
            slot.targetY = y;
            slot.travel = MathUtil.distance(slot.x, slot.y, slot.targetX, slot.targetY);
            // The lowered target for the dragged card is applied after travel is computed, so
            // travel is based on the unshifted target.
            if (i == dragIndex && !MainCanvas.wideLayout) {
                slot.targetY += 8 * (MainCanvas.sizeMode + 1);
            }
            x += cardSpacing;
            if (snap) {
                slot.x = slot.targetX;
                slot.y = slot.targetY;
            }
        }
    }

    /**
     * Layers first, then the base paint on top.
     */
    public final void paint(Graphics graphics) {
        paintLayers(graphics);
        super.paint(graphics);
    }

    /**
     * Empty seats (id -1) are skipped. During a game the local player's own figure is not drawn,
     * but its info and label still are.
     */
    public final void paintPlayerSlots(Graphics g) {
        for (int i = 0; i < TableScreen.playerCount; i++) {
            Player player = (Player) TableScreen.players.elementAt(i);
            if (player.id != -1) {
                if (!(player.id == GameMidlet.player.id && TableScreen.inGame)) {
                    player.draw(g, player.posX, player.posY, false);
                }
                player.paintInfo(g, player.posX, player.posY);
                TableScreen.paintPlayerLabel(g, player.posX, player.posY - 50, player);
            }
        }
    }

    /**
     * Draw order matters: base layers, seats, trick, scores and turn timer, hand, preview, popups,
     * and chrome last so it stays on top.
     */
    public final void paintLayers(Graphics graphics) {
        super.paintLayers(graphics);
        paintPlayerSlots(graphics);
        if ((TableScreen.inGame || TableScreen.showingResult) && this.trickCards != null && this.trickCards.size() != 0) {
            Graphics g = graphics;
            for (int i = 0, size = this.trickCards.size(); i < size; i++) {
                Card slot = (Card) this.trickCards.elementAt(i);
                // On screens under 150 pixels wide every trick card is fully painted; otherwise
                // only the last one is, and the rest show outlines under it.
                if (MainCanvas.screenWidth < 150) {
                    slot.paint(g, false);
                } else if (i == size - 1) {
                    slot.paint(g);
                } else {
                    slot.paintOutline(g);
                }
            }
            if (!this.animating) {
                this.animating = true;
            }
        }
        if (TableScreen.inGame || TableScreen.showingResult) {
            Graphics gfx = graphics;
            // Loops over four seats no matter what playerCount is, so the players vector must hold
            // at least four entries.
            for (int i = 0; i < 4; i++) {
                Player player = (Player) TableScreen.players.elementAt(i);
                if (player.id != -1) {
                    byte dy = 0;
                    byte dx = 0;
                    // Offsets from the seat anchor: seat position 2 shifts the score 80 pixels up,
                    // and positions 1 and 3 shift it 10 pixels inward or outward.
                    if (TableScreen.seatPositions[i] == 2) {
                        dy = -80;
                    }
                    if (TableScreen.seatPositions[i] == 1) {
                        dx = -10;
                    } else if (TableScreen.seatPositions[i] == 3) {
                        dx = 10;
                    }
                    if (MainCanvas.screenWidth > 160) {
                        MainCanvas.statusFont.drawText(gfx, new StringBuffer().append(player.getScore()).append(" ").append(GameTexts.scoreUnit()).toString(), TableScreen.seatPoints[TableScreen.seatPositions[i]].column + dx, TableScreen.seatPoints[TableScreen.seatPositions[i]].row + 5 + dy, TableScreen.seatPoints[TableScreen.seatPositions[i]].index);
                    }
                    // The timer box marks whose turn it is and is hidden while the continue
                    // command is offered.
                    if (player.id == this.currentTurn && thirdItem != TableScreen.continueCommand) {
                        String text = "";
                        if (TableScreen.deadline != 0) {
                            // now is before the deadline, so this is negative and is negated for
                            // display. Example: 5,500 ms left gives −5500/1000 = −5, shown as "5".
                            long remaining = (TableScreen.now - TableScreen.deadline) / 1000;
                            text = new StringBuffer().append(text).append(-remaining).toString();
                        }
                        int x = TableScreen.seatPoints[TableScreen.seatPositions[i]].column;
                        int y = TableScreen.seatPoints[TableScreen.seatPositions[i]].row + 13 * BaseScreen.uiScale;
                        // For seat position 2 the box sits above the hand instead of at the seat
                        // anchor.
                        if (TableScreen.seatPositions[i] == 2) {
                            y = this.handY - (cardHeight / 2) - 20 * BaseScreen.uiScale;
                        }
                        TitlePanel.fillBox(x - 10 * BaseScreen.uiScale, y, 20 * BaseScreen.uiScale, BaseScreen.smallGap, 16776365, gfx);
                        gfx.setColor(332544);
                        gfx.drawRect(x - 10 * BaseScreen.uiScale, y, 20 * BaseScreen.uiScale, BaseScreen.smallGap);
                        MainCanvas.labelFont.drawText(gfx, text, x, y + 1, 2);
                    }
                }
            }
        }
        if (TableScreen.inGame) {
            paintHand(graphics);
        }
        if (TableScreen.inGame || TableScreen.showingResult) {
            paintPreview(graphics);
        }
        TableScreen.paintPopups(graphics);
        MainCanvas.paintChrome(graphics);
    }

    /**
     * Paints the hand, the cursor and the drag hint. While a card is moving, a new Card built with
     * id -1 is painted at its position instead of the card itself.
     */
    private void paintHand(Graphics graphics) {
        if (TableScreen.inGame && handCards != null && handCards.size() > 0) {
            int count = handCards.size();
            int cursorX = 0;
            int cursorY = 0;
            int i;
            Card slot;
            Card drawn;
            for (i = 0; i < count; i++) {
                slot = (Card) handCards.elementAt(i);
                drawn = new Card((byte) -1, false);
                drawn.x = slot.x;
                drawn.y = slot.y;
                if (!slot.moving) {
                    drawn = (Card) handCards.elementAt(i);
                }
                if (MainCanvas.screenWidth < 150) {
                    drawn.paint(graphics, false);
                } else {
                    // Fully painted: the last card, the dragged card and the one to its left, and
                    // selected cards. Others get a shadow when spacing exceeds 14 or the card is
                    // off its target, and an outline otherwise.
                    if (i == count - 1 || i == dragIndex || slot.selected || i == dragIndex - 1 || (drawn != null && drawn.selected)) {
                        drawn.paint(graphics);
                    } else {
                        if (cardSpacing > 14 || drawn.x != drawn.targetX || drawn.y != drawn.targetY) {
                            drawn.paintShadow(graphics);
                        } else {
                            drawn.paintOutline(graphics);
                        }
                    }
                }
                // The cursor sits just above the current card and bobs 2 pixels down in 5 of every
                // 10 frames.
                if (i == cursorIndex) {
                    cursorY = (drawn.y - (cardHeight / 2)) - 2;
                    if (MainCanvas.frameCount % 10 > 4) {
                        cursorY += 2;
                    }
                    cursorX = (drawn.x - (cardWidth / 2)) + (5 * BaseScreen.uiScale);
                }
                // Blinking drag hint, shown in 3 of every 10 frames, only in size mode 0 at
                // uiScale 1.
                if (MainCanvas.sizeMode == 0 && i == dragIndex && MainCanvas.frameCount % 10 > 6) {
                    if (BaseScreen.uiScale == 1) {
                        TitlePanel.fontB.drawFrameUnchecked(0, slot.x - 40, slot.y - 30, 0, graphics);
                        TitlePanel.fontB.drawFrameUnchecked(0, slot.x - 10, slot.y - 30, 3, graphics);
                    }
                }
            }
            if (MainCanvas.sizeMode == 0) {
                TableScreen.cursorSprite.drawFrame(0, cursorX, cursorY, 0, 33, graphics);
            }
        }
    }

    /**
     * Positions are recomputed on every paint. Centering uses the unscaled spacing, while each
     * step uses spacing times uiScale. Example: width 240 and 13 cards give spacing 12 and x =
     * centerX − 78 + 6.
     */
    private void paintPreview(Graphics graphics) {
        if (this.previewCards != null && this.previewCards.size() != 0) {
            int count = this.previewCards.size();
            int spacing = ((MainCanvas.screenWidth - 60) / count) + 1;
            if (spacing > 12) {
                spacing = 12;
            }
            int x = MainCanvas.centerX - ((count * spacing) >> 1);
            int y = (MainCanvas.screenHeight + MainCanvas.softKeyHeight) / 2;
            x += 6;
            for (int i = 0; i < count; i++) {
                Card slot = (Card) this.previewCards.elementAt(i);
                slot.x = x;
                slot.y = y;
                x += BaseScreen.uiScale * spacing;
                if (MainCanvas.screenWidth < 150) {
                    slot.paint(graphics, false);
                } else if (i == count - 1) {
                    slot.paint(graphics);
                } else {
                    slot.paintOutline(graphics);
                }
            }
        }
    }
    /**
     * Starts a hand. It clears the trick and preview, adopts and sorts the given hand, places
     * every card at screen centre marked as moving so the final layoutCards(false) makes them fly
     * into the fan, starts the turn timer and announces the starting seat.
     */
    public final void beginHand(int activeSeat, byte timerSeconds, Vector hand) {
        FrameScreen.buildOverlay();
        computeLayout();
        super.roundStart();
        inGame = true;
        this.firstTurnRequired = false;
        // The opening rule applies only when it is enabled and the local player starts; it then
        // depends on id 0 being in the hand.
        if (enforceOpeningRule && activeSeat == GameMidlet.player.id) {
            int i = 0;
            while (true) {
                if (i >= hand.size()) {
                    break;
                } else if (((Card) hand.elementAt(i)).id == 0) {
                    this.firstTurnRequired = true;
                    break;
                } else {
                    i++;
                }
            }
        }
        this.previewCards = null;
        this.trickCards = new Vector();
        this.trickType = -1;
        this.trickBytes = new byte[0];
        TableScreen.inputLocked = false;
        this.handCards = hand;
        sortByRank(hand);
        for (int i = 0; i < this.handCards.size(); i++) {
            Card slot = (Card) this.handCards.elementAt(i);
            slot.x = MainCanvas.centerX;
            slot.y = (MainCanvas.screenHeight + MainCanvas.softKeyHeight) / 2;
            slot.moving = true;
        }
        for (int i = 0; i < TableScreen.playerCount; i++) {
            TableScreen.players.elementAt(i);
        }
        timeoutSeconds = timerSeconds;
        // The deadline is in milliseconds: 20 seconds gives now + 20,000.
        TableScreen.deadline = System.currentTimeMillis() + (timerSeconds * 1000);
        if (activeSeat == GameMidlet.player.id) {
            secondItem = this.skipButton;
        }
        Player starter = TableScreen.findPlayer(activeSeat);
        showPopup(starter.name + GameTexts.handStartSuffix, 20, starter.id);
        this.trickType = -1;
        this.trickBytes = new byte[0];
        // Fixed cursor start at the third card.
        cursorIndex = 2;
        this.currentTurn = activeSeat;
        refreshView();
        layoutCards(false);
    }

    /**
     * Shows a play. It builds flying trick cards from the seat's side toward a randomised spot
     * near the centre and reclassifies the trick. If the seat is local, it removes the played
     * cards from the hand, then hands the turn to nextSeat and restarts the timer. A seat of -1
     * skips the trick update.
     */
    public final void showPlayedCards(int seat, byte[] played, int nextSeat) {
        int startY;
        this.firstTurnRequired = false;
        if (seat != -1) {
            int seatIndex = TableScreen.seatOf(seat);
            byte[] cards = played;
            CardGameScreen self = this;
            int startX = 0;
            startY = 0;
            // Cards fly in from the side of the table where the player sits
            switch (TableScreen.seatPositions[seatIndex]) {
                // Position 0 enters from above, 1 from the left edge, 3 from the right edge, and 2
                // from the bottom.
                case 0:
                    startX = MainCanvas.centerX;
                    startY = -27;
                    break;
                case 1:
                    startX = -10;
                    startY = ((MainCanvas.screenHeight + MainCanvas.softKeyHeight) / 2) - 20;
                    break;
                case 2:
                    startX = MainCanvas.centerX;
                    startY = ((MainCanvas.screenHeight + MainCanvas.softKeyHeight) - 20);

                    // Scanning downward, later matches overwrite earlier ones, so the start point
                    // is the lowest-index hand card that was played. This needs the cards still in
                    // the hand, which is why removeCards runs further down.
                    for (int i = self.handCards.size() - 1; i >= 0; i--) {
                        Card slot = (Card) self.handCards.elementAt(i);
                        for (int j = 0; j < cards.length; j++) {
                            if (slot.id == cards[j]) {
                                startX = slot.x;
                                startY = slot.y;
                                break;
                            }
                        }
                    }
                    break;
                case 3:
                    startX = MainCanvas.screenWidth + 10;
                    startY = ((MainCanvas.screenHeight + MainCanvas.softKeyHeight) / 2) - 20;
                    break;
            }
            // Random jitter from MathUtil.nextInt moves each trick to a slightly different landing
            // spot.
            int spawnX = MainCanvas.centerX + MathUtil.nextInt(20);
            int spawnY = ((MainCanvas.screenHeight / 2) - (20 * BaseScreen.uiScale)) + MathUtil.nextInt(25);

            int total = cards.length;
            // Same spacing rule as paintPreview; offset centres the row. Example: 3 cards on a
            // 240-wide screen give spread 12 and offset 18+6 = 24, so targets are spawnX−24, −12
            // and 0 at uiScale 1.
            int spread = ((MainCanvas.screenWidth - 60) / total) + 1;
            if (spread > 12) {
                spread = 12;
            }
            int offset = (spread * total) >> 1;
            offset += 6;
            self.animating = true;
            self.trickCards = new Vector();
            self.trickBytes = cards;
            for (int i = 0; i < total; i++) {
                Card card = new Card(cards[i]);
                card.x = startX + (i * self.cardSpacing);
                card.y = startY;
                card.targetX = spawnX - offset;
                card.targetY = spawnY;
                offset -= BaseScreen.uiScale * spread;
                self.trickCards.addElement(card);
            }
            // The trick type is derived from the played ids; submitTurn compares the next
            // selection against it.
            self.trickType = CardRules.classify(self.trickBytes);
        }
        if (seat == GameMidlet.player.id) {
            removeCards(played);
            cursorIndex = 0;
            layoutCards(false);
        }
        this.currentTurn = nextSeat;
        if (this.currentTurn == GameMidlet.player.id) {
            if (getSelectedBytes().length == 0) {
                secondItem = this.skipButton;
            } else {
                secondItem = TableScreen.playCommand;
            }
        } else {
            secondItem = null;
        }
        // A timeout of 0 falls back to 30 seconds before the deadline is set.
        if (timeoutSeconds == 0) {
            timeoutSeconds = 30;
        }
        TableScreen.deadline = System.currentTimeMillis() + (timeoutSeconds * 1000);
    }

    /**
     * Announces the given seat with a popup and passes the turn to nextSeat. With clearTrick it
     * empties the table so the next player leads freely; in both cases it restarts the timer from
     * timeoutSeconds.
     */
    public final void setTurnOwner(int seat, int nextSeat, boolean clearTrick) {
        if (clearTrick) {
            FrameScreen.buildOverlay();
        }
        Player player = TableScreen.findPlayer(seat);
        // An empty player name shows the waiting text; any other name shows the skip label.
        showPopup(player.name.equals("") ? GameTexts.waitingText : GameTexts.skipLabel, 60, player.id);
        this.currentTurn = nextSeat;
        if (clearTrick) {
            this.trickCards = new Vector();
            this.trickType = -1;
            this.trickBytes = new byte[0];
        }
        if (this.currentTurn == GameMidlet.player.id) {
            if (getSelectedBytes().length == 0) {
                secondItem = this.skipButton;
            } else {
                secondItem = TableScreen.playCommand;
            }
        } else {
            secondItem = null;
        }
        TableScreen.deadline = System.currentTimeMillis() + (timeoutSeconds * 1000);
    }

    /**
     * Fills the centre preview with the given ids after CardRules.normalize has processed the
     * array in place, which also affects the caller's array. When the found player has the given
     * id, the local hand vector is emptied.
     */
    public final void setPreviewCards(int seat, byte[] cards) {
        Player player = TableScreen.findPlayer(seat);
        CardRules.normalize(cards);
        this.previewCards = new Vector();
        for (int i = 0; i < cards.length; i++) {
            this.previewCards.addElement(new Card(cards[i]));
        }
        if (player != null && player.id == seat && this.handCards != null) {
            this.handCards.removeAllElements();
        }
    }

    /**
     * Applies a round result to one seat. The new total is the given total plus the player's base
     * score, floored at 0. Example: total −30 with base 20 gives −10, stored as 0; total 50 gives
     * 70. delta is added to the running score and mirrored to the local player object, and the
     * round number is shown one-based.
     */
    public static void addScore(int seat, byte round, int delta, int totalScore) {
        Player player = TableScreen.findPlayer(seat);
        if (player != null) {
            player.scoreDirty = false;
            if (totalScore + player.baseScore < 0) {
                totalScore = 0;
            } else {
                totalScore += player.baseScore;
            }
            player.setTotal(totalScore);
            player.setScore(player.getScore() + delta);
            if (player.id == GameMidlet.player.id) {
                GameMidlet.player.setScore(player.getScore());
            }
        }
        TableScreen.showPlayerMessage(seat, new StringBuffer().append(GameTexts.roundPrefix).append(round + 1).toString());
    }

    /**
     * While locked, update offers only the continue command.
     */
    public static void lockInput() {
        TableScreen.inputLocked = true;
    }

    /**
     * Besides the popup, the turn is given to the local player so update offers the skip and play
     * items.
     */
    public final void showMessage(String text) {
        showPopup(text, 100, GameMidlet.player.id);
        currentTurn = GameMidlet.player.id;
    }

    /**
     * Ends game mode, so update switches to updateRoom and the hand is no longer drawn.
     */
    public static void unlockInput() {
        FrameScreen.buildOverlay();
        inGame = false;
    }

    /**
     * Walks the hand backwards so removing element i does not shift cards not yet checked.
     */
    private void removeCards(byte[] values) {
        for (int i = handCards.size() - 1; i >= 0; i--) {
            Card slot = (Card) handCards.elementAt(i);
            for (int j = 0; j < values.length; j++) {
                if (slot.id == values[j]) {
                    handCards.removeElementAt(i);
                }
            }
        }
    }

    /**
     * Collects selected ids in hand order and normalises them; with no selection it returns an
     * empty array, which update reads as nothing to play.
     */
    private byte[] getSelectedBytes() {
        Vector picked = new Vector();
        int count = handCards.size();
        int i;
        for (i = 0; i < count; i++) {
            Card slot = (Card) handCards.elementAt(i);
            if (slot.selected) {
                picked.addElement(slot);
            }
        }
        byte[] result = new byte[i = picked.size()];
        for (count = 0; count < i; count++) {
            result[count] = ((Card) picked.elementAt(count)).id;
        }
        CardRules.normalize(result);
        return result;
    }
}
