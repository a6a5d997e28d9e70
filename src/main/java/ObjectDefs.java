import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The table of placeable object definitions, read once from the "objects" resource, plus the
 * record-store reader the home editor keeps its map image in.
 * Resource layout: short count, then per definition short id, byte kind, UTF label, int value,
 * int height, short sprite, short offsetX, short offsetY, byte footprintType, byte anchor, byte
 * size, byte cell count and per cell byte column, byte row.
 */
public final class ObjectDefs {

    public static Vector defs = new Vector();
    public static ObjectDef[] all = new ObjectDef[0];

    static {
        InputStream stream = ObjectDefs.class.getResourceAsStream(GameTexts.resourcePath() + "/objects");
        if (stream != null) {
            DataInputStream in = new DataInputStream(stream);
            try {
                int count = in.readShort();
                for (int i = 0; i < count; i++) {
                    ObjectDef def = new ObjectDef();
                    def.id = in.readShort();
                    def.kind = in.readByte();
                    def.label = in.readUTF();
                    def.name = def.label.substring(def.label.indexOf(":") + 1);
                    def.value = in.readInt();
                    def.height = in.readInt();
                    def.originY = in.readShort();
                    def.offsetX = in.readShort();
                    def.offsetY = in.readShort();
                    def.footprintType = in.readByte();
                    def.anchor = in.readByte();
                    def.size = in.readByte();
                    int cells = in.readByte();
                    for (int j = 0; j < cells; j++) {
                        def.items.addElement(new GridPoint(in.readByte(), in.readByte()));
                    }
                    defs.addElement(def);
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            all = new ObjectDef[defs.size()];
            defs.copyInto(all);
        }
    }

    /**
     * The definition with this id, or null.
     */
    public static ObjectDef get(int id) {
        for (int i = 0; i < all.length; i++) {
            if (all[i].id == id) {
                return all[i];
            }
        }
        return null;
    }

    public static void drawSprite(Graphics g, int spriteId, int x, int y, int anchor) {
        Icons.drawIcon(g, spriteId, x, y, anchor);
    }

    public static SpriteImage getImage(short id) {
        return Icons.getImage(id);
    }

    /**
     * Opens the first record of the named record store, or returns null when there is none.
     */
    public static DataInputStream openStream(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            if (data == null) {
                return null;
            }
            return new DataInputStream(new ByteArrayInputStream(data));
        } catch (Exception e) {
            return null;
        }
    }
}
