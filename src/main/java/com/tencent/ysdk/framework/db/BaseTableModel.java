/*
 * Static helpers that subclasses use to map one row between a Cursor or ContentValues and fields,
 * always by column name.
 */
package com.tencent.ysdk.framework.db;

import android.content.ContentValues;
import android.database.Cursor;

/** Reads and writes of one row's columns by name. */
public class BaseTableModel {
    /** The column's text, "" when it is null. */
    protected static String getString(Cursor cursor, String column) {
        // Callers of this helper never see null; getNullableString keeps a stored null.
        String value = getNullableString(cursor, column);
        return value == null ? "" : value;
    }

    protected static String getNullableString(Cursor cursor, String column) {
        // A missing column throws IllegalArgumentException rather than reading a wrong index.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    protected static long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    protected static void putString(ContentValues values, String column, String value) {
        // A null value is stored as "", so reading it back gives "" and never null.
        values.put(column, value == null ? "" : value);
    }

    /** Puts the value only when there is one. */
    protected static void putOptionalString(ContentValues values, String column, String value) {
        // Leaving the key out means an update keeps the column's current value and an insert uses
        // the column default.
        if (value != null) {
            values.put(column, value);
        }
    }

    protected static void putLong(ContentValues values, String column, long value) {
        values.put(column, value);
    }
}
