/*
 * STAND-IN server part: the casino, handler 3 (command ids: the table at the top of
 * src/main/java/Requests.java). -111 [4] (the "Phòng game" entry) switches the client to the
 * casino (-101 [3]) and sends the room list (99). Each room holds one table of one game: the
 * 13-card game (4), the 10-card game (1) or the match board (2); the rooms of a game form one
 * group of the list. The client takes one game type per room list, so joining a room (7) of
 * another game than the list's first sends the list again with that game's type, then the table
 * (100). At a table the service keeps the seats, the host, the cards or the board and whose turn
 * it is, and answers each table request (room and table header bytes first) from that state:
 * start (16; the 10-card game and the board need two players), plays, passes, the end of a
 * round; chat (18), kick (19) and leave (63), after which the player gets the room list (mid-round
 * the round ends for the table first, the leaver losing it; a closed connection leaves too). It checks
 * no more of the games' rules than whose turn it is and that played cards are in the player's
 * hand. The lobby menu's "OK" (28) is answered with a question (102): which room with a free
 * seat to join; the answer (8) joins it, the question sent back as it is (9) joins the first free
 * room. Its "Rời phòng" (6) switches the client back to the world (-101 [9]), which then asks for
 * its map. The service also draws the lucky wheel's prizes (-99).
 */
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

final class CasinoService implements GameServer.Service {

    static final int CASINO_MAP = 4;
    static final int CHANGE_ZONE = -111;
    static final int GET_HANDLER = -101;
    static final int NOTICE = -102;
    static final int HANDLER_CASINO = 3;
    static final int ROOMS = 99;
    static final int TABLE = 100;
    static final int SEAT = 101;
    static final int CHAT_LINE = 103;
    static final int JOIN = 7;
    /** The lobby menu's "Rời phòng" (sendPing): back to the world (-101 [9]), which asks for its map. */
    static final int LEAVE_ROOM = 6;
    static final int SPIN = -99;
    /** The lobby menu's "OK" (28) asks for a question, answered with 8. */
    static final int ASK = 28;
    static final int QUESTION = 102;
    static final int ANSWER = 8;
    /** The question sent back as it is (the table header, the title). */
    static final int REQUEST = 9;
    static final int START = 16;
    static final int CHAT = 18;
    static final int KICK = 19;
    static final int LEAVE = 63;
    /** Game types as the client's room list names them. */
    static final int CARDS13 = 4;
    static final int CARDS10 = 1;
    static final int BOARD = 2;
    static final int TURN_SECONDS = 30;

    /** One table: its seats (null empty), host, and the state of the round being played. */
    static final class Table {
        final int room;
        final int type;
        final Session[] seats;
        int host = -1;
        boolean playing;
        int round;
        /** Player id whose turn it is, -1 none. */
        int turn = -1;
        /** 13-card game: the hands by seat, the last player who played and the cards on the table. */
        List<List<Integer>> hands = new ArrayList<>();
        int lastPlayer = -1;
        int[] totals;
        /** 10-card game: the deck, each seat's discards and laid cards, the discard on offer. */
        List<Integer> deck = new ArrayList<>();
        List<List<Integer>> discards = new ArrayList<>();
        List<List<Integer>> laid = new ArrayList<>();
        /** The cards of each seat's taken sets and runs, still in the hand. */
        List<List<Integer>> locked = new ArrayList<>();
        int pending = -1;
        int pendingFrom = -1;
        /** The discards each seat has made this round. */
        int[] turns = new int[4];
        /** The player whose turn it is has taken or drawn the turn's card. */
        boolean took;
        /** Match board: the 64 piece types (row * 8 + column), each seat's score, the current combo. */
        int[] board = new int[64];
        int[] scores;
        int combo;

        Table(int room, int type, int seats) {
            this.room = room;
            this.type = type;
            this.seats = new Session[seats];
            this.totals = new int[seats];
            this.scores = new int[seats];
        }

