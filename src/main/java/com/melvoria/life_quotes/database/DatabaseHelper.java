/*
 * Creates and versions the single favourites table that DBManager reads and writes, and publishes
 * its column names as constants.
 */
package com.melvoria.life_quotes.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "FavouritesTable";
    public static final String _ID = "_id";
    public static final String Quotes_id = "quotes_id";
    public static final String Quotes = "quotes";
    public static final String IS_DELETE = "is_delete";

    static final String DB_NAME = "FAVOURITES.DB";

    /**
     * Raising this number makes onUpgrade run on existing installs.
     */
    static final int DB_VERSION = 1;

    //creating table query
    private static final String CREATE_TABLE = "create table " + TABLE_NAME
            + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Quotes_id
            + " INTEGER UNIQUE NOT NULL, " + Quotes + " TEXT NOT NULL, " + IS_DELETE
            + " INTEGER" + ");";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade drops the table and rebuilds it empty, so every stored favourite is lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
