import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The casino handler, installed for handler id 3. It reads the lobby messages itself (room list,
 * table joined, seat changes, table chat, server choice dialogs) and passes the table-game
 * messages to the handler of the current game type: 4 the 13-card game (listener), 2 the match
 * board (gameHandler), 1 the 10-card game, which it reads itself. Every table-game payload starts
 * with the room and table bytes; packets for another table are dropped.
 * Message ids are listed in the table at the top of Requests.
 */
public final class CasinoMsgHandler implements Handler {

    public static CasinoMsgHandler instance = new CasinoMsgHandler();

    public Handler listener;
    public Handler gameHandler;
    public static RoomListener roomListener;
    public static byte gameType = -1;
    /**
     * The current room and table; sent as the two header bytes of every table request.
     */
    public static byte roomId = -1;
    public static byte tableId = -1;
    /**
     * Set when the first cards of a round have been played.
     */
    public static boolean cardsDealt;
    /**
     * The lobby shows the second set of room names.
     */
    public static boolean altMode;
    public static int pageIndex;

    public static void register() {
        MessageRouter.getInstance().handler = instance;
    }

    /**
     * Back to the first page of the room list.
     */
    public static void reset() {
        pageIndex = 0;
    }

    public static boolean isCurrentTable(byte room, byte table) {
        return room == roomId && table == tableId;
    }

    public static Player getPlayer(int id) {
        return TableScreen.findPlayer(id);
    }

    public static void resetRound() {
        cardsDealt = false;
        TableScreen.showingResult = false;
        TableScreen.inputLocked = false;
    }

    /**
     * The round is over: the result is shown until the player goes on.
     */
    public static void endRound(int playerId, String text) {
        TableScreen.inGame = false;
        TableScreen.showingResult = true;
        TableScreen.deadline = 0;
        TableScreen.showPlayerMessage(playerId, text);
    }

    public final void handle(DataBuffer message) {
        DataInputStream in = message.getDataInput();
        try {
            switch (message.type) {
                case 99:
                    readRoomList(in);
                    return;
                case 100:
                    readTable(in);
                    return;
                case 101:
                    if (isCurrentTable(in.readByte(), in.readByte())) {
                        readSeat(in);
                    }
                    return;
                case 102:
                    readChoice(in);
                    return;
                case 103:
                    if (isCurrentTable(in.readByte(), in.readByte())) {
                        int id = in.readInt();
                        TableScreen.showPlayerMessage(id, in.readUTF());
                    }
                    return;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (gameType == 4 && listener != null) {
            listener.handle(message);
        } else if (gameType == 2 && gameHandler != null) {
            gameHandler.handle(message);
        } else if (gameType == 1) {
            handleTileGame(message);
        }
    }

    /**
     * byte gameType, bool altMode, byte n, n x (byte roomId, byte group, byte players, byte seats).
     * The game type picks the game handler and the table screen.
     */
    private void readRoomList(DataInputStream in) throws IOException {
        byte type = in.readByte();
        altMode = in.readBoolean();
        if (type == 4) {
            BlackjackHandler.initialize();
        } else if (type == 2) {
            BoardGameHandler.initialize();
        } else if (type == 1) {
            gameType = type;
            CasinoRoomScreen.setRoomName(type, TileGameScreen.getInstance());
        }
        Vector rooms = new Vector();
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            RoomEntry entry = new RoomEntry(in.readByte(), in.readByte());
            entry.players = in.readByte();
            entry.seats = in.readByte();
            rooms.addElement(entry);
        }
        MainCanvas.hideLoading();
        CasinoRoomScreen.getInstance().setItems(rooms);
        CasinoRoomScreen.getInstance().activate();
    }

    /**
     * byte roomId, byte tableId, byte seats, int hostId, then per seat int id (-1 empty), UTF
     * name, int money, bool ready.
     */
    private void readTable(DataInputStream in) throws IOException {
        roomId = in.readByte();
        tableId = in.readByte();
        TableScreen.playerCount = in.readByte();
        TableScreen.hostId = in.readInt();
        TableScreen.players = new Vector();
        for (int i = 0; i < TableScreen.playerCount; i++) {
            Player player = new Player();
            readPlayer(player, in);
            TableScreen.players.addElement(player);
        }
        MainCanvas.hideLoading();
        if (roomListener != null) {
            roomListener.onStart();
        }
    }

    /**
     * byte seat, then the seat's player as in readTable, then int hostId.
     */
    private void readSeat(DataInputStream in) throws IOException {
        int seat = in.readByte();
        if (seat >= 0 && seat < TableScreen.players.size()) {
            readPlayer((Player) TableScreen.players.elementAt(seat), in);
        }
        TableScreen.hostId = in.readInt();
        if (MainCanvas.currentScreen instanceof TableScreen) {
            ((TableScreen) MainCanvas.currentScreen).refreshView();
        }
    }

    private static void readPlayer(Player player, DataInputStream in) throws IOException {
        player.id = in.readInt();
        player.setName(in.readUTF());
        player.setXu(in.readInt());
        player.ready = in.readBoolean();
    }

    /**
     * byte entries, byte topOffset, UTF title, byte n, n x (byte kind, UTF text): a server question
     * answered with message 8.
     */
    private void readChoice(DataInputStream in) throws IOException {
        ChoiceScreen screen = ChoiceScreen.getInstance();
        screen.entries = in.readByte();
        screen.topOffset = in.readByte();
        screen.title = in.readUTF();
        Requests.pendingRequest = screen.title;
        screen.choices = new Vector();
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            ChoiceEntry choice = new ChoiceEntry();
            choice.kind = in.readByte();
            choice.text = in.readUTF();
            screen.choices.addElement(choice);
        }
        MainCanvas.hideLoading();
        screen.refresh();
    }