        int players() {
            int n = 0;
            for (Session s : seats) {
                n += s != null ? 1 : 0;
            }
            return n;
        }

        int seatOf(Session session) {
            for (int i = 0; i < seats.length; i++) {
                if (seats[i] == session) {
                    return i;
                }
            }
            return -1;
        }

        int seatOfId(int id) {
            for (int i = 0; i < seats.length; i++) {
                if (seats[i] != null && seats[i].account.id == id) {
                    return i;
                }
            }
            return -1;
        }

        /** The id of the next seated player after seat (itself if alone). */
        int nextAfter(int seat) {
            for (int i = 1; i <= seats.length; i++) {
                Session s = seats[(seat + i) % seats.length];
                if (s != null) {
                    return s.account.id;
                }
            }
            return -1;
        }
    }

    private final GameServer server;
    private final List<Table> tables = new ArrayList<>();
    private final Random random = new Random();

    CasinoService(GameServer server) {
        this.server = server;
        int room = 1;
        int[][] games = {{CARDS13, 4}, {CARDS10, 4}, {BOARD, 2}};
        for (int[] game : games) {
            for (int i = 0; i < 2; i++) {
                tables.add(new Table(room++, game[0], game[1]));
            }
        }
        // a table may wait on the turn of a player whose connection closed: its seat is freed each second
        new java.util.Timer("casino", true).schedule(new java.util.TimerTask() {
            public void run() {
                synchronized (tables) {
                    try {
                        dropClosed();
                    } catch (IOException e) {
                        // a player left at the table closed too: freed on the next run
                    }
                }
            }
        }, 1000, 1000);
    }

    public boolean handle(Session session, int command, Payload in) throws IOException {
        if (session.account == null) {
            return false;
        }
        synchronized (tables) {
            dropClosed();
            if (command == CHANGE_ZONE) {
                if (in.readShort() != CASINO_MAP) {
                    in.rewind();
                    return false;
                }
                session.send(GET_HANDLER, new Payload().writeByte(HANDLER_CASINO));
                sendRooms(session, CARDS13);
                return true;
            }
            if (command == SPIN) {
                spin(session, in.readShort(), in.readShort());
                return true;
            }
            if (command == JOIN) {
                join(session, in.readByte());
                return true;
            }
            if (command == LEAVE_ROOM) {
                session.send(GET_HANDLER, new Payload().writeByte(WorldService.HANDLER_WORLD));
                return true;
            }
            if (command == ASK) {
                ask(session);
                return true;
            }
            if (command == REQUEST) {
                in.readByte();
                in.readByte();
                in.readUTF();
                List<Table> free = freeTables();
                if (!free.isEmpty()) {
                    join(session, free.get(0).room);
                }
                return true;
            }
            if (command == ANSWER) {
                in.readByte();
                int room = in.readByte();
                in.readUTF();
                join(session, room);
                return true;
            }
            Table table = tableOf(session);
            if (table == null || !isTableRequest(command)) {
                return false;
            }
            if (in.readByte() != table.room || in.readByte() != 0) {
                return true;
            }
            switch (command) {
                case START:
                    if (table.host == session.account.id && !table.playing) {
                        start(table);
                    }
                    return true;
                case CHAT: {
                    String text = in.readUTF();
                    for (Session s : table.seats) {
                        if (s != null && s != session) {
                            s.send(CHAT_LINE, header(table).writeInt(session.account.id).writeUTF(text));
                        }
                    }
                    return true;
                }
                case KICK: {
                    int seat = table.seatOfId(in.readInt());
                    if (table.host == session.account.id && seat >= 0 && table.seats[seat] != session) {
                        Session kicked = table.seats[seat];
                        leave(table, kicked);
                        sendRooms(kicked, table.type);
                    }
                    return true;
                }
                case LEAVE:
                    leave(table, session);
                    sendRooms(session, table.type);
                    return true;
                default:
                    play(table, session, command, in);
                    return true;
            }
        }
    }

