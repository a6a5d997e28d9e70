import java.util.Vector;

/**
 * "Chuyển khu": with no zone, a list of the zones (channels) of the current map; with one, the
 * change to that zone of the current map is requested.
 */
final class ChangeZoneAction implements Action {

    private static final int ZONE_COUNT = 10;

    private final int zone;

    ChangeZoneAction() {
        this(-1);
    }

    ChangeZoneAction(int zone) {
        this.zone = zone;
    }

    public final void execute() {
        if (zone != -1) {
            MainCanvas.showLoading();
            Requests.getInstance().changeZone(World.currentScene, zone);
            return;
        }
        Vector items = new Vector();
        for (int i = 1; i <= ZONE_COUNT; ++i) {
            items.addElement(new MenuItem(GameTexts.zonePrefix + i, new ChangeZoneAction(i)));
        }
        PopupMenu.getInstance().showAlignedList(items, 0);
    }
}
