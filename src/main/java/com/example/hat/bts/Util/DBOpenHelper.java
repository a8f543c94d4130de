/*
 * Opens or creates the app's SQLite database and builds its two tables the first time it is
 * created. Version 1 has no upgrade steps.
 */
package com.example.hat.bts.Util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the configuration password (tb_pwd) and the meter groups (tb_group).
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "bts.db";
    /**
     * onUpgrade does nothing, so raising this number leaves existing tables as they are.
     */
    private static final int DATABASE_VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table tb_pwd (password varchar(20))");
        // Every column is text, and the reading time column is named readTime.
        db.execSQL("create table tb_group (mid varchar(20), big_group varchar(50),"
                + " device_group varchar(50), control_id varchar(20), address varchar(100),"
                + " success varchar(10), reading varchar(20), readTime varchar(30), voltage varchar(20))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