    private static boolean isTableRequest(int command) {
        switch (command) {
            case START: case CHAT: case KICK: case LEAVE:
            case 21: case 24: case 49: case 53: case 64: case 65: case 67:
                return true;
            default:
                return false;
        }
    }

    // ---- lobby ----

    /** 99: the game type, the normal names, then every room of every game. */
    private void sendRooms(Session session, int type) throws IOException {
        Payload list = new Payload().writeByte(type).writeBoolean(false).writeByte(tables.size());
        for (Table t : tables) {
            list.writeByte(t.room).writeByte(group(t.type)).writeByte(t.players()).writeByte(t.seats.length);
        }
        session.send(ROOMS, list);
    }

    private static int group(int type) {
        return type == CARDS13 ? 0 : type == CARDS10 ? 1 : 2;
    }

    /**
     * 102: which room to sit down in, one answer per room with a free seat (kind = room id) and
     * "any room" (kind -1); the answer (8) joins that room as 7 does, the question sent back as it
     * is (9) joins the first of them.
     */
    private void ask(Session session) throws IOException {
        List<Table> free = freeTables();
        Payload question = new Payload().writeByte(free.size()).writeByte(0).writeUTF("Chọn phòng")
                .writeByte(free.size() + 1);
        for (Table t : free) {
            question.writeByte(t.room).writeUTF("Phòng " + t.room + " (" + t.players() + "/" + t.seats.length + ")");
        }
        session.send(QUESTION, question.writeByte(-1).writeUTF("Phòng bất kỳ"));
    }

    private List<Table> freeTables() {
        List<Table> free = new ArrayList<>();
        for (Table t : tables) {
            if (t.seatOf(null) >= 0 && !t.playing) {
                free.add(t);
            }
        }
        return free;
    }

    private Table tableOf(Session session) {
        for (Table t : tables) {
            if (t.seatOf(session) >= 0) {
                return t;
            }
        }
        return null;
    }

    private void join(Session session, int room) throws IOException {
        Table old = tableOf(session);
        if (old != null) {
            leave(old, session);
        }
        Table table = null;
        for (Table t : tables) {
            if (t.room == room) {
                table = t;
            }
        }
        if (table == null) {
            return;
        }
        int seat = table.seatOf(null);
        if (seat < 0 || table.playing) {
            session.send(NOTICE, new Payload().writeUTF(table.playing ? "Bàn đang chơi!" : "Bàn đã đủ người!"));
            return;
        }
        table.seats[seat] = session;
        if (table.host == -1) {
            table.host = session.account.id;
        }
        // the client takes the game of the room list it has: this room's game first
        sendRooms(session, table.type);
        Payload state = header(table).writeByte(table.seats.length).writeInt(table.host);
        for (Session s : table.seats) {
            writePlayer(state, s);
        }
        session.send(TABLE, state);
        tellSeat(table, seat);
    }

    private void leave(Table table, Session session) throws IOException {
        int seat = table.seatOf(session);
        if (table.playing) {
            // the round ends for the table, the leaver losing it to the next player
            int next = table.seatOfId(table.nextAfter(seat));
            if (table.type == CARDS13) {
                endRound13(table, next);
            } else if (table.type == BOARD) {
                endBoard(table, next);
            } else {
                endRound10(table);
            }
        }
        table.seats[seat] = null;
        table.totals[seat] = 0;
        if (table.host == session.account.id) {
            table.host = table.players() > 0 ? table.nextAfter(seat) : -1;
        }
        if (table.players() == 0) {
            table.playing = false;
        }
        tellSeat(table, seat);
    }

    /** 101 to the other players at the table: the seat as it is now, and the host. */
    private void tellSeat(Table table, int seat) throws IOException {
        for (Session s : table.seats) {
            if (s != null && s != table.seats[seat]) {
                Payload change = header(table).writeByte(seat);
                writePlayer(change, table.seats[seat]);
                s.send(SEAT, change.writeInt(table.host));
            }
        }
    }

