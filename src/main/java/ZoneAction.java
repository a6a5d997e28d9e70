/**
 * Moves the player to a zone picked by a fixed id, or, when built with -1, opens a list of zones
 * to choose from. Each list entry is itself a ZoneAction holding one id, so picking an entry runs
 * execute again on the zone-change path. Before the server request, the zone change resets the
 * world's view, its contents and the current target.
 */
final class ZoneAction implements Action {
    private final int zoneId;
    
    public ZoneAction(final int zoneId) {
        this.zoneId = zoneId;
    }
    
    public final void execute() {
        if (zoneId != -1) {
            World.resetView();
            World.clear();
            World.clearObjects();
            // The target index is cleared together with the world objects, so it cannot point into
            // the list that was just emptied.
            GameController.targetIndex = -1;
            // Only the new zone id is passed; the second argument is always -1 here.
            Requests.getInstance().changeZone(this.zoneId, -1);
            return;
        }
        // -1 opens the list of zones to pick from
        final java.util.Vector vector;
        (vector = new java.util.Vector<MenuItem>()).addElement(new MenuItem("Khu mua s\u1eafm", new ZoneAction(23)));
        vector.addElement(new MenuItem("Khu sinh th\u00e1i", new ZoneAction(13)));
        vector.addElement(new MenuItem("Khu c\u00f4 gi\u00e1o", new ZoneAction(6)));
        vector.addElement(new MenuItem("Khu l\u1ec5 \u0111\u01b0\u1eddng", new ZoneAction(10)));
        vector.addElement(new MenuItem("Trong l\u1ec5 \u0111\u01b0\u1eddng", new ZoneAction(19)));
        vector.addElement(new MenuItem("Khu m\u1eb7t tr\u1eddi", new ZoneAction(0)));
        vector.addElement(new MenuItem("Khu quay s\u1ed1 c\u0169", new ZoneAction(1)));
        vector.addElement(new MenuItem("Khu \u0111\u1ea5u gi\u00e1 c\u0169", new ZoneAction(2)));
        vector.addElement(new MenuItem("Khu an xin tr\u00e1i", new ZoneAction(3)));
        vector.addElement(new MenuItem("Khu c\u01b0\u1edbi clan", new ZoneAction(4)));
        vector.addElement(new MenuItem("Khu an xin ph\u1ea3i", new ZoneAction(5)));
        vector.addElement(new MenuItem("D\u01b0\u1edbi khu c\u00f4 gi\u00e1o", new ZoneAction(7)));
        vector.addElement(new MenuItem("Khu gi\u1ea3i tr\u00ed", new ZoneAction(9)));
        vector.addElement(new MenuItem("B\u1ebfn xe c\u00f4ng vi\u00ean", new ZoneAction(11)));
        vector.addElement(new MenuItem("Khu c\u00e1 r\u00f4", new ZoneAction(14)));
        vector.addElement(new MenuItem("Khu c\u00e1 l\u00f3c", new ZoneAction(15)));
        vector.addElement(new MenuItem("Khu c\u00e1 m\u1eadp", new ZoneAction(16)));
        vector.addElement(new MenuItem("Khu ngo\u1ea1i \u00f4", new ZoneAction(17)));
        vector.addElement(new MenuItem("Khu nh\u00e0 t\u00f9", new ZoneAction(18)));
        vector.addElement(new MenuItem("Khu tr\u1ed1ng", new ZoneAction(22)));
        // The list opens through the shared popup instance, and no zone changes until the player
        // picks an entry.
        PopupMenu.getInstance().showAlignedList(vector, 0);
    }
}
