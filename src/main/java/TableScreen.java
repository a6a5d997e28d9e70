import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of the casino table screens (13-card game, 10-card game, match board). It keeps the table
 * shared by all of them: the seated players, whose turn it is, the turn clock, the seat anchors
 * around the screen, the soft keys of a table and the message bubbles over the players.
 * Players are identified by their id; an empty seat holds a player with id -1.
 */
public abstract class TableScreen extends FrameScreen implements RoomListener {

    public static Vector players = new Vector();
    public static int playerCount = 4;
    /**
     * Index of the local player in players; a spectator keeps 0.
     */
    public static int mySeat;
    public static int hostId = -1;
    /**
     * Screen position of each player index: 0 top, 1 left, 2 bottom (the local player), 3 right.
     */
    public static int[] seatPositions = new int[4];
    /**
     * Anchor of each screen position; index holds the text alignment (0 left, 1 right, 2 centre).
     */
    public static GridPoint[] seatPoints = new GridPoint[4];

    public static boolean inGame;
    public static boolean spectating;
    public static boolean showingResult;
    public static boolean inputLocked;
    public static boolean timerHidden;
    public static boolean finishing;

    public static long now;
    /**
     * Absolute time in ms when the current turn runs out, 0 when no clock runs.
     */
    public static long deadline;
    public static long turnStartTime;
    public static int turnTimeout;
    public static int elapsedTime;
    public static int turnSeconds;
    public static int waitTicks;

    public static MenuItem menuCommand = new MenuItem(GameTexts.menuLabel, 0);
    public static MenuItem waitCommand = new MenuItem(GameTexts.waitText, 43);
    public static MenuItem playCommand = new MenuItem(GameTexts.playLabel, 40);
    public static MenuItem continueCommand = new MenuItem(GameTexts.continueLabel, 41);

    public static Image starImage;
    /**
     * The pointing hand drawn over the selected card.
     */
    public static TileSheet cursorSprite;
    public static int cardWidth = 54;
    public static int cardHeight = 72;

    private static Vector popups = new Vector();
    private static Vector popupOwners = new Vector();

    public int cursorIndex;
    public int selectedIndex;
    /**
     * Id of the player whose turn it is, -1 for none.
     */
    public int currentTurn = -1;
    public int cardSpacing = 12;
    public int timeoutSeconds;

    public TableScreen() {
        if (cursorSprite == null) {
            ResourcePack.load(GameTexts.handImageName);
            Image hand = ResourcePack.loadImage("hand");
            ResourcePack.dispose();
            cursorSprite = new TileSheet(hand, hand.getWidth(), hand.getHeight());
        }
        updateLayout();
    }

    /**
     * Called when the table is joined: clears the table, lays it out and shows it.
     */
    public void onStart() {
        resetTable();
        updateLayout();
        activate();
    }

    public void resetTable() {
        inGame = false;
        spectating = false;
        showingResult = false;
        inputLocked = false;
        timerHidden = false;
        finishing = false;
        deadline = 0;
        turnStartTime = MainCanvas.currentTime();
        elapsedTime = 0;
        waitTicks = 0;
        currentTurn = -1;
        cursorIndex = 0;
        selectedIndex = 0;
        popups.removeAllElements();
        popupOwners.removeAllElements();
    }

    /**
     * Places the four seat anchors and the seated players for the current screen size.
     */
    public void updateLayout() {
        if (MainCanvas.screenWidth < 150) {
            cardWidth = 26;
            cardHeight = 32;
        } else if (BaseScreen.uiScale == 2) {
            cardWidth = 144;
            cardHeight = 194;
        } else {
            cardWidth = 54;
            cardHeight = 72;
        }
        int middle = (MainCanvas.screenHeight - MainCanvas.softKeyHeight) / 2;
        seatPoints[0] = new GridPoint(MainCanvas.centerX, MainCanvas.topBarHeight + 30 * BaseScreen.uiScale, 2);
        seatPoints[1] = new GridPoint(25 * BaseScreen.uiScale, middle, 0);
        seatPoints[2] = new GridPoint(MainCanvas.centerX, MainCanvas.screenHeight - MainCanvas.softKeyHeight - cardHeight - 10 * BaseScreen.uiScale, 2);
        seatPoints[3] = new GridPoint(MainCanvas.screenWidth - 25 * BaseScreen.uiScale, middle, 1);
        refreshView();
    }

