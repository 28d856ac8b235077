/*
 * Keeps a five-entry hiscore table, seeded with defaults, in a record store where each record
 * holds an int score followed by a UTF name. The class is its own comparator, ordering records by
 * ascending score. It is also its own filter, matching the static playerName, though the
 * enumerations here pass no filter. Loading fills the names and scores arrays from the lowest
 * entry upward. addHiscore reloads the table, merges the new score, clears the store and writes
 * the five entries back.
 */
package app.pribevio.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HiscoreStore implements RecordFilter, RecordComparator {

    /**
     * Opened or created once in the constructor; an open failure is ignored and leaves it null.
     */
    private RecordStore recStore = null;

    /**
     * Defaults shown until records are loaded; index 0 is the top entry and index 4 the lowest.
     */
    public String[] names = {"Max", "Maxima", "Hans", "Mary", "Peter"};
    public int[] scores = {1000, 800, 600, 400, 200};

    /**
     * Static name used by matches; while it is null, no record matches.
     */
    public static String playerName = null;

    public HiscoreStore() {
        try {
            recStore = RecordStore.openRecordStore("Wallball3DHiscores", true);
        } catch (RecordStoreException rse) {
        }
    }

    /**
     * Walks records in ascending score order and fills the arrays from index 4 down to 0, so with
     * five records the lowest lands at 4 and the highest at 0. Returns scores[4], the score to
     * beat; with an empty store or a read error the default or partly loaded value is returned.
     */
    public final int loadScores() {
        int nameIndex = 4;
        byte[] buffer = new byte[100];


        try {
            RecordEnumeration re = recStore.enumerateRecords(null, this, false);

            while (re.hasNextElement()) {
                int nextRecord = re.nextRecordId();

                int len = recStore.getRecordSize(nextRecord);

                // Grows to the record size plus 40 when a record is larger. Stale bytes past a
                // shorter record are never read, because readUTF stops at its length prefix.
                if (len > buffer.length) {
                    buffer = new byte[len + 40];
                }

                recStore.getRecord(nextRecord, buffer, 0);

                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                DataInputStream dis = new DataInputStream(bais);

                int score = dis.readInt();
                String name = dis.readUTF();

                // Records past the fifth are read but ignored.
                if (nameIndex >= 0) {
                    scores[nameIndex] = score;
                    names[nameIndex] = name;
                    nameIndex--;
                }
            }

        } catch (Exception e) {
        }

        return scores[4];
    }

    /**
     * Same fill as loadScores, for an enumeration built by loadRecords.
     */
    private void readRecords(RecordEnumeration re) {
        int nameIndex = 4;
        byte[] buffer = new byte[100];

        try {
            while (re.hasNextElement()) {
                int nextRecord = re.nextRecordId();

                int len = recStore.getRecordSize(nextRecord);

                if (len > buffer.length) {
                    buffer = new byte[len + 40];
                }

                recStore.getRecord(nextRecord, buffer, 0);

                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                DataInputStream dis = new DataInputStream(bais);

                int score = dis.readInt();
                String name = dis.readUTF();

                if (nameIndex >= 0) {
                    scores[nameIndex] = score;
                    names[nameIndex] = name;
                    nameIndex--;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each call appends a new record, so callers clear the store first to avoid duplicates; write
     * and store errors are dropped.
     */
    public final void writeRecord(int score, String name) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            DataOutputStream dos = new DataOutputStream(baos);

            dos.writeInt(score);
            dos.writeUTF(name);
        } catch (IOException e) {
        }

        byte[] record = baos.toByteArray();

        try {
            recStore.addRecord(record, 0, record.length);
        } catch (RecordStoreException e) {
        }
    }

    /**
     * Ascending by score, so sorted enumerations yield the lowest score first; a record too short
     * to read counts as score 0.
     */
    public final int compare(byte[] record1, byte[] record2) {
        ByteArrayInputStream bais1 = new ByteArrayInputStream(record1);
        DataInputStream dis1 = new DataInputStream(bais1);

        ByteArrayInputStream bais2 = new ByteArrayInputStream(record2);
        DataInputStream dis2 = new DataInputStream(bais2);

        int score1 = 0;
        int score2 = 0;

        try {
            score1 = dis1.readInt();
            score2 = dis2.readInt();
        } catch (EOFException e) {
        } catch (IOException e) {
        }

        if (score1 < score2) {
            return RecordComparator.PRECEDES;
        } else if (score1 > score2) {
            return RecordComparator.FOLLOWS;
        } else {
            return RecordComparator.EQUIVALENT;
        }
    }

    /**
     * Deletes every record, leaving the store empty before addHiscore writes the new table.
     */
    public final void clearRecords() {

        try {
            RecordEnumeration re = recStore.enumerateRecords(null, null, false);

            while (re.hasNextElement()) {
                int nextRecord = re.nextRecordId();

                recStore.deleteRecord(nextRecord);
            }
        } catch (RecordStoreException rse) {
        }
    }

    /**
     * Filters on the record's name field; an unreadable name stays null and never equals
     * playerName.
     */
    public final boolean matches(byte[] candidate) {
        if (playerName == null) {
            return false;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(candidate);
        DataInputStream dis = new DataInputStream(bais);

        String otherName = null;

        try {
            int score = dis.readInt();
            otherName = dis.readUTF();
        } catch (EOFException e) {
        } catch (IOException e) {
        }

        return (playerName.equals(otherName));
    }

    public final void loadRecords() {
        try {
            RecordEnumeration re = recStore.enumerateRecords(null, this, false);

            readRecords(re);
        } catch (RecordStoreException rse) {
        }
    }

    /**
     * Inserts by carrying displaced entries down. For example, {1000,800,600,400,200} with 700:
     * indexes 0 and 1 stay, 700 takes index 2 and carries 600 to 3, 400 moves to 4, and 200 drops
     * off. A score equal to an entry goes below it because the test is strict.
     */
    public final void addHiscore(int score, String name) {
        loadRecords();

        int thisScore = score;
        String thisName = name;

        int[] newScores = new int[5];
        String[] newNames = new String[5];

        for (int i = 0; i < scores.length; i++) {
            newScores[i] = scores[i];
            newNames[i] = names[i];

            if (scores[i] < thisScore) {
                newScores[i] = thisScore;
                newNames[i] = thisName;
                thisScore = scores[i];
                thisName = names[i];
            }

            if (newScores[i] == 0) {
                newScores[i] = 0;
            }
            // Null names are written as "-----" because writeUTF needs a string.
            if (newNames[i] == null) {
                newNames[i] = "-----";
            }
        }

        // Clearing first leaves the store holding exactly these five records, in table order.
        clearRecords();

        for (int i = 0; i < scores.length; i++) {
            writeRecord(newScores[i], newNames[i]);
        }
    }

}
