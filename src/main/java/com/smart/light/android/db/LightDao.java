/*
 * Stores lights in the smart_light table and reads them back, mapping each row to and from a Light
 * object column by column. DbHelper calls createTable once, when the database file is first
 * created. Every other method takes the writable database from that helper, does one insert,
 * delete, update or query, and closes the database again on its normal path. New rows start with
 * show-home 0 and order -1. getHomeLight and getNoHomeLight later select rows by those two
 * columns, and of these methods only update(Light) writes them.
 */
package com.smart.light.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.smart.light.android.modle.Light;

import java.util.ArrayList;
import java.util.List;

public class LightDao {
    /**
     * Column names shared by createTable, the writers and every reader. createTable runs only when
     * the database file is first created, so renaming a column here leaves an existing table
     * unchanged.
     */
    private final static String COLUMN_ID = "id";
    private final static String COLUMN_NAME = "smart_light_name";
    private final static String COLUMN_ROOM = "smart_light_room";
    private final static String COLUMN_CONTROL_TYPE = "smart_light_control_type";
    private final static String COLUMN_STATE = "smart_light_state";
    private final static String COLUMN_BG_STATE = "smart_light_bgstate";
    private final static String COLUMN_ISSHOWHOME = "smart_is_show_home";
    private final static String COLUMN_ISSHOWHOMEORDER = "smart_is_show_home_order";
    private final static String COLUMN_STATE_LIGHT = "smart_light_light";
    private final static String COLUMN_COLOR_DEGREE = "smart_light_color_degree";
    private final static String COLUMN_TYPE = "smart_light_type";
    private final static String COLUMN_MODLE = "smart_light_modle";
    private final static String COLUMN_POSITION = "smart_light_position";
    private final static String COLUMN_MAC = "smart_light_mac";
    private final static String TABLE_NAME = "smart_light";
    /**
     * Source of every database handle; the DAO keeps no handle of its own between calls.
     */
    private DbHelper mDbHelper;

    public LightDao(DbHelper dbHelper) {
        this.mDbHelper = dbHelper;
    }

