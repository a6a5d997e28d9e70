import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The home editor's tile map image: the server sends it as encoded image bytes, and the client
 * keeps them in a record store so the map is not fetched again.
 */
public final class MapCodec {

    public static Image decodeMap(byte[] data) {
        return Image.createImage(data, 0, data.length);
    }

    /**
     * Replaces the record store's content with this one record.
     */
    public static void storeRecord(String name, byte[] data) throws Exception {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            // no record store yet
        }
        RecordStore store = RecordStore.openRecordStore(name, true);
        store.addRecord(data, 0, data.length);
        store.closeRecordStore();
    }
}
