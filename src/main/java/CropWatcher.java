final class CropWatcher implements Runnable, Action {

    private final int itemId;
    private static boolean running = false;

    public CropWatcher(int itemId) {
        this.itemId = itemId;
    }

    public final void execute() {
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    public final void run() {
        running = true;
        FarmMenuAction.shopOpen = true;
        boolean actionTaken = false;
        final int landId = LandScreen.landId;
        final int plotCount = LandScreen.plots.size();
        final int[] lastHealth = new int[plotCount];

        Utils.queueAction(this.itemId, plotCount, 1);

        while (true) {
            for (int index = 0; index < plotCount; index++) {
                PlotCell plot = null;
                plot = (PlotCell) LandScreen.plots.elementAt(index);
                if (plot.growthStage < 6 && plot.seedId != -1 && (plot.growthStage != 5 || plot.growProgress <= GameData.getSeed(plot.seedId).duration * 60 + 15)) {
                    if (this.itemId <= 112) {
                        if (plot.health > 0 && plot.health < 100 && lastHealth[index] != plot.health) {
                            lastHealth[index] = plot.health;
                            Flags.waitingCropCheck = true;
                            Requests.getInstance().requestUseItem(landId, index, this.itemId);
                            actionTaken = true;
                        }
                    } else {
                        final long dead = GameData.getSeed(plot.seedId).duration * 60 * 60 - plot.elapsedSeconds;
                        final long left = GameData.getSeed(plot.seedId).duration * 60 - plot.growProgress;
                        if (left > 0L && left < GameData.getSeed(plot.seedId).duration * 60 / 2) {
                            if (dead > 0L && dead < GameData.getSeed(plot.seedId).duration * 60 * 60 / 2) {
                                Requests.getInstance().requestUseItem(landId, index, this.itemId);
                                actionTaken = true;
                            }
                        }
                    }
                }
            }

            if (!Flags.waitingCropCheck) {
                running = false;
                FarmMenuAction.shopOpen = false;
                if (actionTaken) {
                    MainCanvas.showMessage(GameTexts.farmProgressMessages[1][5]);
                } else {
                    MainCanvas.showMessage(GameTexts.farmErrors[1]);
                }
                return;
            }

            long start = System.currentTimeMillis();

            // wait for the pending reply, giving up after 20 seconds
            while (true) {
                if (!Flags.waitingCropCheck) {
                    break;
                }

                Utils.sleepMillis(10);
                if (System.currentTimeMillis() - start >= 20000L) {
                    running = false;
                    Flags.waitingCropCheck = false;
                    FarmMenuAction.shopOpen = false;
                    GameMenus.showActionMenu(GameTexts.dialogButtons[2],
                            GameTexts.copyErrors[1], new LogoutAction());

                    return;
                }
            }

            Utils.queueAction(this.itemId, plotCount, 1);
        }
    }
}
