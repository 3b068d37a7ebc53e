package com.example.bbqtemperature.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.bbqtemperature.model.SensorReading;

import java.util.ArrayList;

/**
 * The six channel settings in the chbbq table, one row per channel (_id 1 to 6), values in the
 * display unit. Like MeatDao, every method opens and closes its own connection.
 */
public class DeviceRecorder {
    private Context context;

    public DeviceRecorder(Context context) {
        this.context = context;
    }

    /**
     * 读取所有通道，下标 i 为通道 i+1
     */
    public ArrayList<SensorReading> loadDevices() {
        // Opened and closed within the call, so no connection stays open between calls.
        SQLiteDatabase db = new MeatDatabaseHelper(context).getReadableDatabase();
        ArrayList<SensorReading> channels = new ArrayList<SensorReading>();
        // Ordered by _id, so index i is channel i+1 only while rows 1 to 6 all exist; a missing
        // row shifts the later ones down.
        Cursor cursor = db.rawQuery("select _id,type,meat,rare,temp,low,meattype,customdata from chbbq order by _id", null);
        while (cursor.moveToNext()) {
            channels.add(MeatDatabaseHelper.readChannel(cursor));
        }
        cursor.close();
        db.close();
        return channels;
    }

    /**
     * 保存一个通道的设置；meatId -1 表示没有预设
     */
    public void recordReading(int channel, int meatId, String title, String doneness, float peakTemp,
                              float lowTemp, int meatType, int custom) {
        SQLiteDatabase db = new MeatDatabaseHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", meatId);
        values.put("meat", title);
        values.put("rare", doneness);
        values.put("temp", peakTemp);
        values.put("low", lowTemp);
        values.put("meattype", meatType);
        values.put("customdata", custom);
        // Only updates: a channel with no row is not written at all. The channel is the row's _id,
        // 1 to 6.
        db.update("chbbq", values, "_id = ?", new String[]{String.valueOf(channel)});
        db.close();
    }
}
