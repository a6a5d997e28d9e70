/*
 * Runs one background pass that tends every plot and scene object on the current land. It sends
 * server requests and blocks on shared Flags until replies clear them. It first tops up the items
 * it will use through Utils.queueAction. It then walks plots and scene objects in a single loop,
 * polls ready crops and waiting animals in repeated rounds, and harvests last if the player owns
 * the land. Each wait gives up after 20 seconds, clears running and offers a world reload;
 * otherwise running is cleared and a result dialog or message is shown.
 */
import java.util.Vector;

public final class FarmCareTask implements Runnable, Action {
    private static boolean paused = false;
    /**
     * Shared busy flag: set in execute before the thread starts and again in run, and cleared on
     * every exit path of run, including each timeout.
     */
    public static boolean running = false;

    /**
     * A worker starts only if none is marked running. The flag is set here, before the thread
     * starts, so a second call in between starts no second worker.
     */
    public final void execute() {
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    public final void run() {
        // Set again here so a direct call to run also marks the pass as busy.
        running = true;
        boolean needDialog = false;
        // The land id is read once, so every request in this pass targets the same land even if
        // LandScreen.landId changes meanwhile.
        int landId = LandScreen.landId;
        int plotCount = LandScreen.plots.size();
        int sceneCount = LandScreen.sceneObjects.size();
        // Stocks one of items 123 and 124 per plot and one of 121 and 120 per scene object; each
        // call may block until its purchase reply arrives.
        Utils.queueAction(123, plotCount, 1);
        Utils.queueAction(124, plotCount, 1);
        Utils.queueAction(121, sceneCount, 1);
        Utils.queueAction(120, sceneCount, 1);
        Vector readyCells = new Vector();
        Vector waitingItems = new Vector();
        // Owner-only steps: handle pending drops, and for an active craft product show the list
        // and send a key release if waitTicks has run out.
        if (GameMidlet.player.id == LandScreen.landId) {
            if (LandScreen.cityInfo.dropCount > 0) {
                LandScreen.getInstance().onPopupCommand(12, -1);
            }
            if (LandScreen.craftProductId > 0) {
                LandScreen.getInstance().showProductList();
                if (LandScreen.waitTicks <= 0) {
                    LandScreen.getInstance().onKeyReleased(2);
                }
                InfoPanel.getInstance().refresh();
            }
        }
        int i;
        // Both lists are walked by one shared index that runs while it is below either count, and
        // each branch checks its own bound; with 3 plots and 5 objects, i goes 0 to 4 and the plot
        // branch runs only for 0 to 2.
        for (i = 0; i < plotCount || i < sceneCount; ++i) {
            if (i < plotCount) {
                PlotCell cell;
                // For plots below growth stage 5, a tier other than 37 or 123 is reset (123 for
                // level 2, else 37) and written into the row-major tile array at tileY * width +
                // tileX.
                if ((cell = (PlotCell) LandScreen.plots.elementAt(i)).growthStage < 5) {
                    if (cell.tier != 37 && cell.tier != 123) {
                        if (cell.level == 2) {
                            cell.tier = 123;
                        } else {
                            cell.tier = 37;
                        }
                        cell.marked = false;
                        World.tiles[cell.tileY * World.width + cell.tileX] = (short) cell.tier;
                    }
                    // The plot's position in LandScreen.plots is its id in the request.
                    Requests.getInstance().requestUseItem(landId, i, 100);
                    if (cell.firstStatusShown) {
                        Requests.getInstance().requestUseItem(landId, i, 123);
                    }
                    if (cell.secondStatusShown) {
                        Requests.getInstance().requestUseItem(landId, i, 124);
                    }
                }
                // A crop is collected for polling when its progress is within 30 below to 15 above
                // its seed duration times 60 and its health is under 100; for duration 10 that is
                // 570 < growProgress < 615.
                if (cell.seedId != -1 && cell.health < 100 && GameData.getSeed(cell.seedId).duration * 60 - 30 < cell.growProgress
                        && cell.growProgress < GameData.getSeed(cell.seedId).duration * 60 + 15) {
                    readyCells.addElement(cell);
                }
            }
            if (i < sceneCount) {
                SceneObject item;
                if ((item = (SceneObject) LandScreen.sceneObjects.elementAt(i)).needsFeeding) {
                    // item to use for this kind of animal
                    byte code;
                    switch (item.type) {
                        case 50:
                            code = 117;
                            break;
                        case 51:
                            code = 118;
                            break;
                        case 52:
                            code = 118;
                            break;
                        case 53:
                            code = 119;
                            break;
                        case 54:
                            code = 116;
                            break;
                        case 55:
                            code = 118;
                            break;
                        case 56:
                            code = 117;
                            break;
                        default:
                            code = -1;
                            break;
                    }
                    // An unknown animal type gets code -1, so no request is sent and only the
                    // bubble with feedMessages[0][3] is shown.
                    if (code != -1) {
                        // Before this kind of item is used, stock is topped up to three per scene
                        // object.
                        Utils.queueAction(code, sceneCount * 3, 1);
                        Requests.getInstance().requestUseItem(landId, item.spriteId, code);
                        item.bubble = new SpeechBubble(25, GameTexts.feedMessages[0][1], (byte) 0);
                        item.bubble.setPosition(item.posX, item.posY - 45);
                    } else {
                        item.bubble = new SpeechBubble(25, GameTexts.feedMessages[0][3], (byte) 0);
                        item.bubble.setPosition(item.posX, item.posY - 45);
                    }
                }
                // The two needs flags use items 121 and 120, which were stocked at the start of
                // the pass.
                if (item.needs[0]) {
                    Requests.getInstance().requestUseItem(landId, item.spriteId, 121);
                }
                if (item.needs[1]) {
                    Requests.getInstance().requestUseItem(landId, item.spriteId, 120);
                }
                // An object counts as waiting once elapsed passes its animal type value times 60
                // minus 15 and its progress is under 100; for value 5 that means elapsed > 285.
                if (item.elapsed > GameData.getAnimalType(item.type).value * 60 - 15 && item.progress < 100) {
                    waitingItems.addElement(item);
                }
            }
        }
        if (!readyCells.isEmpty()) {
            // i is reused as the ready count, and lastPercent starts at 0 for every cell, so in
            // the first round each qualifying cell with health above 0 gets a request.
            int[] lastPercent = new int[i = readyCells.size()];
            Utils.queueAction(111, i, 1);
            // Each round sends 111 only for cells whose health changed since their last request. A
            // round that sends nothing leaves the flag cleared and ends the loop.
            while (true) {
                for (int j = 0; j < i; ++j) {
                    PlotCell cell;
                    if ((cell = (PlotCell) readyCells.elementAt(j)).growthStage < 6 && cell.seedId != -1 && cell.health > 0
                            && cell.health < 100 && lastPercent[j] != cell.health) {
                        lastPercent[j] = cell.health;
                        Flags.waitingCropCheck = true;
                        // The id sent is the plot's index in LandScreen.plots, as above.
                        Requests.getInstance().requestUseItem(landId, LandScreen.plots.indexOf(cell), 111);
                    }
                }
                // The flag is still false only if no request went out this round, because any
                // earlier round waited until a reply cleared it.
                if (!Flags.waitingCropCheck) {
                    break;
                }
                // wait up to 20 seconds for the server reply
                long start = System.currentTimeMillis();
                while (Flags.waitingCropCheck) {
                    Utils.sleepMillis(10);
                    if (System.currentTimeMillis() - start >= 20000L) {
                        running = false;
                        Flags.waitingCropCheck = false;
                        GameMenus.showActionMenu(GameTexts.dialogButtons[2], GameTexts.copyErrors[1], new ReloadWorldAction());
                        return;
                    }
                }
                // Before the next round, stock of 111 is topped up again for the ready count.
                Utils.queueAction(111, i, 1);
            }
        }
        if (!waitingItems.isEmpty()) {
            i = waitingItems.size();
            Utils.queueAction(122, i, 1);
            // Unlike crops, there is no change tracking here: every round resends 122 for each
            // waiting object still below 100 progress, until none remain.
            while (true) {
                for (int k = 0; k < i; ++k) {
                    SceneObject item;
                    if ((item = (SceneObject) waitingItems.elementAt(k)).progress < 100) {
                        Flags.waitingAnimalCheck = true;
                        Requests.getInstance().requestUseItem(landId, item.spriteId, 122);
                    }
                }
                if (!Flags.waitingAnimalCheck) {
                    break;
                }
                // Same 20-second limit as the crop wait; on timeout the flag is cleared and a
                // reload is offered.
                long start = System.currentTimeMillis();
                while (Flags.waitingAnimalCheck) {
                    Utils.sleepMillis(10);
                    if (System.currentTimeMillis() - start >= 20000L) {
                        running = false;
                        Flags.waitingAnimalCheck = false;
                        GameMenus.showActionMenu(GameTexts.dialogButtons[2], GameTexts.copyErrors[1], new ReloadWorldAction());
                        return;
                    }
                }
                Utils.queueAction(122, i, 1);
            }
        }
        // Owner-only: cleans animals, then sends a harvest for each plot at growth stage 5 by its
        // index k and records that the sow dialog is needed.
        if (GameMidlet.player.id == landId) {
            new CleanAnimalsAction().execute();
            for (int k = 0; k < plotCount; ++k) {
                if (((PlotCell) LandScreen.plots.elementAt(k)).growthStage == 5) {
                    Flags.waitingCollect = true;
                    Requests.getInstance().requestHarvest(landId, k);
                    needDialog = true;
                }
            }
            // One wait covers all harvest requests, and a single reply that clears waitingCollect
            // ends it.
            if (Flags.waitingCollect) {
                long start = System.currentTimeMillis();
                while (Flags.waitingCollect) {
                    Utils.sleepMillis(10);
                    if (System.currentTimeMillis() - start >= 20000L) {
                        running = false;
                        Flags.waitingCollect = false;
                        GameMenus.showActionMenu(GameTexts.dialogButtons[2], GameTexts.copyErrors[1], new ReloadWorldAction());
                        return;
                    }
                }
            }
        }
        // running is cleared before the dialog or message, so a new pass can start from it.
        running = false;
        // After a harvest the player is offered SowAction; otherwise only a progress message is
        // shown.
        if (needDialog) {
            GameMenus.showActionMenu(GameTexts.dialogButtons[2], GameTexts.farmProgressMessages[1][4], new SowAction());
        } else {
            MainCanvas.showMessage(GameTexts.farmProgressMessages[1][6]);
        }
        if (!paused) {
        }
    }
}
