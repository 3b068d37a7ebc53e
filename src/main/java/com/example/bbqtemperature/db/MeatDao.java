/*
 * Reads and writes meat temperature presets in the database that MeatDatabaseHelper manages: the
 * built-in presets are in the meat table and user-added ones are in meat_custom. Each method
 * builds a fresh helper, opens a handle, runs one statement or query and closes the handle before
 * returning. No connection is held between calls, so callers need no particular call order.
 * Queries map each row into a TempPreset, while insert and update turn an SQLException into a
 * false return value.
 */
package com.example.bbqtemperature.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.bbqtemperature.model.TempPreset;

import java.util.ArrayList;

public class MeatDao {
    /**
     * Used only to construct a new MeatDatabaseHelper on every call.
     */
    private Context context;

    public MeatDao(Context context) {
        this.context = context;
    }

    /**
     * 添加自定义肉类
     */
    public boolean addCustomMeat(TempPreset tempPreset) {
        boolean flag = true;
        SQLiteDatabase db = new MeatDatabaseHelper(context).getReadableDatabase();
        try {
            // Every custom row gets groupid 100 and an empty cook value; onUpgrade uses that same
            // groupid to find user rows when it moves them out of the old meat table.
            db.execSQL("insert into meat_custom (name,temp,low,type,groupid,cook) values(?,?,?,?,?,?)", new Object[]{tempPreset.getName(), tempPreset.getTargetTemp(), tempPreset.getLowTemp(), tempPreset.getType(), 100, ""});
            db.close();
            Log.i("", "add user: " + tempPreset.getTargetTemp());
        } catch (SQLException e) {
            e.printStackTrace();
            db.close();
            // The handle is closed on both the success and the failure path, so a failed insert
            // releases it too.
            flag = false;
        }

        return flag;
    }

    /**
     * 删除自定义肉类
     */
    public void deleteCustomMeat(int id) {
        SQLiteDatabase db = new MeatDatabaseHelper(context).getReadableDatabase();
        // id is the meat_custom _id that getCustomMeats returned; an id with no matching row
        // deletes nothing.
        db.execSQL("delete from meat_custom where _id = ?", new Object[]{id});
        db.close();
    }

    /**
     * 更新肉类温度
     */
    public boolean updateMeatTemps(int meatId, float low, float temp, boolean isCustomMeat) {
        boolean flag = true;
        SQLiteDatabase db = new MeatDatabaseHelper(context).getReadableDatabase();
        // meat and meat_custom each have their own autoincrement _id, so the same meatId names
        // different rows depending on isCustomMeat.
        String meatTable = isCustomMeat ? "meat_custom" : "meat";
        try {
            // The arguments follow the placeholder order: temp, then low, then the row id.
            db.execSQL("update " + meatTable + " set temp=?,low = ? where _id=?", new Object[]{temp, low, meatId});
            db.close();
        } catch (SQLException e) {
            e.printStackTrace();
            db.close();
            flag = false;
        }

        return flag;
    }

    /**
     * 获取所有自定义肉类数据
     */
    public ArrayList<TempPreset> getCustomMeats() {
        SQLiteDatabase db = new MeatDatabaseHelper(context).getReadableDatabase();
        ArrayList<TempPreset> tempPresets = new ArrayList<TempPreset>();
        //查询获得游标
        Cursor cursor = db.rawQuery("select * from meat_custom", new String[]{});
        while (cursor.moveToNext()) {
            //遍历游标
            TempPreset tempPreset = new TempPreset();
            // Both meat tables are created with the columns _id, name, temp, low, type, cook,
            // groupid, so indexes 0 to 4 are read by position and the last two are looked up by
            // name.
            tempPreset.setId(cursor.getInt(0));
            tempPreset.setName(cursor.getString(1));
            tempPreset.setTargetTemp(cursor.getFloat(2));
            tempPreset.setLowTemp(cursor.getFloat(3));
            tempPreset.setType(cursor.getInt(4));
            tempPreset.setGroupId(cursor.getInt(cursor.getColumnIndex("groupid")));
            tempPreset.setDoneness(cursor.getString(cursor.getColumnIndex("cook")));
            tempPresets.add(tempPreset);
            Log.i("", "add user: " + cursor.getFloat(2));
        }
        cursor.close();
        db.close();
        return tempPresets;
    }

    /**
     * 获取数据库所有肉类数据
     */
    public ArrayList<TempPreset> getMeats() {
        SQLiteDatabase db = new MeatDatabaseHelper(context).getReadableDatabase();
        ArrayList<TempPreset> tempPresets = new ArrayList<TempPreset>();
        //查询获得游标
        Cursor cursor = db.rawQuery("select * from meat", new String[]{});
        while (cursor.moveToNext()) {
            //遍历游标
            TempPreset tempPreset = new TempPreset();
            // The same column layout as meat_custom, read the same way.
            tempPreset.setId(cursor.getInt(0));
            tempPreset.setName(cursor.getString(1));
            tempPreset.setTargetTemp(cursor.getFloat(2));
            tempPreset.setLowTemp(cursor.getFloat(3));
            tempPreset.setType(cursor.getInt(4));
            tempPreset.setGroupId(cursor.getInt(cursor.getColumnIndex("groupid")));
            tempPreset.setDoneness(cursor.getString(cursor.getColumnIndex("cook")));
            Log.i("data detail", "group id: " + tempPreset.getGroupId());
            tempPresets.add(tempPreset);
        }
        cursor.close();
        db.close();
        Log.i("data size", "" + tempPresets.size());
        return tempPresets;
    }

    /**
     * 获取指定数据的肉类温度类型 默认 1.正常温度
     */
    public int getMeatType(int id) {
        SQLiteDatabase db = new MeatDatabaseHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from meat where _id = " + id, new String[]{});
        // Only the meat table is searched, so an id with no row there, including a meat_custom id,
        // returns the default 1 (meat) rather than 2 (smoke).
        int type = 1;
        if (cursor.moveToFirst()) {
            type = cursor.getInt(cursor.getColumnIndex("type"));
        }
        cursor.close();
        db.close();
        return type;
    }
}
