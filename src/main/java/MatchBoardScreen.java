/*
 * Runs a two-player match-three duel on an 8x8 grid of Piece objects, held by one shared screen
 * object that getInstance hands out. A local swap comes from a pointer drag, or from the select
 * command followed by a direction key, and goes through swapCells. update animates the swap, then
 * swaps it back when neither cell forms a line, or sends the two indices to the server. Server
 * events arrive through selectPiece, applyServerMove and startAiTurn: checkMatches reports lines,
 * cleared pieces turn into sparks that fly to the scoring player's bars, and dropPieces shifts
 * columns before new types are written. Shared flags (swapPending, animating, targetIndex and
 * which firstItem is showing) decide which input and server events are acted on, while update also
 * eases HP and mana and runs the attack countdown between the two avatars.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MatchBoardScreen extends TableScreen {
    /**
     * getInstance creates this on its first call and returns the same object afterwards, so board,
     * effects and turn flags live here between games.
     */
    public static MatchBoardScreen instance;
    /**
     * Indexed [row][column]; elsewhere a cell is addressed by one index = row * 8 + column, so
     * index 19 is row 2, column 3. Apart from fillBoard, which makes new objects, swaps and drops
     * move types and drawn positions between slots rather than moving the Piece objects.
     */
    private final Piece[][] cells = new Piece[8][8];
    /**
     * Top-left corner of the grid in screen pixels; paintLayers translates to it, so piece x and y
     * are board-relative.
     */
    private int boardX;
    private int boardY;
    private int cellSize;
    /**
     * Second cell of a swap, or -1 when none is picked; swapCells does nothing while it is -1, so
     * direction keys only move the cursor until the select command sets it.
     */
    private int targetIndex;
    private int comboTimer = -1;
    /**
     * Home x of each avatar, set by positionSprites; the bars, the spark targets and the walk back
     * after an attack are all measured from these two values.
     */
    private int playerBarX;
    private int opponentBarX;
    /**
     * Attack countdown driven by update: -1 when idle, 20 (or 30 with bonusReady) ticks counted
     * down once an attacking avatar reaches its mark, and -2 while that avatar walks back to its
     * bar position.
     */
    private byte turnCountdown = -1;
    /**
     * Flashes and sparks drawn over the board; update moves and removes them, and paintEffects
     * draws them.
     */
    private final Vector effects = new Vector();
    /**
     * Set by swapCells and cleared by update once the swapped pieces settle and the swap has been
     * checked.
     */
    private boolean swapPending = false;
    /**
     * True while pieces fall after fillBoard or dropPieces; swapCells, hasMatchAt and both kinds
     * of input refuse to act while it is set.
     */
    private boolean animating = false;
    /**
     * firstItem == idleState is the test used throughout for the local player being free to move;
     * this item carries command 20, the select command.
     */
    private final MenuItem idleState;
    /**
     * Carries command 21, which gives up the turn through resetGame.
     */
    private final MenuItem moveState;
    /**
     * Frame sheet for the spark effects, with frames 11 * uiScale pixels square.
     */
    private final TileSheet pieceAnimator;
    /**
     * Size of one piece tile in the piece sheet, chosen in updateLayout together with cellSize.
     */
    private byte pieceDrawSize;
    private int cursorIndex = 0;
    public int selectedPlayer = -1;
    private boolean menuOpen = false;
    /**
     * Lengthens the attack countdown to 30 ticks and picks the other indicator icon; update clears
     * it when the countdown sequence ends.
     */
    public boolean bonusReady = false;
    /**
     * Marks a board that just filled for the local player; when the fall-in ends, update checks it
     * once for a possible move and then clears it.
     */
    private boolean playerStartsFirst = false;
    // Offsets of the two partner cells checked when looking for a possible match
    private final int[][] knightOffsetsA = {{1, -2}, {1, -1}, {1, -1}, {1, 3}, {1, 2}, {1, 2}, {0, 0}, {0, -1}, {0, 1},
            {0, 0}, {0, -1}, {0, 1}, {-1, 1}, {-1, 1}, {-1, -1}, {1, 1}};
    /**
     * Entry k here holds the row offsets, and entry k of knightOffsetsA the column offsets, of the
     * two partners; k = 0 puts them in the same row, one column right and two columns left.
     */
    private final int[][] knightOffsetsB = {{0, 0}, {0, -1}, {0, 1}, {0, 0}, {0, -1}, {0, 1}, {1, 3}, {1, 2}, {1, 2},
            {1, -2}, {1, -1}, {1, -1}, {-1, -1}, {1, 1}, {-1, 1}, {-1, 1}};
    /**
     * Column offsets of the two partner cells for hasMatchAt; adjacentOffsetsB holds the matching
     * row offsets.
     */
    private final int[][] adjacentOffsetsA = {{-1, -2}, {0, 0}, {1, 2}, {0, 0}, {-1, 1}, {0, 0}};
    private final int[][] adjacentOffsetsB = {{0, 0}, {-1, -2}, {0, 0}, {1, 2}, {0, 0}, {-1, 1}};
    private boolean cursorVisible = false;
    private int barLength;
    /**
     * Per-type clear counters shown under the board; applyServerMove fills them and update ages
     * them out.
     */
    private final Vector popups = new Vector();
    /**
     * Set when the server echoes the local player's own swap; if checkMatches then finds no line,
     * the turn ends through resetGame.
     */
    private boolean pendingAiReply = false;
    /**
     * Lets update run checkMatches again after each refill lands during the local turn, so
     * cascades are reported; startAiTurn clears it.
     */
    private boolean aiTurnReady = false;
    private MoveFinder hintSolver;
    /**
     * Armed when a fresh board lands with a possible move; with auto-play on, update plays the
     * hint once autoMoveStart is old enough.
     */
    private boolean autoMovePending = false;
    private long autoMoveStart;

    public static MatchBoardScreen getInstance() {
        return instance == null ? (instance = new MatchBoardScreen()) : instance;
    }

    public MatchBoardScreen() {
        this.idleState = new MenuItem(GameTexts.selectLabel, 20);
        this.moveState = new MenuItem(GameTexts.skipLabel, 21);
        // The resource pack is opened only to load the spark sheet and is disposed straight after.
        ResourcePack.load(GameTexts.boardResources);
        this.pieceAnimator = TileSheet.load("st", 11 * BaseScreen.uiScale, 11 * BaseScreen.uiScale);
        ResourcePack.dispose();
    }

    public final void onCommand(final int command, final int id) {
        // super.onCommand runs first for every command; only commands 0, 20 and 21 get extra
        // handling here.
        super.onCommand(command, id);
        switch (command) {
            case 0: {
                // Counts occupied seats, where id -1 marks an empty one; the kick and player-list
                // entries appear only when at least two seats are taken.
                int playerCount = 0;
                for (int i = 0; i < TableScreen.playerCount; ++i) {
                    if (((Player) TableScreen.players.elementAt(i)).id != -1) {
                        ++playerCount;
                    }
                }
                final Vector menuItems = new Vector();
                // One entry toggles auto-play: ModeAction(2) while it is on, ModeAction(1) while
                // it is off.
                if (ModeAction.enabled) {
                    menuItems.addElement(new MenuItem(GameTexts.miscTexts[0], new ModeAction(2)));
                } else {
                    menuItems.addElement(new MenuItem(GameTexts.miscTexts[1], new ModeAction(1)));
                }
                menuItems.addElement(new MenuItem(GameTexts.miscTexts[8], new MainMenuBuilder()));
                // Start and kick are offered only to the host, and only before a game begins.
                if (TableScreen.hostId == GameMidlet.player.id && !TableScreen.inGame) {
                    menuItems.addElement(new MenuItem(GameTexts.startLabel, 1));
                    if (playerCount > 1) {
                        menuItems.addElement(new MenuItem(GameTexts.kickLabel, 2));
                    }
                }
                if (playerCount > 1) {
                    menuItems.addElement(new MenuItem(GameTexts.playersLabel, 3));
                }
                menuItems.addElement(new MenuItem(GameTexts.chatLabel, 4));
                menuItems.addElement(new MenuItem(GameTexts.leaveLabel, 5));
                PopupMenu.getInstance().showAlignedList(menuItems, 0);
                return;
            }
            case 20: {
                if (this.swapPending) {
                    return;
                }
                // Select toggles the target. With no target, on the local turn, while idle and not
                // animating, the cursor cell becomes the target; any other press clears it, which
                // cancels a half-made selection.
                if (this.targetIndex == -1 && this.firstItem == this.idleState && this.currentTurn == GameMidlet.player.id && !this.animating) {
                    this.targetIndex = this.cursorIndex;
                } else {
                    this.targetIndex = -1;
                }
                return;
            }
            case 21: {
                this.resetGame();
                return;
            }
            default:
                break;
        }
    }

    /**
     * Ends the local turn: asks the server for a refresh, marks no player as on turn and shows the
     * wait command, which stops all board input. Called on skip, on deadline expiry and when a
     * confirmed move produces no line.
     */
    private void resetGame() {
        GameMessages.getInstance().sendRefresh();
        this.currentTurn = -1;
        this.firstItem = TableScreen.waitCommand;
        this.thirdItem = null;
    }

    public final void updateLayout() {
        super.updateLayout();
        // Screens taller than 250 px get 24 px cells scaled by uiScale, smaller ones a fixed 16
        // px; paintLayers uses the same 250 test to pick the matching piece and cursor sheets.
        if (MainCanvas.screenHeight > 250) {
            this.cellSize = 24 * BaseScreen.uiScale;
            this.pieceDrawSize = (byte) (24 * BaseScreen.uiScale);
        } else {
            this.cellSize = 16;
            this.pieceDrawSize = 16;
        }
        this.barLength = 40 * BaseScreen.uiScale;
        // boardX is recentred only outside a game or when no attack countdown runs; otherwise it
        // keeps its previous value. Example: width 240 with 24 px cells gives (240 - 192) / 2 =
        // 24.
        if (this.turnCountdown == -1 || !TableScreen.inGame) {
            this.boardX = (MainCanvas.screenWidth - (this.cellSize << 3)) / 2;
        }
        // Leaves half a cell plus 2 px above the grid for the border paintBoard draws outside it;
        // screens narrower than 160 px get no margin.
        this.boardY = this.cellSize / 2 + 2;
        if (MainCanvas.screenWidth < 160) {
            this.boardY = 0;
        }
    }

    public final void startGame(final int turnPlayerId, final int seconds, final byte[][] board) {
        FrameScreen.buildOverlay();
        super.resetTable();
        this.menuOpen = false;
        this.currentTurn = turnPlayerId;
        TableScreen.turnSeconds = seconds;
        this.firstItem = null;
        this.thirdItem = null;
        this.selectedPlayer = -1;
        // The deadline is absolute time in ms; update compares TableScreen.now with it to end a
        // stalled local turn.
        TableScreen.deadline = System.currentTimeMillis() + TableScreen.turnSeconds * 1000;
        this.autoMoveStart = System.currentTimeMillis();
        // This is only ever set here; update clears it once the fall-in started by fillBoard below
        // has landed.
        if (GameMidlet.player.id == this.currentTurn) {
            this.playerStartsFirst = true;
        }
        // updateLayout must run before positionSprites, which reads boardX, cellSize and
        // barLength.
        this.updateLayout();
        this.positionSprites();
        TableScreen.inGame = true;
        this.targetIndex = -1;
        this.fillBoard(board);
        MainCanvas.refresh();
    }

    public final void positionSprites() {
        MainCanvas.reset();
        int left = this.boardX;
        int width = this.cellSize << 3;
        // On screens under 250 px high the two bars span the screen less 25 px on each side,
        // instead of the board width.
        if (MainCanvas.screenHeight < 250) {
            width = MainCanvas.screenWidth - 50;
            left = 25;
        }
        for (int i = 0; i < TableScreen.playerCount; ++i) {
            final Player avatar;
            if ((avatar = (Player) TableScreen.players.elementAt(i)).id != -1) {
                if (avatar.id != GameMidlet.player.id) {
                    avatar.updateSlots();
                }
                // posY and targetY are set together, so the avatar is placed at once instead of
                // walking to its spot just above the soft keys.
                avatar.targetY = avatar.posY = MainCanvas.screenHeight - MainCanvas.softKeyHeight - BaseScreen.iconGap / 2;
                // When the avatars would stand level with the board, left moves to the left of the
                // board and is clamped at 0; the new left also holds for later seats in this loop.
                if (avatar.posY < this.cellSize << 3) {
                    if ((left = this.boardX - this.barLength - 15 * BaseScreen.uiScale) < 0) {
                        left = 0;
                    }
                }
                if (MainCanvas.screenWidth < 160) {
                    avatar.targetY = avatar.posY = MainCanvas.screenHeight - 10;
                }
                if (MainCanvas.layoutMode == 0 && MainCanvas.screenWidth > 200) {
                    avatar.targetY = avatar.posY -= 10;
                }
                // Example on a 176 px wide, short screen with uiScale 1 and barLength 40, and no
                // shift above: left is 25 and width 126, so playerBarX = 25 + 15 + 40 = 80 and
                // opponentBarX = 25 + 126 - 15 - 40 = 96.
                if (avatar.id == GameMidlet.player.id) {
                    this.playerBarX = left + 15 * BaseScreen.uiScale + this.barLength;
                    avatar.targetX = avatar.posX = this.playerBarX;
                    avatar.facing = 0;
                    avatar.baseDirection = 0;
                } else {
                    this.opponentBarX = left + width - 15 * BaseScreen.uiScale - this.barLength;
                    avatar.targetX = avatar.posX = this.opponentBarX;
                    avatar.baseDirection = avatar.facing = Actor.defaultFacing;
                }
                avatar.frameIndex = 0;
                // Restarts the avatar's animation from frame 0 and re-applies its current action
                // after the move.
                avatar.setFrame((byte) 0);
                avatar.applyAction(avatar.action);
            }
        }
    }

    private void fillBoard(final byte[][] board) {
        // Blocks swaps and match checks until update sees every new piece land.
        this.animating = true;
        for (int i = 7; i >= 0; --i) {
            // kick restarts at 20 for each row and drops by one per column going left, so column 7
            // jumps up with velocity -20 and column 0 with -13 before gravity pulls them down.
            int kick = 20;
            for (int j = 7; j >= 0; --j) {
                // Each piece is made at its home spot (column j, row i). extra keeps that home y
                // as the landing height, and y is then lifted above the board, so update drops it
                // back into place.
                this.cells[i][j] = new Piece(j * this.cellSize, i * this.cellSize, board[i][j]);
                this.cells[i][j].extra = this.cells[i][j].y;
                this.cells[i][j].velocityY = -kick;
                --kick;
                this.cells[i][j].falling = true;
                // Start height depends on the column only: column 0 starts at -24 and column 7 at
                // -(7 * cellSize + 24); within a column, lower rows fall further and land later.
                this.cells[i][j].y = -(j * this.cellSize + 24);
            }
        }
    }

    public final void update() {
        super.update();
        // Outside a game, and once finishing ends, only the room view is updated.
        if (!TableScreen.inGame && !TableScreen.finishing) {
            this.updateRoom();
            return;
        }
        // TableScreen.now is refreshed only while a deadline is set, and paintLayers reads it for
        // the timer. Once the deadline passes it is zeroed, and the turn is given up only if it is
        // the local player's and still awaiting a move.
        if (TableScreen.deadline != 0L) {
            if ((TableScreen.now = System.currentTimeMillis()) > TableScreen.deadline) {
                TableScreen.deadline = 0L;
                if (this.currentTurn == GameMidlet.player.id && this.firstItem == this.idleState) {
                    this.resetGame();
                }
            }
        }
        boolean moving = false;
        boolean settled = false;
        // Pieces in mode 1 slide home: each tick halves the gap to targetX/targetY and snaps once
        // both halves are within one pixel. Example: a 24 px gap becomes 12, 6, 3, then snaps; on
        // the next tick the piece is home, returns to mode 0 and sets settled.
        for (int i = 63; i >= 0; --i) {
            if (this.cells[i / 8][i % 8] != null && this.cells[i / 8][i % 8].mode == 1) {
                final Piece piece = this.cells[i / 8][i % 8];
                final int step;
                if (piece.x == piece.targetX && piece.y == piece.targetY) {
                    step = -1;
                } else if (Math.abs((piece.targetX - piece.x) / 2) <= 1 && Math.abs((piece.targetY - piece.y) / 2) <= 1) {
                    piece.x = piece.targetX;
                    piece.y = piece.targetY;
                    step = 0;
                } else {
                    if (piece.x != piece.targetX) {
                        piece.x += (piece.targetX - piece.x) / 2;
                    }
                    if (piece.y != piece.targetY) {
                        piece.y += (piece.targetY - piece.y) / 2;
                    }
                    step = MathUtil.distance(piece.x, piece.y, piece.targetX, piece.targetY) <= piece.kind / 5 ? 2 : 1;
                }
                if (step == -1) {
                    this.cells[i / 8][i % 8].mode = 0;
                    settled = true;
                } else {
                    moving = true;
                }
            }
        }
        // Once the swapped pieces settle, a swap where neither cell lies in a line is exchanged
        // back through swapCells, and the select and skip items return. Otherwise, on the local
        // turn, the move goes to the server as (target, cursor). swapPending is cleared after
        // swapCells set it again, so the swap back is not checked a second time.
        if (settled && this.swapPending) {
            if (!this.hasMatchAt(this.cursorIndex) && !this.hasMatchAt(this.targetIndex)) {
                final int cursorIndex = this.cursorIndex;
                this.cursorIndex = this.targetIndex;
                this.targetIndex = cursorIndex;
                this.swapCells();
                this.firstItem = this.idleState;
                this.thirdItem = this.moveState;
            } else if (this.currentTurn == GameMidlet.player.id) {
                GameMessages.getInstance().sendTwoBytes(this.targetIndex, this.cursorIndex);
            }
            this.swapPending = false;
            this.targetIndex = -1;
        }
        // Falling runs only on ticks with no sliding piece, so a swap finishes before any drop
        // moves. Gravity adds 2 to velocityY per tick, x speed shrinks by one per tick until it is
        // within ±1, and a piece lands when y reaches its extra.
        if (!moving) {
            boolean stillFalling = false;
            for (int j = 63; j >= 0; --j) {
                if (this.cells[j / 8][j % 8] != null && this.cells[j / 8][j % 8].falling) {
                    final Piece cell = this.cells[j / 8][j % 8];
                    cell.x += cell.velocityX;
                    if (cell.velocityX > 1 || cell.velocityX < -1) {
                        cell.velocityX -= cell.velocityX / MathUtil.abs(cell.velocityX);
                    }
                    cell.y += cell.velocityY;
                    cell.velocityY += 2;
                    if (cell.y >= cell.extra) {
                        cell.y = cell.extra;
                        cell.falling = false;
                    } else {
                        stillFalling = true;
                    }
                }
            }
            // After everything lands on the local turn: following an own move (aiTurnReady),
            // checkMatches looks for cascade lines. On a fresh board (playerStartsFirst), either
            // the move items are enabled and the auto-move timer armed, or, with no possible swap,
            // sendSync is sent.
            if (!stillFalling && this.animating) {
                if (this.currentTurn == GameMidlet.player.id) {
                    if (!this.playerStartsFirst) {
                        if (this.aiTurnReady) {
                            this.checkMatches();
                        }
                    } else if (this.hasPossibleMove()) {
                        this.firstItem = this.idleState;
                        this.thirdItem = this.moveState;
                        this.autoMovePending = true;
                    } else {
                        GameMessages.getInstance().sendSync();
                    }
                    this.playerStartsFirst = false;
                }
                this.animating = false;
            }
        }
        if (this.comboTimer != -1) {
            if (this.comboTimer % 10 == 0) {
                for (int k = 4 - this.comboTimer / 10; k < 4 + this.comboTimer / 10; ++k) {
                    for (int l = 4 - this.comboTimer / 10; l < 4 + this.comboTimer / 10; ++l) {
                        this.spawnEffect(this.cells[k][l].x + 12, this.cells[k][l].y + 12, this.cells[k][l].type);
                        this.cells[k][l].type = -1;
                    }
                }
            }
            this.comboTimer += 2;
            if (this.comboTimer >= 50) {
                this.dropPieces();
                this.comboTimer = -1;
            }
        }
        for (int i = 0; i < this.effects.size(); ++i) {
            final Piece effect = (Piece) this.effects.elementAt(i);
            if (effect.life > 0) {
                ++effect.life;
                if (effect.life == 3) {
                    this.effects.removeElement(effect);
                    continue;
                }
            }
            if (!effect.falling) {
                // Steer towards the target, then accelerate once on course
                final int heading;
                // velocityY holds this spark's heading, not a speed. It turns by turnRate each
                // tick in the direction set by mode until it is within 10 of the bearing to the
                // target, then locks on while amount, the speed, grows by 2 per tick. The y
                // difference is negated because screen y grows downward.
                if (MathUtil.abs((heading = MathUtil.angle(effect.targetX - effect.x, -(effect.targetY - effect.y))) - effect.velocityY) > 10) {
                    effect.velocityY -= effect.turnRate * effect.mode;
                    effect.velocityY = MathUtil.normalizeAngle(effect.velocityY);
                } else {
                    effect.velocityY = heading;
                    effect.amount += 2;
                }
                // extra cycles through 1 to 4 and picks the homing spark's frame in paintEffects
                // as extra / 2 + 1.
                if (effect.extra >= 4) {
                    effect.extra = 0;
                }
                ++effect.extra;
                final int dx = effect.amount * MathUtil.cos(effect.velocityY) >> 10;
                final int dy = -(effect.amount * MathUtil.sin(effect.velocityY)) >> 10;
                // A spark is dropped once it is closer to its target than one step, so it does not
                // overshoot.
                if (MathUtil.distance(effect.x, effect.y, effect.targetX, effect.targetY) >= effect.amount) {
                    effect.x += dx;
                    effect.y += dy;
                } else {
                    this.effects.removeElement(effect);
                }
            } else {
                // Burst sparks from spawnBurst fly ballistically: gravity adds 1 per tick, x speed
                // decays toward ±1, and extra counts up to 19 to give frames 0 to 3 (extra / 5) in
                // paintEffects.
                effect.x += effect.velocityX;
                if (effect.velocityX > 1 || effect.velocityX < -1) {
                    effect.velocityX -= effect.velocityX / MathUtil.abs(effect.velocityX);
                }
                effect.y += effect.velocityY;
                ++effect.velocityY;
                if (effect.mode == 1 && effect.extra < 19) {
                    ++effect.extra;
                }
                if (effect.y + this.boardY > MainCanvas.screenHeight) {
                    this.effects.removeElement(effect);
                }
            }
        }
        // Only seats 0 and 1 are read. The attack sequence advances only for an avatar whose
        // attackState is -1 (set by applyServerMove) and who is within 10 px of its targetX.
        for (int seat = 0; seat < 2; ++seat) {
            final Player avatar;
            if ((avatar = (Player) TableScreen.players.elementAt(seat)).attackState == -1 && MathUtil.abs(avatar.targetX - avatar.posX) < 10) {
                // Return phase done: the countdown goes back to -1 and attackState to 0. The
                // selected player shows emotion 10; the other resets its action and plays
                // animation 9 only when some player is selected.
                if (this.turnCountdown == -2) {
                    this.turnCountdown = -1;
                    avatar.attackState = 0;
                    if (avatar.id == this.selectedPlayer) {
                        avatar.setEmotion((byte) 10);
                        avatar.playAnimation(10);
                    } else {
                        avatar.action = 0;
                        if (this.selectedPlayer != -1) {
                            avatar.playAnimation(9);
                        }
                    }
                    this.bonusReady = false;
                    if (avatar.id == GameMidlet.player.id) {
                        avatar.baseDirection = 0;
                    }
                } else if (avatar.attackState == -1) {
                    // A shielded avatar emits one burst above its head every six frames.
                    if (avatar.shielded) {
                        if (MainCanvas.frameCount % 6 == 3) {
                            this.spawnBurst(avatar.posX, avatar.posY - avatar.height, 0);
                        }
                    }
                    // Countdown start: the other avatar plays animation 20 and takes action 4,
                    // both avatars are locked, and the countdown runs for 20 ticks, or 30 with
                    // bonusReady.
                    if (this.turnCountdown == -1) {
                        for (int otherSeat = 0; otherSeat < 2; ++otherSeat) {
                            final Player other;
                            if ((other = (Player) TableScreen.players.elementAt(otherSeat)).id != avatar.id) {
                                other.playAnimation(20);
                                other.action = 4;
                                other.locked = true;
                                avatar.locked = true;
                            }
                        }
                        this.turnCountdown = 20;
                        if (this.bonusReady) {
                            this.turnCountdown = 30;
                        }
                    } else if (this.turnCountdown >= 0) {
                        --this.turnCountdown;
                        if (this.turnCountdown == -1) {
                            this.turnCountdown = -2;
                            if (avatar.id == GameMidlet.player.id) {
                                avatar.targetX = this.playerBarX;
                            } else {
                                avatar.targetX = this.opponentBarX;
                            }
                        }
                    }
                }
            }
            // HP moves toward hp + hpChange by maxHp / 100 + 1 per tick, with the last step
            // trimmed so it lands exactly. Example: maxHp 250 gives steps of 3, so a gain of 7
            // arrives as 3, 3, 1.
            if (avatar.hpChange > 0) {
                int step = avatar.maxHp / 100 + 1;
                if (avatar.hpChange - step < 0) {
                    step = avatar.hpChange;
                }
                avatar.hpChange -= step;
                avatar.hp += step;
            } else if (avatar.hpChange < 0) {
                int step = avatar.maxHp / 100 + 1;
                if (avatar.hpChange + step > 0) {
                    step = -avatar.hpChange;
                }
                avatar.hp -= step;
                avatar.hpChange += step;
            }
            // Mana eases the same way, and its step is also derived from maxHp rather than
            // maxMana.
            if (avatar.manaChange > 0) {
                int step = avatar.maxHp / 100 + 1;
                if (avatar.manaChange - step < 0) {
                    step = avatar.manaChange;
                }
                avatar.manaChange -= step;
                avatar.mana += step;
            } else if (avatar.manaChange < 0) {
                int step = avatar.maxHp / 100 + 1;
                if (avatar.manaChange + step > 0) {
                    step = -avatar.manaChange;
                }
                avatar.mana -= step;
                avatar.manaChange += step;
            }
        }
        for (int i = 0; i < this.popups.size(); ++i) {
            final Piece popup = (Piece) this.popups.elementAt(i);
            // Each popup loses one tick of life per update and is removed at zero.
            --popup.life;
            if (popup.life <= 0) {
                this.popups.removeElement(popup);
            }
        }
        // In auto-play, the first move after a fresh board waits ModeAction.scoreLimit + 1500 ms
        // from the board start before the hint is played. Later turns are handled in startAiTurn.
        if (this.autoMovePending && ModeAction.enabled && System.currentTimeMillis() - this.autoMoveStart >= ModeAction.scoreLimit + 1500) {
            // MoveFinder is built from the current cells; when it finds a hint (getHintTo is not
            // -1), that pair is swapped as if the player had dragged it. The pending flag is
            // cleared either way, so this runs once per fresh board.
            this.hintSolver = new MoveFinder(this.cells);
            if (this.hintSolver.getHintTo() != -1) {
                this.cursorIndex = this.hintSolver.getHintFrom();
                this.targetIndex = this.hintSolver.getHintTo();
                this.cursorVisible = false;
                this.swapCells();
            }
            this.autoMovePending = false;
            this.autoMoveStart = 0L;
        }
    }

    private boolean hasPossibleMove() {
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 8; ++j) {
                for (int k = 0; k < this.knightOffsetsA.length; ++k) {
                    // Pattern k names two partner cells, with rows from knightOffsetsB and columns
                    // from knightOffsetsA; both must be on the board and share the type of cell
                    // (i, j). Example k = 0: partners (i, j + 1) and (i, j - 2), so one type at
                    // columns 2, 4 and 5 of a row means swapping columns 2 and 3 makes a line.
                    // Returns on the first hit.
                    if (i + this.knightOffsetsB[k][0] >= 0 && i + this.knightOffsetsB[k][0] < 8 && i + this.knightOffsetsB[k][1] >= 0 && i + this.knightOffsetsB[k][1] < 8 && j + this.knightOffsetsA[k][0] >= 0 && j + this.knightOffsetsA[k][0] < 8 && j + this.knightOffsetsA[k][1] >= 0 && j + this.knightOffsetsA[k][1] < 8) {
                        if (this.cells[i][j].type == this.cells[i + this.knightOffsetsB[k][0]][j + this.knightOffsetsA[k][0]].type) {
                            if (this.cells[i][j].type == this.cells[i + this.knightOffsetsB[k][1]][j + this.knightOffsetsA[k][1]].type) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private void spawnEffect(final int x, final int y, final int pieceType) {
        Player avatar;
        // A cleared slot (type -1), or no player found for the current turn, produces no effect.
        if (pieceType == -1 || (avatar = TableScreen.findPlayer(this.currentTurn)) == null) {
            return;
        }
        int targetX = 0;
        int targetY = 0;
        // The piece type picks the destination. Types 0 and 4 only burst in place and 5 shows
        // nothing; 1 flies to the turn player's body, or to its charges icon when it has charges;
        // 2 flies to the end of the HP fill and 3 to the end of the mana fill.
        switch (pieceType) {
            case 0: {
                this.spawnBurst(x + this.boardX, y + this.boardY, 0);
                return;
            }
            case 1: {
                targetX = avatar.posX;
                targetY = avatar.posY;
                targetY -= avatar.height / 2;
                if (avatar.charges > 0) {
                    if (avatar.id == GameMidlet.player.id) {
                        targetX = this.playerBarX - 20 - 7;
                    } else {
                        targetX = this.opponentBarX + 7 + 20;
                    }
                    targetY = avatar.posY - 22;
                    break;
                }
                break;
            }
            case 2: {
                if (avatar.id == GameMidlet.player.id) {
                    // For the local player with uiScale 1 this is the right end of the HP fill:
                    // with playerBarX 100, barLength 40 and hp 50 of 100, 100 - 20 - 40 + 20 = 60,
                    // and paintBars draws that fill from 40 to 60. maxHp and maxMana must be
                    // nonzero for these divisions.
                    targetX = this.playerBarX - 20 - this.barLength + avatar.hp * this.barLength / avatar.maxHp;
                } else {
                    targetX = this.opponentBarX + (this.barLength - avatar.hp * this.barLength / avatar.maxHp) + 20 - avatar.hp * this.barLength / avatar.maxHp;
                }
                targetY = avatar.posY - 2 - 10 * BaseScreen.uiScale;
                break;
            }
            case 3: {
                if (avatar.id == GameMidlet.player.id) {
                    targetX = this.playerBarX - 20 - this.barLength + avatar.mana * this.barLength / avatar.maxMana;
                } else {
                    targetX = this.opponentBarX + (this.barLength - avatar.mana * this.barLength / avatar.maxMana) + 20 - avatar.mana * this.barLength / avatar.maxMana;
                }
                targetY = avatar.posY - 5 * BaseScreen.uiScale;
                break;
            }
            case 4: {
                this.spawnBurst(x + this.boardX, y + this.boardY, 4);
                return;
            }
            case 5: {
                return;
            }
            default:
                break;
        }
        // A short flash (life 1) marks the piece's spot; update removes it two ticks later.
        final Piece flash;
        (flash = new Piece(x + this.boardX, y + this.boardY)).life = 1;
        this.effects.addElement(flash);
        // Type 1 sends one spark and other types three. Each stores the bearing to the target in
        // velocityX and starts 10 px out, heading mode * 90 degrees off that bearing. Speed is 4
        // plus MathUtil.random(4) and turn rate 10 plus MathUtil.random(5).
        for (int i = 0; i < ((pieceType != 1) ? 3 : 1); ++i) {
            final Piece spark;
            (spark = new Piece(x + this.boardX, y + this.boardY)).kind = (short) pieceType;
            spark.extra = MathUtil.random(3);
            final int heading = MathUtil.angle(targetX - x, -(targetY - y));
            spark.velocityX = heading;
            spark.mode = (byte) MathUtil.randomBetween(-1, 1);
            spark.velocityY = MathUtil.normalizeAngle(spark.velocityX + spark.mode * 90);
            final int dx = 10 * MathUtil.cos(spark.velocityY) >> 10;
            final int dy = -(10 * MathUtil.sin(spark.velocityY)) >> 10;
            spark.targetX = (short) targetX;
            spark.targetY = (short) targetY;
            spark.x += dx;
            spark.y += dy;
            spark.extra = 0;
            spark.amount = (byte) (MathUtil.random(4) + 4);
            spark.turnRate = (short) (10 + MathUtil.random(5));
            this.effects.addElement(spark);
        }
    }

    private void spawnBurst(final int x, final int y, final int kind) {
        if (kind == -1) {
            return;
        }
        final Piece flash;
        (flash = new Piece(x, y)).life = 1;
        this.effects.addElement(flash);
        // Three sparks are thrown upward, each with a random sideways speed scaled by a sign from
        // randomBetween(-1, 1). amount keeps the kind, and mode 1 makes update advance their
        // frame.
        for (int i = 0; i < 3; ++i) {
            final int sign = MathUtil.randomBetween(-1, 1);
            final Piece spark;
            (spark = new Piece(x, y)).falling = true;
            spark.extra = MathUtil.random(3);
            spark.velocityX = sign * (MathUtil.random(100) / 10);
            spark.velocityY = -MathUtil.random(100) / 10;
            spark.amount = (byte) kind;
            spark.mode = 1;
            spark.life = 0;
            this.effects.addElement(spark);
        }
    }

    /**
     * Checks only lines of three through cell index. Returns false while no target is picked
     * or the board is animating, and update then swaps back.
     */
    private boolean hasMatchAt(final int index) {
        if (this.targetIndex == -1) {
            return false;
        }
        if (this.animating) {
            return false;
        }
        // There are six patterns, with column offsets from adjacentOffsetsA and row offsets from
        // adjacentOffsetsB: the cell at the right end, bottom end, left end or top end of a three,
        // or in the middle of a horizontal or vertical one. Example: index 27 (row 3, column 3)
        // with the same type at columns 1 and 2 matches pattern 0.
        for (int i = 0; i < this.adjacentOffsetsA.length; ++i) {
            if (index / 8 + this.adjacentOffsetsB[i][0] >= 0) {
                if (index / 8 + this.adjacentOffsetsB[i][0] < 8) {
                    if (index / 8 + this.adjacentOffsetsB[i][1] >= 0) {
                        if (index / 8 + this.adjacentOffsetsB[i][1] < 8) {
                            if (index % 8 + this.adjacentOffsetsA[i][0] >= 0) {
                                if (index % 8 + this.adjacentOffsetsA[i][0] < 8) {
                                    if (index % 8 + this.adjacentOffsetsA[i][1] >= 0) {
                                        if (index % 8 + this.adjacentOffsetsA[i][1] < 8) {
                                            if (this.cells[index / 8][index % 8].type == this.cells[index / 8 + this.adjacentOffsetsB[i][0]][index % 8 + this.adjacentOffsetsA[i][0]].type) {
                                                if (this.cells[index / 8][index % 8].type == this.cells[index / 8 + this.adjacentOffsetsB[i][1]][index % 8 + this.adjacentOffsetsA[i][1]].type) {
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public final void updateInput() {
        super.updateInput();
        if (MainCanvas.pointerPressed) {
            // A press inside the board with no target set moves the cursor to the cell under the
            // pointer and consumes the press. Example: boardX 24, boardY 14 and 24 px cells, with
            // a press at (100, 60), give column 3, row 1 and index 11.
            if (MainCanvas.isPointerInside(this.boardX, this.boardY, this.cellSize << 3, this.cellSize << 3)) {
                if (this.targetIndex == -1) {
                    MainCanvas.pointerPressed = false;
                    this.cursorVisible = true;
                    final int column = (MainCanvas.pointerX - this.boardX) / this.cellSize;
                    final int row = (MainCanvas.pointerY - this.boardY) / this.cellSize;
                    this.cursorIndex = (row << 3) + column;
                }
            }
        }
        // Drags act only while idle with the cursor shown. Beyond half a cell, the old cursor
        // becomes targetIndex and the cursor moves to a neighbour before swapCells: negative
        // dragDeltaX pairs with the cell to the right, positive with the left, negative dragDeltaY
        // with the cell below and positive with the one above. The horizontal test wins when both
        // are large.
        if (!this.swapPending && !this.animating && this.firstItem == this.idleState) {
            if (this.firstItem != TableScreen.waitCommand && this.cursorVisible) {
                if (MainCanvas.pointerDragged) {
                    final int dx = MainCanvas.dragDeltaX();
                    final int dy = MainCanvas.dragDeltaY();
                    if (dx < -this.cellSize / 2) {
                        if (this.cursorIndex % 8 < 7) {
                            this.targetIndex = this.cursorIndex++;
                            this.cursorVisible = false;
                            this.swapCells();
                        }
                    } else if (dx > this.cellSize / 2) {
                        if (this.cursorIndex % 8 > 0) {
                            this.targetIndex = this.cursorIndex--;
                            this.cursorVisible = false;
                            this.swapCells();
                        }
                    } else if (dy < -this.cellSize / 2) {
                        if (this.cursorIndex / 8 < 7) {
                            this.targetIndex = this.cursorIndex;
                            this.cursorIndex += 8;
                            this.cursorVisible = false;
                            this.swapCells();
                        }
                    } else if (dy > this.cellSize / 2 && this.cursorIndex >= 8) {
                        this.targetIndex = this.cursorIndex;
                        this.cursorIndex -= 8;
                        this.cursorVisible = false;
                        this.swapCells();
                    }
                }
                // Releasing the pointer hides the cursor, so a fresh press is needed before the
                // next drag.
                if (MainCanvas.pointerReleased) {
                    MainCanvas.pointerReleased = false;
                    this.cursorVisible = false;
                }
            }
        }
        if (this.firstItem == TableScreen.waitCommand) {
            return;
        }
        if (!TableScreen.inGame) {
            return;
        }
        // Keys 2, 4, 6 and 8 move the cursor up, left, right and down, stopping at the edge, then
        // call swapCells. That swaps only when the select command has picked a target; otherwise
        // the key just moves the cursor.
        if (MainCanvas.isKeyPressed(2)) {
            if (!this.swapPending && !this.animating) {
                if (this.cursorIndex >= 8) {
                    this.cursorIndex -= 8;
                }
                this.swapCells();
            }
        } else if (MainCanvas.isKeyPressed(4)) {
            if (!this.swapPending && !this.animating) {
                if (this.cursorIndex % 8 > 0) {
                    --this.cursorIndex;
                }
                this.swapCells();
            }
        } else if (MainCanvas.isKeyPressed(6)) {
            if (!this.swapPending && !this.animating) {
                if (this.cursorIndex % 8 < 7) {
                    ++this.cursorIndex;
                }
                this.swapCells();
            }
        } else if (MainCanvas.isKeyPressed(8) && !this.swapPending && !this.animating) {
            if (this.cursorIndex / 8 < 7) {
                this.cursorIndex += 8;
            }
            this.swapCells();
        }
    }

    private void swapCells() {
        if (this.targetIndex == -1) {
            return;
        }
        if (this.animating) {
            return;
        }
        // Input is locked by showing the wait command, and swapPending makes update check the swap
        // once the pieces settle.
        this.firstItem = TableScreen.waitCommand;
        this.thirdItem = null;
        this.swapPending = true;
        this.cursorVisible = false;
        // Only types and drawn positions are exchanged; targetX/targetY are not. Each piece is
        // therefore drawn at the other cell, and mode 1 makes update slide it back to its own
        // target, which shows the two pieces trading places.
        final Piece first = this.cells[this.cursorIndex / 8][this.cursorIndex % 8];
        final Piece second = this.cells[this.targetIndex / 8][this.targetIndex % 8];
        final int x = first.x;
        final int y = first.y;
        final short type = first.type;
        first.x = second.x;
        first.y = second.y;
        first.type = second.type;
        second.x = x;
        second.y = y;
        second.type = type;
        second.mode = 1;
        first.mode = 1;
    }

    private void checkMatches() {
        boolean found = false;
        for (int i = 0; i < 64; ++i) {
            // -2 marks a top slot refilled by dropPieces whose real type has not arrived yet; such
            // slots never start a run.
            if (this.cells[i / 8][i % 8].type != -2) {
                int run = 0;
                int j;
                // Horizontal run: counts equal types to the right within the same row. run counts
                // extra cells only, so run > 1 means three or more. Example: one type at indices
                // 19, 20 and 21 and another at 22 give run 2 and mark 19 to 21; later starts
                // inside the run find shorter runs and mark nothing new.
                for (j = i + 1; j % 8 < 8 && j < 64 && j / 8 == i / 8 && this.cells[i / 8][i % 8].type == this.cells[j / 8][j % 8].type; ++j) {
                    ++run;
                }
                if (run > 1) {
                    for (j = i; j < i + run + 1; ++j) {
                        this.cells[j / 8][j % 8].marked = true;
                        found = true;
                    }
                }
                run = 0;
                for (j = i + 8; j < 64 && j % 8 == i % 8 && this.cells[i / 8][i % 8].type == this.cells[j / 8][j % 8].type; j += 8) {
                    ++run;
                }
                if (run > 1) {
                    // (run + 1 << 3) is (run + 1) * 8 because + binds tighter than <<, so this
                    // marks the start cell and the run cells below it.
                    for (j = i; j < i + (run + 1 << 3); j += 8) {
                        this.cells[j / 8][j % 8].marked = true;
                        found = true;
                    }
                }
            }
        }
        // Any line sends the whole grid with its marks to the server. With no line, a pending
        // reply to the local player's own move ends the turn through resetGame.
        if (found) {
            GameMessages.getInstance().sendGridChanges(this.cells);
        } else if (this.pendingAiReply) {
            this.pendingAiReply = false;
            this.resetGame();
        }
    }

    private void dropPieces() {
        for (int i = 0; i < 8; ++i) {
            for (int j = 7; j >= 0; --j) {
                // Columns are scanned bottom-up. A cleared slot (-1) pulls every type above it
                // down one row; each moved slot gets its new landing height in extra, a growing
                // upward kick if it was not already falling, and the drawn y of the slot above, so
                // it appears to fall from there.
                if (this.cells[((j << 3) + i) / 8][((j << 3) + i) % 8].type == -1) {
                    int kick = 4;
                    final int index = (j << 3) + i;
                    this.animating = true;
                    for (int k = index; k / 8 > 0; k -= 8) {
                        this.cells[k / 8][k % 8].type = this.cells[(k - 8) / 8][(k - 8) % 8].type;
                        this.cells[k / 8][k % 8].extra = k / 8 * this.cellSize;
                        if (!this.cells[k / 8][k % 8].falling) {
                            this.cells[k / 8][k % 8].velocityY = -kick;
                            ++kick;
                            this.cells[k / 8][k % 8].falling = true;
                        }
                        this.cells[k / 8][k % 8].y = this.cells[(k - 8) / 8][(k - 8) % 8].y;
                    }
                    // The top slot becomes a -2 placeholder landing at 0, drawn 24 px higher on
                    // each refill of this column; applyServerMove writes its real type afterwards.
                    this.cells[0][index % 8].type = -2;
                    this.cells[0][index % 8].extra = 0;
                    if (!this.cells[0][index % 8].falling) {
                        this.cells[0][index % 8].velocityY = -kick;
                        this.cells[0][index % 8].falling = true;
                        this.cells[0][index % 8].y = 0;
                    }
                    final Piece top = this.cells[0][index % 8];
                    top.y -= 24;
                    // ++j re-examines the same row, because what was shifted into it may also be
                    // cleared. Example: with rows 5 and 6 cleared, row 6 first receives row 5's
                    // -1, is checked again, and then receives the old row 4.
                    ++j;
                }
            }
        }
    }

    public final void paint(final Graphics graphics) {
        // Board layers are drawn first so the screen's own parts drawn by super.paint sit on top.
        this.paintLayers(graphics);
        super.paint(graphics);
    }

    public final void paintLayers(final Graphics graphics) {
        super.paintLayers(graphics);
        MainCanvas.titleFont.drawString(graphics, "http://arcade.example", this.boardX + (this.cellSize << 3) / 2, 1, 2);
        if (!TableScreen.inGame) {
            this.paintRoom(graphics);
        } else {
            MainCanvas.resetClip(graphics);
            // From here drawing is relative to the grid's top-left corner.
            graphics.translate(this.boardX, this.boardY);
            if (Icons.getImage((short) 876).frame != -1) {
                for (int i = 0; i < this.popups.size(); ++i) {
                    final Piece popup = (Piece) this.popups.elementAt(i);
                    // Popups line up below the board 17 px apart: those for the local player start
                    // from the left edge, the others from the right. The icon's sheet row is type
                    // * 16.
                    int popupX = i * 17 - this.cellSize / 2 + 8;
                    if (popup.extra != GameMidlet.player.id) {
                        popupX = (this.cellSize << 3) - i * 17 + this.cellSize / 2 - 8;
                    }
                    final int sourceY = popup.type << 4;
                    final int popupY = (this.cellSize << 3) + this.cellSize;
                    graphics.drawRegion(Icons.getImage((short) 876).image, 0, sourceY, 16, 16, 0, popupX, popupY, 3);
                    MainCanvas.smallFont.drawString(graphics, String.valueOf(popup.amount), popupX, (this.cellSize << 3) + this.cellSize - BaseScreen.iconGap / 2, 2);
                }
            }
            // The clip allows half a cell around the grid, so pieces sliding or bouncing there
            // still show.
            graphics.setClip(-this.cellSize / 2, -this.cellSize / 2, (this.cellSize << 3) + this.cellSize, (this.cellSize << 3) + this.cellSize);
            SpriteImage entry;
            if (this.cursorIndex >= 0) {
                if (this.cells[this.cursorIndex / 8][this.cursorIndex % 8] != null) {
                    // On the local turn the cursor blinks off for one frame in ten; with a target
                    // picked it alternates every three frames with the second row of its sheet.
                    if (this.currentTurn != GameMidlet.player.id || MainCanvas.frameCount % 10 != 5) {
                        if ((entry = Icons.getImage((short) ((MainCanvas.screenHeight > 250) ? 878 : 879))).frame != -1) {
                            graphics.drawRegion(entry.image, 0, (this.targetIndex == -1 || MainCanvas.frameCount % 6 >= 3) ? 0 : this.cellSize, this.cellSize, this.cellSize, 0, this.cells[this.cursorIndex / 8][this.cursorIndex % 8].x, this.cells[this.cursorIndex / 8][this.cursorIndex % 8].y, 0);
                        }
                    }
                }
            }
            // Only types 0 and up are drawn, so cleared (-1) and placeholder (-2) slots stay
            // empty. The sheet row is type * pieceDrawSize, from the sheet picked by the same 250
            // px height test as cellSize.
            if ((entry = Icons.getImage((short) ((MainCanvas.screenHeight > 250) ? 875 : 876))).frame != -1) {
                for (int j = 0; j < 8; ++j) {
                    for (int k = 0; k < 8; ++k) {
                        if (this.cells[j][k] != null) {
                            if (this.cells[j][k].type >= 0) {
                                graphics.drawRegion(entry.image, 0, this.cells[j][k].type * this.pieceDrawSize, this.pieceDrawSize, this.pieceDrawSize, 0, this.cells[j][k].x, this.cells[j][k].y, 0);
                            }
                        }
                    }
                }
            }
            MainCanvas.resetClip(graphics);
            if (MainCanvas.screenWidth > 160) {
                this.paintRoom(graphics);
            }
            if (ModeAction.enabled) {
                MainCanvas.smallFont.drawString(graphics, GameTexts.miscTexts[3] + MessageMonitor.count1, this.playerBarX - (10 + 10 * BaseScreen.uiScale + this.barLength) + this.barLength, this.boardY + (this.cellSize << 3) + MainCanvas.timerFont.getHeight() + 2, 1);
                MainCanvas.smallFont.drawString(graphics, GameTexts.miscTexts[4] + MessageMonitor.count2, this.playerBarX - (10 + 10 * BaseScreen.uiScale + this.barLength) + this.barLength, this.boardY + (this.cellSize << 3) + MainCanvas.timerFont.getHeight() + 12, 1);
            }
            this.paintBars(graphics);
            MainCanvas.resetClip(graphics);
            String s = "";
            if (TableScreen.deadline != 0L) {
                // Remaining whole seconds: with the deadline 15 500 ms after now, -(now -
                // deadline) / 1000 gives 15. The text stays empty when no deadline is set.
                s += -(TableScreen.now - TableScreen.deadline) / 1000L;
            }
            MainCanvas.timerFont.drawString(graphics, s, this.boardX + (this.cellSize << 3) / 2, this.boardY + (this.cellSize << 3) + MainCanvas.timerFont.getHeight() + 2, 2);
            if (MessageMonitor.flagged) {
                String flaggedText = GameTexts.miscTexts[5];
                // The flagged text is blanked on 2 frames out of every 10, making it blink.
                if (MainCanvas.frameCount % 10 > 7) {
                    flaggedText = "";
                }
                MainCanvas.titleFont.drawString(graphics, flaggedText, this.boardX + (this.cellSize << 3) / 2, this.boardY + (this.cellSize << 3) + MainCanvas.timerFont.getHeight() - 15, 2);
            } else {
                MainCanvas.titleFont.drawString(graphics, GameTexts.miscTexts[3].toUpperCase() + MessageMonitor.count1 + " " + GameTexts.miscTexts[4].toUpperCase() + MessageMonitor.count2, this.boardX + (this.cellSize << 3) / 2, this.boardY + (this.cellSize << 3) + MainCanvas.timerFont.getHeight() - 15, 2);
            }
            // Effects are drawn last so they appear above the board and bars.
            this.paintEffects(graphics);
        }
    }

    public final void paintBoard(final Graphics graphics) {
        graphics.setClip(this.boardX - this.cellSize / 2, this.boardY - this.cellSize / 2, (this.cellSize << 3) + this.cellSize + 1, (this.cellSize << 3) + this.cellSize + 1);
        // Draws a 10 x 10 checkerboard that starts one cell above and left of the grid; the clip
        // trims it to a half-cell border, which the two black rectangles then outline.
        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 10; ++j) {
                if (i % 2 == j % 2) {
                    graphics.setColor(5197647);
                } else {
                    graphics.setColor(2697513);
                }
                graphics.fillRect(this.boardX - this.cellSize + j * this.cellSize, this.boardY + i * this.cellSize - this.cellSize, this.cellSize, this.cellSize);
            }
        }
        graphics.setColor(0);
        graphics.drawRect(this.boardX - this.cellSize / 2, this.boardY - this.cellSize / 2, (this.cellSize << 3) + this.cellSize, (this.cellSize << 3) + this.cellSize);
        graphics.drawRect(this.boardX - this.cellSize / 2 + 1, this.boardY - this.cellSize / 2 + 1, (this.cellSize << 3) + this.cellSize - 2, (this.cellSize << 3) + this.cellSize - 2);
    }

    private void paintBars(final Graphics graphics) {
        int hpOffset = 0;
        int manaOffset = 0;
        for (int i = 0; i < 2; ++i) {
            final Player avatar = (Player) TableScreen.players.elementAt(i);
            SpriteImage entry;
            // The attack indicator shows for an avatar with attackState -1 and action 0 while a
            // countdown runs, flipping between two frames every three ticks; bonusReady picks the
            // other icon.
            if (this.turnCountdown != -1 && avatar.attackState == -1 && avatar.action == 0 && (entry = Icons.getImage((short) (this.bonusReady ? 882 : 881))).frame != -1) {
                graphics.drawRegion(entry.image, 0, 48 * BaseScreen.uiScale * ((MainCanvas.frameCount % 6 < 3) ? 0 : 1), 48 * BaseScreen.uiScale, 48 * BaseScreen.uiScale, 0, avatar.posX, avatar.posY - avatar.height / 2, 3);
            }
            int barX;
            int manaGainOffset;
            int hpGainOffset;
            int valueOffset;
            byte align;
            int iconOffset;
            int chargesOffset;
            // The local player's bars are left-aligned and end 10 + 10 * uiScale before
            // playerBarX. The other player's start that far after opponentBarX and fill from the
            // right, so their offsets shift the fill by the missing part. Example: barLength 40
            // with hp 30 of 100 gives a width of 12 and an offset of 28.
            if (avatar.id == GameMidlet.player.id) {
                barX = this.playerBarX - (10 + 10 * BaseScreen.uiScale + this.barLength);
                hpOffset = 0;
                manaGainOffset = 0;
                hpGainOffset = 0;
                manaOffset = 0;
                valueOffset = -2;
                align = 1;
                iconOffset = this.barLength - 7;
                chargesOffset = this.barLength - 16 * BaseScreen.uiScale;
                if (MainCanvas.screenWidth > 160) {
                    MainCanvas.smallFont.drawString(graphics, avatar.getName() + " " + GameTexts.levelText(), barX + this.barLength, avatar.posY, 1);
                }
            } else {
                barX = this.opponentBarX + 10 + 10 * BaseScreen.uiScale;
                hpOffset += this.barLength - avatar.hp * this.barLength / avatar.maxHp;
                manaOffset += this.barLength - avatar.mana * this.barLength / avatar.maxMana;
                hpGainOffset = this.barLength - (avatar.hp + avatar.hpChange) * this.barLength / avatar.maxHp;
                manaGainOffset = this.barLength - (avatar.mana + avatar.manaChange) * this.barLength / avatar.maxMana;
                valueOffset = this.barLength + 2;
                iconOffset = 8;
                align = 0;
                chargesOffset = 16 * BaseScreen.uiScale;
                if (MainCanvas.screenWidth > 160) {
                    MainCanvas.smallFont.drawString(graphics, avatar.getName() + " " + GameTexts.levelText(), barX, avatar.posY, 0);
                }
            }
            MainCanvas.smallFont.drawString(graphics, String.valueOf(avatar.hp), barX + valueOffset, avatar.posY - (BaseScreen.iconGap << 1) + 3 * BaseScreen.uiScale - BaseScreen.iconGap / 2, align);
            MainCanvas.smallFont.drawString(graphics, String.valueOf(avatar.mana), barX + valueOffset, avatar.posY - BaseScreen.iconGap + 3 * BaseScreen.uiScale - BaseScreen.iconGap / 2, align);
            // The charges icon shows steadily while charges > 0. While chargesBlink (set to 20 by
            // applyServerMove) is above 0, it blinks every three frames, and chargesBlink counts
            // down once per paint on the frames where it is drawn.
            if ((avatar.charges > 0 && avatar.chargesBlink <= 0) || (avatar.chargesBlink > 0 && MainCanvas.frameCount % 6 < 3)) {
                Icons.drawImage(graphics, 880, barX + iconOffset, avatar.posY - BaseScreen.iconGap * 3, 3);
                MainCanvas.smallFont.drawString(graphics, String.valueOf(avatar.charges), barX + chargesOffset, avatar.posY - BaseScreen.iconGap * 3 - BaseScreen.iconGap / 2, align);
                if (avatar.chargesBlink > 0) {
                    --avatar.chargesBlink;
                }
            }
            // Bar backgrounds flash every three frames while an HP change is still being eased in.
            if (avatar.hpChange != 0 && MainCanvas.frameCount % 6 >= 3) {
                graphics.setColor(1908254);
            } else {
                graphics.setColor(0);
            }
            graphics.fillRect(barX, avatar.posY - (BaseScreen.iconGap << 1), this.barLength, 6 * BaseScreen.uiScale);
            graphics.fillRect(barX, avatar.posY - BaseScreen.iconGap, this.barLength, 6 * BaseScreen.uiScale);
            // A pending HP gain is drawn first as a longer bar sized to hp + hpChange, so the gain
            // shows past the current fill.
            if (avatar.hpChange > 0) {
                graphics.setColor(16583178);
                graphics.fillRect(barX + hpGainOffset, avatar.posY - 4 - 10 * BaseScreen.uiScale, (avatar.hp + avatar.hpChange) * this.barLength / avatar.maxHp, 6 * BaseScreen.uiScale);
            }
            if (avatar.hpChange != 0 && MainCanvas.frameCount % 6 >= 3) {
                graphics.setColor(16734553);
            } else {
                graphics.setColor(16711680);
            }
            graphics.fillRect(barX + hpOffset, avatar.posY - (BaseScreen.iconGap << 1), avatar.hp * this.barLength / avatar.maxHp, 6 * BaseScreen.uiScale);
            graphics.setColor(14137273);
            graphics.drawRect(barX, avatar.posY - (BaseScreen.iconGap << 1), this.barLength, 6 * BaseScreen.uiScale);
            graphics.drawRect(barX, avatar.posY - BaseScreen.iconGap, this.barLength, 6 * BaseScreen.uiScale);
            if (avatar.manaChange > 0) {
                graphics.setColor(3771903);
                graphics.fillRect(barX + manaGainOffset, avatar.posY - BaseScreen.iconGap + 1, (avatar.mana + avatar.manaChange) * this.barLength / avatar.maxMana, 6 * BaseScreen.uiScale - 1);
            }
            // The mana fill flashes while mana is changing or the avatar is shielded.
            if ((avatar.manaChange == 0 && !avatar.shielded) || MainCanvas.frameCount % 6 < 3) {
                graphics.setColor(299247);
            } else {
                graphics.setColor(6799871);
            }
            graphics.fillRect(barX + manaOffset, avatar.posY - BaseScreen.iconGap + 1, avatar.mana * this.barLength / avatar.maxMana, 6 * BaseScreen.uiScale - 1);
        }
    }

    private void paintEffects(final Graphics graphics) {
        for (int i = 0; i < this.effects.size(); ++i) {
            final Piece effect;
            // Flashes (life > 0) use icon 877; burst sparks use frame extra / 5 and homing sparks
            // frame extra / 2 + 1 of the spark sheet.
            if ((effect = (Piece) this.effects.elementAt(i)).life > 0) {
                Icons.drawImage(graphics, 877, effect.x, effect.y, 3);
            } else if (effect.falling) {
                this.pieceAnimator.drawFrame(effect.extra / 5, effect.x, effect.y, 0, 3, graphics);
            } else {
                if (effect.amount >= 0) {
                    this.pieceAnimator.drawFrame(effect.extra / 2 + 1, effect.x, effect.y, 0, 3, graphics);
                }
            }
        }
    }

    /**
     * clearedCells lists cleared cells. newPieces types are set only after dropPieces has shifted
     * the grid, so its indices address the shifted board. On screens taller than 300, one popup
     * per piece type counts the clears: a repeated type adds 1 and 20 ticks of life, and a new
     * type starts at 1 with 40.
     */
    public final void applyServerMove(final byte[] clearedCells, final GridPoint[] newPieces, final byte combo, final Vector messages) {
        for (int i = 0; i < clearedCells.length; ++i) {
            this.cells[clearedCells[i] / 8][clearedCells[i] % 8].marked = true;
            if (MainCanvas.screenHeight > 300) {
                boolean counted = false;
                for (int j = 0; j < this.popups.size(); ++j) {
                    final Piece popup;
                    if ((popup = (Piece) this.popups.elementAt(j)).type == this.cells[clearedCells[i] / 8][clearedCells[i] % 8].type) {
                        popup.life += 20;
                        counted = true;
                        ++popup.amount;
                        break;
                    }
                }
                if (!counted) {
                    final Piece popup;
                    (popup = new Piece()).type = this.cells[clearedCells[i] / 8][clearedCells[i] % 8].type;
                    popup.life = 40;
                    popup.amount = 1;
                    popup.extra = this.currentTurn;
                    this.popups.addElement(popup);
                }
            }
        }
        // Each marked slot spawns its effect from its type before being cleared to -1, and is
        // unmarked. Marks left earlier by checkMatches are cleared here as well, together with
        // those from clearedCells.
        for (int k = 0; k < 8; ++k) {
            for (int l = 0; l < 8; ++l) {
                if (this.cells[k][l].marked) {
                    this.cells[k][l].marked = false;
                    this.spawnEffect(this.cells[k][l].x + 12, this.cells[k][l].y + 12, this.cells[k][l].type);
                    this.cells[k][l].type = -1;
                }
            }
        }
        // dropPieces sets animating, so once the fall lands update checks for cascades or moves
        // again.
        this.dropPieces();
        for (int j = 0; j < newPieces.length; ++j) {
            final int index = newPieces[j].index;
            this.cells[index / 8][index % 8].type = newPieces[j].pieceType;
        }
        if (combo > 1) {
            // A combo above 1 shows a floating combo label; each server message floats below it,
            // started 30 units after the previous one.
            MainCanvas.showFloatingText(GameTexts.miscTexts[6] + combo, MainCanvas.centerX, MainCanvas.centerY, 1, 20);
        }
        if (messages.size() > 0) {
            for (int j = 0; j < messages.size(); ++j) {
                MainCanvas.showFloatingText((String) messages.elementAt(j), MainCanvas.centerX, MainCanvas.centerY + 40, 1, j * 30);
            }
        }
        for (int j = 0; j < 2; ++j) {
            final Player avatar;
            (avatar = (Player) TableScreen.players.elementAt(j)).playAnimation(4);
            // For the avatar hit by this move (not on turn, damageDealt > 0), the turn player
            // attacks toward it unless already attacking. attackState -1 then starts the countdown
            // sequence in update, and any charges start blinking.
            if (avatar.id != this.currentTurn && avatar.damageDealt > 0) {
                Player attacker;
                if ((attacker = TableScreen.findPlayer(this.currentTurn)).attackState != -1) {
                    attacker.attackAt(avatar.posX, avatar.posY);
                }
                attacker.attackState = -1;
                if (avatar.charges > 0) {
                    avatar.chargesBlink = 20;
                }
            }
        }
        MainCanvas.refresh();
    }

    public final void selectPiece(final int playerId, final int targetIndex, final int cursorIndex) {
        // Ignored while the results dialog is up; onShow clears menuOpen.
        if (this.menuOpen) return;
        final Player avatar;
        if ((avatar = TableScreen.findPlayer(playerId)) != null && avatar.action == 4) {
            avatar.action = 0;
        }
        // The server echoed the local player's swap, which is already on screen. pendingAiReply
        // makes a board with no line end the turn, checkMatches reports lines at once, and
        // aiTurnReady lets cascades be checked after each refill lands.
        if (playerId == GameMidlet.player.id) {
            this.pendingAiReply = true;
            this.checkMatches();
            this.aiTurnReady = true;
        } else {
            // Another player's swap is replayed through swapCells, so the local board animates and
            // checks it like its own.
            this.firstItem = TableScreen.waitCommand;
            this.thirdItem = null;
            this.targetIndex = targetIndex;
            this.cursorIndex = cursorIndex;
            this.swapCells();
            // With playerId -1 the swap is shown without the settle check, so it is neither
            // swapped back nor sent.
            if (playerId == -1) {
                this.swapPending = false;
                this.targetIndex = -1;
            }
        }
    }

    /**
     * Starts a turn for playerId with a fresh deadline. A local player with no possible move syncs
     * at once. With auto-play on, the MoveFinder hint is swapped after waiting ModeAction.scoreLimit
     * ms.
     */
    public final void startAiTurn(final int playerId) {
        if (this.menuOpen) return;
        this.targetIndex = -1;
        TableScreen.deadline = System.currentTimeMillis() + TableScreen.turnSeconds * 1000;
        this.currentTurn = playerId;
        // Cleared so that refills landing before the player's next confirmed move trigger no match
        // checks.
        this.aiTurnReady = false;
        if (playerId == GameMidlet.player.id) {
            if (!this.hasPossibleMove()) {
                GameMessages.getInstance().sendSync();
                return;
            }
            this.thirdItem = this.moveState;
            this.firstItem = this.idleState;
            if (ModeAction.enabled) {
                if (ModeAction.scoreLimit > 0) {
                    // sleepMillis blocks the calling thread for scoreLimit ms before the hint is
                    // computed.
                    Utils.sleepMillis(ModeAction.scoreLimit);
                }
                this.hintSolver = new MoveFinder(this.cells);
                if (this.hintSolver.getHintTo() != -1) {
                    this.cursorIndex = this.hintSolver.getHintFrom();
                    this.targetIndex = this.hintSolver.getHintTo();
                    this.cursorVisible = false;
                    this.swapCells();
                }
            }
        } else {
            // On another player's turn, both command items are cleared and no reply is pending.
            this.pendingAiReply = false;
            this.firstItem = null;
            this.thirdItem = null;
        }
    }

    public final void setBoardForPlayer(final int playerId, final byte[][] board) {
        // Replaces the whole board with new pieces that fall in; for the local player,
        // playerStartsFirst makes update look for a possible move once they land.
        this.currentTurn = playerId;
        if (playerId == GameMidlet.player.id) {
            this.playerStartsFirst = true;
        }
        this.fillBoard(board);
    }

    public final void onShow() {
        super.onShow();
        // Back to the room view: inGame false makes update and paint show the room, menuOpen false
        // lets turn events through again, and every player's state is reset.
        TableScreen.inGame = false;
        this.menuOpen = false;
        ItemListScreen.getInstance().onShow();
        this.selectedPlayer = -1;
        for (int i = 0; i < TableScreen.players.size(); ++i) {
            final Player avatar;
            (avatar = (Player) TableScreen.players.elementAt(i)).resetState();
            avatar.playAnimation(4);
        }
    }

    public final void showResults(final Vector items) {
        String text = "";
        final ItemListScreen dialog;
        (dialog = ItemListScreen.getInstance()).title = text;
        dialog.listWidth = MainCanvas.textFont.getWidth(dialog.title) + 20 * BaseScreen.uiScale;
        if (dialog.listWidth < 50 + 20 * BaseScreen.uiScale) {
            dialog.listWidth = 50 + 20 * BaseScreen.uiScale;
        }
        dialog.items = items;
        // Height is one smallGap per item, plus two lineGaps, 10 px and the title header.
        dialog.listHeight = dialog.items.size() * BaseScreen.smallGap + (BaseScreen.lineGap << 1) + 10 + TitlePanel.headerHeight;
        // Width is recomputed from the widest item plus 20 px.
        dialog.listWidth = 0;
        for (int i = 0; i < dialog.items.size(); ++i) {
            text = (String) dialog.items.elementAt(i);
            if (MainCanvas.textFont.getWidth(text) + 20 > dialog.listWidth) {
                dialog.listWidth = MainCanvas.textFont.getWidth(text) + 20;
            }
        }
        // The dialog is at least 176 px wide, and at least 240*uiScale on screens 240 or wider.
        // listWidth carries that width, and listX centres it.
        if (dialog.listWidth < 176) {
            // Example: a widest item of 130 px gives 150, raised to 176; on a 240 px screen with
            // uiScale 1 it becomes 240, so listX is 0.
            dialog.listWidth = 176;
        }
        if (MainCanvas.screenWidth >= 240) {
            if (dialog.listWidth < 240 * BaseScreen.uiScale) {
                dialog.listWidth = 240 * BaseScreen.uiScale;
            }
        }
        dialog.listX = (MainCanvas.screenWidth - dialog.listWidth) / 2;
        // The dialog sits 10 px above the soft keys.
        dialog.listY = MainCanvas.screenHeight - MainCanvas.softKeyHeight - dialog.listHeight - 10;
        ItemListScreen.getInstance().firstItem = new MenuItem(GameTexts.okLabel, 0, dialog);
        // continueCommand replaces the turn items, and menuOpen makes selectPiece and startAiTurn
        // return until onShow clears it.
        this.firstItem = TableScreen.continueCommand;
        this.thirdItem = null;
        this.currentTurn = -1;
        TableScreen.clearSelection();
        MainCanvas.menu = null;
        this.menuOpen = true;
        // In auto-play, after a blocking 2 s pause and a reset of lastTick, onShow returns to the
        // room without waiting for the player.
        if (ModeAction.enabled) {
            Utils.sleepMillis(2000);
            MessageMonitor.lastTick = 0L;
            this.onShow();
        }
    }

    public final void loadBoard(final byte[][] board) {
        // Writes types into the existing pieces without animation, so cells must already hold
        // Piece objects created by fillBoard; a null slot would throw.
        for (int i = 7; i >= 0; --i) {
            for (int j = 7; j >= 0; --j) {
                this.cells[i][j].type = (short) board[i][j];
            }
        }
    }
}
