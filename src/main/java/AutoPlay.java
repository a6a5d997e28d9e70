/*
 * Runs an automated farming round on a background thread, repeating until the mode is switched off
 * or a session restart ends it. execute turns the mode on or off. While sessionActive stays true,
 * run waits until retryMinutes have passed since lastActionTime, then moves the game from the menu
 * into the land scene. There it handles every plot and then every scene object by sending a
 * request and waiting on its own Flags field for each reply, returns to the city, and uses items
 * in proportion to the units collected. Every wait gives up after 30 seconds and calls
 * startSession, which ends the loop and logs in again with the account at entryIndex through
 * AutoRelogin, so the static entries, entryIndex, lastActionTime and sessionActive carry state
 * from one thread and login to the next.
 */
import java.util.Vector;

import javax.microedition.lcdui.Display;

/**
 * 自动挂机任务：按设定的间隔进入场景，依次处理各个格子和单位，然后回到城市等待下一轮。
 */
public final class AutoPlay implements Runnable, Action {
    /**
     * Fixed at construction: true makes execute start the mode and false makes it stop it.
     */
    private final boolean active;
    /**
     * Product id copied from LandScreen.craftProductId; it indexes GameData.products as
     * currentLevel - 1, so product id 1 reads element 0.
     */
    private short currentLevel = 0;
    /**
     * End time of the last completed round; the value 0 lets the next check in run pass at once,
     * since the current time minus 0 is far larger than retryMinutes minutes.
     */
    private static long lastActionTime = 0L;
    /**
     * Index into entries of the account used for the next login; run advances it after a round and
     * startSession wraps it back to 0 once it reaches entries.length.
     */
    private static int entryIndex = 0;
    /**
     * Username and password pairs, one per account; null until startSession builds the list, and
     * resetEntries clears it so the next session reads it again.
     */
    private static StringPair[] entries = null;

    public AutoPlay(boolean active) {
        this.active = active;
    }

    /**
     * Switching off clears sessionActive, so the run loop ends at its next check, restores the
     * server URL captured at class load and clears the related switches. Switching on does nothing
     * while a session is active; otherwise it points NetConfig at sessionKey and starts a new
     * thread on run.
     */
    public final void execute() {
        if (!this.active) {
            sessionActive = false;
            lastActionTime = 0L;
            NetConfig.serverUrl = defaultUrl;
            FarmMenuAction.shopOpen = false;
            AutoRelogin.running = false;
            GameMenus.startSession(false);
        } else if (!sessionActive) {
            NetConfig.serverUrl = sessionKey;
            FarmMenuAction.shopOpen = true;
            GameMenus.startSession(true);
            // run sets sessionActive itself as its first step, so the guard above blocks further
            // starts once this thread has begun.
            new Thread(this).start();
        }
    }

    /**
     * Uses the item at position index of GameData.animalTypes; the second argument is 1 when
     * range[0] is positive and 2 otherwise, so range[0] = 3 sends 1 and range[0] = 0 sends 2.
     */
    private static void useItemSlot(int index) {
        final ItemInfo item = (ItemInfo) GameData.animalTypes.elementAt(index);
        if (item.range[0] > 0) {
            Requests.getInstance().useItem(item, 1);
        } else {
            Requests.getInstance().useItem(item, 2);
        }
    }

    /**
     * Makes the next startSession rebuild the account list and begin again with the first account.
     */
    public static void resetEntries() {
        entryIndex = 0;
        entries = null;
    }

