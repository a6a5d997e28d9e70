/*
 * Switches the client between places by reacting to handler ids and installs the matching message
 * handler. handleEvent first resets MessageRouter's handler to the router. It then runs a per-id
 * case, but only when some handler is already set, and finally records the id in
 * GameMidlet.handlerId, which the next call reads to know which place is being left. showForm
 * opens an input-and-OK menu and sets dialogOpen, which handleEvent clears when leaving place 9;
 * showItemList offers one choice per string; startGame copies the login name and sends the opening
 * requests.
 */
import java.util.Hashtable;
import java.util.Vector;

public final class HandlerSwitcher {

    /**
     * Set by showForm and cleared by handleEvent, together with showing the painter again, when
     * the previous handler id was 9.
     */
    public static boolean dialogOpen;

    public static void showMessage(String message) {
        MainCanvas.showMessage(message);
    }

    public static void startGame() {
        GameMidlet.player.setName(LoginScreen.getInstance().nameField.getText());
        Icons.release();
        // A pendingRoom of -1 sends a close message, and any other value opens the home screen
        // instead; the player's id is sent either way.
        if (GameData.pendingRoom == -1) {
            ActionMessages.getInstance().sendClose();
        } else {
            HomeScreen.getInstance().open();
        }
        ActionMessages.getInstance().sendSelectIndex(GameMidlet.player.id);
        // Both tables are replaced with empty ones after the requests are sent, dropping anything
        // cached before.
        GameData.itemTable = new Hashtable<>();
        GameData.priceTable = new Hashtable<>();
    }

    public static void showForm(String title, String content) {
        TextFieldAction textField = new TextFieldAction(content);
        Vector v = new Vector();
        v.addElement(new MenuItem(GameTexts.inputLabel, textField));
        v.addElement(new MenuItem(GameTexts.okLabel, new SendPendingTextAction()));
        // Hidden while the menu is up; handleEvent shows it again when leaving handler 9.
        MainCanvas.painter.setVisible(false);
        MainCanvas.showMenu(title, v);
        dialogOpen = true;
    }

