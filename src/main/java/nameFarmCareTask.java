import java.util.Vector;

/**
 * Background task that buys the supplies it needs, sends care requests for every plot and animal,
 * waits for the replies, then collects finished plots on the player's own land.
 */
public final class nameFarmCareTask implements Runnable, Action {
    private static boolean paused = false;
    public static boolean running = false;

    /**
     * A worker starts only if none is marked running. The flag is set inside run(), not here.
     */
    public final void execute() {
        if (!running) {
            new Thread(this).start();
        }
    }

    /**
     * Blocks on server replies through polling loops, so it must run on its own thread. Any
     * 20-second timeout clears running, shows the timeout dialog and skips all later steps.
     */
    public final void run() {
        running = true;
        boolean needDialog = false;
        int landId = nameFarm.landId;
        int plotCount = nameFarm.plots.size();
        int sceneCount = nameFarm.sceneObjects.size();
        // Tops up the stock of each item used below: one per plot for codes 123 and 124, one per
        // animal for 121 and 120. Each call blocks until the purchase reply arrives.
        nameUtils.queueAction(123, plotCount, 1);
        nameUtils.queueAction(124, plotCount, 1);
        nameUtils.queueAction(121, sceneCount, 1);
        nameUtils.queueAction(120, sceneCount, 1);
        Vector readyCells = new Vector();
        Vector waitingItems = new Vector();
        // Only the owner of this land refreshes city and product state.
        if (GameMidlet.player.id == nameFarm.landId) {
            if (nameFarm.cityInfo.pendingCount > 0) {
                nameCityManager.getInstance().update();
            }
            if (nameFarm.maxCapacity > 0) {
                nameFarm.getInstance().showProductList();
                if (nameFarm.waitTicks <= 0) {
                    nameFarm.getInstance().onKeyReleased(2);
                }
                nameScreen.getInstance().refresh();
            }
        }
        int i;
        // One pass covers both lists; it runs to the longer of the two, and each branch checks its
        // own bound.
        for (i = 0; i < plotCount || i < sceneCount; ++i) {
            if (i < plotCount) {
                nameIK cell;
                if ((cell = (nameIK) nameFarm.plots.elementAt(i)).avatarFrame < 5) {
                    if (cell.tier != 37 && cell.tier != 123) {
                        if (cell.level == 2) {
                            // Level 2 cells reset to tier 123 and all others to 37. The map tile
                            // is rewritten so the drawn tile matches the new tier.
                            cell.tier = 123;
                        } else {
                            cell.tier = 37;
                        }
                        cell.seated = false;
                        // Tiles are stored row-major. For example, gridX 3 and gridY 2 on a
                        // 10-column map is index 23.
                        nameMap.tiles[cell.gridY * nameMap.columns + cell.gridX] = (short) cell.tier;
                    }
                    // The plot's position in nameFarm.plots is its id in the request.
                    nameRequests.getInstance().sendAction(landId, i, 100);
                    if (cell.isReady) {
                        nameRequests.getInstance().sendAction(landId, i, 123);
                    }
                    if (cell.isBanker) {
                        nameRequests.getInstance().sendAction(landId, i, 124);
                    }
                }
                // Only seeded, partly powered cells whose remaining time is in a narrow window are
                // tracked. With growMinutes 10 the window is 570 < remainingSec < 615.
                if (cell.tableId != -1 && cell.powerPercent < 100 && nameItemTable.getSeed(cell.tableId).growMinutes * 60 - 30 < cell.remainingSec
                        && cell.remainingSec < nameItemTable.getSeed(cell.tableId).growMinutes * 60 + 15) {
                    readyCells.addElement(cell);
                }
            }
            if (i < sceneCount) {
                nameAnimal item;
                // Kinds 50 to 56 map to item codes 116 to 119. Any other kind only gets the "can't
                // feed" bubble and no request.
                if ((item = (nameAnimal) nameFarm.sceneObjects.elementAt(i)).hungry) {
                    // item to use for this kind of animal
                    byte code;
                    switch (item.kind) {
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
                    if (code != -1) {
                        // Stocks three of this item per animal before sending the request.
                        nameUtils.queueAction(code, sceneCount * 3, 1);
                        nameRequests.getInstance().sendAction(landId, item.id, code);
                        item.bubble = new nameBubble(25, GameTexts.feedMessages[0][1], (byte) 0);
                        item.bubble.setPosition(item.x, item.y - 45);
                    } else {
                        item.bubble = new nameBubble(25, GameTexts.feedMessages[0][3], (byte) 0);
                        item.bubble.setPosition(item.x, item.y - 45);
                    }
                }
                if (item.statusFlags[0]) {
                    nameRequests.getInstance().sendAction(landId, item.id, 121);
                }
                if (item.statusFlags[1]) {
                    nameRequests.getInstance().sendAction(landId, item.id, 120);
                }
                // Animals that are nearly grown and not at 100 percent are tracked. With
                // growMinutes 5, that means ageSec > 285.
                if (item.ageSec > nameItemTable.getBreed(item.kind).growMinutes * 60 - 15 && item.progressPercent < 100) {
                    waitingItems.addElement(item);
                }
            }
        }
        if (!readyCells.isEmpty()) {
            // From here on, i holds the number of tracked cells, not the loop bound.
            int[] lastPercent = new int[i = readyCells.size()];
            nameUtils.queueAction(111, i, 1);
            while (true) {
                // lastPercent starts at 0, so a cell is re-sent only when its powerPercent changed
                // since the last send. A pass that sends nothing ends the loop.
                for (int j = 0; j < i; ++j) {
                    nameIK cell;
                    if ((cell = (nameIK) readyCells.elementAt(j)).avatarFrame < 6 && cell.tableId != -1 && cell.powerPercent > 0
                            && cell.powerPercent < 100 && lastPercent[j] != cell.powerPercent) {
                        lastPercent[j] = cell.powerPercent;
                        nameWaitFlags.waitingCropCheck = true;
                        // The id sent is the index in readyCells, not the plot index.
                        nameRequests.getInstance().sendAction(landId, j, 111);
                    }
                }
                // The flag is set only when something was sent this pass. It is cleared by the
                // reply code that resetFlags maps to the crop flags.
                if (!nameWaitFlags.waitingCropCheck) {
                    break;
                }
                // wait up to 20 seconds for the server reply
                long start = System.currentTimeMillis();
                while (nameWaitFlags.waitingCropCheck) {
                    nameUtils.sleepMillis(10);
                    if (System.currentTimeMillis() - start >= 20000L) {
                        running = false;
                        nameWaitFlags.waitingCropCheck = false;
                        nameDialogs.show(GameTexts.dialogButtons[2], GameTexts.copyErrors[1], new nameTimeoutAction());
                        return;
                    }
                }
                // Stock is topped up again before the next round of checks.
                nameUtils.queueAction(111, i, 1);
            }
        }
        if (!waitingItems.isEmpty()) {
            i = waitingItems.size();
            nameUtils.queueAction(122, i, 1);
            while (true) {
                for (int k = 0; k < i; ++k) {
                    nameAnimal item;
                    // Requests repeat each round until every tracked animal reports 100 percent.
                    if ((item = (nameAnimal) waitingItems.elementAt(k)).progressPercent < 100) {
                        nameWaitFlags.waitingAnimalCheck = true;
                        nameRequests.getInstance().sendAction(landId, item.id, 122);
                    }
                }
                if (!nameWaitFlags.waitingAnimalCheck) {
                    break;
                }
                long start = System.currentTimeMillis();
                while (nameWaitFlags.waitingAnimalCheck) {
                    nameUtils.sleepMillis(10);
                    if (System.currentTimeMillis() - start >= 20000L) {
                        running = false;
                        nameWaitFlags.waitingAnimalCheck = false;
                        nameDialogs.show(GameTexts.dialogButtons[2], GameTexts.copyErrors[1], new nameTimeoutAction());
                        return;
                    }
                }
                nameUtils.queueAction(122, i, 1);
            }
        }
        if (GameMidlet.player.id == landId) {
            // Plots at avatarFrame 5 are collected, and only on the owner's own land. needDialog
            // marks that at least one collect was sent.
            new nameFarmRefresh().execute();
            for (int k = 0; k < plotCount; ++k) {
                if (((nameIK) nameFarm.plots.elementAt(k)).avatarFrame == 5) {
                    nameWaitFlags.waitingCollect = true;
                    nameRequests.getInstance().sendCollect(landId, k);
                    needDialog = true;
                }
            }
            if (nameWaitFlags.waitingCollect) {
                long start = System.currentTimeMillis();
                while (nameWaitFlags.waitingCollect) {
                    nameUtils.sleepMillis(10);
                    if (System.currentTimeMillis() - start >= 20000L) {
                        running = false;
                        nameWaitFlags.waitingCollect = false;
                        nameDialogs.show(GameTexts.dialogButtons[2], GameTexts.copyErrors[1], new nameTimeoutAction());
                        return;
                    }
                }
            }
        }
        // Cleared before the final dialog, so a new run can start as soon as the result is shown.
        running = false;
        if (needDialog) {
            nameDialogs.show(GameTexts.dialogButtons[2], GameTexts.farmProgressMessages[1][4], new nameCollectDoneAction());
        } else {
            MainCanvas.showMessage(GameTexts.farmProgressMessages[1][6]);
        }
        if (!paused) {
        }
    }
}