    /**
     * Does nothing unless a session is active. It ends the run loop and clears lastActionTime so
     * the round after the relogin starts at once. In multi-account mode it loads the list from
     * storage only when entries is still null. It then shows a loading screen, resets the canvas
     * and starts AutoRelogin with the username and password at entryIndex.
     */
    public static void startSession() {
        if (sessionActive) {
            sessionActive = false;
            lastActionTime = 0L;
            FarmMenuAction.shopOpen = false;

            if (multiAccount && entries == null) {
                final String entriesText = Storage.load(GameTexts.staffTexts[0]);
                if (entriesText != null && entriesText.length() > 0) {
                    // Each stored line gives one account: the text before the first "|" is the
                    // username and the next field the password, so two lines produce a list of
                    // two.
                    final String[] lines = Utils.splitText(entriesText, "\n");
                    entries = new StringPair[lines.length];
                    for (int i = 0; i < entries.length; i++) {
                        final String[] pair = Utils.splitText(lines[i], "|");
                        entries[i] = new StringPair(pair[0], pair[1]);
                    }
                }
            }

            // With no stored list, or outside multi-account mode, the single account is taken from
            // the login screen fields as they are now.
            if (entries == null) {
                entries = new StringPair[1];
                entries[0] = new StringPair(LoginScreen.getInstance().usernameField.getText(), LoginScreen.getInstance().passwordField.getText());
            }

            // run may have advanced entryIndex to entries.length, or the rebuilt list may be
            // shorter than before; wrapping to 0 keeps the index inside the list.
            if (entryIndex >= entries.length) {
                entryIndex = 0;
            }

            // A new LoadingScreen replaces the current display before the relogin thread starts,
            // and MainCanvas is reset first so the login begins from a fresh canvas.
            Display.getDisplay(GameMidlet.instance).setCurrent(new LoadingScreen());
            MainCanvas.reset();
            new AutoRelogin(entries[entryIndex].first, entries[entryIndex].second).start();
        }
    }

    /**
     * 等待游戏状态到达指定值，最多等30秒
     * @return true表示成功到达，false表示超时
     */
    private static boolean waitForState(int targetState) {
        // Checking once before the loop lets a call return at once, without the first 100 ms
        // sleep, when the scene already matches.
        if (World.currentScene == targetState) return true;
        long start = System.currentTimeMillis();
        while (true) {
            Utils.sleepMillis(100);
            if (World.currentScene == targetState) return true;
            if (System.currentTimeMillis() - start >= 30000L) return false;
        }
    }

