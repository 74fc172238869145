/*
 * Typed key-value store over one SQLite table, kv, where each value is saved as text. The addValue
 * overloads turn booleans and ints into strings, and the getters parse them back or return the
 * caller's default when the key has no row. initialize has to run before getInstance, which throws
 * until it has.
 */
package com.zenvavio.cam.login.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's store of typed values (flags, dates, account fields), kept in one SQLite table.
 */
public class SharedSqlite extends SQLiteOpenHelper {
    private static SharedSqlite instance;

    private SharedSqlite(Context context) {
        super(context, "shared_values.db", null, 1);
    }

    /**
     * Synchronized so concurrent first calls create one helper; it keeps the application context,
     * and later calls ignore theirs.
     */
    public static synchronized void initialize(Context context) {
        if (instance == null) instance = new SharedSqlite(context.getApplicationContext());
    }

    public static SharedSqlite getInstance() {
        if (instance == null) throw new IllegalStateException("SharedSqlite.initialize was not called");
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // k is the primary key, which is what lets put's CONFLICT_REPLACE overwrite the old row
        // instead of adding a second one.
        db.execSQL("CREATE TABLE kv (k TEXT PRIMARY KEY, v TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void put(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("k", key);
        values.put("v", value);
        getWritableDatabase().insertWithOnConflict("kv", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private String get(String key) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT v FROM kv WHERE k = ?", new String[]{key})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void addValue(String key, String value) { put(key, value); }

    public void addValue(String key, boolean value) { put(key, String.valueOf(value)); }

    public void addValue(String key, int value) { put(key, String.valueOf(value)); }

    public String getStringValue(String key, String defValue) {
        String v = get(key);
        return v == null ? defValue : v;
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        String v = get(key);
        // Only the text "true", in any letter case, reads as true; a stored "1" reads as false
        // rather than as the default.
        return v == null ? defValue : Boolean.parseBoolean(v);
    }

    public int getIntValue(String key, int defValue) {
        String v = get(key);
        try {
            return v == null ? defValue : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