    /**
     * Works out the local seat, turns the table so that it sits at the bottom and moves every
     * seated player to its anchor.
     */
    public void refreshView() {
        mySeat = 0;
        for (int i = 0; i < players.size(); i++) {
            if (((Player) players.elementAt(i)).id == GameMidlet.player.id) {
                mySeat = i;
            }
        }
        for (int i = 0; i < players.size() && i < seatPositions.length; i++) {
            seatPositions[i] = playerCount == 2 ? (i == mySeat ? 2 : 0) : (i - mySeat + 6) % 4;
            Player player = (Player) players.elementAt(i);
            player.posX = seatPoints[seatPositions[i]].column;
            player.posY = seatPoints[seatPositions[i]].row;
        }
    }

    public void update() {
        super.update();
        updateInput();
        updateFrame();
    }

    /**
     * Reads the input common to every table: none beyond the soft keys yet.
     */
    public void updateInput() {
        if (MainCanvas.pointerReleased) {
            waitTicks = 0;
        }
    }

    /**
     * Advances the clock, the seated players and the message bubbles.
     */
    public void updateFrame() {
        now = System.currentTimeMillis();
        ++waitTicks;
        for (int i = 0; i < players.size(); i++) {
            Player player = (Player) players.elementAt(i);
            if (player.id != -1) {
                player.tick();
            }
        }
        for (int i = popups.size() - 1; i >= 0; i--) {
            if (((SpeechBubble) popups.elementAt(i)).tick()) {
                popups.removeElementAt(i);
                popupOwners.removeElementAt(i);
            }
        }
    }

    /**
     * Soft keys while no round runs: the table menu, and Start for the host.
     */
    public void updateRoom() {
        firstItem = menuCommand;
        thirdItem = hostId == GameMidlet.player.id ? new MenuItem(GameTexts.startLabel, 1) : null;
    }

    /**
     * The table backdrop, drawn under everything else.
     */
    public void paintLayers(Graphics g) {
        if (FrameScreen.overlayImage != null) {
            g.drawImage(FrameScreen.overlayImage, 0, 0, 0);
        } else {
            g.setColor(0x0a5a1e);
            g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        }
    }

    /**
     * The seated players while no round runs.
     */
    public void paintRoom(Graphics g) {
        for (int i = 0; i < players.size(); i++) {
            Player player = (Player) players.elementAt(i);
            if (player.id != -1) {
                player.draw(g, player.posX, player.posY, false);
                player.paintInfo(g, player.posX, player.posY);
                paintPlayerLabel(g, player.posX, player.posY - 50, player);
            }
        }
        paintPopups(g);
    }

    /**
     * Called before a move is checked and sent: the clock stops waiting for this player.
     */
    public void submitTurn() {
        MainCanvas.clearInput();
        waitTicks = 0;
    }

    /**
     * A round is about to be dealt.
     */
    public void roundStart() {
        MainCanvas.hideLoading();
        showingResult = false;
        inputLocked = false;
        timerHidden = false;
        finishing = false;
        popups.removeAllElements();
        popupOwners.removeAllElements();
        refreshView();
    }

    /**
     * The round's result has been seen: back to the waiting table.
     */
    public void onPause() {
        inGame = false;
        showingResult = false;
        inputLocked = false;
        deadline = 0;
        currentTurn = -1;
        firstItem = menuCommand;
        secondItem = null;
        thirdItem = null;
    }

    /**
     * Rejoining a running table: the turn clock restarts with the time left.
     */
    public void restoreState(byte slot, byte pendingTile, int gameStatus, int roundEndTime, Vector hand) {
        inGame = gameStatus != 0;
        spectating = false;
        turnStartTime = MainCanvas.currentTime();
        turnTimeout = roundEndTime;
        refreshView();
    }

