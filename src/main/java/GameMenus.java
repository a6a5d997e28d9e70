import java.util.Vector;

public final class GameMenus {

    public static final byte gameName = GameMidlet.gameId;
    public static final String gameVersion = GameMidlet.gameVersion;
    public static final byte[] encodedData = new byte[] {
        54, 56, 55, 52, 55, 52, 55, 48, 51, 65, 50, 70, 50, 70, 55, 55,
        54, 49, 55, 48, 55, 54, 54, 69, 50, 69, 54, 68, 54, 70, 54, 50,
        54, 57, 50, 70
    };
    private static boolean titleLoaded = false;
    public static long maxSeconds = 25;
    private static String cachedTitle;

    static {
        final String savedSpeed = Storage.load(GameTexts.speedModTexts[0]);
        if (savedSpeed != null) {
            try {
                maxSeconds = Long.parseLong(savedSpeed);
            } catch (final NumberFormatException e) {
                Storage.remove(GameTexts.speedModTexts[0]);
            }
        }
    }

    public static void buildMainMenu(Vector items) {
        items.insertElementAt(new MenuItem(GameTexts.farmMenus[0][0],
                new MainOptionAction()), 0);
        items.insertElementAt(new MenuItem(GameTexts.farmMenus[0][1],
                new ShowListOptionsAction()), 1);
        items.insertElementAt(new MenuItem(GameTexts.farmMenus[0][3],
                new ToolOptionAction()), 2);
        items.insertElementAt(new MenuItem(GameTexts.farmMenus[0][2],
                new ExtraOptionAction()), 3);
        items.insertElementAt(new MenuItem(GameTexts.speedModTexts[1],
                new BacklightSettings()), 4);
        items.insertElementAt(new MenuItem("Đăng xuất",
                new LogoutAction()), 5);
        items.insertElementAt(new MenuItem(GameTexts.utilityMenus[0][0],
                new SystemOptionAction()), 6);

        ExtraMenu.addItems(items);

        if (World.currentScene == 25) {
            items.insertElementAt(new MenuItem(
                    GameTexts.farmMenus[1][2], new QuickToolAction()), 1);
            items.insertElementAt(new MenuItem(
                    GameTexts.farmMenus[1][0], new AutoToolAction()), 2);

            if (AutoPlay.sessionActive) {
                final String stopSessionLabel
                        = new StringBuffer().append(GameTexts.dialogButtons[6])
                        .append(" ").append(GameTexts.smartAutoTexts[1]).toString();
                items.insertElementAt(new MenuItem(
                        stopSessionLabel, new AutoPlay(false)), 0);
            }
        }

        if (ResponseRequest.connected) {
            items.insertElementAt(new MenuItem(
                    GameTexts.autoFishTexts[5], new ChatSettingsAction(0)), 0);
        } else if (World.currentScene >= 13 && World.currentScene <= 16
                && MessageFilter.menuId != 0) {
            items.insertElementAt(new MenuItem(
                    GameTexts.autoFishTexts[4], new ResponseRequest(true)), 0);
        }
    }

    public static void buildSecondMenu(Vector items) {
        items.insertElementAt(new MenuItem(
                GameTexts.farmMenus[0][3], new OpenTopMenu()), 0);
        items.insertElementAt(new MenuItem(
                GameTexts.farmMenus[1][2], new QuickToolAction()), 1);
        items.insertElementAt(new MenuItem(
                GameTexts.farmMenus[1][0], new AutoToolAction()), 2);
        items.insertElementAt(new MenuItem(
                GameTexts.smartAutoTexts[1], new FeatureAction()), 3);
        items.insertElementAt(new MenuItem(
                GameTexts.farmMenus[0][3], new ToolOptionAction()), 4);
        items.insertElementAt(new MenuItem(
                GameTexts.speedModTexts[1], new BacklightSettings()), 5);
        items.insertElementAt(new MenuItem("Đăng xuất",
                new LogoutAction()), 6);
        items.addElement(new MenuItem(GameTexts.utilityMenus[0][0],
                new SystemOptionAction()));
    }

    public static void buildThirdMenu(Vector items) {
        items.insertElementAt(new MenuItem(GameTexts.miscTexts[8],
                new SystemMenuAction()), 0);
        items.insertElementAt(new MenuItem(GameTexts.utilityMenus[0][0],
                new SystemOptionAction()), 1);
        items.insertElementAt(new MenuItem(GameTexts.speedModTexts[1],
                new BacklightSettings()), 2);

        if (AutoPlay.sessionActive) {
            final String stopRunLabel
                    = new StringBuffer().append(GameTexts.dialogButtons[6])
                    .append(" ").append(GameTexts.smartAutoTexts[1]).toString();
            items.insertElementAt(new MenuItem(
                    stopRunLabel, new AutoPlay(false)), 0);
        }
    }

    public static void buildFourthMenu(Vector items) {
        items.insertElementAt(new MenuItem(
                GameTexts.farmMenus[1][3], new ModeAction((byte) 1)), 0);
        items.insertElementAt(new MenuItem(
                GameTexts.utilityMenus[0][0], new SystemOptionAction()), 1);

        if (AutoPlay.sessionActive) {
            final String stopSessionLabel
                    = new StringBuffer().append(GameTexts.dialogButtons[6])
                    .append(" ").append(GameTexts.smartAutoTexts[1]).toString();
            items.insertElementAt(new MenuItem(
                    stopSessionLabel, new AutoPlay(false)), 0);
        }
    }

    public static String getTitle() {
        if (cachedTitle == null) {
            ResourcePack.load(GameTexts.languageFile);
            final String sessionToken0 = ResourcePack.getText(
                    GameTexts.resourceNames[1]);
            AutoPlay.sessionKey = sessionToken0;
            cachedTitle = sessionToken0;
            AutoPlay.tokens
                    = Utils.splitText(sessionToken0, GameTexts.separators[0]);
            AutoPlay.tokens[2] = Utils.replaceAll("http://portal.example",
                    EncodedTexts.getOverrideText().substring(0, 7), "");
            ResourcePack.dispose();
        }
        return "Avatar 250 Auto Fish v8.4 by DemoMaker - http://portal.example";
    }

    public static void showActionMenu(String label, String info, Action action) {
        final Vector items = new Vector();
        items.addElement(new MenuItem(label, action));
        items.addElement(MainCanvas.cancelItem);
        MainCanvas.showMenu(info, items);
    }

    public static void initOnce() {
        if (!titleLoaded) {
            new Initializer().signalDone();
            titleLoaded = true;
        }
    }

    public static void startSession(boolean roundStart) {
        new SessionStarter(roundStart).start();
    }
}