    /**
     * id is INTEGER PRIMARY KEY, which SQLite treats as the row id, so an insert that leaves it
     * out gets the next free number. Readers look up each column by name, so the column order in
     * this statement does not matter to them.
     */
    public void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABLE_NAME +" ("
                + COLUMN_ID +" INTEGER PRIMARY KEY NOT NULL, "
                + COLUMN_NAME +" CHAR, "
                + COLUMN_ROOM +" INTEGER, "
                + COLUMN_CONTROL_TYPE +" INTEGER, "
                + COLUMN_STATE_LIGHT +" INTEGER, "
                + COLUMN_COLOR_DEGREE +" INTEGER, "
                + COLUMN_MAC +" CHAR, "
                + COLUMN_TYPE +" INTEGER, "
                + COLUMN_MODLE +" INTEGER, "
                + COLUMN_POSITION +" INTEGER, "
                + COLUMN_STATE +" INTEGER,"
                + COLUMN_ISSHOWHOME +" INTEGER,"
                + COLUMN_ISSHOWHOMEORDER +" INTEGER,"
                + COLUMN_BG_STATE +" INTEGER"
                +");";
        db.execSQL(sql);
    }

    /**
     * Writes one new row from the light. Its id is not written, so SQLite assigns one. The
     * show-home flag and order are forced to 0 and -1 whatever the light holds, so a new light
     * always lands in getNoHomeLight and never in getHomeLight until update(Light) changes them.
     */
    public void insert(Light light) {


        SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
        if (mDb.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME,light.getName());
            values.put(COLUMN_ROOM,light.getRoom());
            values.put(COLUMN_CONTROL_TYPE,light.getControlType());
            values.put(COLUMN_STATE,light.getState());
            values.put(COLUMN_BG_STATE,light.getBgState());
            values.put(COLUMN_ISSHOWHOME,0);
            values.put(COLUMN_ISSHOWHOMEORDER,-1);
            values.put(COLUMN_STATE_LIGHT,light.getLight());
            values.put(COLUMN_COLOR_DEGREE,light.getColorDegree());
            values.put(COLUMN_TYPE,light.getType());
            values.put(COLUMN_MODLE,light.getModle());
            values.put(COLUMN_POSITION,light.getPosition());
            values.put(COLUMN_MAC,light.getMac());
            // COLUMN_ID is passed as the null-column hack, which SQLiteDatabase uses only when
            // values is empty; here values is never empty. The row id that insert returns, or -1
            // on failure, is discarded.
            mDb.insert(TABLE_NAME,COLUMN_ID,values);
            String  sql = "select * from "+TABLE_NAME;
            Cursor cursor = mDb.rawQuery(sql,null);
            while (cursor.moveToNext()){ }
            cursor.close();
            mDb.close();
        }
    }

    /**
     * Adds one row per light in list order, with the same id handling and home defaults as the
     * single insert. One ContentValues is reused, but every key is put again for each light, so no
     * value carries over from the previous light. The rows are separate inserts with no enclosing
     * transaction, so a row that fails (insert returns -1) is skipped and the rest still go in. An
     * empty list opens and closes the database and writes nothing.
     */
    public void insert(List<Light> list) {
        SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
        if (mDb.isOpen()) {
            ContentValues values = new ContentValues();
            for (Light light:list) {
                values.put(COLUMN_NAME,light.getName());
                values.put(COLUMN_ROOM,light.getRoom());
                values.put(COLUMN_CONTROL_TYPE,light.getControlType());
                values.put(COLUMN_STATE,light.getState());
                values.put(COLUMN_BG_STATE,light.getBgState());
                values.put(COLUMN_ISSHOWHOME,0);
                values.put(COLUMN_ISSHOWHOMEORDER,-1);
                values.put(COLUMN_STATE_LIGHT,light.getLight());
                values.put(COLUMN_COLOR_DEGREE,light.getColorDegree());
                values.put(COLUMN_TYPE,light.getType());
                values.put(COLUMN_MODLE,light.getModle());
                values.put(COLUMN_POSITION,light.getPosition());
                values.put(COLUMN_MAC,light.getMac());
                mDb.insert(TABLE_NAME,COLUMN_ID,values);
            }

            mDb.close();
        }

    }

    /**
     * Returns true only when at least one row was removed. A null or empty mac returns false
     * without opening the database. The mac goes to delete as a bound argument, so every row with
     * exactly that text is removed; two stored lights sharing a mac are both deleted, and the call
     * returns true.
     */
    public boolean deleteByMac(String mac) {
        boolean result = false;
        if (!TextUtils.isEmpty(mac)) {
            SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
            if (mDb.isOpen()) {
                String sql = "DELETE * FROM "+TABLE_NAME + " WHERE "+COLUMN_MAC+" = '"+mac+"'";
                int num = mDb.delete(TABLE_NAME,COLUMN_MAC+" = ?",new String[]{mac});
                if (num>0) {
                    result = true;
                }
                mDb.close();
            }
        }

        return result;
    }

    /**
     * Selects rows whose control type is 2 and maps only the first row the cursor yields. With no
     * match, light stays null and null is returned.
     */
    public Light getMainLight() {
        Light light = null;
        SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
        if (mDb.isOpen()) {
            String sql = "SELECT * FROM "+TABLE_NAME + " WHERE "+COLUMN_CONTROL_TYPE+" = 2 ";
            Cursor cursor = mDb.rawQuery(sql,null);
            if (cursor.moveToFirst()) {
                // getColumnIndex returns -1 for a column the cursor lacks. With select * on this
                // table the id and mac columns are present, so these checks fail only if the
                // table's columns differ from createTable.
                if (cursor.getColumnIndex(COLUMN_ID)>-1) {
                    light = new Light();
                    light.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    if (cursor.getColumnIndex(COLUMN_MAC)>-1) {
                        light.setMac(cursor.getString(cursor.getColumnIndex(COLUMN_MAC)));
                    }else {
                        return  null;
                    }
                    // Every Light field, including the show-home flag and order, is filled from
                    // the column of the same meaning. The getLightByMac and list readers repeat
                    // this mapping, so a new column needs adding in each of them.
                    light.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                    light.setLight(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE_LIGHT)));
                    light.setColorDegree(cursor.getInt(cursor.getColumnIndex(COLUMN_COLOR_DEGREE)));
                    light.setControlType(cursor.getInt(cursor.getColumnIndex(COLUMN_CONTROL_TYPE)));
                    light.setIsShowHome(cursor.getInt(cursor.getColumnIndex(COLUMN_ISSHOWHOME)));
                    light.setIsShowHomeOrder(cursor.getInt(cursor.getColumnIndex(COLUMN_ISSHOWHOMEORDER)));
                    light.setModle(cursor.getInt(cursor.getColumnIndex(COLUMN_MODLE)));
                    light.setPosition(cursor.getInt(cursor.getColumnIndex(COLUMN_POSITION)));
                    light.setRoom(cursor.getInt(cursor.getColumnIndex(COLUMN_ROOM)));
                    light.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
                    light.setBgState(cursor.getInt(cursor.getColumnIndex(COLUMN_BG_STATE)));
                    light.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
                }else {
                    return null;
                }
            }
            cursor.close();
            mDb.close();
        }
        return light;
    }

    /**
     * Maps the first row whose mac equals the argument, using the same mapping as getMainLight,
     * and returns null when there is no match. The mac is a bound argument, not part of the SQL
     * text. String.valueOf turns a null mac into the text "null", so a null argument matches only
     * a row stored with that literal mac.
     */
    public Light getLightByMac(String mac) {
        Light light = null;
        SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
        if (mDb.isOpen()) {
            String sql = "SELECT * FROM "+TABLE_NAME + " WHERE "+COLUMN_MAC+" = ?";
            Cursor cursor = mDb.rawQuery(sql,new String[]{String.valueOf(mac)});
            if (cursor.moveToFirst()) {
                if (cursor.getColumnIndex(COLUMN_ID)>-1) {
                    light = new Light();
                    light.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    if (cursor.getColumnIndex(COLUMN_MAC)>-1) {
                        light.setMac(cursor.getString(cursor.getColumnIndex(COLUMN_MAC)));
                    }else {
                        return  null;
                    }
                    light.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                    light.setLight(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE_LIGHT)));
                    light.setColorDegree(cursor.getInt(cursor.getColumnIndex(COLUMN_COLOR_DEGREE)));
                    light.setControlType(cursor.getInt(cursor.getColumnIndex(COLUMN_CONTROL_TYPE)));
                    light.setIsShowHome(cursor.getInt(cursor.getColumnIndex(COLUMN_ISSHOWHOME)));
                    light.setIsShowHomeOrder(cursor.getInt(cursor.getColumnIndex(COLUMN_ISSHOWHOMEORDER)));
                    light.setModle(cursor.getInt(cursor.getColumnIndex(COLUMN_MODLE)));
                    light.setPosition(cursor.getInt(cursor.getColumnIndex(COLUMN_POSITION)));
                    light.setRoom(cursor.getInt(cursor.getColumnIndex(COLUMN_ROOM)));
                    light.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
                    light.setBgState(cursor.getInt(cursor.getColumnIndex(COLUMN_BG_STATE)));
                    light.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
                }else {
                    return null;
                }
            }
            cursor.close();
            mDb.close();
        }
        return light;
    }


    /**
     * Renames every row carrying this mac and leaves the other columns as they are. The count of
     * changed rows is not returned, so for an unknown mac nothing changes and the caller is not
     * told.
     */
    public void update(String mac, String name) {
        SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
        if (mDb.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME,name);
            mDb.update(TABLE_NAME,values,COLUMN_MAC+" = ? ",new String[]{mac});
            mDb.close();
        }
    }

    /**
     * Overwrites the row whose id equals light.getId() with the light's fields, including its
     * show-home flag and order. This is how a light moves onto or off the home list. Position is
     * not among the written columns, so the stored position is kept.
     */
    public boolean update(Light light) {
        boolean result= false;
        if (light!=null) {
            try {
                SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
                if (mDb.isOpen()) {
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_NAME, light.getName());
                    values.put(COLUMN_ROOM, light.getRoom());
                    values.put(COLUMN_CONTROL_TYPE, light.getControlType());
                    values.put(COLUMN_STATE, light.getState());
                    values.put(COLUMN_BG_STATE, light.getBgState());
                    values.put(COLUMN_ISSHOWHOME, light.getIsShowHome());
                    values.put(COLUMN_ISSHOWHOMEORDER, light.getIsShowHomeOrder());
                    values.put(COLUMN_STATE_LIGHT, light.getLight());
                    values.put(COLUMN_COLOR_DEGREE, light.getColorDegree());
                    values.put(COLUMN_TYPE, light.getType());
                    values.put(COLUMN_MODLE, light.getModle());
                    values.put(COLUMN_MAC, light.getMac());
                    // The id is bound as text. SQLite applies the id column's integer affinity to
                    // it when comparing, so the text "5" matches the row with id 5.
                    mDb.update(TABLE_NAME, values, COLUMN_ID + " = ? ", new String[]{String.valueOf(light.getId())});
                }
                // Any non-null light that is written yields true, whether or not a row with its id
                // existed. A null light or a failed write gives false.
                result = true;
            } catch (Exception ex) {
            }
        }
        return  result;
    }

    /**
     * Returns every light whose room equals the argument, in the order the query yields them. The
     * list is empty when none match, and null only when the database is not open. The room is
     * written into the SQL as a number; room 3 gives "where smart_light_room = 3".
     */
    public List<Light> getLightByRoom(long room) {
        List<Light> list =null;
        SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
        if (mDb.isOpen()) {
            list = new ArrayList<>();
            String sql = "select * from "+TABLE_NAME+" where "+COLUMN_ROOM+" = "+room;

            Cursor cursor = mDb.rawQuery(sql,null);
            while (cursor.moveToNext()) {
                if (cursor.getColumnIndex(COLUMN_ID)>-1) {
                    Light light = new Light();
                    light.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    if (cursor.getColumnIndex(COLUMN_MAC)>-1) {
                        light.setMac(cursor.getString(cursor.getColumnIndex(COLUMN_MAC)));
                    }else {
                        // A missing mac column ends the scan early, and the lights already
                        // collected are returned.
                        break;
                    }
                    light.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                    light.setLight(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE_LIGHT)));
                    light.setColorDegree(cursor.getInt(cursor.getColumnIndex(COLUMN_COLOR_DEGREE)));
                    light.setControlType(cursor.getInt(cursor.getColumnIndex(COLUMN_CONTROL_TYPE)));
                    light.setIsShowHome(cursor.getInt(cursor.getColumnIndex(COLUMN_ISSHOWHOME)));
                    light.setIsShowHomeOrder(cursor.getInt(cursor.getColumnIndex(COLUMN_ISSHOWHOMEORDER)));
                    light.setModle(cursor.getInt(cursor.getColumnIndex(COLUMN_MODLE)));
                    light.setPosition(cursor.getInt(cursor.getColumnIndex(COLUMN_POSITION)));
                    light.setRoom(cursor.getInt(cursor.getColumnIndex(COLUMN_ROOM)));
                    light.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
                    light.setBgState(cursor.getInt(cursor.getColumnIndex(COLUMN_BG_STATE)));
                    light.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
                    list.add(light);
                }

            }
            cursor.close();
            mDb.close();
        }
        return list;
    }

    /**
     * Maps every row of the table, using the same mapping and early stop as getLightByRoom. An
     * empty table gives an empty list; the result is null only when the database is not open.
     */
    public List<Light> getAllLight() {
        List<Light> list =null;
        SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
        if (mDb.isOpen()) {
            list = new ArrayList<>();
            String sql = "select * from "+TABLE_NAME;

            Cursor cursor = mDb.rawQuery(sql,null);
            while (cursor.moveToNext()) {
                if (cursor.getColumnIndex(COLUMN_ID)>-1) {
                    Light light = new Light();
                    light.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    if (cursor.getColumnIndex(COLUMN_MAC)>-1) {
                        light.setMac(cursor.getString(cursor.getColumnIndex(COLUMN_MAC)));
                    }else {
                        break;
                    }
                    light.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                    light.setLight(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE_LIGHT)));
                    light.setColorDegree(cursor.getInt(cursor.getColumnIndex(COLUMN_COLOR_DEGREE)));
                    light.setControlType(cursor.getInt(cursor.getColumnIndex(COLUMN_CONTROL_TYPE)));
                    light.setIsShowHome(cursor.getInt(cursor.getColumnIndex(COLUMN_ISSHOWHOME)));
                    light.setIsShowHomeOrder(cursor.getInt(cursor.getColumnIndex(COLUMN_ISSHOWHOMEORDER)));
                    light.setModle(cursor.getInt(cursor.getColumnIndex(COLUMN_MODLE)));
                    light.setPosition(cursor.getInt(cursor.getColumnIndex(COLUMN_POSITION)));
                    light.setRoom(cursor.getInt(cursor.getColumnIndex(COLUMN_ROOM)));
                    light.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
                    light.setBgState(cursor.getInt(cursor.getColumnIndex(COLUMN_BG_STATE)));
                    light.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
                    list.add(light);
                }

            }
            cursor.close();
            mDb.close();
        }
        return list;
    }

    /**
     * Returns lights with show-home 1 sorted by ascending order value; orders 2, 0, 1 come back as
     * 0, 1, 2, and rows with equal order have no set relative order. An exception while opening or
     * reading is caught and gives an empty list rather than propagating. A database that is open
     * but reports not open still leaves the result null.
     */
    public List<Light> getHomeLight() {
        List<Light> list =null;
        try {
            SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
            if (mDb.isOpen()) {
                list = new ArrayList<>();
                String sql = "select * from "+TABLE_NAME+" where "+COLUMN_ISSHOWHOME+"=1 order by "+COLUMN_ISSHOWHOMEORDER+" asc";

                Cursor cursor = mDb.rawQuery(sql,null);
                while (cursor.moveToNext()) {
                    if (cursor.getColumnIndex(COLUMN_ID)>-1) {
                        Light light = new Light();
                        light.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                        if (cursor.getColumnIndex(COLUMN_MAC)>-1) {
                            light.setMac(cursor.getString(cursor.getColumnIndex(COLUMN_MAC)));
                        }else {
                            break;
                        }
                        light.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                        light.setLight(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE_LIGHT)));
                        light.setColorDegree(cursor.getInt(cursor.getColumnIndex(COLUMN_COLOR_DEGREE)));
                        light.setControlType(cursor.getInt(cursor.getColumnIndex(COLUMN_CONTROL_TYPE)));
                        light.setIsShowHome(cursor.getInt(cursor.getColumnIndex(COLUMN_ISSHOWHOME)));
                        light.setIsShowHomeOrder(cursor.getInt(cursor.getColumnIndex(COLUMN_ISSHOWHOMEORDER)));
                        light.setModle(cursor.getInt(cursor.getColumnIndex(COLUMN_MODLE)));
                        light.setPosition(cursor.getInt(cursor.getColumnIndex(COLUMN_POSITION)));
                        light.setRoom(cursor.getInt(cursor.getColumnIndex(COLUMN_ROOM)));
                        light.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
                        light.setBgState(cursor.getInt(cursor.getColumnIndex(COLUMN_BG_STATE)));
                        light.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
                        list.add(light);
                    }

                }
                cursor.close();
                mDb.close();
            }
        }catch (Exception ex) {
            // Whatever was collected before the exception is dropped; the caller gets a fresh
            // empty list.
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Selects lights by order value -1, the value every insert writes, not by the show-home flag.
     * A light updated to show-home 0 with order 3 is therefore in neither this list nor
     * getHomeLight. A light with show-home 1 and order -1 appears in both lists.
     */
    public List<Light> getNoHomeLight() {
        List<Light> list =null;
        SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
        if (mDb.isOpen()) {
            list = new ArrayList<>();
            String sql = "select * from "+TABLE_NAME+" where "+COLUMN_ISSHOWHOMEORDER+"= -1 ";

            Cursor cursor = mDb.rawQuery(sql,null);
            while (cursor.moveToNext()) {
                if (cursor.getColumnIndex(COLUMN_ID)>-1) {
                    Light light = new Light();
                    light.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    if (cursor.getColumnIndex(COLUMN_MAC)>-1) {
                        light.setMac(cursor.getString(cursor.getColumnIndex(COLUMN_MAC)));
                    }else {
                        break;
                    }
                    light.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                    light.setLight(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE_LIGHT)));
                    light.setColorDegree(cursor.getInt(cursor.getColumnIndex(COLUMN_COLOR_DEGREE)));
                    light.setControlType(cursor.getInt(cursor.getColumnIndex(COLUMN_CONTROL_TYPE)));
                    light.setIsShowHome(cursor.getInt(cursor.getColumnIndex(COLUMN_ISSHOWHOME)));
                    light.setIsShowHomeOrder(cursor.getInt(cursor.getColumnIndex(COLUMN_ISSHOWHOMEORDER)));
                    light.setModle(cursor.getInt(cursor.getColumnIndex(COLUMN_MODLE)));
                    light.setPosition(cursor.getInt(cursor.getColumnIndex(COLUMN_POSITION)));
                    light.setRoom(cursor.getInt(cursor.getColumnIndex(COLUMN_ROOM)));
                    light.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
                    light.setBgState(cursor.getInt(cursor.getColumnIndex(COLUMN_BG_STATE)));

                    // The type is the last field set before the light is added, so every column
                    // read above is already on the object when the list holds it.
                    light.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
                    list.add(light);
                }

            }
            cursor.close();
            mDb.close();
        }
        return list;
    }

}
