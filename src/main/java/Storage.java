import javax.microedition.rms.RecordStore;

/** One byte record per name in the record store. */
final class Storage
{
    static void save(byte[] data, String name)
    {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The record, or null when there is none. */
    static byte[] load(String name)
    {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the record of that name has been written (the full-game unlock "zbyz" is read so). */
    static boolean exists(String name)
    {
        return load(name) != null;
    }

    static void delete(String name)
    {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }
}