    public void onCommand(int command, int param) {
        switch (command) {
            case 0: {
                Vector items = new Vector();
                if (hostId == GameMidlet.player.id && !inGame) {
                    items.addElement(new MenuItem(GameTexts.startLabel, 1));
                    items.addElement(new MenuItem(GameTexts.kickLabel, 2));
                }
                items.addElement(new MenuItem(GameTexts.playersLabel, 3));
                items.addElement(new MenuItem(GameTexts.chatLabel, 4));
                items.addElement(new MenuItem(GameTexts.leaveLabel, 5));
                PopupMenu.getInstance().showAlignedList(items, 0);
                return;
            }
            case 1:
                MainCanvas.closeMenu();
                GameMessages.getInstance().sendBoolean(true);
                showWaiting();
                return;
            case 2:
            case 3: {
                // Kick lists the other players; the list itself only shows who sits here.
                Vector items = new Vector();
                for (int i = 0; i < players.size(); i++) {
                    Player player = (Player) players.elementAt(i);
                    if (player.id != -1 && (command == 3 || player.id != GameMidlet.player.id)) {
                        items.addElement(new MenuItem(player.getName(), command == 2 ? 6 : 44, i));
                    }
                }
                MainCanvas.closeMenu();
                MainCanvas.showMenu(command == 2 ? GameTexts.kickLabel : GameTexts.playersLabel, items);
                return;
            }
            case 4:
                MainCanvas.closeMenu();
                MainCanvas.inputDialog.show(GameTexts.chatLabel, 7, 0);
                return;
            case 5:
                MainCanvas.closeMenu();
                GameMessages.getInstance().sendCode((byte) 63);
                GameMessages.getInstance().leaveTable();
                return;
            case 6:
                MainCanvas.closeMenu();
                if (param >= 0 && param < players.size()) {
                    GameMessages.getInstance().sendInt(((Player) players.elementAt(param)).id);
                }
                return;
            case 7: {
                MainCanvas.dialog = null;
                String text = MainCanvas.inputDialog.textField.getText();
                if (text.trim().length() > 0) {
                    GameMessages.getInstance().sendUTF(text);
                    showPlayerMessage(GameMidlet.player.id, text);
                }
                return;
            }
            case 40:
                submitTurn();
                return;
            case 41:
                onPause();
                onShow();
                return;
            case 44:
                MainCanvas.closeMenu();
                return;
            default:
                return;
        }
    }

    /**
     * Locks the local player's keys until the next server reply.
     */
    public static void showWaiting() {
        waitTicks = 0;
        if (MainCanvas.currentScreen instanceof TableScreen) {
            MainCanvas.currentScreen.firstItem = waitCommand;
            MainCanvas.currentScreen.thirdItem = null;
        }
    }

    public static Player findPlayer(int id) {
        int index = seatOf(id);
        return index == -1 ? null : (Player) players.elementAt(index);
    }

    /**
     * Index in players of the player with this id, or -1.
     */
    public static int seatOf(int id) {
        if (id == -1) {
            return -1;
        }
        for (int i = 0; i < players.size(); i++) {
            if (((Player) players.elementAt(i)).id == id) {
                return i;
            }
        }
        return -1;
    }

    public static void showPlayerMessage(int id, String text) {
        addPopup(text, 40, id);
    }

    /**
     * Shows text for ticks frames over the player with this id, or mid-screen for -1.
     */
    public final void showPopup(String text, int ticks, int id) {
        addPopup(text, ticks, id);
    }

    private static void addPopup(String text, int ticks, int id) {
        // One bubble per player: a new message replaces the old one.
        int index = popupOwners.indexOf(new Integer(id));
        if (index != -1) {
            popups.removeElementAt(index);
            popupOwners.removeElementAt(index);
        }
        SpeechBubble bubble = new SpeechBubble(ticks, text, (byte) 0);
        Player player = findPlayer(id);
        if (player != null) {
            bubble.setPosition(player.posX, player.posY - 40 * BaseScreen.uiScale);
        } else {
            bubble.setPosition(MainCanvas.centerX, MainCanvas.centerY);
        }
        popups.addElement(bubble);
        popupOwners.addElement(new Integer(id));
    }

    public static void paintPopups(Graphics g) {
        for (int i = 0; i < popups.size(); i++) {
            ((SpeechBubble) popups.elementAt(i)).paint(g);
        }
    }

    /**
     * The host and ready marks over a seated player.
     */
    public static void paintPlayerLabel(Graphics g, int x, int y, Player player) {
        String tag = null;
        if (player.ready) {
            tag = GameTexts.readyTag;
        } else if (player.id == hostId) {
            tag = GameTexts.hostLabel;
        }
        if (tag != null) {
            MainCanvas.smallFont.drawString(g, tag, x, y, 2);
        }
    }

    /**
     * Clears every player's ready mark, as after a round.
     */
    public static void clearSelection() {
        for (int i = 0; i < players.size(); i++) {
            ((Player) players.elementAt(i)).ready = false;
        }
    }
}
