import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The casino after a login through the stand-in server: "Menu" → "Tiện ích" → "Phòng game" lists
 * the rooms, a room is joined and its table game played.
 */
public class CasinoTest {

    /** The commands the client sent, in order. */
    static final List<Integer> sent = new CopyOnWriteArrayList<>();
    /** The maps the client asked for (-111). */
    static final List<Integer> zones = new CopyOnWriteArrayList<>();
    /** The angles of the spins the client sent (-99). */
    static final List<Integer> angles = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void logIn() throws Exception {
        Harness.start();
        Harness.server.services.add(0, (session, command, in) -> {
            if (command == -111) {
                zones.add(in.readShort());
                in.rewind();
            } else if (command == -99) {
                in.readShort();
                angles.add(in.readShort());
                in.rewind();
            }
            return sent.add(command) && false;
        });
        Harness.logIn("casino", "mk");
        Harness.waitForScreen(HomeScreen.getInstance());
        Harness.waitUntil("arrived", () -> MainCanvas.transitionTimer == 0);
    }

    /** Each test starts on the world screen with nothing over it. */
    @org.junit.Before
    public void backToTheWorld() throws Exception {
        Harness.backToTheWorld();
    }

    /** From the world: the game menu's "Tiện ích" → "Phòng game", then the room list. */
    static void openLobby() throws Exception {
        Harness.press(Harness.LEFT_SOFT);
        Harness.choose("Tiện ích");
        Harness.choose("Phòng game");
        Harness.waitForScreen(CasinoRoomScreen.getInstance());
    }

    /** Moves the lobby's selection to the room (keys 4/6/2/8 of the grid) and presses OK. */
    static void joinRoom(int room) throws Exception {
        while (lobbyRoom() != room) {
            Harness.press(Canvas.KEY_NUM6);
        }
        MenuTest.tapSoftKey(1);
    }