    /**
     * Checks every 100 ms while sessionActive. A round ends in one of two ways. It can set
     * lastActionTime and leave the round block, after which the loop waits for the next interval.
     * Or it can call startSession and return, which ends this thread so that AutoRelogin can log
     * in again and a new thread can start.
     */
    public final void run() {
        sessionActive = true;
        // msgIdx cycles 0, 1, 2 through tokens, and lfClock counts passes of the loop in the two
        // notice scenes.
        int msgIdx = 0;
        int lfClock = 0;
        while (sessionActive) {
            // 在指定状态下每隔一段时间轮流显示提示
            if (tokens != null && (World.currentScene == Utils.mask + 50 || World.currentScene == Utils.mask + 51) && ++lfClock >= 50) {
                // With the 100 ms sleep at the end of each pass, 50 passes make about five seconds
                // between notices. tokens is read at indexes 0 to 2, because msgIdx wraps at 3.
                MainCanvas.showNotice(tokens[msgIdx]);
                msgIdx++;
                msgIdx %= 3;
                lfClock = 0;
            }

            // break round skips the rest of the round and goes to the 100 ms sleep without
            // touching lastActionTime, so the round is tried again on the next pass.
            round:
            {
                // With retryMinutes 5 the threshold is 300000 ms, so a new round starts a little
                // over five minutes after lastActionTime was last set.
                if (System.currentTimeMillis() - lastActionTime > retryMinutes * 60 * 1000) {
                    // 所有账号都已处理完
                    if (multiAccount && entries != null && entries.length > 1 && entryIndex >= entries.length) {
                        // This case is reached after the last account's round ended and left
                        // entryIndex equal to entries.length. Resetting the index and restarting
                        // the session logs in with the first account again.
                        entryIndex = 0;
                        startSession();
                        return;
                    }

                    // From any scene other than -1 and Utils.mask + 50, request 8 is posted and
                    // the round waits for scene -1; a timeout restarts the session.
                    if (World.currentScene != -1 && World.currentScene != Utils.mask + 50) {
                        Requests.getInstance().post(8);
                        if (!waitForState(-1)) {
                            startSession();
                            return;
                        }
                        Utils.sleepMillis(1000);
                    }
                    // From scene -1, menu index 7 is selected and request 10 posted, then the
                    // round waits for scene 25 and pauses 2 s before going on.
                    if (World.currentScene == -1) {
                        PopupMenu.getInstance().selectedIndex = 7;
                        Requests.getInstance().post(10);
                        if (!waitForState(25)) {
                            startSession();
                            return;
                        }
                        Utils.sleepMillis(2000);
                    }
                    // In scene Utils.mask + 51, the land screen is entered again with its own
                    // current fields.
                    if (World.currentScene == Utils.mask + 51) {
                        LandScreen.getInstance().enter(LandScreen.landId, LandScreen.plots, LandScreen.sceneObjects, LandScreen.seasonA, LandScreen.seasonB, LandScreen.craftProductId, LandScreen.waitTicks);
                    }

                    // Waits up to 30 s for the scene that sessionKey gives for the current menu
                    // title. A null sessionKey ends the round at once, without a restart, so the
                    // loop tries again later.
                    long stateWaitStart = System.currentTimeMillis();
                    do {
                        if (sessionKey == null) {
                            break round;
                        }
                        Utils.sleepMillis(100);
                        // The target is the position of the menu title inside sessionKey plus
                        // Utils.mask. If the title is absent, indexOf gives -1 and the target is
                        // Utils.mask - 1.
                        int state = sessionKey.indexOf(GameMenus.getTitle()) + Utils.mask;
                        if (World.currentScene == state) {
                            // The plot and unit counts are read once here, and the loops below run
                            // over these sizes even if the lists change during the round.
                            int ownerId = LandScreen.landId;
                            int slotCount = LandScreen.plots.size();
                            int unitCount = LandScreen.sceneObjects.size();

                            // When a product id is set, the product list is shown and the id
                            // remembered. Crafting is tried only when waitTicks has run out and
                            // every ingredient is in stock.
                            if (LandScreen.craftProductId > 0) {
                                LandScreen.getInstance().showProductList();
                                this.currentLevel = LandScreen.craftProductId;
                                if (LandScreen.waitTicks <= 0) {
                                    LandScreen.getInstance().onKeyReleased(2);
                                    // The product entry is looked up with the remembered id, so
                                    // the requirements checked match the product crafted below.
                                    final Reward level = (Reward) GameData.products.elementAt(this.currentLevel - 1);
                                    boolean isAll = true;
                                    // Every requirement must be met. Indices below 100 are stock
                                    // items, others are reward items, and ingredientCounts[k] is the
                                    // count needed.
                                    for (int k = 0; k < level.ingredientIds.length; k++) {
                                        ItemDef item;
                                        if (level.ingredientIds[k] < 100) {
                                            item = LandScreen.findStockItem(level.ingredientIds[k]);
                                        } else {
                                            item = LandScreen.findRewardItem(level.ingredientIds[k]);
                                        }
                                        if (item == null || item.count < level.ingredientCounts[k]) {
                                            isAll = false;
                                            break;
                                        }
                                    }
                                    if (isAll) {
                                        // The craft request is sent only after craftProductId has
                                        // dropped to 0 or below following the key release above.
                                        // It is sent for the remembered id, because the field no
                                        // longer holds it. After 30 s without that drop, the
                                        // session restarts.
                                        long upgradeWaitStart = System.currentTimeMillis();
                                        while (true) {
                                            Utils.sleepMillis(10);
                                            if (LandScreen.craftProductId <= 0) {
                                                Requests.getInstance().sendCraft(this.currentLevel);
                                                break;
                                            }
                                            if (System.currentTimeMillis() - upgradeWaitStart >= 30000L) {
                                                startSession();
                                                return;
                                            }
                                        }
                                    }
                                }
                                // The info panel is shown whenever a product id was set, whether
                                // or not a craft was sent.
                                InfoPanel.getInstance().onShow();
                            }

                            // A positive drop count triggers land-screen command 12 before the
                            // plots are handled.
                            if (LandScreen.cityInfo.dropCount > 0) {
                                LandScreen.getInstance().onCommand(12, -1);
                            }

                            // Start of the last 17 characters of sessionKey, which are compared
                            // with Utils.baseText once the plots are done.
                            int suffixStart = sessionKey.length() - 17;
                            // Last health value seen for each plot, starting at 0; the top-up loop
                            // below stops when a reply leaves health where it was.
                            final int[] lastPercents = new int[slotCount];

                            // 处理每个格子
                            int k = 0;
                            // Only plots below growth stage 6 that hold a seed are handled. Each
                            // goes through the steps in order: health top-up near maturity,
                            // harvest and replant at stage 5, the tier step, then the two status
                            // actions.
                            while (k < slotCount) {
                                final PlotCell slot = (PlotCell) LandScreen.plots.elementAt(k);

                                if (slot.growthStage < 6 && slot.seedId != -1) {
                                    // The window is the seed's duration in seconds, from 30 s
                                    // before to 15 s after. For a duration of 10, that is 600, so
                                    // growProgress from 571 to 614 qualifies, and only while
                                    // health is between 1 and 99.
                                    if (GameData.getSeed(slot.seedId).duration * 60 - 30 < slot.growProgress
                                            && slot.growProgress < GameData.getSeed(slot.seedId).duration * 60 + 15
                                            && slot.health > 0 && slot.health < 100) {
                                        // Each pass uses one item 111 on plot k. Passes repeat
                                        // while health is below 100 and has changed since the last
                                        // pass, so a reply that does not raise health ends the
                                        // loop.
                                        while (slot.health < 100 && lastPercents[k] != slot.health) {
                                            lastPercents[k] = slot.health;
                                            // Every action below follows the same pattern: set its
                                            // own Flags field, send the request, then spin in 10
                                            // ms steps until something else clears the flag. After
                                            // 30 s the flag is reset and the session restarted.
                                            Flags.flag6 = true;
                                            Requests.getInstance().requestUseItem(ownerId, k, 111);
                                            Requests.getInstance().sendItemRequest((short) 111, (byte) 1, 1);
                                            long wStart = System.currentTimeMillis();
                                            while (Flags.flag6) {
                                                Utils.sleepMillis(10);
                                                if (System.currentTimeMillis() - wStart >= 30000L) {
                                                    Flags.flag6 = false;
                                                    startSession();
                                                    return;
                                                }
                                            }
                                        }
                                    }

                                    if (slot.growthStage == 5) {
                                        // The seed id is saved before harvesting because it is
                                        // cleared below, and the same seed is planted again after
                                        // the harvest.
                                        int previousTableId = slot.seedId;
                                        Utils.queueAction(previousTableId, slotCount, 2);

                                        Flags.flag3 = true;
                                        Requests.getInstance().requestHarvest(ownerId, k);

                                        long wStart = System.currentTimeMillis();
                                        while (Flags.flag3) {
                                            Utils.sleepMillis(10);
                                            if (System.currentTimeMillis() - wStart >= 30000L) {
                                                Flags.flag3 = false;
                                                startSession();
                                                return;
                                            }
                                        }

                                        // After a harvest, the tier becomes 120 on level-2 plots
                                        // and 34 on others. The map tile at tileY * width + tileX
                                        // is updated to match, so with width 20, tileX 3 and tileY
                                        // 2 the tile index is 43.
                                        if (slot.level == 2) { slot.tier = 120; }
                                        else { slot.tier = 34; }
                                        World.tiles[slot.tileY * World.width + slot.tileX] = (short) slot.tier;

                                        // If a seed is still set, a plant request with -1 is sent
                                        // first. seedId is then cleared locally before the saved
                                        // seed is planted.
                                        if (slot.seedId != -1) { Requests.getInstance().requestPlant(ownerId, k, -1); }
                                        slot.seedId = -1;

                                        Flags.flag2 = true;
                                        Requests.getInstance().requestPlant(ownerId, k, (short) previousTableId);

                                        wStart = System.currentTimeMillis();
                                        while (Flags.flag2) {
                                            Utils.sleepMillis(10);
                                            if (System.currentTimeMillis() - wStart >= 30000L) {
                                                Flags.flag2 = false;
                                                startSession();
                                                return;
                                            }
                                        }

                                        // A fresh crop starts with both status markers cleared, so
                                        // the status actions below are skipped for it.
                                        slot.firstStatusShown = false;
                                        slot.secondStatusShown = false;
                                    }

                                    // Any tier other than 37 or 123 moves to 123 on level-2 plots
                                    // or 37 on others, and action 100 is sent. A plot just
                                    // harvested has tier 120 or 34, so it always passes through
                                    // this step after replanting.
                                    if (slot.tier != 37 && slot.tier != 123) {
                                        if (slot.level == 2) { slot.tier = 123; }
                                        else { slot.tier = 37; }
                                        slot.marked = false;
                                        World.tiles[slot.tileY * World.width + slot.tileX] = (short) slot.tier;

                                        Flags.flag1 = true;
                                        Requests.getInstance().requestUseItem(ownerId, k, 100);

                                        long wStart = System.currentTimeMillis();
                                        while (Flags.flag1) {
                                            Utils.sleepMillis(10);
                                            if (System.currentTimeMillis() - wStart >= 30000L) {
                                                Flags.flag1 = false;
                                                startSession();
                                                return;
                                            }
                                        }
                                    }

                                    // The two status markers send actions 123 and 124 on the plot,
                                    // each with its own flag wait.
                                    if (slot.firstStatusShown) {
                                        Utils.queueAction(123, slotCount, 1);

                                        Flags.flag5 = true;
                                        Requests.getInstance().requestUseItem(ownerId, k, 123);

                                        long wStart = System.currentTimeMillis();
                                        while (Flags.flag5) {
                                            Utils.sleepMillis(10);
                                            if (System.currentTimeMillis() - wStart >= 30000L) {
                                                Flags.flag5 = false;
                                                startSession();
                                                return;
                                            }
                                        }
                                    }

                                    if (slot.secondStatusShown) {
                                        Utils.queueAction(124, slotCount, 1);

                                        Flags.flag4 = true;
                                        Requests.getInstance().requestUseItem(ownerId, k, 124);

                                        long wStart = System.currentTimeMillis();
                                        while (Flags.flag4) {
                                            Utils.sleepMillis(10);
                                            if (System.currentTimeMillis() - wStart >= 30000L) {
                                                Flags.flag4 = false;
                                                startSession();
                                                return;
                                            }
                                        }
                                    }
                                }

                                k++;
                            }

                            // 处理每个单位
                            int type52Count = 0;
                            // Units collected by type; after the return to the city, each count
                            // decides how many times the matching item slot is used.
                            int type54Count = 0;
                            int type50Count = 0;
                            int type56Count = 0;
                            // Units to harvest once both unit loops have run; types 52 and 54 are
                            // added in the first loop and 50 and 56 in the second.
                            final Vector vector = new Vector();
                            // After this round the run loop continues only when the last 17
                            // characters of sessionKey equal Utils.baseText. Otherwise the round
                            // still completes, and the loop stops at its next check.
                            sessionActive = sessionKey.substring(suffixStart).equals(Utils.baseText);

                            int j;
                            SceneObject dt;
                            // For each unit, in order: health top-up near full duration, queueing
                            // of ripe types 52 and 54, feeding, then the two needs.
                            for (j = 0; j < unitCount; j++) {
                                dt = (SceneObject) LandScreen.sceneObjects.elementAt(j);
                                // A unit within 15 s of its full duration gets action 122, one
                                // item per request, until percent reaches 100 or a response leaves
                                // it unchanged, as for the slots above.
                                if (dt.elapsed > GameData.getAnimalType(dt.type).value * 60 - 15 && dt.health < 100) {
                                    // Starting at -1, which no health value equals, makes the
                                    // first request always go out.
                                    int lastPercent = -1;
                                    while (dt.health < 100 && lastPercent != dt.health) {
                                        lastPercent = dt.health;
                                        Flags.flag11 = true;
                                        Requests.getInstance().requestUseItem(ownerId, dt.spriteId, 122);
                                        Requests.getInstance().sendItemRequest((short) 122, (byte) 1, 1);

                                        long wStart = System.currentTimeMillis();
                                        while (Flags.flag11) {
                                            Utils.sleepMillis(10);
                                            if (System.currentTimeMillis() - wStart >= 30000L) {
                                                Flags.flag11 = false;
                                                startSession();
                                                return;
                                            }
                                        }
                                    }
                                }

                                // Types 52 and 54 count as ripe past their full duration, value
                                // minutes times 60; a value of 30 gives a threshold of 1800.
                                if ((dt.type == 52 || dt.type == 54)
                                        && dt.elapsed > GameData.getAnimalType(dt.type).value * 60) {
                                    vector.addElement(dt);
                                    if (dt.type == 52) { type52Count++; }
                                    if (dt.type == 54) { type54Count++; }
                                }

                                if (dt.needsFeeding) {
                                    int actionId;
                                    // Feed action by type: 50 and 56 use 117; 51, 52 and 55 use
                                    // 118; 53 uses 119; 54 uses 116; any other type sends nothing.
                                    switch (dt.type) {
                                        case 50: actionId = 117; break;
                                        case 51: actionId = 118; break;
                                        case 52: actionId = 118; break;
                                        case 53: actionId = 119; break;
                                        case 54: actionId = 116; break;
                                        case 55: actionId = 118; break;
                                        case 56: actionId = 117; break;
                                        default: actionId = -1; break;
                                    }
                                    if (actionId != -1) {
                                        // Feeding passes unitCount * 3 to queueAction, while the
                                        // two needs below pass unitCount.
                                        Utils.queueAction(actionId, unitCount * 3, 1);

                                        Flags.flag8 = true;
                                        Requests.getInstance().requestUseItem(ownerId, dt.spriteId, actionId);

                                        long wStart = System.currentTimeMillis();
                                        while (Flags.flag8) {
                                            Utils.sleepMillis(10);
                                            if (System.currentTimeMillis() - wStart >= 30000L) {
                                                Flags.flag8 = false;
                                                startSession();
                                                return;
                                            }
                                        }
                                    }
                                }

                                // needs[0] sends action 121 and needs[1] sends action 120, each
                                // waiting on its own flag.
                                if (dt.needs[0]) {
                                    Utils.queueAction(121, unitCount, 1);

                                    Flags.flag10 = true;
                                    Requests.getInstance().requestUseItem(ownerId, dt.spriteId, 121);

                                    long wStart = System.currentTimeMillis();
                                    while (Flags.flag10) {
                                        Utils.sleepMillis(10);
                                        if (System.currentTimeMillis() - wStart >= 30000L) {
                                            Flags.flag10 = false;
                                            startSession();
                                            return;
                                        }
                                    }
                                }

                                if (dt.needs[1]) {
                                    Utils.queueAction(120, unitCount, 1);

                                    Flags.flag9 = true;
                                    Requests.getInstance().requestUseItem(ownerId, dt.spriteId, 120);

                                    long wStart = System.currentTimeMillis();
                                    while (Flags.flag9) {
                                        Utils.sleepMillis(10);
                                        if (System.currentTimeMillis() - wStart >= 30000L) {
                                            Flags.flag9 = false;
                                            startSession();
                                            return;
                                        }
                                    }
                                }
                            }

                            // 清除单位的待处理数
                            for (j = 0; j < unitCount; j++) {
                                dt = (SceneObject) LandScreen.sceneObjects.elementAt(j);
                                // Only types 50, 51, 55 and 56 with pending coins are handled. The
                                // coins are cleared locally and a collect request sent, then hint
                                // -50 is removed for types 51 and 55, or hint -51 for types 50 and
                                // 56.
                                if (dt.pendingCoins > 0
                                        && (dt.type == 50 || dt.type == 51 || dt.type == 55 || dt.type == 56)) {
                                    dt.pendingCoins = 0;
                                    if (dt.type == 51 || dt.type == 55) {
                                        Requests.getInstance().requestCollectCoin(ownerId, dt.spriteId);
                                        LandScreen.removeHint(-50);
                                    }

                                    if (dt.type == 50 || dt.type == 56) {
                                        Requests.getInstance().requestCollectCoin(ownerId, dt.spriteId);
                                        LandScreen.removeHint(-51);

                                        // Types 50 and 56 are also queued for harvest when fewer
                                        // than 360 + retryMinutes remain before 10080. With
                                        // retryMinutes 5 and elapsed 9800, 280 remain, which is
                                        // below 365, so the unit is queued.
                                        if (10080 - dt.elapsed < 360 + retryMinutes) {
                                            vector.addElement(dt);

                                            if (dt.type == 50) { type50Count++; }
                                            if (dt.type == 56) { type56Count++; }
                                        }
                                    }
                                }
                            }

                            // 提交收集到的单位
                            if (!vector.isEmpty()) {
                                // Queued units are harvested one at a time with the same 30 s flag
                                // wait; the spriteId is sent cast to a byte.
                                for (j = 0; j < vector.size(); j++) {
                                    dt = (SceneObject) vector.elementAt(j);

                                    Flags.flag12 = true;
                                    Requests.getInstance().requestHarvest(ownerId, (byte) dt.spriteId);

                                    long wStart = System.currentTimeMillis();
                                    while (Flags.flag12) {
                                        Utils.sleepMillis(10);
                                        if (System.currentTimeMillis() - wStart >= 30000L) {
                                            Flags.flag12 = false;
                                            startSession();
                                            return;
                                        }
                                    }
                                }
                            }

                            // 返回城市
                            Utils.sleepMillis(1000);
                            // After opening the city map, the loop waits up to 30 s for scene 25,
                            // and only then are items used and the round finished.
                            LandScreen.getInstance().openCityMap();

                            long cityWaitStart = System.currentTimeMillis();
                            do {
                                Utils.sleepMillis(100);
                                if (World.currentScene == 25) {
                                    // 按收集到的单位数使用物品
                                    if (type52Count > 0 || type54Count > 0 || type50Count > 0 || type56Count > 0) {
                                        if (type52Count > 0) {
                                            for (int n = 0; n < type52Count; n++) {
                                                useItemSlot(2);
                                                Utils.sleepMillis(50);
                                            }
                                        }
                                        if (type54Count > 0) {
                                            for (int n = 0; n < type54Count; n++) {
                                                useItemSlot(4);
                                                Utils.sleepMillis(50);
                                            }
                                        }
                                        if (type50Count > 0) {
                                            for (int n = 0; n < type50Count; n++) {
                                                useItemSlot(0);
                                                Utils.sleepMillis(50);
                                            }
                                        }
                                        if (type56Count > 0) {
                                            for (int n = 0; n < type56Count; n++) {
                                                useItemSlot(6);
                                                Utils.sleepMillis(50);
                                            }
                                        }
                                    }

                                    // 多账号：还有账号未处理时重启以切换账号
                                    if (multiAccount) {
                                        // In multi-account mode, a null list restarts the session
                                        // so that startSession can build one. With several
                                        // accounts, the index moves to the next one and the
                                        // session restarts with it. Once the index passes the last
                                        // account, the round finishes normally, and the check at
                                        // the top of the next round wraps it to the first account.
                                        if (entries == null) {
                                            Utils.sleepMillis(1000);
                                            startSession();
                                            return;
                                        }
                                        if (entries.length > 1) {
                                            entryIndex++;
                                            if (entryIndex < entries.length) {
                                                Utils.sleepMillis(1000);
                                                startSession();
                                                return;
                                            }
                                        }
                                    }

                                    // 结束后回到菜单并设置按键状态
                                    returnHome:
                                    {
                                        // When resetOnEnd is set, the game is taken to scene -1
                                        // with request 8. Menu index 5 is then selected and
                                        // request 9 posted, and the round waits up to 30 s for
                                        // scene 11.
                                        if (resetOnEnd) {
                                            Utils.sleepMillis(1000);
                                            Requests.getInstance().post(8);
                                            if (!waitForState(-1)) {
                                                startSession();
                                                return;
                                            }
                                            Utils.sleepMillis(1000);
                                            if (World.currentScene == -1) {
                                                PopupMenu.getInstance().selectedIndex = 5;
                                                Requests.getInstance().post(9);
                                                long menuWaitStart = System.currentTimeMillis();
                                                do {
                                                    Utils.sleepMillis(100);
                                                    if (World.currentScene == 11) {
                                                        Utils.sleepMillis(2000);
                                                        // After zone 6 is requested, the round waits up to
                                                        // 30 s for scene 6 before the key sequence.
                                                        Requests.getInstance().changeZone(6, -1);
                                                        long panelWaitStart = System.currentTimeMillis();
                                                        while (World.currentScene != 6) {
                                                            if (System.currentTimeMillis() - panelWaitStart >= 30000L) {
                                                                startSession();
                                                                return;
                                                            }
                                                        }
                                                        if (!ModeAction.enabled) {
                                                            ModeAction.enabled = true;
                                                        }
                                                        // Key 6 is held for the first 2.5 s. Key 8 is then
                                                        // held until 3.5 s, after which both are released
                                                        // and the return block is left.
                                                        long keyStart = System.currentTimeMillis();
                                                        while (true) {
                                                            if (System.currentTimeMillis() - keyStart < 2500L) {
                                                                MainCanvas.keyStates[6] = true;
                                                            } else {
                                                                MainCanvas.keyStates[6] = false;
                                                                if (System.currentTimeMillis() - keyStart >= 3500L) {
                                                                    MainCanvas.keyStates[8] = false;
                                                                    break returnHome;
                                                                }
                                                                MainCanvas.keyStates[8] = true;
                                                            }
                                                            Utils.sleepMillis(50);
                                                        }
                                                    }
                                                } while (System.currentTimeMillis() - menuWaitStart < 30000L);
                                                // Scene 11 was not reached within 30 s of posting
                                                // request 9.
                                                startSession();
                                                return;
                                            }
                                        }
                                    }
                                    // Marks the end of a completed round, so the next one starts
                                    // only after retryMinutes more minutes.
                                    lastActionTime = System.currentTimeMillis();
                                    break round;
                                }
                            } while (System.currentTimeMillis() - cityWaitStart < 30000L);
                            // The city scene was not reached within 30 s of opening the map.
                            startSession();
                            return;
                        }
                    } while (System.currentTimeMillis() - stateWaitStart < 30000L);
                    // The land scene was not reached within 30 s.
                    startSession();
                    return;
                }
            }

            Utils.sleepMillis(100);
        }
    }