    public static void handleEvent(byte id) {
        // handlerId is updated only at the end of this method, so 9 here means the place being
        // left.
        if (GameMidlet.handlerId == 9) {
            dialogOpen = false;
            MainCanvas.painter.setVisible(true);
        }
        System.out.println(new StringBuffer().append("doGetHandler: ").append(id).append("    ").append(HomeScreen.areaIndex).toString());
        // With no handler installed, no case runs and only the id is recorded.
        if (MessageRouter.getInstance().handler != null) {
            // the world's handler is the router; each other place's case installs its own
            MessageRouter.getInstance().handler = MessageRouter.getInstance();
            switch (id) {
                case 3:
                    CasinoMsgHandler.register();
                    // getInstance is called with its result unused before the static reload.
                    HomeScreen.getInstance();
                    HomeScreen.reload();
                    break;
                case 8:
                    HomeScreen.getInstance().loaded = true;
                    Icons.release();
                    // A pending request takes priority over an area and is reset after it is
                    // opened, so it is served once.
                    if (HomeScreen.pendingRequest != -1) {
                        Requests.getInstance().openRequest(HomeScreen.pendingRequest);
                        HomeScreen.pendingRequest = -1;
                        break;
                    } else if (HomeScreen.areaIndex != -1) {
                        // The map id is 57 plus areaIndex. For example, areaIndex 2 loads map 59.
                        // The intro check reads World.mapId after the load.
                        World.loadMap(HomeScreen.FIRST_AREA_MAP + HomeScreen.areaIndex);
                        if (MainCanvas.tutorialEnabled && World.mapId == HomeScreen.FIRST_AREA_MAP) {
                            MainCanvas.intro = new IntroGuide();
                            // the guide points where the vehicle brings the player (the spawn point)
                            HomeScreen.introTarget = World.tileIndex(World.spawnX, World.spawnY);
                            MainCanvas.intro.openIntro(HomeScreen.introTarget);
                        }
                        // State 4 and the cleared menus apply only on the area branch.
                        GameMidlet.player.setState(4);
                        MainCanvas.clearMenus();
                        break;
                    } else {
                        HomeScreen.getInstance().open();
                        MainCanvas.clearMenus();
                        break;
                    }
                case 9:
                    // Effects are cleared before any branch runs.
                    World.clearEffects();
                    // A loadingId other than -1 skips every screen change and only resets
                    // pendingId.
                    if (World.loadingId == -1) {
                        if (!Minigame.active) {

                            // Tried in order: coming from 12, coming from 3, an area index, a
                            // pending screen, and otherwise the main home view.
                            if (GameMidlet.handlerId == 12) {
                                World.currentScene = 24;
                                World.selected = null;
                                Requests.getInstance().changeZone(HomeScreen.returnScreen, -1);
                            } else if (GameMidlet.handlerId == 3) {
                                InfoPanel.getInstance().onShow();
                                Requests.getInstance().changeZone(HomeScreen.returnScreen, -1);
                            } else if (HomeScreen.areaIndex != -1) {
                                HomeScreen.getInstance();
                                HomeScreen.enterArea();
                            } else if (HomeScreen.pendingScreen != -1) {
                                MainCanvas.showLoading();
                                Requests.getInstance().changeZone(HomeScreen.pendingScreen, -1);
                                // Reset after the zone change is requested, so the pending screen
                                // is used once.
                                HomeScreen.pendingScreen = -1;
                            } else {
                                HomeScreen.getInstance().showMain();
                            }
                        } else {
                            InfoPanel.getInstance().onShow();
                            Minigame.getInstance().close();
                            MainCanvas.clearMenus();
                        }
                    } else {
                        World.pendingId = -1;
                    }
                    break;
                case 10:
                    // The handler for place 10 is created once and reused on later visits.
                    if (ServerMessageHandler.instance == null) {
                        ServerMessageHandler.instance = new ServerMessageHandler();
                    }
                    MessageRouter.getInstance().handler = ServerMessageHandler.instance;
                    // With no selection, request 51 targets GameData.ownerId; without farm data,
                    // the farm is requested; only with both does it change to zone 25 and open the
                    // player's own land.
                    if (GameData.selectedId == -1) {
                        Requests request;
                        (request = Requests.getInstance()).open((byte) 51);
                        request.setTarget(GameData.ownerId);
                        request.send();
                        break;
                    }
                    if (LandScreen.data == null) {
                        Requests.getInstance().requestFarm();
                        break;
                    }
                    Requests.getInstance().changeZone(25, 0);
                    LandScreen.loadSprites();
                    LandScreen.getInstance().requestOpen(GameMidlet.player.id, false);
                    break;
                case 11:
                    HomeHandler.register();
                    // Marks no world map as current before changing to zone 21.
                    World.mapId = -1;
                    Requests.getInstance().changeZone(21, 0);
                    // A pending removal shows loading and sends a remove request with 0.
                    if (HomeScreen.pendingRemoval != -1) {
                        MainCanvas.showLoading();
                        ActionMessages.getInstance().sendRemove(0);
                    }
                    break;
                case 12:
                    // Created on first use and reused, like the handler for place 10.
                    if (MessageHandler.instance == null) {
                        MessageHandler.instance = new MessageHandler();
                    }
                    MessageRouter.getInstance().handler = MessageHandler.instance;
                    Requests request = Requests.getInstance();
                    MainCanvas.showLoading();
                    request.open((byte) 1);
                    request.send();
                    break;
                default:
                    break;
            }
        }
        // Recorded even when no case ran, so the next call compares against this id.
        GameMidlet.handlerId = id;
    }

    public static void showItemList(int itemId, byte type, String[] items) {
        // The popup and menus are cleared before the list is shown aligned at 0.
        MainCanvas.popup = null;
        MainCanvas.clearMenus();
        Vector v = new Vector();
        for (int i = 0; i < items.length; i++) {
            // Each entry carries its index with itemId and type, so choosing the third string runs
            // ItemChoiceAction(2, itemId, type).
            v.addElement(new MenuItem(items[i], new ItemChoiceAction(i, itemId, type)));
        }
        ListPopup.getInstance().showAlignedList(v, 0);
    }
}
