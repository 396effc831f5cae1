/*
 * Defines the host table, with a text id key plus name, mac and integer state columns, for
 * DbHelper to create with the database.
 */
package com.smart.light.android.db;

import android.database.sqlite.SQLiteDatabase;

public class HostDao {
    private DbHelper mDbHelper;
    private SQLiteDatabase mDb;
    private String TABLE_NAME = "table_host";
    private final String COLUN_NAME = "host_name";
    private final String COLUN_MAC = "host_mac";
    private final String COLUN_STATE = "host_state";
    private final String COLUN_ID = "id";
    public HostDao(DbHelper dbHelper) {
        this.mDbHelper = dbHelper;
    }

    /**
     * Unlike the light table, id here is CHAR rather than INTEGER, so SQLite never assigns it and
     * every insert must supply one.
     */
    public void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABLE_NAME
                + " (" + COLUN_ID + " CHAR PRIMARY KEY NOT NULL, "
                + COLUN_NAME +" CHAR, "
                + COLUN_MAC + " CHAR, "
                + COLUN_STATE + " INTEGER);";
        db.execSQL(sql);
    }

}
