/*
 * SQLiteOpenHelper singleton for the FakeChat.db file at schema version 1. When the file does not
 * exist yet, onCreate builds the users and groups tables that ChatDao reads and writes.
 */
package com.dorvibex.fakechat.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static DatabaseHelper instance;
    /**
     * AUTOINCREMENT keeps SQLite from reusing a user_id or group_id after a delete, so ids held in
     * group member lists never point to a later, different row.
     */
    private String createUsersSql = "CREATE TABLE users(user_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "users TEXT,user_name TEXT,user_head TEXT,user_state INTEGER,user_head_type INTEGER,user_role INTEGER)";
    private String createGroupsSql = "CREATE TABLE groups(group_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "group_name TEXT,group_icon TEXT,group_user TEXT)";

    /**
     * Synchronized so that concurrent first calls create only one helper.
     */
    public synchronized static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    public DatabaseHelper(Context context) {
        super(context, "FakeChat.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createUsersSql);
        db.execSQL(createGroupsSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
