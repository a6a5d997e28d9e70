import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The main dispatcher and NetClient's listener. It answers the login, the "get handler" switch
 * and the other world-level messages itself (ids in the table at the top of Requests), and hands
 * every other message to the current feature handler (farm, home, battle, casino, arena).
 * Until a feature handler is installed the router is its own handler.
 */
public final class MessageRouter implements MessageListener, Handler {

    private static MessageRouter instance;

    /** The current feature handler; set by the feature installers. */
    public Handler handler;

    public static MessageRouter getInstance() {
        if (instance == null) {
            instance = new MessageRouter();
        }
        return instance;
    }

    public final void onMessage(DataBuffer message) {
        Utils.resetFlags(message.type);
        if (isRouterMessage(message.type) || this.handler == null) {
            handle(message);
        } else {
            this.handler.handle(message);
        }
    }

    /**
     * Ids -88 to -128 belong to the router (the feature handlers use none of them); see the table
     * in Requests. So does 75, the balance after a buy, as the bag's shop opens over any place.
     */
    private static boolean isRouterMessage(byte type) {
        return type <= -88 || type == 75;
    }

    /**
     * The router's own messages. Ids it does not know are dropped, like every other handler does.
     */
    public final void handle(DataBuffer message) {
        DataInputStream in = message.getDataInput();
        try {
            switch (message.type) {
                case -100:
                    readLoginAnswer(in);
                    break;
                case -101:
                    HandlerSwitcher.handleEvent(in.readByte());
                    break;
                case -102: {
                    String text = in.readUTF();
                    if (!MessageFilter.filterMessage(text)) {
                        MainCanvas.hideLoading();
                        MainCanvas.showMessage(text);
                    }
                    break;
                }
                case -103: {
                    int tabId = in.readInt();
                    String user = in.readUTF();
                    String text = in.readUTF();
                    ChatScreen.getInstance().addMessage(tabId, user, text);
                    break;
                }
                case -105: {
                    String key = in.readUTF();
                    byte[] data = new byte[in.available()];
                    in.readFully(data);
                    MainCanvas.hideLoading();
                    PlayerListScreen.getInstance().parseList(data, key);
                    break;
                }
                case -106: {
                    short n = in.readShort();
                    Vector players = new Vector();
                    for (int i = 0; i < n; i++) {
                        Player p = new Player();
                        p.id = in.readInt();
                        p.name = in.readUTF();
                        players.addElement(p);
                    }
                    AccountIdUpdater.applyServerList(players);
                    break;
                }
                case -107: {
                    String title = in.readUTF();
                    String content = in.readUTF();
                    MainCanvas.hideLoading();
                    HandlerSwitcher.showForm(title, content);
                    break;
                }
                case -108: {
                    int itemId = in.readInt();
                    byte type = in.readByte();
                    String[] items = new String[in.readByte()];
                    for (int i = 0; i < items.length; i++) {
                        items[i] = in.readUTF();
                    }
                    MainCanvas.hideLoading();
                    HandlerSwitcher.showItemList(itemId, type, items);
                    break;
                }
                case -91:
                    Pages.getInstance().read(in);
                    break;
                case -123:
                    ItemGridDialog.readBoard(in);
                    break;
                case -121:
                    GameController.readItems(in);
                    break;
                case -99:
                    MainCanvas.hideLoading();
                    LuckyWheelScreen.readSpinResult(in);
                    break;
                case -109:
                    BattleHandler.install();
                    break;
                case 88:
                    // a profile page (answer to 120); the arena's handler builds it
                    new BattleHandler().handle(message);
                    break;
                case 75:
                    // the balance after a buy (the farm's, the bag's shop's -24) or a transfer (-89); the farm's handler reads it
                    new ServerMessageHandler().handle(message);
                    break;
                case -94: {
                    byte soundId = in.readByte();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    SoundManager.instance.addSound(data, soundId);
                    break;
                }
                case -96:
                    World.readMap(in);
                    break;
                case -97:
                    World.readPlayer(in);
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 0: the player's id, the session id, the name and the money are taken, the router becomes the handler (so the
     * "get handler" switch runs its cases) and the game starts. Otherwise the reason is shown
     * and the connection is closed so the next login connects again.
     */
    private void readLoginAnswer(DataInputStream in) throws IOException {
        byte status = in.readByte();
        LoadingScreen.hide();
        MainCanvas.hideLoading();
        MainCanvas.waiting = false;
        if (status == 0) {
            GameMidlet.player.id = in.readInt();
            Requests.currentId = in.readInt();
            LoginScreen.getInstance().nameField.setText(in.readUTF());
            GameMidlet.player.setXu(in.readInt());
            GameMidlet.player.setLuong(in.readInt());
            this.handler = this;
            HandlerSwitcher.startGame();
        } else {
            String reason = in.readUTF();
            NetClient.getInstance().disconnect();
            MainCanvas.showMessage(reason);
        }
    }

    public final void onConnectionLost() {
        this.handler = null;
        LoadingScreen.hide();
        new DisconnectCallback().execute();
        MainCanvas.showMessage(GameTexts.connectionLost);
    }

    public final void onConnectFailed() {
        this.handler = null;
        LoadingScreen.hide();
        MainCanvas.hideLoading();
        MainCanvas.waiting = false;
        NetClient.getInstance().disconnect();
        MainCanvas.showMessage(GameTexts.connectFailed);
    }

    /**
     * The other players of a loaded home (the tail of home message -65): short n, then per player
     * int id, UTF name, byte k, k x short avatar part, short x, short y.
     */
    public static Vector readPlayers(DataBuffer message) throws IOException {
        DataInputStream in = message.getDataInput();
        Vector players = new Vector();
        short n = in.readShort();
        for (int i = 0; i < n; i++) {
            Player p = new Player();
            p.id = in.readInt();
            p.name = in.readUTF();
            p.parts = new short[in.readByte()];
            for (int j = 0; j < p.parts.length; j++) {
                p.parts[j] = in.readShort();
            }
            p.setPos(in.readShort(), in.readShort());
            players.addElement(p);
        }
        return players;
    }

    /** Event list (76, farm and home): UTF title, byte n, n x UTF line, shown in one box. */
    public static void showEventList(DataBuffer message) throws IOException {
        DataInputStream in = message.getDataInput();
        StringBuffer text = new StringBuffer(in.readUTF());
        byte n = in.readByte();
        for (int i = 0; i < n; i++) {
            text.append("\n").append(in.readUTF());
        }
        MainCanvas.hideLoading();
        MainCanvas.showMessage(text.toString());
    }

    /** Event result (77): UTF text. */
    public static void showEventResult(DataBuffer message) throws IOException {
        String text = message.getDataInput().readUTF();
        MainCanvas.hideLoading();
        MainCanvas.showMessage(text);
    }

    /** Arena fighter list (54): byte n, n x fighter (BattleHandler.readCard layout). */
    public static void handleList(DataBuffer message) throws IOException {
        byte n = message.getDataInput().readByte();
        Arena.getInstance();
        for (int i = 0; i < n; i++) {
            Arena.addFighter(BattleHandler.readCard(message));
        }
        MainCanvas.hideLoading();
    }

    /** Arena state update (55): byte n, n x (int fighter id, byte mode). */
    public static void handleUpdate(DataBuffer message) throws IOException {
        DataInputStream in = message.getDataInput();
        byte n = in.readByte();
        Arena.getInstance();
        for (int i = 0; i < n; i++) {
            int id = in.readInt();
            Arena.setFighterState(id, in.readByte());
        }
    }
}
