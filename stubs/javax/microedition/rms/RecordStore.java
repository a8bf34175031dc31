// Stand-in for javax.microedition.rms.RecordStore (MIDP 2.0), as the Meteoroid J2ME runtime provides it.
// Each store is a file <name> in a directory the host sets to "rms" in the app's private files directory
// (until then a new directory in the system temp directory), rewritten on every change, so the records
// outlive a restart of the app.
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class RecordStore {
    private static File directory = new File(System.getProperty("java.io.tmpdir"), "rms-" + System.currentTimeMillis());

    private final File file;
    /** Record id n is records[n - 1]. */
    private final Vector records = new Vector();

    private RecordStore(File file) {
        this.file = file;
    }

    public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws RecordStoreException {
        File dir = directory;
        // Each call makes a new object, whereas MIDP returns the store already open under that
        // name.
        RecordStore store = new RecordStore(new File(dir, name));
        try {
            if (store.file.exists()) {
                DataInputStream in = new DataInputStream(new FileInputStream(store.file));
                try {
                    for (int n = in.readInt(); n > 0; n--) {
                        byte[] data = new byte[in.readInt()];
                        in.readFully(data);
                        store.records.addElement(data);
                    }
                } finally {
                    in.close();
                }
            } else if (createIfNecessary) {
                dir.mkdirs();
                store.save();
            } else {
                // MIDP throws the subclass RecordStoreNotFoundException here.
                throw new RecordStoreException("record store not found: " + name);
            }
        } catch (IOException e) {
            throw new RecordStoreException(e.toString());
        }
        return store;
    }

    public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
        byte[] record = new byte[numBytes];
        System.arraycopy(data, offset, record, 0, numBytes);
        records.addElement(record);
        save();
        return records.size();
    }

    public byte[] getRecord(int recordId) throws RecordStoreException {
        byte[] record = (byte[]) records.elementAt(index(recordId));
        byte[] copy = new byte[record.length];
        System.arraycopy(record, 0, copy, 0, record.length);
        return copy;
    }

    public void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws RecordStoreException {
        int i = index(recordId);
        byte[] record = new byte[numBytes];
        System.arraycopy(newData, offset, record, 0, numBytes);
        records.setElementAt(record, i);
        save();
    }

    /**
     * This does nothing, so the store stays usable; in MIDP, the final close makes later calls
     * throw RecordStoreNotOpenException.
     */
    public void closeRecordStore() throws RecordStoreException {
    }

    /** Host side (not MIDP API): where the stores are kept. */
    public static void setDirectory(File dir) {
        directory = dir;
    }

    private int index(int recordId) throws RecordStoreException {
        if (recordId < 1 || recordId > records.size()) {
            throw new RecordStoreException("invalid record id " + recordId);
        }
        return recordId - 1;
    }

    private void save() throws RecordStoreException {
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
            try {
                out.writeInt(records.size());
                for (int i = 0; i < records.size(); i++) {
                    byte[] record = (byte[]) records.elementAt(i);
                    out.writeInt(record.length);
                    out.write(record);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new RecordStoreException(e.toString());
        }
    }
}
