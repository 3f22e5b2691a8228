/*
 * Creates the local SQLite file tc.db with two tables: basicInfo, matching BasicInfo and keyed by
 * myId, and buyInfo, matching UserInfo and keyed by IMEI. getInstance hands out one shared helper
 * so that every InfoDao call reuses it. Boolean values sit in CHAR(1) columns, which the DAO reads
 * as true only for "1".
 */
package com.lannovia.tcjl.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper{
    public final static String DB_NAME = "tc.db"; // 数据库名
    public final static int DB_VERSION = 1; // 数据库版本

    /**基本信息表**/
    public final static String TABLE_BASIC_INFO = "basicInfo";

    /**购买信息表**/
    public final static String TABLE_BUY_INFO = "buyInfo";  
    
    /**
     * Built from the first Context passed to getInstance; contexts passed in later calls are
     * ignored.
     */
    private static DbHelper instance = null;
    

    /**
     * Public, so code can still build separate helpers outside getInstance.
     */
    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade run this again without failing on tables that already
        // exist; their columns are left unchanged.
        String sql = "CREATE TABLE IF NOT EXISTS "
                + TABLE_BASIC_INFO// 表名
                + " (myId varchar(32) PRIMARY KEY,"
                + "price varchar(10),"
                + "pay_way varchar(32),"
                + " splash_time varchar(10),"
                + "update_log varchar(300),"
                + "latest_version varchar(10),"
                + "show_ad CHAR(1),"
                + "share_url varchar(200),"
                + "force_update CHAR(1),"
                + "renwoling CHAR(1),"
                + "apk_url varchar(200),"
                + "try_use_days varchar(10),"
                + "ad_url varchar(200),"
                + "ad_title varchar(10),"
                + "ad_pic_url varchar(200),"
                + "pay_text varchar(300)"
                + ")";
        db.execSQL(sql);

        // The primary key here is IMEI, not objectId, so a second row with the same IMEI breaks
        // the key constraint.
        String sql1 = "CREATE TABLE IF NOT EXISTS "
            + TABLE_BUY_INFO// 表名
            + " (objectId  varchar(32),"
            + " install_time  varchar(32),"
            + "IMEI varchar(32) PRIMARY KEY,"
            + "buy CHAR(1),"
            + "device varchar(20),"
            + "device_model varchar(20)"
            + ")";  
        db.execSQL(sql1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only runs the create statements again, so existing tables and their rows are
        // left as they are.
        if (oldVersion < newVersion) {
            onCreate(db);
        }
    }

    /**
     * synchronized so that two threads making the first call at once still build only one helper.
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context);
        }
        return instance;
    }
}
