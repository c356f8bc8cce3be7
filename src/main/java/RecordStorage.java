/*
 * Keeps small values in RMS record stores. "SOU" holds the sound flag, "<name>.cat" holds a
 * two-byte catalog id, "WL" holds two one-byte slots, and "HS" holds up to five 7-byte high-score
 * records. Each call opens its store and closes it again before returning. Numbers are stored
 * little-endian through the paired to-bytes and from-bytes helpers. High scores pass through
 * GameLoop.labels and GameLoop.values. Most read paths return a default such as -1, false or null
 * when a store or record is missing, instead of throwing.
 */
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordStorage {

    private static final boolean deleteStore(String s) {
        // A store that does not exist counts as deleted, so only other failures return false; this
        // lets createStore start from nothing.
        boolean rc = true;
        try {
            RecordStore.deleteRecordStore(s);
        } catch (RecordStoreNotFoundException rsnfe) {

        } catch (Throwable t) {
            rc = false;
        }
        return rc;
    }

    private static final void overwriteRecord(String s, byte[] data, int id) throws RecordStoreException {
        RecordStore rs = RecordStore.openRecordStore(s, false);
        try {
            // The store is opened without create, so a missing store throws
            // RecordStoreNotFoundException, which saveRecord swallows.
            rs.setRecord(id, data, 0, data.length);
        } finally {
            rs.closeRecordStore();
            GameLoop.idle();
        }
    }

    public static final boolean isSoundEnabled() {
        boolean bRet = true;
        try {
            // readRecord returns null for a missing store or record, so b[0] then throws. The
            // catch recreates the store holding the text "0", whose byte is not 1, so sound reads
            // as disabled both now and later.
            byte[] b = readRecord("SOU", 1);
            if (b[0] != 1) {
                bRet = false;
            }
        } catch (Exception e) {
            try {
                createStore("SOU", Integer.toString(0).getBytes());
            } catch (Exception e1) {
                System.out.println("Cannot create table " + e1);
            }
            bRet = false;
        }
        return bRet;
    }

    public static final void saveRecord(String s, byte[] data, int id) {
        try {
            overwriteRecord(s, data, id);
        } catch (Exception e) {
        }
    }

    private static final void appendRecord(String s, byte[] data, int id) throws RecordStoreException {
        RecordStore rs = RecordStore.openRecordStore(s, false);
        try {
            // Record ids in a store are not reused, so if the store ever held other records the
            // new id does not match and the append fails.
            if (rs.addRecord(data, 0, data.length) != id) {
                throw new RecordStoreException();
            }
        } finally {
            rs.closeRecordStore();
        }
    }

    private static final void createStore(String s, byte[] data) throws RecordStoreException {
        // The old store is deleted first, so the new store holds exactly the one record added
        // below.
        if (!deleteStore(s)) {
            throw new RecordStoreException();
        }

        RecordStore rs = RecordStore.openRecordStore(s, true);
        try {
            rs.addRecord(data, 0, data.length);
        } finally {
            rs.closeRecordStore();
            data = null;
            System.gc();
        }
    }

    public static final short readCatalogId(String s) throws RecordStoreException {
        byte[] data = readRecord(new StringBuffer().append(s).append(".cat").toString(), 1);
        short catalogId = -1;

        // Only a record of exactly 2 bytes is decoded. A missing store, a missing record or any
        // other length gives -1.
        if ((data != null) && (data.length == 2)) {
            catalogId = bytesToShort(data);
        }
        return catalogId;
    }

    private static final byte[] readRecord(String s, int id) throws RecordStoreException {
        byte[] data = null;
        RecordStore rs = null;

        try {
            rs = RecordStore.openRecordStore(s, false);

            try {
                data = rs.getRecord(id);
                try {
                    Thread.sleep(1L);
                } catch (Exception e) {
                }
            } catch (InvalidRecordIDException irie) {
            }
        } catch (RecordStoreNotFoundException rsnfe1) {

        } finally {
            if (rs != null) {
                rs.closeRecordStore();
            }

            rs = null;
            System.gc();
        }

        return data;
    }

    public static final void writeCatalogId(String s, short catalogId) throws RecordStoreException {
        RecordStore rs = RecordStore.openRecordStore(new StringBuffer().append(s).append(".cat").toString(), true);

        try {
            if (rs.getNextRecordID() > 1) {
                rs.setRecord(1, shortToBytes(catalogId), 0, 2);
            } else {
                rs.addRecord(shortToBytes(catalogId), 0, 2);
            }
        } finally {
            rs.closeRecordStore();
        }
    }

    private static final byte[] intToBytes(int i) {
        byte[] data = new byte[4];

        // The byte order is little-endian, so 0x01020304 is stored as 04 03 02 01.
        data[0] = ((byte) (i >> 0 & 0xFF));
        data[1] = ((byte) (i >> 8 & 0xFF));
        data[2] = ((byte) (i >> 16 & 0xFF));
        data[3] = ((byte) (i >> 24 & 0xFF));
        return data;
    }

    private static final byte[] shortToBytes(short catalogId) {
        byte[] data = new byte[2];
        data[0] = ((byte) (catalogId >> 0 & 0xFF));
        data[1] = ((byte) (catalogId >> 8 & 0xFF));
        return data;
    }

    private static final int bytesToInt(byte[] data) {
        return data[0] & 0xFF | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16
                | (data[3] & 0xFF) << 24;
    }

    private static final short bytesToShort(byte[] data) {
        // For example, bytes {0x2C, 0x01} give 300. The short cast keeps the sign, so {0xFF, 0xFF}
        // gives -1.
        return (short) (data[0] & 0xFF | (data[1] & 0xFF) << 8);
    }

    public static final byte readSlotOne() {
        return readSlot((byte) 1);
    }

    private static final byte readSlot(byte recId) {
        // -1 is returned when the store or the record is missing or the read fails, which is also
        // the value initSlots stores.
        byte val = -1;
        try {
            byte[] data = readRecord("WL", recId);
            if (data != null) {
                val = data[0];
            }
        } catch (RecordStoreException e) {
        }
        return val;
    }

    public static final byte readSlotTwo() {
        return readSlot((byte) 2);
    }

    public static final void setSlotOne(byte val) throws RecordStoreException {
        writeSlot((byte) 1, val);
    }

    private static final void writeSlot(byte recId, byte val) throws RecordStoreException {
        RecordStore rs = RecordStore.openRecordStore("WL", true);
        try {
            // "WL" must hold exactly two one-byte slots. Any other count triggers initSlots before
            // writing.
            // The store is closed while initSlots works on it, so a failed init can delete it.
            if (rs.getNumRecords() != 2) {
                rs.closeRecordStore();
                initSlots();
                rs = RecordStore.openRecordStore("WL", true);
            }
            rs.setRecord(recId, new byte[]{val}, 0, 1);
        } finally {
            rs.closeRecordStore();
        }
    }

    public static final void setSlotTwo(byte val) throws RecordStoreException {
        writeSlot((byte) 2, val);
    }

    private static final void initSlots() throws RecordStoreException {
        try {
            // appendRecord checks each id, so the two slots are sure to land at record ids 1 and
            // 2, the ids writeSlot and readSlot use.
            appendRecord("WL", new byte[]{-1}, 1);
            appendRecord("WL", new byte[]{-1}, 2);
        } catch (RecordStoreException e) {
            deleteStore("WL");
            throw new RecordStoreException();
        }
    }

    public static final byte loadHighScores() {
        byte keyCount = -1;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("HS", false);

            byte b0 = (byte) store.getNumRecords();

            // At most five records are read, into GameLoop arrays indexed 0 to 4, from record ids
            // 1 to 5.
            keyCount = b0 > 5 ? 5 : b0;

            for (int i = 0; i < keyCount; i++) {
                byte[] record = store.getRecord(i + 1);

                byte[] b2 = new byte[4];
                // The layout matches saveHighScores: 3 bytes of name, then a 4-byte score at
                // offset 3.
                System.arraycopy(record, 3, b2, 0, 4);

                GameLoop.labels[i] = new String(record, 0, 3);
                GameLoop.values[i] = bytesToInt(b2);
            }

        } catch (Throwable t) {
            // Any failure, including a missing store, gives -1, while an empty store gives 0.
            keyCount = -1;
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreException rse1) {
                }
            }
        }

        return keyCount;
    }

    public static final boolean saveHighScores() {
        GameLoop.currentIndex = -1;
        boolean success = false;
        RecordStore store = null;
        try {
            try {
                // The store is rebuilt from scratch so that record ids start again at 1, in the
                // order loadHighScores reads them.
                RecordStore.deleteRecordStore("HS");
            } catch (RecordStoreNotFoundException rsnfe) {
            }

            store = RecordStore.openRecordStore("HS", true);

            for (int i = 0; (i < 5); i++) {
                // Writing stops at the first null label, so entries stay contiguous from id 1.
                if (GameLoop.labels[i] == null) {
                    break;
                }
                // 3 bytes of name followed by a 4-byte little-endian score
                byte[] data = new byte[7];
                // A label that encodes to fewer than three bytes makes arraycopy throw, and the
                // catch below then reports failure.
                System.arraycopy(GameLoop.labels[i].getBytes(), 0, data, 0, 3);
                System.arraycopy(intToBytes(GameLoop.values[i]), 0, data, 3, 4);

                store.addRecord(data, 0, data.length);
            }
            success = true;

        } catch (Throwable t) {
            success = false;
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreException y) {
                    // A failure to close also reports false, even when every record was added.
                    success = false;
                }
            }
        }

        return success;
    }
}
