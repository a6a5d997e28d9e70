import java.util.Hashtable;
import java.util.Vector;

/**
 * Switches the active message handler by id and runs the screen work tied to each id. The id is
 * recorded in GameMidlet.handlerId.
 */
public final class HandlerSwitcher {

    public static boolean dialogOpen;

    public static void showMessage(String message) {
        MainCanvas.showMessage(message);
    }

    /**
     * The player name is read from the login form before resources are released. Both tables are
     * replaced with empty ones only after the select request is sent.
     */
    public static void startGame() {
        GameMidlet.player.setName(LoginForm.getInstance().nameField.getText());
        Resources.release();
        // A pendingRoom of -1 sends a close request. Any other value opens the home screen
        // instead.
        if (GameData.pendingRoom == -1) {
            ServerApi.getInstance().sendClose();
        } else {
            HomeScreen.getInstance().open();
        }
        ServerApi.getInstance().sendSelectIndex(GameMidlet.player.id);
        GameData.itemTable = new Hashtable<>();
        GameData.priceTable = new Hashtable<>();
    }

    /**
     * Builds a two-entry menu: a text input prefilled with content, then OK. The command bar stays
     * hidden and dialogOpen stays true until handleEvent runs while handlerId is 9.
     */
    public final void showForm(String title, String content) {
        TextFieldAction textField = new TextFieldAction(content);
        Vector v = new Vector();
        v.addElement(new MenuItem(GameTexts.inputLabel, textField));
        v.addElement(new MenuItem(GameTexts.okLabel, new OkAction()));
        MainCanvas.commandBar.setVisible(false);
        MainCanvas.showMenu(title, v);
        dialogOpen = true;
    }

    /**
     * GameMidlet.handlerId is assigned only at the very end, so every handlerId check in here sees
     * the previous handler's id, not the new one.
     */
    public static void handleEvent(byte id) {
        if (GameMidlet.handlerId == 9) {
            dialogOpen = false;
        }
        System.out.println(new StringBuffer().append("doGetHandler: ").append(id).append("    ").append(HomeScreen.areaIndex).toString());
        // With no dispatcher handler, no case runs, but the id is still recorded below.
        if (MessageDispatcher.getInstance().handler != null) {
            switch (id) {
                case 3:
                    CasinoMsgHandler.register();
                    HomeScreen.getInstance();
                    HomeScreen.reload();
                    break;
                case 8:
                    HomeScreen.getInstance().loaded = true;
                    Resources.release();
                    // A pending request wins over the area. It is reset to -1 after use, so it
                    // runs only once.
                    if (HomeScreen.pendingRequest != -1) {
                        ItemService.getInstance().openRequest(HomeScreen.pendingRequest);
                        HomeScreen.pendingRequest = -1;
                        break;
                    } else if (HomeScreen.areaIndex != -1) {
                        // The map id is 57 plus areaIndex. For example, areaIndex 2 loads map 59.
                        // The intro check reads GameMap.mapId after the load.
                        World.world.loadMap(57 + HomeScreen.areaIndex);
                        if (MainCanvas.showIntro && GameMap.mapId == 57) {
                            MainCanvas.intro = new IntroGuide();
                            MainCanvas.intro.openIntro(HomeScreen.introTarget);
                        }
                        GameMidlet.player.setState(4);
                        MainCanvas.clearMenus();
                        break;
                    } else {
                        HomeScreen.getInstance().open();
                        MainCanvas.clearMenus();
                        break;
                    }
                case 9:
                    Effects.clear();
                    // While a map load is in progress (loadingId not -1), only pendingId is
                    // cleared.
                    if (GameMap.loadingId == -1) {
                        if (!Minigame.active) {

                            // This compares the handler that was active before this switch.
                            if (GameMidlet.handlerId == 12) {
                                GameMap.state = 24;
                                GameMap.selection = -1;
                                CommandSender.getInstance().request(HomeScreen.returnScreen, -1);
                            } else if (GameMidlet.handlerId == 3) {
                                MainCanvas.sidePanel.hide();
                                CommandSender.getInstance().request(HomeScreen.returnScreen, -1);
                            } else if (HomeScreen.areaIndex != -1) {
                                HomeScreen.getInstance();
                                HomeScreen.enterArea();
                            } else if (HomeScreen.pendingScreen != -1) {
                                MainCanvas.showLoading();
                                CommandSender.getInstance().request(HomeScreen.pendingScreen, -1);
                                // Cleared after the request so the pending screen is requested
                                // only once.
                                HomeScreen.pendingScreen = -1;
                            } else {
                                HomeScreen.getInstance().showMain();
                            }
                        } else {
                            MainCanvas.sidePanel.hide();
                            Minigame.getInstance().close();
                            MainCanvas.clearMenus();
                        }
                    } else {
                        GameMap.pendingId = -1;
                    }
                    break;
                case 10:
                    // The shared handler is created lazily and installed before any farm request
                    // is sent.
                    if (FarmMsgHandler.instance == null) {
                        FarmMsgHandler.instance = new FarmMsgHandler();
                    }
                    MessageDispatcher.getInstance().handler = FarmMsgHandler.instance;
                    // With no selected catalog item, command 51 is sent for ownerId. Otherwise
                    // farm data is fetched if missing; if present, the player's own farm is
                    // opened.
                    if (ItemCatalog.selectedId == -1) {
                        FarmService request;
                        (request = FarmService.getInstance()).setCommand((byte) 51);
                        request.setTarget(GameData.ownerId);
                        request.send();
                        break;
                    }
                    if (Farm.data == null) {
                        FarmService.getInstance().requestFarm();
                        break;
                    }
                    CommandSender.getInstance().request(25, 0);
                    Farm.loadSprites();
                    Farm.getInstance().requestOpen(GameMidlet.player.id, false);
                    break;
                case 11:
                    ActionTracker.register();
                    GameMap.mapId = -1;
                    CommandSender.getInstance().request(21, 0);
                    // The remove request is sent only when a removal is pending.
                    if (HomeScreen.pendingRemoval != -1) {
                        MainCanvas.showLoading();
                        ServerApi.getInstance().sendRemove(0);
                    }
                    break;
                case 12:
                    // Same lazy create-and-install pattern as the farm handler.
                    if (ItemMsgHandler.instance == null) {
                        ItemMsgHandler.instance = new ItemMsgHandler();
                    }
                    MessageDispatcher.getInstance().handler = ItemMsgHandler.instance;
                    ItemService dbHandler = ItemService.getInstance();
                    MainCanvas.showLoading();
                    dbHandler.setCommand((byte) 1);
                    dbHandler.send();
                    break;
                default:
                    break;
            }
        }
        // Stored last so the checks above still see the previous handler id.
        GameMidlet.handlerId = id;
    }

    /**
     * Each entry's action gets its list index plus itemId and type. The popup and menus are
     * cleared before the list is shown.
     */
    public final void showItemList(int itemId, byte type, String[] items) {
        MainCanvas.popup = null;
        MainCanvas.clearMenus();
        Vector v = new Vector();
        for (int i = 0; i < items.length; i++) {
            v.addElement(new MenuItem(items[i], new ItemChoiceAction(i, itemId, type)));
        }
        ListPopup.getInstance().showAlignedList(v, 0);
    }
}