    private static void writePlayer(Payload p, Session s) throws IOException {
        if (s == null) {
            p.writeInt(-1).writeUTF("").writeInt(0).writeBoolean(false);
        } else {
            p.writeInt(s.account.id).writeUTF(s.account.name()).writeInt(s.account.xu).writeBoolean(true);
        }
    }

    private static Payload header(Table table) throws IOException {
        return new Payload().writeByte(table.room).writeByte(0);
    }

    private void sendAll(Table table, int command, Payload p) throws IOException {
        for (Session s : table.seats) {
            if (s != null && server.sessions.contains(s)) {
                s.send(command, p);
            }
        }
    }

    /** Frees the seats of connections that closed. */
    private void dropClosed() throws IOException {
        for (Table t : tables) {
            for (Session s : t.seats) {
                if (s != null && (!server.sessions.contains(s) || s.account.session != s)) {
                    leave(t, s);
                }
            }
        }
    }

    // ---- the games ----

    private void start(Table table) throws IOException {
        if (table.type != CARDS13 && table.players() < 2) {
            sendAll(table, NOTICE, new Payload().writeUTF("Cần 2 người chơi!"));
            return;
        }
        table.playing = true;
        if (table.type == CARDS13) {
            deal13(table);
        } else if (table.type == BOARD) {
            startBoard(table);
        } else {
            deal10(table);
        }
    }

    private void play(Table table, Session session, int command, Payload in) throws IOException {
        if (!table.playing) {
            return;
        }
        if (table.type == CARDS13) {
            play13(table, session, command, in);
        } else if (table.type == BOARD) {
            playBoard(table, session, command, in);
        } else {
            play10(table, session, command, in);
        }
    }

    // 13-card game: cards 0..51, rank card / 4. 20 deal, 21 play, 49 pass, 51 score, 53 round end.

    private void deal13(Table table) throws IOException {
        List<Integer> deck = new ArrayList<>();
        for (int i = 0; i < 52; i++) {
            deck.add(i);
        }
        Collections.shuffle(deck, random);
        table.hands.clear();
        int first = table.host;
        for (int i = 0; i < table.seats.length; i++) {
            List<Integer> hand = new ArrayList<>();
            if (table.seats[i] != null) {
                hand.addAll(deck.subList(i * 13, i * 13 + 13));
                if (hand.contains(0)) {
                    first = table.seats[i].account.id;
                }
            }
            table.hands.add(hand);
        }
        table.turn = first;
        table.lastPlayer = -1;
        for (int i = 0; i < table.seats.length; i++) {
            if (table.seats[i] != null) {
                Payload deal = header(table).writeByte(TURN_SECONDS);
                for (int card : table.hands.get(i)) {
                    deal.writeByte(card);
                }
                table.seats[i].send(20, deal.writeInt(first));
            }
        }
    }

