/*
 * Opens the SQLite database named smart_light_db at schema version 1 and hands out the table
 * helpers that work on it. onCreate runs only when the database file is first made: it builds the
 * host, light, room and wifi tables and keeps those helpers in fields. The getters reuse a kept
 * helper or lazily make one bound to this DbHelper.
 */
package com.smart.light.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    private static final  int dbVersion = 1;
    private static final  String dbName = "smart_light_db";
    private static volatile DbHelper instance;

    private HostDao mHostDao;
    private LightDao mLightDao;
    private RoomDao mRoomDao;
    private WifiInfoDao mWifiDao;

    public DbHelper(Context context) {
        super(context, dbName,null,dbVersion);
    }

    /**
     * Double-checked locking on the volatile field yields one shared helper. Only the context
     * passed on the first call is kept; contexts passed later are ignored.
     */
    public static DbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance = new DbHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mHostDao = new HostDao(this);
        mLightDao = new LightDao(this);
        mRoomDao = new RoomDao(this);
        mWifiDao = new WifiInfoDao(this);
        mHostDao.createTable(db);
        mLightDao.createTable(db);
        mRoomDao.createTable(db);
        mWifiDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public HostDao getHostDao() {
        if (mHostDao == null) {
            mHostDao = new HostDao(this);
        }
        return mHostDao;
    }

    public LightDao getLightDao() {
        if (mLightDao == null) {
            mLightDao = new LightDao(this);
        }
        return mLightDao;
    }

    public RoomDao getRoomDao() {
        if (mRoomDao == null) {
            mRoomDao = new RoomDao(this);
        }
        return mRoomDao;
    }
}