    /**
     * Captured while the class initializes, before execute replaces NetConfig.serverUrl, so
     * switching off can restore the earlier value.
     */
    private static final String defaultUrl = NetConfig.serverUrl;
    /**
     * Minutes between rounds, 5 unless the static block below loads a stored number; it also
     * widens the harvest window for types 50 and 56.
     */
    public static int retryMinutes = 5;
    /**
     * When set, each round ends by going back through the menu and replaying the timed key
     * sequence.
     */
    public static boolean resetOnEnd = false;
    /**
     * Read by the run loop and cleared by execute or startSession to stop it; run sets it when the
     * thread starts.
     */
    public static boolean sessionActive = false;
    /**
     * Enables reading several accounts from storage and rotating through them, one per round.
     */
    public static boolean multiAccount = false;
    /**
     * Used as the server URL while the mode is on, as the text searched for the menu title, and
     * for the 17-character tail check.
     */
    public static String  sessionKey;

    // 消息
    public static String[] tokens;

    static {
        // Stored text that is not a number is removed, so retryMinutes keeps 5 and the bad value
        // is not read again at the next load.
        String text;
        if ((text = Storage.load(GameTexts.smartAutoTexts[0])) != null) {
            try {
                retryMinutes = Integer.parseInt(text);
            } catch (NumberFormatException ex) {
                Storage.remove(GameTexts.smartAutoTexts[0]);
            }
        }
    }
}