    /**
     * The 10-card game. After room and table: 20 deal (byte timeout, byte n, n cards, int turn,
     * int current), 21 card played (int player, int from, byte card, byte slot), 24 card drawn
     * (byte card), 49 turn (int player, int current), 50 move answer (byte accepted), 51 round
     * result (4 x int score, 4 x (byte n, n cards)), 53 own win, 54 instant win (int player), 64
     * take answer (bool ok, int count, int current, byte slot), 65 melds (bool ok, byte n, n
     * cards, bool handEmpty, int player), 67 add to meld (bool ok, byte card), 71 rejoin (byte
     * slot, byte card, int status, int timeLeft, byte n, n cards), 72 watch (int timeout, int
     * turn, int from, 4 x (byte n, n cards) discards, 4 x (byte n, n cards) taken, int current).
     */
    private void handleTileGame(DataBuffer message) {
        DataInputStream in = message.getDataInput();
        TileGameScreen screen = TileGameScreen.getInstance();
        try {
            if (!isCurrentTable(in.readByte(), in.readByte())) {
                return;
            }
            switch (message.type) {
                case 20: {
                    byte timeout = in.readByte();
                    Vector cards = readCards(in);
                    int turn = in.readInt();
                    int current = in.readInt();
                    MainCanvas.hideLoading();
                    resetRound();
                    screen.startGame(timeout, cards, turn, current);
                    return;
                }
                case 21: {
                    int player = in.readInt();
                    int from = in.readInt();
                    int card = in.readByte();
                    screen.onTilePlayed(player, from, card, in.readByte());
                    return;
                }
                case 24:
                    screen.beginPlacing(in.readByte());
                    return;
                case 49: {
                    int player = in.readInt();
                    screen.onPlayerTurn(player, in.readInt());
                    return;
                }
                case 50:
                    screen.onConfirm(in.readByte());
                    return;
                case 51: {
                    int[] scores = new int[4];
                    for (int i = 0; i < 4; i++) {
                        scores[i] = in.readInt();
                    }
                    int[][] runs = new int[4][11];
                    for (int i = 0; i < 4; i++) {
                        readInts(in, runs[i]);
                    }
                    endRound(-1, GameTexts.roundOverText);
                    screen.onRoundStart(scores, runs);
                    return;
                }
                case 53:
                    screen.showResult();
                    return;
                case 54:
                    screen.showWinner(in.readInt());
                    return;
                case 64: {
                    boolean ok = in.readBoolean();
                    int count = in.readInt();
                    int current = in.readInt();
                    screen.onMoveResult(ok, count, current, in.readByte());
                    return;
                }
                case 65: {
                    boolean ok = in.readBoolean();
                    int[] cards = new int[in.readByte()];
                    for (int i = 0; i < cards.length; i++) {
                        cards[i] = in.readByte();
                    }
                    boolean handEmpty = in.readBoolean();
                    screen.onMeldReceived(ok, cards, handEmpty, in.readInt());
                    return;
                }
                case 67: {
                    boolean ok = in.readBoolean();
                    screen.onTileAdded(ok, in.readByte());
                    return;
                }
                case 71: {
                    byte slot = in.readByte();
                    byte card = in.readByte();
                    int status = in.readInt();
                    int timeLeft = in.readInt();
                    screen.restoreState(slot, card, status, timeLeft, readCards(in));
                    return;
                }
                case 72: {
                    int timeout = in.readInt();
                    int turn = in.readInt();
                    int from = in.readInt();
                    int[][] discards = new int[4][4];
                    int[][] taken = new int[4][3];
                    for (int i = 0; i < 4; i++) {
                        readInts(in, discards[i]);
                    }
                    for (int i = 0; i < 4; i++) {
                        readInts(in, taken[i]);
                    }
                    screen.restoreGame(timeout, turn, from, discards, taken, in.readInt());
                    return;
                }
                default:
                    return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Vector readCards(DataInputStream in) throws IOException {
        Vector cards = new Vector();
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            cards.addElement(new Card(in.readByte(), true));
        }
        return cards;
    }

    /**
     * byte n, then n card bytes into values; the rest of values is set to -1.
     */
    private static void readInts(DataInputStream in, int[] values) throws IOException {
        int count = in.readByte();
        for (int i = 0; i < values.length; i++) {
            values[i] = -1;
        }
        for (int i = 0; i < count; i++) {
            int value = in.readByte();
            if (i < values.length) {
                values[i] = value;
            }
        }
    }
}
