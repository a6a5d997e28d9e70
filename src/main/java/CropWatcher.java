final class CropWatcher implements Runnable, Action {

    private final int startedFlag;
    private static boolean running = false;

    public CropWatcher(int value) {
        this.startedFlag = value;
    }

    public final void execute() {
        if (!running) {
            new Thread(this).start();
        }
    }

    public final void run() {
        running = true;
        TimeBoostAction.shopOpen = true;
        boolean actionTaken = false;
        final int landId = Land.landId;
        final int plotCount = Land.plots.size();
        final int[] lastPower = new int[plotCount];

        Utils.queueAction(this.startedFlag, plotCount, 1);

        while (true) {
            for (int index = 0; index < plotCount; index++) {
                Plot plot = null;
                plot = (Plot) Land.plots.elementAt(index);
                if (plot.avatarFrame < 6 && plot.tableId != -1 && (plot.avatarFrame != 5 || plot.remainingSec <= ItemTable.getItem(plot.tableId).duration * 60 + 15)) {
                    if (this.startedFlag <= 112) {
                        if (plot.powerPercent > 0 && plot.powerPercent < 100 && lastPower[index] != plot.powerPercent) {
                            lastPower[index] = plot.powerPercent;
                            FarmSync.awaitingReply = true;
                            Requests.getInstance().sendPlotRequest(landId, index, this.startedFlag);
                            actionTaken = true;
                        }
                    } else {
                        final long dead = ItemTable.getItem(plot.tableId).duration * 60 * 60 - plot.deadline;
                        final long left = ItemTable.getItem(plot.tableId).duration * 60 - plot.remainingSec;
                        if (left > 0L && left < ItemTable.getItem(plot.tableId).duration * 60 / 2) {
                            if (dead > 0L && dead < ItemTable.getItem(plot.tableId).duration * 60 * 60 / 2) {
                                Requests.getInstance().sendPlotRequest(landId, index, this.startedFlag);
                                actionTaken = true;
                            }
                        }
                    }
                }
            }

            if (!FarmSync.awaitingReply) {
                running = false;
                TimeBoostAction.shopOpen = false;
                if (actionTaken) {
                    MainCanvas.showMessage(GameTexts.resultMessages[1][5]);
                } else {
                    MainCanvas.showMessage(GameTexts.statusMessages[1]);
                }
                return;
            }

            long start = System.currentTimeMillis();

            // wait for the pending reply, giving up after 20 seconds
            while (true) {
                if (!FarmSync.awaitingReply) {
                    break;
                }

                Utils.sleepMillis(10);
                if (System.currentTimeMillis() - start >= 20000L) {
                    running = false;
                    FarmSync.awaitingReply = false;
                    GameMenus.showActionMenu(GameTexts.commandLabels[2],
                            GameTexts.infoMessages[1], new LogoutAction());

                    return;
                }
            }

            Utils.queueAction(this.startedFlag, plotCount, 1);
        }
    }
}