    private void play13(Table table, Session session, int command, Payload in) throws IOException {
        int seat = table.seatOf(session);
        int id = session.account.id;
        if (command == 53 || table.turn != id) {
            return;
        }
        if (command == 49) {
            int next = table.nextAfter(seat);
            boolean clear = next == table.lastPlayer || table.lastPlayer == -1;
            table.turn = next;
            if (clear) {
                table.lastPlayer = -1;
            }
            sendAll(table, 49, header(table).writeInt(id).writeInt(next).writeBoolean(clear));
            return;
        }
        if (command != 21) {
            return;
        }
        int n = in.readByte();
        List<Integer> cards = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            cards.add(in.readByte());
        }
        List<Integer> hand = table.hands.get(seat);
        if (n == 0 || !hand.containsAll(cards)) {
            session.send(54, header(table).writeUTF("Bài không có trên tay!"));
            return;
        }
        hand.removeAll(cards);
        table.lastPlayer = id;
        int next = hand.isEmpty() ? -1 : table.nextAfter(seat);
        table.turn = next;
        Payload played = header(table).writeInt(id).writeByte(n);
        for (int card : cards) {
            played.writeByte(card);
        }
        sendAll(table, 21, played.writeInt(next));
        if (hand.isEmpty()) {
            endRound13(table, seat);
        }
    }

    /** The winner gets the cards left in the others' hands, each other player loses his own. */
    private void endRound13(Table table, int winner) throws IOException {
        int won = 0;
        for (int i = 0; i < table.seats.length; i++) {
            if (table.seats[i] != null && i != winner) {
                int left = table.hands.get(i).size();
                won += left;
                table.totals[i] -= left;
                sendAll(table, 51, header(table).writeInt(table.seats[i].account.id).writeByte(table.round)
                        .writeInt(-left).writeInt(table.totals[i]));
            }
        }
        table.totals[winner] += won;
        int winnerId = table.seats[winner].account.id;
        sendAll(table, 51, header(table).writeInt(winnerId).writeByte(table.round).writeInt(won)
                .writeInt(table.totals[winner]));
        sendAll(table, 53, header(table).writeInt(winnerId));
        table.round++;
        table.playing = false;
        table.turn = -1;
    }

    // Match board: 6 piece types. 20 start, 21 swap, 64 cleared cells and the new pieces, 49 next
    // turn, 24 a new board, 51 results once a player's score reaches BOARD_GOAL at the end of a turn.

    static final int PIECES = 6;
    static final int BOARD_GOAL = 12;
    static final int BOARD_STAKE = 100;

    private void startBoard(Table table) throws IOException {
        fillBoard(table);
        table.turn = table.host;
        table.combo = 0;
        java.util.Arrays.fill(table.scores, 0);
        Payload start = header(table).writeByte(TURN_SECONDS).writeInt(table.turn);
        writeBoard(start, table);
        for (int i = 0; i < 2; i++) {
            start.writeInt(id(table, i)).writeShort(0).writeShort(0).writeShort(0).writeShort(0);
        }
        sendAll(table, 20, start);
    }

    /** A board with no line of three, where some swap makes one. */
    private void fillBoard(Table table) {
        do {
            for (int i = 0; i < 64; i++) {
                do {
                    table.board[i] = random.nextInt(PIECES);
                } while (lineAt(table.board, i));
            }
        } while (!hasMove(table.board));
    }

    /** Cell i ends a line of three to its left or above. */
    private static boolean lineAt(int[] b, int i) {
        return i % 8 >= 2 && b[i] == b[i - 1] && b[i] == b[i - 2] || i >= 16 && b[i] == b[i - 8] && b[i] == b[i - 16];
    }

    private static boolean hasLine(int[] b) {
        for (int i = 0; i < 64; i++) {
            if (lineAt(b, i)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasMove(int[] b) {
        for (int i = 0; i < 64; i++) {
            for (int j : new int[] {i + 1, i + 8}) {
                if (j < 64 && (j != i + 1 || i % 8 < 7)) {
                    swap(b, i, j);
                    boolean line = hasLine(b);
                    swap(b, i, j);
                    if (line) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void swap(int[] b, int i, int j) {
        int t = b[i];
        b[i] = b[j];
        b[j] = t;
    }

    private static void writeBoard(Payload p, Table table) throws IOException {
        for (int i = 0; i < 64; i++) {
            p.writeByte(table.board[i]);
        }
    }

    /** The player id of seat i, -1 for an empty seat. */
    private static int id(Table table, int seat) {
        return table.seats[seat] != null ? table.seats[seat].account.id : -1;
    }

    private void playBoard(Table table, Session session, int command, Payload in) throws IOException {
        int id = session.account.id;
        int seat = table.seatOf(session);
        if (table.turn != id) {
            return;
        }
        switch (command) {
            case 21: {
                int target = in.readByte();
                int cursor = in.readByte();
                swap(table.board, target, cursor);
                sendAll(table, 21, header(table).writeInt(id).writeByte(target).writeByte(cursor));
                return;
            }
            case 64: {
                List<Integer> cleared = new ArrayList<>();
                try {
                    while (true) {
                        int cell = in.readByte();
                        if (cell >= 0 && cell < 64 && !cleared.contains(cell)) {
                            cleared.add(cell);
                        }
                    }
                } catch (IOException end) {
                    // no count: the cells run to the end of the request
                }
                table.combo++;
                table.scores[seat] += cleared.size();
                Payload move = header(table).writeByte(cleared.size());
                // each column drops over its cleared cells; the new pieces come in at its top
                for (int column = 0; column < 8; column++) {
                    List<Integer> kept = new ArrayList<>();
                    int gaps = 0;
                    for (int row = 0; row < 8; row++) {
                        if (cleared.contains(row * 8 + column)) {
                            move.writeByte(row * 8 + column);
                            gaps++;
                            move.writeByte((gaps - 1) * 8 + column);
                            int piece = random.nextInt(PIECES);
                            move.writeByte(piece);
                            kept.add(gaps - 1, piece);
                        } else {
                            kept.add(table.board[row * 8 + column]);
                        }
                    }
                    for (int row = 0; row < 8; row++) {
                        table.board[row * 8 + column] = kept.get(row);
                    }
                }
                move.writeByte(table.combo).writeByte(0);
                for (int i = 0; i < 2; i++) {
                    move.writeInt(id(table, i)).writeByte(id(table, i) == id ? 1 : 0).writeShort(table.scores[i])
                            .writeShort(0).writeShort(0).writeBoolean(false);
                }
                sendAll(table, 64, move);
                return;
            }
            case 24:
                fillBoard(table);
                sendAll(table, 24, writeBoardFor(table, id));
                return;
            case 49:
                table.combo = 0;
                if (table.scores[seat] >= BOARD_GOAL) {
                    endBoard(table, seat);
                    return;
                }
                table.turn = table.nextAfter(seat);
                sendAll(table, 49, header(table).writeInt(table.turn));
                return;
            default:
                return;
        }
    }

    private Payload writeBoardFor(Table table, int id) throws IOException {
        Payload p = header(table).writeInt(id);
        writeBoard(p, table);
        return p;
    }

    /** The winner takes the stake from the other player. */
    private void endBoard(Table table, int winner) throws IOException {
        Payload results = header(table);
        for (int i = 0; i < 2; i++) {
            int points = table.seats[i] == null ? 0 : i == winner ? BOARD_STAKE : -BOARD_STAKE;
            if (table.seats[i] != null) {
                table.seats[i].account.xu += points;
            }
            results.writeInt(id(table, i)).writeInt(points);
        }
        sendAll(table, 51, results);
        table.playing = false;
        table.turn = -1;
    }

    // Lucky wheel: a face of 12 sectors of 30 degrees, each a prize {flag, amount} (2 gold, 3 xp,
    // 4 gems); the spin's angle stops the wheel at a sector, which is drawn with its two next ones.
    // Gold and gems go to the account. ItemService has taken the wheel from the bag.

    static final int[][] FACE = {{2, 50}, {3, 20}, {4, 1}, {2, 100}, {3, 50}, {4, 2}, {2, 20}, {3, 10}, {4, 5},
        {2, 200}, {3, 30}, {2, 10}};

    private void spin(Session session, int itemId, int angle) throws IOException {
        Payload prizes = new Payload().writeInt(session.account.id).writeShort(0).writeByte(3);
        for (int i = 0; i < 3; i++) {
            int flag = FACE[(angle / 30 + i) % FACE.length][0];
            int amount = FACE[(angle / 30 + i) % FACE.length][1];
            if (flag == 2) {
                session.account.xu += amount;
            } else if (flag == 4) {
                session.account.luong += amount;
            }
            prizes.writeByte(flag).writeShort(0).writeUTF("").writeInt(amount);
        }
        session.send(SPIN, prizes);
    }

    // 10-card game: cards 0..51, rank card / 4, suit card % 4. Nine cards each; a turn takes the
    // last discard into a set or run ("Ăn", 64) or gets a drawn card (24, sent when the discard
    // makes no set or run with the hand), then discards (21). From the fourth turn on the player
    // lays down ("Hạ", 65) first; after each player's fourth discard the round is scored (51).

    static final int HAND10 = 9;
    static final int ROUNDS10 = 4;

    private void deal10(Table table) throws IOException {
        table.deck.clear();
        for (int i = 0; i < 52; i++) {
            table.deck.add(i);
        }
        Collections.shuffle(table.deck, random);
        table.hands.clear();
        table.discards.clear();
        table.laid.clear();
        table.locked.clear();
        table.turns = new int[table.seats.length];
        for (int i = 0; i < table.seats.length; i++) {
            List<Integer> hand = new ArrayList<>();
            if (table.seats[i] != null) {
                for (int j = 0; j < HAND10; j++) {
                    hand.add(table.deck.remove(0));
                }
            }
            table.hands.add(hand);
            table.discards.add(new ArrayList<>());
            table.laid.add(new ArrayList<>());
            table.locked.add(new ArrayList<>());
        }
        table.turn = table.host;
        table.pending = -1;
        for (int i = 0; i < table.seats.length; i++) {
            if (table.seats[i] != null) {
                Payload deal = header(table).writeByte(TURN_SECONDS).writeByte(HAND10);
                for (int card : table.hands.get(i)) {
                    deal.writeByte(card);
                }
                table.seats[i].send(20, deal.writeInt(table.turn).writeInt(table.turn));
            }
        }
        draw(table, table.seatOfId(table.turn));
    }

    /** 24 to the player: the top card of the deck joins the hand. */
    private void draw(Table table, int seat) throws IOException {
        int card = table.deck.remove(0);
        table.hands.get(seat).add(card);
        table.took = true;
        table.seats[seat].send(24, header(table).writeByte(card));
    }

    private void play10(Table table, Session session, int command, Payload in) throws IOException {
        int seat = table.seatOf(session);
        int id = session.account.id;
        List<Integer> hand = table.hands.get(seat);
        List<Integer> cards = new ArrayList<>();
        try {
            while (true) {
                cards.add(in.readByte());
            }
        } catch (IOException end) {
            // no count: the cards run to the end of the request
        }
        if (table.turn != id) {
            return;
        }
        switch (command) {
            case 21: {
                // discard: the turn's card has been taken, the card is in the hand
                int card = cards.isEmpty() ? -1 : cards.get(0);
                if (!table.took || !hand.contains(card)) {
                    return;
                }
                hand.remove(Integer.valueOf(card));
                List<Integer> row = table.discards.get(seat);
                int slot = row.size();
                row.add(card);
                table.turns[seat]++;
                table.pending = card;
                table.pendingFrom = seat;
                int next = table.nextAfter(seat);
                table.turn = next;
                table.took = false;
                sendAll(table, 21, header(table).writeInt(next).writeInt(id).writeByte(card).writeByte(slot));
                if (roundOver10(table)) {
                    endRound10(table);
                    return;
                }
                sendAll(table, 49, header(table).writeInt(next).writeInt(id));
                int nextSeat = table.seatOfId(next);
                List<Integer> free = new ArrayList<>(table.hands.get(nextSeat));
                free.removeAll(table.locked.get(nextSeat));
                if (!canTake(free, card)) {
                    draw(table, nextSeat);
                }
                return;
            }
            case 64: {
                // take the discard on offer into a set or run with the chosen cards
                cards.remove(cards.size() - 1);
                cards.removeIf(c -> c == -1);
                List<Integer> meld = new ArrayList<>(cards);
                meld.add(table.pending);
                boolean ok = table.pending != -1 && !table.took && hand.containsAll(cards)
                        && isMeld(meld);
                Payload answer = header(table).writeBoolean(ok).writeInt(cards.size());
                if (!ok) {
                    session.send(64, answer.writeInt(id).writeByte(0));
                    return;
                }
                List<Integer> row = table.discards.get(table.pendingFrom);
                int slot = row.size() - 1;
                row.remove(slot);
                hand.add(table.pending);
                table.locked.get(seat).addAll(meld);
                table.took = true;
                int from = table.seats[table.pendingFrom].account.id;
                table.pending = -1;
                sendAll(table, 64, answer.writeInt(from).writeByte(slot));
                return;
            }
            case 65: {
                // lay down the hand's sets and runs, groups split by -1
                List<Integer> down = new ArrayList<>(cards);
                down.removeIf(c -> c == -1);
                boolean ok = table.took && hand.containsAll(down);
                if (ok) {
                    hand.removeAll(down);
                    table.laid.get(seat).addAll(down);
                }
                Payload answer = header(table).writeBoolean(ok).writeByte(ok ? cards.size() : 0);
                for (int card : ok ? cards : new ArrayList<Integer>()) {
                    answer.writeByte(card);
                }
                sendAll(table, 65, answer.writeBoolean(hand.isEmpty()).writeInt(id));
                return;
            }
            case 67: {
                // a hand card added to a laid set or run
                int card = -1;
                for (int c : cards) {
                    if (hand.contains(c)) {
                        card = c;
                    }
                }
                boolean ok = card != -1;
                if (ok) {
                    hand.remove(Integer.valueOf(card));
                    table.laid.get(seat).add(card);
                }
                sendAll(table, 67, header(table).writeBoolean(ok).writeByte(card));
                return;
            }
            default:
                return;
        }
    }

    /** Some two cards of the hand make a set or run with card. */
    private static boolean canTake(List<Integer> hand, int card) {
        for (int i = 0; i < hand.size(); i++) {
            for (int j = i + 1; j < hand.size(); j++) {
                if (isMeld(java.util.Arrays.asList(hand.get(i), hand.get(j), card))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Three or more cards: all of one rank, or one suit in consecutive ranks. */
    static boolean isMeld(List<Integer> cards) {
        List<Integer> sorted = new ArrayList<>(cards);
        Collections.sort(sorted);
        if (sorted.size() < 3) {
            return false;
        }
        boolean set = true;
        boolean run = true;
        for (int i = 1; i < sorted.size(); i++) {
            int a = sorted.get(i - 1);
            int b = sorted.get(i);
            set &= a != b && a / 4 == b / 4;
            run &= a % 4 == b % 4 && b / 4 - a / 4 == 1;
        }
        return set || run;
    }

    private static boolean roundOver10(Table table) {
        for (int i = 0; i < table.seats.length; i++) {
            if (table.seats[i] != null && table.turns[i] < ROUNDS10) {
                return table.deck.isEmpty();
            }
        }
        return true;
    }

    /** 51: each seat's points, the ranks (1-13) of the cards left in the hand; -1 an empty seat. */
    private void endRound10(Table table) throws IOException {
        Payload result = header(table);
        for (int i = 0; i < 4; i++) {
            int points = -1;
            if (i < table.seats.length && table.seats[i] != null) {
                points = 0;
                for (int card : table.hands.get(i)) {
                    points += card / 4 + 1;
                }
            }
            result.writeInt(points);
        }
        for (int i = 0; i < 4; i++) {
            List<Integer> hand = i < table.seats.length ? table.hands.get(i) : new ArrayList<Integer>();
            result.writeByte(hand.size());
            for (int card : hand) {
                result.writeByte(card);
            }
        }
        sendAll(table, 51, result);
        table.round++;
        table.playing = false;
        table.turn = -1;
    }
}
