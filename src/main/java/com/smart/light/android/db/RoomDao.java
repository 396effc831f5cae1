/*
 * Stores Room records in the SQLite table smart_room, each with an integer id, a name and an image
 * string, through a DbHelper supplied at construction. createTable only runs the CREATE statement
 * on a database the caller passes in. Every other method opens a writable database from the
 * helper, does its work and closes it again, so no connection is held between calls. Inserts let
 * SQLite assign the id, while updates and deletes find rows by that id.
 */
package com.smart.light.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smart.light.android.modle.Room;

import java.util.ArrayList;
import java.util.List;

public class RoomDao
{

    private static final String COLUMN_NAME = "smart_room_name";

    private static final String COLUMN_ID = "id";

    private static final String COLUMN_IMAGE = "smart_room_image";

    private static final String TABLE_NAME = "smart_room";

    private DbHelper mDbHelper;

    public RoomDao(DbHelper dbHelper)
    {

        this.mDbHelper = dbHelper;
    }

    /**
     * Runs on the database it is handed and leaves it open. Because id is declared INTEGER PRIMARY
     * KEY, SQLite fills in the id itself when an insert leaves it out.
     */
    public void createTable(SQLiteDatabase db)
    {
        String sql = "CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY NOT NULL, " + COLUMN_NAME
                + " CHAR, " + COLUMN_IMAGE + " CHAR" + ");";
        db.execSQL(sql);
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 on failure. It also returns
     * -1 for a null room or a database that is not open. The room's own id is never written, so a
     * Room with id 5 still gets whatever id SQLite picks.
     */
    public long insert(Room room)
    {
        if (room == null)
        {
            return -1;
        }

        long isSuccessful = -1;

        SQLiteDatabase sqLiteDatabase = mDbHelper.getWritableDatabase();
        if (!sqLiteDatabase.isOpen())
        {
            return isSuccessful;
        }

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME, room.getName());
        cv.put(COLUMN_IMAGE, room.getImage());
        isSuccessful = sqLiteDatabase.insert(TABLE_NAME, COLUMN_ID, cv);
        sqLiteDatabase.close();

        return isSuccessful;
    }

    /**
     * Inserts every room using one ContentValues that is cleared for each row. Each insert stands
     * alone and its result is ignored, and a null element throws when its name is read.
     */
    public void insert(List<Room> list)
    {
        if (list == null || list.size() == 0)
        {
            return;
        }

        SQLiteDatabase sqLiteDatabase = mDbHelper.getWritableDatabase();
        if (!sqLiteDatabase.isOpen())
        {
            return;
        }

        ContentValues cv = new ContentValues();
        for (Room room : list)
        {
            cv.clear();
            cv.put(COLUMN_NAME, room.getName());
            cv.put(COLUMN_IMAGE, room.getImage());
            sqLiteDatabase.insert(TABLE_NAME, COLUMN_ID, cv);
        }
        sqLiteDatabase.close();
    }

    /**
     * Rewrites the name and image of the row whose id equals room.getId(); if no row has that id,
     * nothing changes.
     */
    public void update(Room room)
    {
        if (room == null)
        {
            return;
        }

        SQLiteDatabase sqLiteDatabase = mDbHelper.getWritableDatabase();
        if (!sqLiteDatabase.isOpen())
        {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME, room.getName());
        cv.put(COLUMN_IMAGE, room.getImage());
        sqLiteDatabase.update(TABLE_NAME, cv, COLUMN_ID + " = ? ", new String[] { String.valueOf(room.getId()) });
        sqLiteDatabase.close();

    }

    /**
     * Changes only the name column. The ID string is bound as given, so "7" matches the row with
     * id 7.
     */
    public void update(String ID, String roomName)
    {
        SQLiteDatabase sqLiteDatabase = mDbHelper.getWritableDatabase();
        if (!sqLiteDatabase.isOpen())
        {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME, roomName);
        sqLiteDatabase.update(TABLE_NAME, cv, COLUMN_ID + " = ? ", new String[] { ID });
        sqLiteDatabase.close();

    }

    /**
     * Applies the same per-room update to each list entry on one open database, and closes it once
     * after the loop.
     */
    public void update(List<Room> list)
    {
        if (list == null || list.size() == 0)
        {
            return;
        }

        SQLiteDatabase sqLiteDatabase = mDbHelper.getWritableDatabase();
        if (!sqLiteDatabase.isOpen())
        {
            return;
        }

        ContentValues cv = new ContentValues();
        for (Room room : list)
        {
            cv.clear();
            cv.put(COLUMN_NAME, room.getName());
            cv.put(COLUMN_IMAGE, room.getImage());
            sqLiteDatabase.update(TABLE_NAME, cv, COLUMN_ID + " = ? ", new String[] { String.valueOf(room.getId()) });
        }
        sqLiteDatabase.close();
    }

    public void delete(Room room)
    {
        if (room == null)
        {
            return;
        }

        SQLiteDatabase sqLiteDatabase = mDbHelper.getWritableDatabase();
        if (!sqLiteDatabase.isOpen())
        {
            return;
        }
        sqLiteDatabase.delete(TABLE_NAME, COLUMN_ID + " = ?", new String[] { String.valueOf(room.getId()) });
        sqLiteDatabase.close();
    }

    public void delete(String roomID)
    {
        SQLiteDatabase sqLiteDatabase = mDbHelper.getWritableDatabase();
        if (!sqLiteDatabase.isOpen())
        {
            return;
        }
        sqLiteDatabase.delete(TABLE_NAME, COLUMN_ID + " = ?", new String[] { roomID });
        sqLiteDatabase.close();
    }

    /**
     * Reads every row into a new Room, looking up each column index by name on every row. Returns
     * null, not an empty list, when the database is not open. Without ORDER BY, SQLite does not
     * promise any row order.
     */
    public List<Room> getAllRoom()
    {
        SQLiteDatabase sqLiteDatabase = mDbHelper.getWritableDatabase();
        if (!sqLiteDatabase.isOpen())
        {
            return null;
        }

        List<Room> roomList = new ArrayList<Room>();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from smart_room", null);
        while (cursor.moveToNext())
        {
            Room room = new Room();
            room.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            room.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
            room.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
            roomList.add(room);
        }

        cursor.close();
        sqLiteDatabase.close();
        return roomList;
    }
    /**
     * Returns only the name column of each row. Returns an empty list instead of null when the
     * database is not open, and a row with a NULL name adds null.
     */
    public List<String> getAllRoom_string()
    {
        SQLiteDatabase sqLiteDatabase = mDbHelper.getWritableDatabase();
        if (!sqLiteDatabase.isOpen())
        {
            return new ArrayList<String>();
        }

        List<String> roomList = new ArrayList<String>();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from smart_room", null);
        while (cursor.moveToNext())
        {
            roomList.add(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        }

        cursor.close();
        sqLiteDatabase.close();
        return roomList;
    }


}
