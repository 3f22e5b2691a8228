/*
 * Reads and writes the two local tables through the shared DbHelper and turns rows into BasicInfo
 * and UserInfo beans. Each method opens a database, does one operation and closes it before
 * returning. The query methods start from defaults and overwrite them with every row, so an empty
 * table yields the defaults and the last row wins when there are several. Columns that map to
 * Booleans are compared with "1".
 */
package com.lannovia.tcjl.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lannovia.tcjl.bean.BasicInfo;
import com.lannovia.tcjl.bean.UserInfo;
import com.lannovia.tcjl.util.FileLogger;

public class InfoDao {
    /**
     * Passed to DbHelper.getInstance on every call, but only the context from the first call
     * anywhere builds the helper.
     */
    private Context context;

    public InfoDao(Context context) {
        this.context = context;
    }

    private DbHelper getHelper(Context context) {
        return DbHelper.getInstance(context);
    }

    /**
     * SQLiteDatabase.insert reports failure, such as a duplicate primary key, by returning -1
     * rather than throwing, and that result is not passed back to the caller.
     */
    public void insert(ContentValues values, String tableName) {
        SQLiteDatabase db = getHelper(context).getWritableDatabase();
        db.insert(tableName, null, values);
        db.close();
    }
    
    /**
     * whereClause uses ? placeholders filled in order from whereArgs; a null whereClause updates
     * every row.
     */
    public void update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getHelper(context).getWritableDatabase();
        db.update(tableName, values, whereClause, whereArgs);
        db.close();
    }
    
    public UserInfo queryBuyInfo(){
        UserInfo info = new UserInfo();
        // Default false, so an empty buyInfo table reads as not bought.
        info.setBuy(false);
        SQLiteDatabase db = getHelper(context).getReadableDatabase(); 
        Cursor c = db.query(DbHelper.TABLE_BUY_INFO, null, null, null, null, null, null);
        FileLogger.debug("c.getCount()======="+c.getCount());
        // Every row overwrites the same object, so with rows A then B the result holds B's values.
        while(c.moveToNext()){
            // Calling equals on the column value requires buy to be non-null in every row.
            info.setBuy(c.getString(c.getColumnIndexOrThrow("buy")).equals("1"));
            info.setIMEI(c.getString(c.getColumnIndexOrThrow("IMEI"))); 
            info.setInstallTime(c.getString(c.getColumnIndexOrThrow("install_time")));
            info.setDevice(c.getString(c.getColumnIndexOrThrow("device")));
            info.setDeviceModel(c.getString(c.getColumnIndexOrThrow("device_model")));
        }
        if(c != null && !c.isClosed())
            c.close();
        db.close();
        return info; 
    }
    
    public BasicInfo queryBasicInfo() {
        BasicInfo info = new BasicInfo();
        // Defaults for an empty basicInfo table: for example try_use_days "3", price "3",
        // splash_time "1" and show_ad false.
        info.setTry_use_days("3");
        info.setPrice("3");
        info.setSplash_time("1");
        info.setShow_ad(false);
        info.setRenwoling(false);
        info.setPay_way("0,0,1,0,1");
        info.setLatest_version("1");
        
        SQLiteDatabase db = getHelper(context).getReadableDatabase(); 
        Cursor c = db.query(DbHelper.TABLE_BASIC_INFO, null, null, null, null, null, null);
        while(c.moveToNext()){
            info.setAd_pic_url(c.getString(c.getColumnIndexOrThrow("ad_pic_url")));
            info.setPrice(c.getString(c.getColumnIndexOrThrow("price"))); 
            info.setAd_title(c.getString(c.getColumnIndexOrThrow("ad_title")));
            info.setApk_url(c.getString(c.getColumnIndexOrThrow("apk_url")));
            // force_update and show_ad must be non-null in every row; "1" becomes true, and "0" or
            // any other value becomes false.
            info.setForce_update(c.getString(c.getColumnIndexOrThrow("force_update")).equals("1"));
            info.setLatest_version(c.getString(c.getColumnIndexOrThrow("latest_version")));
            info.setPay_way(c.getString(c.getColumnIndexOrThrow("pay_way")));
            info.setShow_ad(c.getString(c.getColumnIndexOrThrow("show_ad")).equals("1"));
            info.setSplash_time(c.getString(c.getColumnIndexOrThrow("splash_time")));
            info.setUpdate_log(c.getString(c.getColumnIndexOrThrow("update_log")));
            // getString returns null for an SQL NULL, so a row with a NULL try_use_days replaces
            // the default "3" with null.
            info.setTry_use_days(c.getString(c.getColumnIndexOrThrow("try_use_days")));
            info.setShare_url(c.getString(c.getColumnIndexOrThrow("share_url")));
            info.setAd_url(c.getString(c.getColumnIndexOrThrow("ad_url")));
            info.setPay_text(c.getString(c.getColumnIndexOrThrow("pay_text")));
            info.setMyId(c.getString(c.getColumnIndexOrThrow("myId")));
        }
        if(c != null && !c.isClosed())
            c.close();
        db.close();
        return info; 
    }
}
