/*
 * Provides a base for a SQLite helper whose subclass supplies the table classes and a target
 * schema version. Each lifecycle hook reflectively builds a new TableHelper from every listed
 * class on every pass and asks it for create SQL, upgrade SQL, a table name or hook callbacks.
 * onCreate creates every table and then runs the after-create hooks. onOpen compares the stored
 * version with getSchemaVersion and routes to onUpgrade or onDowngrade. Upgrades step one version
 * at a time, and a downgrade empties the tables and re-runs the create SQL.
 */
package com.tencent.yybsdk.apkpatch.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import com.tencent.yybsdk.apkpatch.database.table.TableHelper;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public abstract Class[] getTableClasses();

    public abstract int getSchemaVersion();

    /**
     * Synchronized on the helper, so two threads never run this open-and-wait step together, and
     * it also excludes getWritableDatabase.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db;
        db = super.getReadableDatabase();
        // Blocks the caller by polling every 10 ms until no other thread holds the database lock. If
        // the current thread already holds the lock, it returns at once.
        while (!db.isDbLockedByCurrentThread() && db.isDbLockedByOtherThreads()) {
            SystemClock.sleep(10);
        }
        return db;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db;
        db = super.getWritableDatabase();
        // Same wait as in getReadableDatabase, applied to the writable handle.
        while (!db.isDbLockedByCurrentThread() && db.isDbLockedByOtherThreads()) {
            SystemClock.sleep(10);
        }
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All create statements run before any afterCreate hook, so each hook runs with every
        // table already present.
        executeCreateSql(db);

        Class clazz[] = getTableClasses();
        for (Class c : clazz) {
            try {
                // Needs an accessible no-arg constructor; any failure, including a class that is
                // not a TableHelper, is printed and only that class is skipped.
                TableHelper tableHelper = (TableHelper) c.newInstance();
                tableHelper.afterCreate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void executeCreateSql(SQLiteDatabase db) {
        Class clazz[] = getTableClasses();
        for (Class c : clazz) {
            String createSql = null;
            try {
                TableHelper tableHelper = (TableHelper) c.newInstance();
                createSql = tableHelper.getCreateSql();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null or empty create SQL is skipped; an SQLException from execSQL is not caught here
            // and leaves the method.
            if (createSql != null && createSql.length() > 0) {
                db.execSQL(createSql);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Walks one version step at a time: from 2 to 4 runs step 2→3 for every table class, then
        // 3→4, each as beforeUpgrade, the SQL list in order, then afterUpgrade.
        for (int i = oldVersion; i < newVersion; ++i) {
            Class clazz[] = getTableClasses();
            for (Class c : clazz) {
                try {
                    TableHelper tableHelper = (TableHelper) c.newInstance();
                    tableHelper.beforeUpgrade(i, i + 1, db);
                    String upgradeSqls[] = tableHelper.getUpgradeSqls(i, i + 1);
                    if (upgradeSqls != null) {
                        for (int j = 0; j < upgradeSqls.length; ++j) {
                            try {
                                // A failing statement is printed, and the rest of the list and
                                // afterUpgrade still run.
                                db.execSQL(upgradeSqls[j]);
                            } catch (SQLException se) {
                                se.printStackTrace();
                            }
                        }
                    }
                    tableHelper.afterUpgrade(i, i + 1, db);
                } catch (Exception e) {
                    // Any other exception ends this table's work for the current step only; other
                    // tables and later steps go on.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTables(db);
        executeCreateSql(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        int oldVersion = db.getVersion();
        // A stored version of 0 skips the comparison; otherwise stored 3 with schema version 5
        // calls onUpgrade(db, 3, 5), and stored 6 calls onDowngrade.
        if (oldVersion != 0) {
            int newVersion = getSchemaVersion();
            if (oldVersion < newVersion) {
                onUpgrade(db, oldVersion, newVersion);
            } else if (oldVersion > newVersion) {
                onDowngrade(db, oldVersion, newVersion);
            }
        }
    }

    private void dropTables(SQLiteDatabase db) {
        Class clazz[] = getTableClasses();
        for (Class c : clazz) {
            try {
                TableHelper tableHelper = (TableHelper) c.newInstance();
                // A delete with a null where clause removes every row but keeps the table itself.
                db.delete(tableHelper.getTableName(), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
