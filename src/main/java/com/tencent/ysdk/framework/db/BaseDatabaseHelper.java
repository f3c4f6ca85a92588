/*
 * A base for the SDK's databases. Subclasses supply the name, version and schema. The three
 * methods open the database themselves and hold the helper's lock while they run.
 */
package com.tencent.ysdk.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/** An SDK database; each call opens it as needed, so it may be closed between calls. */
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {
    protected BaseDatabaseHelper(Context context, String name, int version) {
        // The null factory means the default cursors.
        super(context, name, null, version);
    }

    public synchronized Cursor query(String table, String[] columns, String selection, String[] args,
            String groupBy, String having, String orderBy, String limit) {
        // The limit is trimmed before use, so " 10 " is passed as "10"; a null limit means no
        // limit.
        return getReadableDatabase().query(table, columns, selection, args, groupBy, having, orderBy,
                limit == null ? null : limit.trim());
    }

    public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public synchronized int update(String table, ContentValues values, String where, String[] args) {
        // The result is the number of rows changed, 0 when none match.
        return getWritableDatabase().update(table, values, where, args);
    }
}
