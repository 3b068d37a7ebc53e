package com.example.bbqtemperature.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.bbqtemperature.model.ProbeInfo;
import com.example.bbqtemperature.model.SensorReading;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm history in the alarme table. The database is opened on first use, so a store may be
 * built before its context is ready, and close() ends the connection until the next use.
 */
public class AlarmDao {
    private Context context;
    private SQLiteDatabase db;

    public AlarmDao(Context context) {
        this.context = context;
    }

    /**
     * Opens again when close() dropped the connection or it was closed elsewhere, so every method
     * still works after close().
     */
    private SQLiteDatabase database() {
        if (db == null || !db.isOpen()) {
            db = new MeatDatabaseHelper(context).getWritableDatabase();
        }
        return db;
    }

    /**
     * channel is 0 for a disconnect; type is 0 disconnect, 1 temperature, 2 timer.
     */
    public void insertAlarm(ProbeInfo alarm) {
        ContentValues values = new ContentValues();
        values.put("ch", alarm.getChannel());
        values.put("type", alarm.getType());
        values.put("title", alarm.getTitle());
        values.put("hint", alarm.getHint());
        values.put("time", alarm.getTime());
        values.put("meat", alarm.getMeat());
        values.put("rare", alarm.getDoneness());
        values.put("isnew", alarm.getNewFlag());
        database().insert("alarme", null, values);
    }

    /**
     * 所有报警，最新的在前
     */
    public ArrayList<ProbeInfo> getAlarms() {
        ArrayList<ProbeInfo> alarms = new ArrayList<ProbeInfo>();
        // Columns are read by position below, so this select list and the getInt/getString indexes
        // must change together; _id desc puts the newest row first.
        Cursor cursor = database().rawQuery("select _id,ch,type,title,hint,time,meat,rare,isnew from alarme order by _id desc", null);
        while (cursor.moveToNext()) {
            // Constructor arguments in order: ch, type, title, hint, time, meat, rare.
            ProbeInfo alarm = new ProbeInfo(cursor.getInt(1), cursor.getInt(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
            alarm.setId(cursor.getInt(0));
            alarm.setNewFlag(cursor.getInt(8));
            alarms.add(alarm);
        }
        cursor.close();
        return alarms;
    }

    public List<ProbeInfo> getAll() {
        return getAlarms();
    }

    /**
     * 删除某个通道的报警
     */
    public void delete(int channel) {
        database().delete("alarme", "ch = ?", new String[]{String.valueOf(channel)});
    }

    public void clear() {
        // A null where clause deletes every row.
        database().delete("alarme", null, null);
    }

    public void close() {
        if (db != null) {
            db.close();
            // Setting db to null lets the next database() call open a fresh connection.
            db = null;
        }
    }

    /**
     * The channel of the newest alarm; channel 0 when there is none.
     */
    public SensorReading getCurrentRecord() {
        SensorReading record = new SensorReading();
        // Only the newest row is read; an empty table leaves the record as constructed.
        Cursor cursor = database().rawQuery("select ch from alarme order by _id desc limit 1", null);
        if (cursor.moveToFirst()) {
            record.setChannel(cursor.getInt(0));
        }
        cursor.close();
        return record;
    }
}
