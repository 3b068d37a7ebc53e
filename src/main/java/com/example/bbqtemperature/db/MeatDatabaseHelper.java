/*
 * Owns the SQLite schema of the database file mybbqtemp120 at version 4: the meat, meat_custom,
 * alarme and chbbq tables. A fresh install creates all four tables, seeds meat with twenty-three
 * presets built from meatNames and meatTemps, and inserts six chbbq rows. An upgrade from version
 * 1 drops the old tables and runs onCreate again. An upgrade from version 2 or 3 rebuilds chbbq,
 * moves groupid 100 rows from meat into a new meat_custom table, then recreates and reseeds meat.
 * readChannel is package-visible and maps one chbbq row to a SensorReading.
 */
package com.example.bbqtemperature.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.bbqtemperature.model.SensorReading;

public class MeatDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade, whose second branch runs only when
     * newVersion is exactly 4.
     */
    private static int version = 4;
    /**
     * Index i holds the name seedMeats stores with groupid i + 1, so index 0 gives Beef with
     * groupid 1 and index 10 gives Cold Smoke with groupid 11.
     */
    public static final String[] meatNames = new String[]{"Beef", "Veal", "Lamb", "Pork", "Chicken", "Turkey", "Fish", "Hamburger", "BBQ Smoke", "Hot Smoke", "Cold Smoke"};
    /**
     * Each pair is {temp, low} for one seeded row, in insertion order: five doneness levels each
     * for Beef, Veal and Lamb (0–14), one row each for Pork to Hamburger (15–19), and three smoke
     * rows (20–22). Only the smoke rows have a non-zero low.
     */
    public static final float[][] meatTemps = new float[][]{
            // Beef
            new float[]{48.88889f, 0},
            new float[]{54.44444f, 0},
            new float[]{60, 0},
            new float[]{65.55556f, 0},
            new float[]{76.66667f, 0},
            //Veal
            new float[]{48.88889f, 0},
            new float[]{54.44444f, 0},
            new float[]{60, 0},
            new float[]{65.55556f, 0},
            new float[]{76.66667f, 0},
            //Lamb
            new float[]{48.88889f, 0},
            new float[]{54.44444f, 0},
            new float[]{60, 0},
            new float[]{65.55556f, 0},
            new float[]{76.66667f, 0},
            //Pork
            new float[]{62.77778f, 0},
            //Chicken
            new float[]{73.88889f, 0},
            //Turkey
            new float[]{73.88889f, 0},
            //Fish
            new float[]{62.77778f, 0},
            //Hamburger
            new float[]{75, 0},

            //BBQ Smoke
            new float[]{110, 102},//高温
            //Hot Smoke
            new float[]{80, 52},//中温
            //Cold Smoke
            new float[]{30, 20}//低温
    };
    //肉的类型 groupId 肉类(1=牛肉，2=小牛肉，3=羊肉，4=猪肉，5=鸡肉，6=火鸡，7=鱼，8=汉堡) 烟熏(9=烧烤烟熏，10=热熏，11=冷熏)

    public MeatDatabaseHelper(Context context) {
        // MeatDao builds a new helper for every call with this name and version; the first time a
        // database is opened, onCreate or onUpgrade runs.
        super(context, "mybbqtemp120", null, version);

    }

    /**
     * The tables are created before seedMeats and initChannels run, because both of those insert
     * into meat and chbbq.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建肉类数据表
        createMeatTable(db);
        //创建自定义肉类数据表
        createMeatCustomTable(db);
        //创建警告数据表
        createAlarmTable(db);
        //创建烤炉设置
        createChbbqTable(db);
        //插入默认肉类数据
        seedMeats(db);
        //初始化烤炉通道
        initChannels(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("", "oldversion: " + oldVersion + ",newversion: " + newVersion);
        // A version 1 database is not migrated: its tables are dropped and onCreate rebuilds every
        // table and reseeds, so no rows from version 1 survive.
        if (oldVersion == 1) {
            db.execSQL("drop table if exists meat");
            db.execSQL("drop table if exists alarme");
            db.execSQL("drop table if exists chbbq");
            onCreate(db);
        }
        // Only versions 2 and 3 keep user data, by copying the groupid 100 rows before meat is
        // dropped.
        if ((oldVersion == 2 || oldVersion == 3) && newVersion == 4) {
            if (oldVersion == 2) {
                // Only a version 2 database gets the spelling corrections, and they run before
                // chbbq and meat are rebuilt.
                fixLegacyNames(db);
            }
            //update chbbq
            db.execSQL("drop table if exists chbbq");
            // chbbq comes back with only the six rows from initChannels, so earlier channel
            // settings are not carried over.
            createChbbqTable(db);
            initChannels(db);

            // update meats table
            createMeatCustomTable(db);
            // meat_custom was just created with a plain CREATE TABLE, which requires that it did
            // not already exist. Rows with groupid 100 are user presets, the same marker
            // addCustomMeat writes; seeded rows use groupid 1 to 11.
            Cursor cursor = db.rawQuery("select * from meat where groupid = 100", new String[]{});
            while (cursor.moveToNext()) {
                // _id is not copied, so moved rows get new ids in meat_custom, while groupid keeps
                // the value 100.
                ContentValues values = new ContentValues();
                values.put("name", cursor.getString(cursor.getColumnIndex("name")));
                values.put("temp", cursor.getFloat(cursor.getColumnIndex("temp")));
                values.put("low", cursor.getFloat(cursor.getColumnIndex("low")));
                values.put("type", cursor.getInt(cursor.getColumnIndex("type")));
                values.put("cook", cursor.getString(cursor.getColumnIndex("cook")));
                values.put("groupid", cursor.getInt(cursor.getColumnIndex("groupid")));
                db.insert("meat_custom", null, values);

            }
            // The cursor reads from meat, so it is closed before that table is dropped.
            cursor.close();
            // Reseeding puts back the meatTemps values, which replaces any edits made to built-in
            // presets through updateMeatTemps.
            db.execSQL("drop table if exists meat");
            createMeatTable(db);
            seedMeats(db);

        }


    }

    private void createChbbqTable(SQLiteDatabase db) {
        // readChannel reads these columns by position, so their order here must match it;
        // customdata holds 1 or 0.
        db.execSQL("CREATE TABLE chbbq(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "type INTEGER," +
                "meat TEXT," +
                "rare TEXT," +
                "temp INTEGER," +
                "low INTEGER," +
                "meattype INTEGER," +
                "customdata INTEGER" +//1为true,0为false
                ")");
    }

    private void createMeatCustomTable(SQLiteDatabase db) {
        // The column order matches meat, which lets MeatDao read both tables with the same
        // positional indexes.
        db.execSQL("CREATE TABLE meat_custom(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT,temp REAL," +
                "low REAL,type INTEGER," +
                "cook TEXT," +
                "groupid INTEGER)");
    }

    private void createAlarmTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE alarme(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ch INTEGER," +
                "type INTEGER," +
                "title TEXT," +
                "hint TEXT," +
                "time TEXT," +
                "meat TEXT," +
                "rare TEXT," +
                "isnew INTEGER)");
    }

    /**
     * 创建数据表
     */
    private void createMeatTable(SQLiteDatabase db) {

        // MeatDao reads _id, name, temp, low and type by index 0 to 4, so adding or reordering
        // columns ahead of them changes what it reads.
        db.execSQL("CREATE TABLE meat(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +//肉类名字
                "temp REAL," +//烹饪温度
                "low REAL," +//安全低温
                "type INTEGER," +//1.肉类 2.烟熏
                "cook TEXT," +//烹饪方式
                "groupid INTEGER" +//组号
                ")");
    }

    /**
     * 初始化烤炉通道数据
     */
    private void initChannels(SQLiteDatabase db) {
        // Each row sets only type, to -1. On a freshly created table AUTOINCREMENT numbers the
        // rows _id 1 to 6, which readChannel returns as channel numbers, each with meatId -1.
        for (int i = 0; i < 6; i++) {
            db.execSQL("insert into chbbq (type) values(?)", new Object[]{-1});

        }
        //test for database init
        Cursor cursor = db.query("chbbq", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            SensorReading channel = readChannel(cursor);
            Log.e("DbContext", "findAll:type: " + channel.getMeatId());
        }
        cursor.close();
    }

    /**
     * Reads a chbbq row whose columns come in table order: _id, type, meat, rare, temp, low,
     * meattype, customdata.
     */
    static SensorReading readChannel(Cursor cursor) {
        SensorReading channel = new SensorReading();
        // _id becomes the channel number and the type column becomes the meat id.
        channel.setChannel(cursor.getInt(0));
        channel.setMeatId(cursor.getInt(1));
        channel.setTitle(cursor.getString(2));
        channel.setDoneness(cursor.getString(3));
        channel.setPeakTemp(cursor.getFloat(4));
        channel.setLowTemp(cursor.getFloat(5));
        channel.setMeatType(cursor.getInt(6));
        // Only a stored 1 yields true; 0 or any other value yields false.
        channel.setCustom(cursor.getInt(7) == 1);
        return channel;
    }

    /**
     * 插入默认肉类数据
     */
    private void seedMeats(SQLiteDatabase db) {
        //Beef
        int groups = 1;
        // Rows go in meatTemps order, so on a new table _id 1 to 23 matches meatTemps index 0 to
        // 22. For example, Lamb Medium reads meatTemps[12] and gets groupid 3. Meat rows use type
        // 1.
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[0], meatTemps[0][0], meatTemps[0][1], 1, "Rare", groups});
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[0], meatTemps[1][0], meatTemps[1][1], 1, "M. Rare", groups});
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[0], meatTemps[2][0], meatTemps[2][1], 1, "Medium", groups});
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[0], meatTemps[3][0], meatTemps[3][1], 1, "M. Well", groups});
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[0], meatTemps[4][0], meatTemps[4][1], 1, "Well Done", groups});
        //Veal
        groups = 2;
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[1], meatTemps[5][0], meatTemps[5][1], 1, "Rare", groups});
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[1], meatTemps[6][0], meatTemps[6][1], 1, "M. Rare", groups});
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[1], meatTemps[7][0], meatTemps[7][1], 1, "Medium", groups});
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[1], meatTemps[8][0], meatTemps[8][1], 1, "M. Well", groups});
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[1], meatTemps[9][0], meatTemps[9][1], 1, "Well Done", groups});
        //Lamb
        groups = 3;
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[2], meatTemps[10][0], meatTemps[10][1], 1, "Rare", groups});
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[2], meatTemps[11][0], meatTemps[11][1], 1, "M. Rare", groups});
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[2], meatTemps[12][0], meatTemps[12][1], 1, "Medium", groups});
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[2], meatTemps[13][0], meatTemps[13][1], 1, "M. Well", groups});
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[2], meatTemps[14][0], meatTemps[14][1], 1, "Well Done", groups});
        //Pork4
        groups = 4;
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[3], meatTemps[15][0], meatTemps[15][1], 1, "Done", groups});
        //Chicken5
        groups = 5;
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[4], meatTemps[16][0], meatTemps[16][1], 1, "Well Done", groups});
        //Turkey6
        groups = 6;
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[5], meatTemps[17][0], meatTemps[17][1], 1, "Well Done", groups});
        //Fish 7
        groups = 7;
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[6], meatTemps[18][0], meatTemps[18][1], 1, "Well Done", groups});
        //Hamburger8
        groups = 8;
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[7], meatTemps[19][0], meatTemps[19][1], 1, "Well Done", groups});
        //BBQ Smoke9
        groups = 9;
        // Smoke rows use type 2, an empty cook and a real low value; BBQ Smoke, for example,
        // stores temp 110 and low 102.
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[8], meatTemps[20][0], meatTemps[20][1], 2, "", groups});
        //Hot Smoke10
        groups = 10;
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[9], meatTemps[21][0], meatTemps[21][1], 2, "", groups});
        //Cold Smoke11
        groups = 11;
        db.execSQL("insert into meat (name,temp,low,type,cook,groupid) values(?,?,?,?,?,?)", new Object[]{meatNames[10], meatTemps[22][0], meatTemps[22][1], 2, "", groups});

    }

    private void fixLegacyNames(SQLiteDatabase db) {
        // Each update matches only rows that still have the old spelling, so running it again
        // changes nothing. groupid has INTEGER affinity, so '8' and '11' compare as numbers.
        db.execSQL("update meat set name = 'Hamburger' where groupid = '8' and name = 'Humburger'");

        db.execSQL("update meat set name = 'Cold Smoke' where groupid = '11' and name = 'Could Smoke'");

        // chbbq stores the meat name as text, so channel rows are corrected in the same way as
        // meat.
        db.execSQL("update chbbq set meat = 'Hamburger' where meat = 'Humburger'");

        db.execSQL("update chbbq set meat = 'Cold Smoke' where meat = 'Could Smoke'");
    }
}
