/*
 * Stores alarm entries in one SQLite table and converts between rows and AlarmEntry objects.
 * toContentValues flattens an entry for insertEntry, and entryFromCursor rebuilds one for each row
 * that getAllEntries reads. The two must agree on column names and on two encodings: the seven
 * weekday flags go into one comma-joined text of "true"/"false", and a missing tone goes in as an
 * empty string. An upgrade drops the table, so stored alarms do not survive a version change.
 */
package com.norsadex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class AlarmDatabase extends SQLiteOpenHelper {

    public AlarmDatabase(Context ctxt) {
        // The database file name and schema version 1 are fixed here; raising the version makes
        // onUpgrade run on the next open.
        super(ctxt, "alarmclock.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite has no real boolean type, so weekly and enabled hold integers and are read back
        // with getInt, where nonzero means true.
        db.execSQL("CREATE TABLE alarm (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "hour INTEGER," +
                "minute INTEGER," +
                "days TEXT," +
                "weekly BOOLEAN," +
                "tone TEXT," +
                "enabled BOOLEAN " +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing rows are discarded rather than migrated before the table is recreated.
        db.execSQL("DROP TABLE IF EXISTS alarm");
        onCreate(db);
    }

    /**
     * Reads the row the cursor is currently on, so the caller must have moved it onto a row first;
     * columns are looked up by name, which works with SELECT *.
     */
    private AlarmEntry entryFromCursor(Cursor c) {
        AlarmEntry entry = new AlarmEntry();

        entry.id = c.getLong(c.getColumnIndex("_id"));
        entry.name = c.getString(c.getColumnIndex("name"));
        entry.hour = c.getInt(c.getColumnIndex("hour"));
        entry.minute = c.getInt(c.getColumnIndex("minute"));

        entry.weekly = c.getInt(c.getColumnIndex("weekly")) != 0;
        // The empty string stored by toContentValues for no tone reads back as null.
        entry.tone = (!c.getString(c.getColumnIndex("tone")).equals("")) ? Uri.parse(c.getString(c.getColumnIndex("tone"))) : null;
        entry.enabled = c.getInt(c.getColumnIndex("enabled")) != 0;

        // For example "true,false,false,false,false,false,true," splits into seven items because
        // split drops the trailing empty one; index 0 is the first flag written.
        String[] days = c.getString(c.getColumnIndex("days")).split(",");
        for (int i = 0; i < days.length; ++i) {
            // Any value other than the literal "false" marks the day as enabled.
            entry.setDayEnabled(i, !days[i].equals("false"));
        }

        return entry;
    }

    /**
     * No _id is put, so insert lets AUTOINCREMENT assign the row id.
     */
    private ContentValues toContentValues(AlarmEntry entry) {
        ContentValues cv = new ContentValues();

        cv.put("name", entry.name);
        cv.put("hour", entry.hour);
        cv.put("minute", entry.minute);
        cv.put("weekly", entry.weekly);
        cv.put("tone", ((entry.tone != null) ? entry.tone.toString() : ""));
        cv.put("enabled", entry.enabled);

        String dayString = "";
        // Each flag is followed by a comma, giving seven values and a trailing comma that
        // entryFromCursor's split ignores.
        for (int i = 0; i < 7; ++i) {
            dayString += entry.isDayEnabled(i) + ",";
        }
        cv.put("days", dayString);

        return cv;
    }

    /**
     * Create a new AlarmEntry
     * @param entry the entry to be created in the DB
     * @return the row ID of the inserted entry
     */
    public long insertEntry(AlarmEntry entry) {
        ContentValues cv = toContentValues(entry);
        // SQLiteDatabase.insert returns -1 when the insert fails instead of throwing.
        return this.getWritableDatabase().insert("alarm", null, cv);
    }

    /**
     * Retrieve a List of all AlarmEntries stored
     * @return a List of the saved AlarmEntries, or null if there are none
     */
    public List<AlarmEntry> getAllEntries() {
        List<AlarmEntry> data = null;
        Cursor c = this.getReadableDatabase().rawQuery("SELECT * FROM alarm", null);

        data = new ArrayList<AlarmEntry>();
        while (c.moveToNext()) {
            data.add(entryFromCursor(c));
        }
        c.close();

        // Callers get null, not an empty list, when the table has no rows, so they must check for
        // null.
        if (!data.isEmpty()) {
            return data;
        } else {
            return null;
        }
    }

}
