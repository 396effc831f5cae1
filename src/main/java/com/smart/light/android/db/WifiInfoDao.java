/*
 * Keeps saved Wi-Fi credentials in the SQLite table smart_wifi, one SSID and password per row,
 * using the same open-use-close pattern on a DbHelper database as RoomDao. insert writes or
 * overwrites a row by SSID, delete removes rows by SSID, and GetPasswordBySsid reads the password
 * back.
 */
package com.smart.light.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.light.android.modle.Wifi;

public class WifiInfoDao
{
    private static final String COLUMN_SSID = "smart_wifi_ssid";

    private static final String COLUMN_PASSWORD = "smart_wifi_password";

    private static final String COLUMN_ID = "id";

    private static final String TABLE_NAME = "smart_wifi";

    private DbHelper mDbHelper;

    public WifiInfoDao(DbHelper dbHelper)
    {
        this.mDbHelper = dbHelper;
    }

    /**
     * Like RoomDao.createTable, it uses the caller's database and leaves it open.
     */
    public void createTable(SQLiteDatabase db)
    {
        String sql = "CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY NOT NULL, " + COLUMN_SSID
                + " CHAR, " + COLUMN_PASSWORD + " CHAR" + ");";
        db.execSQL(sql);
    }

    /**
     * The SELECT only tests whether the SSID exists. Its cursor stays open until the write is done
     * and is closed afterwards. The update changes every row with that SSID, and the insert result
     * is printed to standard output.
     */
    public void insert(Wifi wifi)
    {
        SQLiteDatabase sqLiteDatabase = mDbHelper.getWritableDatabase();
        if (!sqLiteDatabase.isOpen())
        {
            return;
        }
        String sql = "SELECT * FROM smart_wifi WHERE " + COLUMN_SSID + " = ?";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(wifi.getSsid()) });

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SSID, wifi.getSsid());
        cv.put(COLUMN_PASSWORD, wifi.getPassword());

        // Update the stored password if the SSID already exists, otherwise add a new row
        if (cursor.moveToFirst())
        {
            sqLiteDatabase.update(TABLE_NAME, cv, COLUMN_SSID + " = ? ", new String[] { wifi.getSsid() });
        }
        else
        {
            long res = sqLiteDatabase.insert(TABLE_NAME, COLUMN_ID, cv);
            System.out.print(res);
        }

        cursor.close();
        sqLiteDatabase.close();
    }

    /**
     * Deletes every row whose SSID matches the given Wifi's SSID; a null Wifi throws.
     */
    public void delete(Wifi m_wifi)
    {
        SQLiteDatabase sqlDb = mDbHelper.getWritableDatabase();
        if (!sqlDb.isOpen())
        {
            return;
        }
        sqlDb.delete(TABLE_NAME, COLUMN_SSID + " = ?", new String[] { m_wifi.getSsid() });
        sqlDb.close();
    }

    /**
     * Returns the stored password for the given SSID, or an empty string if none.
     */
    public String GetPasswordBySsid(String ssid)
    {
        // Null and empty SSIDs return "" before any database is opened.
        if (ssid == null)
        {
            return "";
        }
        else if (ssid.equals(""))
        {
            return "";
        }
        else
        {
            SQLiteDatabase sqLiteDatabase = mDbHelper.getWritableDatabase();
            String sPassword = "";
            if (!sqLiteDatabase.isOpen())
            {
                return sPassword;
            }
            String sql = "SELECT * FROM smart_wifi WHERE " + COLUMN_SSID + " = ?";
            Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { ssid });

            // If several rows share one SSID, the first returned row wins. A NULL password column
            // comes back as null, not "".
            if (cursor.moveToFirst())
            {
                sPassword = cursor.getString(cursor.getColumnIndex(COLUMN_PASSWORD));

            }
            cursor.close();
            sqLiteDatabase.close();
            return sPassword;
        }
    }
}
