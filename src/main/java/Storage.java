import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Key/value store on RMS: each key is a record store whose record 1 holds the value, a UTF-8
 * string (load/save) or raw bytes (loadRecord/save).
 */
public final class Storage {

    /** The stored string, or null when the key has no record. */
    public static String load(String key) {
        byte[] data = loadBytes(key);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    public static void save(String key, String value) {
        try {
            save(key, value.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            save(key, value.getBytes());
        }
    }

    /** The stored bytes as a stream, or null when the key has no record. */
    public static DataInputStream loadRecord(String key) {
        byte[] data = loadBytes(key);
        return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
    }

    private static byte[] loadBytes(String key) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(key, false);
            return store.getNumRecords() > 0 ? store.getRecord(1) : null;
        } catch (RecordStoreException e) {
            return null;
        } finally {
            close(store);
        }
    }

    /** Writes data as record 1 of the key, creating the store when needed. */
    public static void save(String key, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(key, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
        } catch (RecordStoreException e) {
        } finally {
            close(store);
        }
    }

    public static void remove(String key) {
        try {
            RecordStore.deleteRecordStore(key);
        } catch (RecordStoreException e) {
        }
    }

    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
            }
        }
    }
}