    /** The room the lobby's selection is on, -1 a header, -2 a filler. */
    static int lobbyRoom() {
        try {
            java.lang.reflect.Field items = CasinoRoomScreen.class.getDeclaredField("items");
            java.lang.reflect.Field selected = CasinoRoomScreen.class.getDeclaredField("selected");
            items.setAccessible(true);
            selected.setAccessible(true);
            CasinoRoomScreen lobby = CasinoRoomScreen.getInstance();
            int index = selected.getInt(lobby);
            return ((RoomEntry) ((java.util.Vector) items.get(lobby)).elementAt(index)).roomId;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theGameRoomEntryListsTheRoomsAndJoinsOne() throws Exception {
        int mapBefore = World.mapId;
        zones.clear();
        openLobby();
        assertEquals(mapBefore, GameMidlet.player.lastScreen);
        assertEquals("Tiến lên", CasinoRoomScreen.roomTitle);
        joinRoom(2);
        Harness.waitForScreen(CardGameScreen.getInstance());
        assertEquals(GameMidlet.player.id, TableScreen.hostId);
        // the round started, the table's menu: "Rời bàn" leaves it and goes back to the lobby
        Harness.waitUntil("start key", () -> CardGameScreen.getInstance().thirdItem != null);
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitUntil("dealt", () -> TableScreen.inGame);
        MenuTest.tapSoftKey(0);
        Harness.choose(GameTexts.leaveLabel);
        Harness.waitForScreen(CasinoRoomScreen.getInstance());
        assertTrue(sent.contains(63) && !TableScreen.inGame);
        // "Quay lại" leaves the casino for the map the player came from
        MenuTest.tapSoftKey(2);
        Harness.waitUntil("back on map " + mapBefore, () -> zones.equals(java.util.Arrays.asList(4, 9, mapBefore))
                && World.currentScene == mapBefore && MainCanvas.currentScreen == HomeScreen.getInstance());
    }

    @Test
    public void okOnAFillerCellOfTheRoomGridJoinsNothing() throws Exception {
        int mapBefore = World.mapId;
        openLobby();
        // right of the first group's last room: a filler cell
        while (lobbyRoom() != -2) {
            Harness.press(Canvas.KEY_NUM6);
        }
        int before = sent.size();
        MenuTest.tapSoftKey(1);
        MenuTest.tapSoftKey(0);
        Harness.choose(GameTexts.leaveText);
        Harness.waitUntil("left", () -> sent.subList(before, sent.size()).contains(6) && World.currentScene == mapBefore
                && MainCanvas.currentScreen == HomeScreen.getInstance());
        assertTrue(!sent.subList(before, sent.size()).contains(7));
    }

    @Test
    public void theLobbysLeaveGoesBackToTheWorld() throws Exception {
        int mapBefore = World.mapId;
        openLobby();
        MenuTest.tapSoftKey(0);
        Harness.choose(GameTexts.leaveText);
        Harness.waitUntil("back on map " + mapBefore, () -> sent.contains(6) && World.currentScene == mapBefore
                && MainCanvas.currentScreen == HomeScreen.getInstance());
    }

    @Test
    public void withoutAPointerTheLobbyMenuOffersTheWorldsGoTo() throws Exception {
        // a keypad phone (uiMode 0) lists the rooms, and the lobby menu adds the world's "Đi đến"
        int mode = MainCanvas.uiMode;
        MainCanvas.uiMode = 0;
        try {
            openLobby();
            Harness.press(Harness.LEFT_SOFT);
            Harness.choose(GameTexts.gridLabel);
            Harness.waitForScreen(GridMenu.getInstance());
        } finally {
            MainCanvas.uiMode = mode;
        }
    }

    @Test
    public void aThirteenCardHandIsPlayedToTheEndOfTheRound() throws Exception {
        openLobby();
        joinRoom(1);
        CardGameScreen game = CardGameScreen.getInstance();
        Harness.waitForScreen(game);
        // the host's "Bắt đầu" (right soft key) deals; the table's soft keys are pressed as keys,
        // as a tap on them also lands on the hand's cards
        Harness.waitUntil("start key", () -> game.thirdItem != null);
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitUntil("13 cards dealt", () -> TableScreen.inGame && hand(game).size() == 13
                && game.currentTurn == GameMidlet.player.id);
        if (card(game, 0) == 0) {
            // the 3 of spades opens: play it, then pass so that the table is cleared
            play(game, 0);
            skip(game);
        }
        play(game, hand(game).size() - 1);
        // the lowest card does not beat the highest: the client refuses it and sends nothing
        int plays = count(21);
        select(game, 0);
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitUntil("refused", () -> bubbles().contains(GameTexts.invalidPlayText));
        Thread.sleep(300);
        assertEquals(plays, count(21));
        select(game, 0);
        skip(game);
        while (hand(game).size() > 0) {
            play(game, 0);
        }
        Harness.waitUntil("round over", () -> TableScreen.showingResult && bubbles().contains(GameTexts.roundOverText));
    }

    static java.util.Vector hand(CardGameScreen game) {
        return (java.util.Vector) field(CardGameScreen.class, game, "handCards");
    }

    static int card(CardGameScreen game, int index) {
        return ((Card) hand(game).elementAt(index)).id;
    }

    /** Moves the cursor to the card with keys 4/6 and picks it with key 2. */
    static void select(CardGameScreen game, int index) throws Exception {
        while (game.cursorIndex != index) {
            Harness.press(game.cursorIndex < index ? Canvas.KEY_NUM6 : Canvas.KEY_NUM4);
        }
        Harness.press(Canvas.KEY_NUM2);
    }

    /** Plays the one card at index ("Đánh", the right soft key) and waits for the table to take it. */
    static void play(CardGameScreen game, int index) throws Exception {
        int left = hand(game).size();
        select(game, index);
        Harness.waitUntil("play key", () -> game.thirdItem == TableScreen.playCommand);
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitUntil("played", () -> hand(game).size() == left - 1
                && (left == 1 || game.currentTurn == GameMidlet.player.id));
    }

    /** "Bỏ lượt" (the middle soft key), confirmed; the stand-in gives the turn back on a clear table. */
    static void skip(CardGameScreen game) throws Exception {
        int passes = count(49);
        Harness.press(Harness.FIRE);
        Harness.waitUntil("skip asked", () -> MainCanvas.menu instanceof MessageDialog);
        Harness.press(Harness.FIRE);
        Harness.waitUntil("passed", () -> count(49) == passes + 1 && game.currentTurn == GameMidlet.player.id);
    }

    static int count(int command) {
        int n = 0;
        for (int c : sent) {
            n += c == command ? 1 : 0;
        }
        return n;
    }

    /** The texts of the bubbles shown over the table now. */
    static List<String> bubbles() {
        List<String> texts = new java.util.ArrayList<>();
        for (Object bubble : (java.util.Vector) field(TableScreen.class, null, "popups")) {
            texts.add(String.join(" ", ((SpeechBubble) bubble).lines));
        }
        return texts;
    }

    static Object field(Class<?> type, Object owner, String name) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theMatchBoardSwapsPiecesClearsMatchesAndEndsWithResults() throws Exception {
        Opponent other = startBoard(5, "doithu");
        MatchBoardScreen board = MatchBoardScreen.getInstance();
        assertEquals("Kim cương", CasinoRoomScreen.roomTitle);
        while (board.firstItem != TableScreen.continueCommand) {
            Harness.waitUntil("my move", () -> "Chọn".equals(text(board.firstItem))
                    || board.firstItem == TableScreen.continueCommand);
            if (board.firstItem == TableScreen.continueCommand) {
                break;
            }
            MoveFinder hint = new MoveFinder((Piece[][]) field(MatchBoardScreen.class, board, "cells"));
            int from = hint.getHintFrom();
            int to = hint.getHintTo();
            // the cursor to one piece, "Chọn", then the key towards its neighbour swaps them
            moveBoardCursor(board, to);
            Harness.press(Harness.LEFT_SOFT);
            int swaps = count(21);
            int clears = count(64);
            Harness.press(from == to - 1 ? Canvas.KEY_NUM4 : from == to + 1 ? Canvas.KEY_NUM6
                    : from < to ? Canvas.KEY_NUM2 : Canvas.KEY_NUM8);
            Harness.waitUntil("swap and clear sent", () -> count(21) == swaps + 1 && count(64) > clears);
        }
        Harness.waitUntil("results", () -> ItemListScreen.getInstance().items != null
                && ItemListScreen.getInstance().items.contains(GameMidlet.player.name + ": " + GameTexts.winLabel
                        + "   +100" + GameTexts.currency));
        other.close();
    }

    @Test
    public void aPlayerLeavingTheBoardMidRoundEndsItForTheOther() throws Exception {
        Opponent other = startBoard(6, "roiban");
        MatchBoardScreen board = MatchBoardScreen.getInstance();
        Harness.waitUntil("my move", () -> "Chọn".equals(text(board.firstItem)));
        other.send(63, new byte[] {6, 0});
        Harness.waitUntil("results and the continue key", () -> board.firstItem == TableScreen.continueCommand
                && ItemListScreen.getInstance().items.contains(GameMidlet.player.name + ": " + GameTexts.winLabel
                        + "   +100" + GameTexts.currency));
        // "Tiếp tục" shows the results; their left "OK" closes them as the centre one does
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitUntil("results shown", () -> MainCanvas.dialog == ItemListScreen.getInstance());
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitUntil("results closed", () -> MainCanvas.dialog == null);
        other.close();
    }

    /** Sits down at the match board of the room with a second player and starts the round. */
    static Opponent startBoard(int room, String name) throws Exception {
        openLobby();
        joinRoom(room);
        MatchBoardScreen board = MatchBoardScreen.getInstance();
        Harness.waitForScreen(board);
        // the board needs a second player: one that passes every turn it gets
        Opponent other = new Opponent(name, room);
        Harness.waitUntil("second player seated", () -> TableScreen.findPlayer(other.id) != null);
        Harness.waitUntil("start key", () -> board.thirdItem != null);
        Harness.press(Harness.RIGHT_SOFT);
        return other;
    }

    /**
     * A second player on its own connection to the stand-in: logs in, joins the room and ends
     * every turn it is given (49) at once.
     */
    static final class Opponent extends Thread {
        final java.net.Socket socket;
        final java.io.DataOutputStream out;
        final java.io.DataInputStream in;
        volatile int id = -2;
        final int room;
        /** 10-card game: the hand (without the cards of a taken set or run), the set or run taken. */
        final List<Integer> hand = new CopyOnWriteArrayList<>();
        List<Integer> taken;
        /** 10-card game: the local player's hand, to discard a card it can take. */
        volatile java.util.function.Supplier<List<Integer>> feed;

        Opponent(String name, int room) throws Exception {
            this.room = room;
            socket = new java.net.Socket("127.0.0.1", Harness.server.port());
            out = new java.io.DataOutputStream(socket.getOutputStream());
            in = new java.io.DataInputStream(socket.getInputStream());
            java.io.ByteArrayOutputStream login = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream data = new java.io.DataOutputStream(login);
            data.writeUTF(name);
            data.writeUTF("mk");
            send(-100, login.toByteArray());
            setDaemon(true);
            start();
        }

        synchronized void send(int command, byte[] payload) throws java.io.IOException {
            out.writeByte(command);
            out.writeShort(payload.length);
            out.write(payload);
            out.flush();
        }

        public void run() {
            try {
                while (true) {
                    int command = in.readByte();
                    byte[] data = new byte[in.readUnsignedShort()];
                    in.readFully(data);
                    java.io.DataInputStream payload = new java.io.DataInputStream(new java.io.ByteArrayInputStream(data));
                    if (command == -100 && payload.readByte() == 0) {
                        int me = payload.readInt();
                        send(7, new byte[] {(byte) room});
                        id = me;
                    } else if (command == 20 && data.length == 2 + 1 + 1 + 9 + 8) {
                        payload.skipBytes(3);
                        hand.clear();
                        for (int i = payload.readByte(); i > 0; i--) {
                            hand.add((int) payload.readByte());
                        }
                    } else if (command == 24) {
                        payload.skipBytes(2);
                        hand.add((int) payload.readByte());
                        discard();
                    } else if (command == 21 && data.length == 12) {
                        payload.skipBytes(2);
                        int next = payload.readInt();
                        payload.readInt();
                        int card = payload.readByte();
                        List<Integer> pair = next == id ? pairFor(hand, card) : null;
                        if (pair != null) {
                            pause();
                            // takes the discard into a set or run
                            taken = new java.util.ArrayList<>(pair);
                            taken.add(card);
                            send(64, new byte[] {(byte) room, 0, pair.get(0).byteValue(), pair.get(1).byteValue(), -1, -1, -1, 0});
                        }
                    } else if (command == 64 && taken != null && payload.skipBytes(2) == 2 && payload.readBoolean()) {
                        hand.add(taken.get(2));
                        hand.removeAll(taken);
                        taken = null;
                        discard();
                    } else if (command == 49 && data.length == 6) {
                        payload.skipBytes(2);
                        if (payload.readInt() == id) {
                            send(49, new byte[] {(byte) room, 0});
                        }
                    }
                }
            } catch (java.io.IOException closed) {
                // the test is over
            }
        }

        /**
         * Discards a card the other player can take if there is one, else the first; after a
         * second, as the table's cards take that long to land.
         */
        void discard() throws java.io.IOException {
            pause();
            int card = hand.get(0);
            for (int c : hand) {
                if (feed != null && pairFor(feed.get(), c) != null) {
                    card = c;
                }
            }
            hand.remove(Integer.valueOf(card));
            send(21, new byte[] {(byte) room, 0, (byte) card});
        }

        static void pause() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        void close() throws java.io.IOException {
            socket.close();
        }
    }

    /**
     * "Quay" (the middle soft key) holds the wheel's pointer; the next fire, a key or a tap, lets
     * it go and sends the spin.
     */
    static void spin() throws Exception {
        int spins = count(-99);
        MenuTest.tapSoftKey(1);
        Thread.sleep(300);
        if (count(-99) == spins) {
            Harness.press(Harness.FIRE);
        }
    }

    /** Two cards of cards that make a set or run with card, null if none. */
    static List<Integer> pairFor(List<Integer> cards, int card) {
        for (int i = 0; i < cards.size(); i++) {
            for (int j = i + 1; j < cards.size(); j++) {
                if (CasinoService.isMeld(java.util.Arrays.asList(cards.get(i), cards.get(j), card))) {
                    return java.util.Arrays.asList(cards.get(i), cards.get(j));
                }
            }
        }
        return null;
    }

    static String text(MenuItem item) {
        return item == null ? null : item.text;
    }

    static void moveBoardCursor(MatchBoardScreen board, int cell) throws Exception {
        while (true) {
            int at = (Integer) field(MatchBoardScreen.class, board, "cursorIndex");
            if (at == cell) {
                return;
            }
            Harness.press(at / 8 < cell / 8 ? Canvas.KEY_NUM8 : at / 8 > cell / 8 ? Canvas.KEY_NUM2
                    : at < cell ? Canvas.KEY_NUM6 : Canvas.KEY_NUM4);
        }
    }

    /**
     * A lucky wheel (item kind 100) in the player's items; the inventory is opened as its grid
     * opener does (GridMenu.openRoot), and its cell is tapped.
     */
    static void openWheelItem() throws Exception {
        UpgradeItem wheel = new UpgradeItem();
        wheel.spriteId = 26;
        wheel.frameIndex = -1;
        wheel.anchorX = 100;
        wheel.label = "Vòng quay";
        synchronized (MainCanvas.canvas) {
            GameMidlet.player.items.removeAllElements();
            GameMidlet.player.items.addElement(wheel);
            InfoPanel.selectedIndex = 0;
            GridMenu.openRoot();
        }
        Harness.waitForScreen(InfoPanel.getInstance());
        int top = MainCanvas.smallFont.getLineHeight() + 4;
        MenuTest.tap(InfoPanel.cellSize / 2, top + InfoPanel.cellSize / 2);
    }

    @Test
    public void theWheelSpinsShowsItsRewardTakesATypedAngleAndAutoSpinsTillAKey() throws Exception {
        // three wheels from the shop: a spin uses one up
        ItemTest.openBag();
        for (int i = 0; i < 3; i++) {
            ItemTest.buy("Vòng quay");
        }
        openWheelItem();
        Harness.choose("Quay bình thường");
        LuckyWheelScreen wheel = LuckyWheelScreen.getInstance();
        Harness.waitForScreen(wheel);
        int spins = count(-99);
        int xu = GameMidlet.player.money[0];
        spin();
        Harness.waitUntil("spin sent", () -> count(-99) == spins + 1);
        Harness.waitUntil("rewards shown", () -> GameTexts.closeLabel.equals(text(wheel.secondItem)));
        java.util.Vector prizes = (java.util.Vector) field(LuckyWheelScreen.class, wheel, "rewardItems");
        assertEquals(3, prizes.size());
        int gold = 0;
        for (Object prize : prizes) {
            gold += ((SpinReward) prize).type == 2 ? ((SpinReward) prize).gold : 0;
        }
        MenuTest.tapSoftKey(1);
        Harness.waitForScreen(InfoPanel.getInstance());
        assertEquals(xu + gold, GameMidlet.player.money[0]);

        // a typed angle: the wheel opens with the pointer's release angle set
        openWheelItem();
        Harness.choose(GameTexts.spinAnglePrompt);
        Harness.waitUntil("angle asked", () -> MainCanvas.dialog == MainCanvas.inputDialog);
        Harness.type("60");
        MenuTest.tapSoftKey(2);
        Harness.waitForScreen(wheel);
        assertEquals(150, TimeSelectAction.timeValue);
        int spun = count(-99);
        // "Quay" alone: the pointer climbs and lets the spin go at the typed angle
        MenuTest.tapSoftKey(1);
        Harness.waitUntil("spin sent", () -> count(-99) == spun + 1);
        assertEquals(60, (int) angles.get(angles.size() - 1));
        Harness.waitUntil("rewards shown", () -> GameTexts.closeLabel.equals(text(wheel.secondItem)));
        MenuTest.tapSoftKey(1);
        Harness.waitForScreen(InfoPanel.getInstance());

        // auto spin: spins go out until a key is pressed
        MenuTest.tap(InfoPanel.cellSize / 2, MainCanvas.smallFont.getLineHeight() + 4 + InfoPanel.cellSize / 2);
        Harness.choose("Tự động quay");
        int before = count(-99);
        Harness.waitUntil("spinning", () -> ItemAction.autoRotating && count(-99) > before + 5);
        Harness.press(Canvas.KEY_NUM0);
        assertTrue(!ItemAction.autoRotating);
        Thread.sleep(300);
        int stopped = count(-99);
        Thread.sleep(300);
        assertEquals(stopped, count(-99));
        Harness.waitUntil("wheels used up", () -> Harness.dialogText().equals("Hết vòng quay"));
    }

    @Test
    public void aRefusedSpinIsSentOnceAndTheWheelCloses() throws Exception {
        openWheelItem();
        Harness.choose("Quay bình thường");
        LuckyWheelScreen wheel = LuckyWheelScreen.getInstance();
        Harness.waitForScreen(wheel);
        int spins = count(-99);
        MenuTest.tapSoftKey(1);
        Harness.waitUntil("refused", () -> Harness.dialogText().equals("Hết vòng quay"));
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitUntil("close offered", () -> GameTexts.closeLabel.equals(text(wheel.secondItem)));
        assertEquals(spins + 1, count(-99));
        Harness.press(Harness.FIRE);
        Harness.waitForScreen(InfoPanel.getInstance());
    }

    @Test
    public void theBagNoLongerListsTheOnlyWheelOnceItIsSpun() throws Exception {
        ItemTest.openBag();
        ItemTest.buy("Vòng quay");
        Harness.press(Harness.FIRE);
        Harness.choose("Quay bình thường");
        LuckyWheelScreen wheel = LuckyWheelScreen.getInstance();
        Harness.waitForScreen(wheel);
        spin();
        Harness.waitUntil("rewards shown", () -> GameTexts.closeLabel.equals(text(wheel.secondItem)));
        MenuTest.tapSoftKey(1);
        Harness.waitForScreen(InfoPanel.getInstance());
        assertEquals(0, InfoPanel.getInstance().pages[0].size());
    }


    /**
     * The lobby menu's "OK" asks the stand-in which room to sit down in; the question's selection
     * is moved to the answer of this kind and "Chọn" pressed.
     */
    static ChoiceScreen answer(int kind) throws Exception {
        openLobby();
        MenuTest.tapSoftKey(0);
        Harness.choose(GameTexts.okText);
        ChoiceScreen question = ChoiceScreen.getInstance();
        Harness.waitForScreen(question);
        while (((ChoiceEntry) question.choices.elementAt(question.selectedIndex)).kind != kind) {
            Harness.press(Canvas.KEY_NUM8);
        }
        Harness.press(Harness.LEFT_SOFT);
        return question;
    }

    @Test
    public void theServersQuestionIsAnswered() throws Exception {
        assertEquals("Chọn phòng", answer(2).title);
        Harness.waitUntil("answer asked", () -> MainCanvas.dialog == MainCanvas.inputDialog);
        MenuTest.tapSoftKey(2);
        Harness.waitForScreen(CardGameScreen.getInstance());
        assertEquals(2, CasinoMsgHandler.roomId);
        assertTrue(sent.contains(8));
    }

    @Test
    public void thePagePromptTakesAPageNumber() throws Exception {
        openLobby();
        MenuTest.tapSoftKey(0);
        Harness.choose(GameTexts.okText);
        ChoiceScreen question = ChoiceScreen.getInstance();
        Harness.waitForScreen(question);
        MenuTest.tapSoftKey(1);
        Harness.waitUntil("page asked", () -> MainCanvas.dialog == MainCanvas.inputDialog);
        Harness.type("a2");
        MenuTest.tapSoftKey(2);
        Harness.waitUntil("second page, the box closed", () -> question.topOffset == 2 && MainCanvas.dialog == null);
    }

    @Test
    public void theServersQuestionIsSentBackAsItIs() throws Exception {
        // "Phòng bất kỳ" (kind -1) asks for nothing more: the stand-in seats the player in the
        // first free room
        int first = ((ChoiceEntry) answer(-1).choices.elementAt(0)).kind;
        Harness.waitUntil("seated in room " + first, () -> sent.contains(9) && CasinoMsgHandler.roomId == first
                && MainCanvas.currentScreen instanceof TableScreen);
    }

    @Test
    public void theTenCardGameDealsTakesAndLaysDown() throws Exception {
        openLobby();
        joinRoom(3);
        TileGameScreen game = TileGameScreen.getInstance();
        Harness.waitForScreen(game);
        assertEquals("Phỏm", CasinoRoomScreen.roomTitle);
        Opponent other = new Opponent("doithu10", 3);
        other.feed = () -> takeable(game);
        Harness.waitUntil("second player seated", () -> TableScreen.findPlayer(other.id) != null);
        boolean took = false;
        for (int round = 0; round < 6 && !(took && sent.contains(65)); round++) {
            if (round > 0) {
                // the result seen, back to the waiting table
                Harness.press(Harness.LEFT_SOFT);
            }
            Harness.waitUntil("start key", () -> game.thirdItem != null && GameTexts.startLabel.equals(game.thirdItem.text));
            Harness.press(Harness.RIGHT_SOFT);
            Harness.waitUntil("dealt", () -> TableScreen.inGame && !TableScreen.showingResult);
            while (true) {
                Harness.waitUntil("my move or the round's end", () -> TableScreen.showingResult || myMove(game) != null);
                if (TableScreen.showingResult) {
                    break;
                }
                String move = myMove(game);
                int[] ids = handIds(game);
                if (move.equals(GameTexts.LABEL_PLAY)) {
                    // "Ăn": the two cards that make a set or run with the discard on offer; the
                    // key shows until a drawn card lands too
                    Thread.sleep(1000);
                    List<Integer> pair = pairFor(takeable(game), (Integer) field(TileGameScreen.class, game, "pendingTile"));
                    if (pair == null || !move.equals(myMove(game))) {
                        continue;
                    }
                    mark(game, indexOf(ids, pair.get(0)));
                    mark(game, indexOf(ids, pair.get(1)));
                    int takes = count(64);
                    Harness.press(Harness.LEFT_SOFT);
                    Harness.waitUntil("taken", () -> count(64) == takes + 1 && myMove(game) != null
                            && !GameTexts.LABEL_PLAY.equals(myMove(game)));
                    took = true;
                } else if (move.equals(GameTexts.LABEL_PASS)) {
                    // "Hạ": the hand's sets and runs go down
                    int downs = count(65);
                    Harness.press(Harness.LEFT_SOFT);
                    Harness.waitUntil("laid down", () -> count(65) == downs + 1 && GameTexts.playLabel.equals(myMove(game)));
                } else {
                    // "Đánh": discard one card of no set or run
                    mark(game, indexOf(ids, free(game).get(0)));
                    int discards = count(21);
                    Harness.press(Harness.LEFT_SOFT);
                    Harness.waitUntil("discarded", () -> count(21) == discards + 1);
                }
            }
            Harness.waitUntil("scored", () -> bubbles().contains(GameTexts.MSG_WINNER) || bubbles().contains(GameTexts.MSG_LOSER));
        }
        assertTrue("a discard taken", took);
        assertTrue(sent.contains(65));
        other.close();
    }

    @Test
    public void layingDownOutOfTurnShowsNotYourTurn() throws Exception {
        // a second player hosts room 4 and starts, then never plays: the turn stays with it
        java.net.Socket socket = new java.net.Socket("127.0.0.1", Harness.server.port());
        java.io.DataOutputStream out = new java.io.DataOutputStream(socket.getOutputStream());
        java.io.DataInputStream in = new java.io.DataInputStream(socket.getInputStream());
        Harness.logInOther(out, in, "chuban", "mk");
        Harness.send(out, 7, new Payload().writeByte(4));
        while (in.readByte() != 100) {
            in.skipBytes(in.readUnsignedShort());
        }
        openLobby();
        joinRoom(4);
        TileGameScreen game = TileGameScreen.getInstance();
        Harness.waitForScreen(game);
        // the stand-in's shuffle from this seed deals the second seat 11 15 16 19 20 24 36 37 38:
        // a set (36-38) and two runs (11 15 19, 16 20 24) that the sorted hand splits
        for (Object service : Harness.server.services) {
            if (service instanceof CasinoService) {
                ((java.util.Random) field(CasinoService.class, service, "random")).setSeed(151387);
            }
        }
        Harness.send(out, 16, new Payload().writeByte(4).writeByte(0));
        Harness.waitUntil("dealt", () -> TableScreen.inGame && handIds(game)[8] == 38);
        // the 16 is carried behind the 24 (key 8 picks it up, 6 moves it, 2 puts it down): the
        // three sets and runs offer "Hạ", which out of turn is refused and not sent
        while (game.selectedIndex != 2) {
            Harness.press(Canvas.KEY_NUM6);
        }
        Harness.press(Canvas.KEY_NUM8);
        for (int i = 0; i < 3; i++) {
            Harness.press(Canvas.KEY_NUM6);
        }
        Harness.press(Canvas.KEY_NUM2);
        Harness.waitUntil("Hạ offered", () -> GameTexts.LABEL_PASS.equals(text(game.firstItem)));
        int downs = count(65);
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitUntil("refused", () -> GameTexts.MSG_NOT_YOUR_TURN.equals(Harness.dialogText()));
        assertEquals(downs, count(65));
        socket.close();
    }

    /** The label of the local player's move key, null when it has none. */
    static String myMove(TileGameScreen game) {
        String label = text(game.firstItem);
        return GameTexts.LABEL_PLAY.equals(label) || GameTexts.LABEL_PASS.equals(label) || GameTexts.playLabel.equals(label)
                ? label : null;
    }

    static Card[] hand(TileGameScreen game) {
        return (Card[]) field(TileGameScreen.class, game, "handItems");
    }

    static int[] handIds(TileGameScreen game) {
        Card[] cards = hand(game);
        int[] ids = new int[cards.length];
        for (int i = 0; i < cards.length; i++) {
            ids[i] = cards[i].id;
        }
        return ids;
    }

    /** The hand's cards in no taken or laid set or run, and no group. */
    static List<Integer> free(TileGameScreen game) {
        List<Integer> cards = new java.util.ArrayList<>();
        for (Card card : hand(game)) {
            if (card.id != -1 && card.group == 0) {
                cards.add((int) card.id);
            }
        }
        return cards;
    }

    /** The hand's cards in no taken or laid set or run (groups 1-3). */
    static List<Integer> takeable(TileGameScreen game) {
        List<Integer> cards = new java.util.ArrayList<>();
        for (Card card : hand(game)) {
            if (card.id != -1 && (card.group == 0 || card.group > 3)) {
                cards.add((int) card.id);
            }
        }
        return cards;
    }

    static int indexOf(int[] ids, int card) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == card) {
                return i;
            }
        }
        throw new AssertionError("no card " + card);
    }

    /** Moves the hand's cursor to the slot (keys 4/6) and marks it (key 2). */
    static void mark(TileGameScreen game, int slot) throws Exception {
        int[] states = (int[]) field(TileGameScreen.class, game, "slotState");
        while (game.selectedIndex != slot) {
            Harness.press(game.selectedIndex < slot ? Canvas.KEY_NUM6 : Canvas.KEY_NUM4);
        }
        while (states[slot] != 0) {
            Harness.press(Canvas.KEY_NUM2);
        }
    }
}
