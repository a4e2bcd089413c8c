/*
 * Wraps the favourites table. open must run first to get a writable database from DatabaseHelper;
 * after that, insert, fetch and update act on it until close. Rows are never removed: update
 * changes is_delete, and fetch returns only rows whose is_delete is 0.
 */
package com.melvoria.life_quotes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

public class DBManager {

    private DatabaseHelper dbHelper;

    private Context context;

    private SQLiteDatabase database;

    public DBManager(Context c) {
        context = c;
    }

    public DBManager open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Each new row starts live, with is_delete 0. A quotes_id already in the table breaks its
     * UNIQUE constraint, so SQLiteDatabase.insert returns -1 and the table keeps a single row for
     * that id.
     */
    public void insert(int quotes_id, String quotes, String tag) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(DatabaseHelper.Quotes_id, quotes_id);
        contentValue.put(DatabaseHelper.Quotes, quotes);
        contentValue.put(DatabaseHelper.IS_DELETE, 0);
        database.insert(DatabaseHelper.TABLE_NAME, null, contentValue);
    }

    public Cursor fetch() {
        String[] columns = new String[]{DatabaseHelper._ID, DatabaseHelper.Quotes_id, DatabaseHelper.Quotes, DatabaseHelper.IS_DELETE};
        String[] whereArgs = new String[]{String.valueOf(0)};
        // Returns only live rows, because whereArgs binds 0 to the placeholder.
        Cursor cursor = database.query(DatabaseHelper.TABLE_NAME, columns, "is_delete == ?", whereArgs, null, null, null, null);
        if (cursor != null) {
            // A fresh cursor sits before the first row, and moving back from there leaves it in
            // place, so a caller's moveToNext loop starts at the first row.
            cursor.moveToPrevious();
        }
        return cursor;
    }

    public void update(int id, int remove) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper.IS_DELETE, remove);
        // Soft delete by _id: update(5, 1) hides row 5 from fetch, and update(5, 0) brings it
        // back.
        database.update(DatabaseHelper.TABLE_NAME, contentValues, DatabaseHelper._ID + " = " + id, null);
    }
}
