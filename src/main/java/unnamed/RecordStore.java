/*
 * Saves and reads key-value settings in a MIDP record store, one record per key, each holding the
 * key and then the value as two UTF strings. open must come before any access, and close sets the
 * store back to null. find scans the records to locate a key, so getEntry and putEntry each read
 * through the store; putEntry then overwrites the record it found or appends a new one.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;

/**
 * The game's record store: each record holds one setting, its key and then its value. The store
 * is opened by name before each access and closed after it.
 */
public final class RecordStore {
    private static final RecordStore instance = new RecordStore();
    /**
     * Null until open and again after close; every access method reads it.
     */
    private javax.microedition.rms.RecordStore store;

    private RecordStore() {
    }

    public static RecordStore getInstance() {
        return instance;
    }

    public final void open(final String name) {
        try {
            // Passing true creates the store when none of that name exists; a failure is printed
            // and leaves the field as it was.
            this.store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
        } catch (final RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public final void close() {
        try {
            this.store.closeRecordStore();
        } catch (final RecordStoreException e) {
            e.printStackTrace();
        }
        // Cleared even when closing failed, so the next access needs a new open.
        this.store = null;
    }

    /**
     * Every entry of the store.
     */
    public final SettingsEntry[] getEntries() {
        final Vector entries = new Vector();
        try {
            // The null comparator leaves the order unspecified; an exception ends the loop, and
            // the entries read so far are still returned.
            final RecordEnumeration records = this.store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                entries.addElement(read(records.nextRecord()));
            }
            records.destroy();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        final SettingsEntry[] result = new SettingsEntry[entries.size()];
        entries.copyInto(result);
        return result;
    }

    /**
     * The entry stored under the key, or null.
     */
    public final SettingsEntry getEntry(final String key) {
        final int id = this.find(key);
        // find returns 0 for a missing key, and MIDP record ids start at 1, so any found id is
        // positive.
        if (id > 0) {
            try {
                return read(this.store.getRecord(id));
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Stores the entry, replacing the one with the same key.
     */
    public final void putEntry(final SettingsEntry entry) {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(bytes);
            // Written in the order read expects: key first, then value.
            out.writeUTF(entry.getKey());
            out.writeUTF(entry.getValue());
            final byte[] data = bytes.toByteArray();
            final int id = this.find(entry.getKey());
            if (id > 0) {
                this.store.setRecord(id, data, 0, data.length);
            } else {
                this.store.addRecord(data, 0, data.length);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores each entry by its key; entries of other keys stay as they are.
     */
    public final void save(final SettingsEntry[] entries) {
        for (int i = 0; i < entries.length; i++) {
            this.putEntry(entries[i]);
        }
    }

    // the record id of the key, or 0
    private int find(final String key) {
        try {
            final RecordEnumeration records = this.store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                final int id = records.nextRecordId();
                // Each record is decoded in full to compare its key, and the first match wins.
                if (read(this.store.getRecord(id)).getKey().equals(key)) {
                    // Destroyed before the early return too, so the enumeration is released on
                    // both paths.
                    records.destroy();
                    return id;
                }
            }
            records.destroy();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static SettingsEntry read(final byte[] data) throws IOException {
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        return new SettingsEntry(in.readUTF(), in.readUTF());
    }
}
