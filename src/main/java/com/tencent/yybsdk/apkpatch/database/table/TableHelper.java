/*
 * Contract a table meets so that DatabaseHelper can create it and take it through upgrades. Only
 * the name and the create SQL must be given; the hooks default to doing nothing, and
 * getUpgradeSqls defaults to null.
 */
package com.tencent.yybsdk.apkpatch.database.table;

import android.database.sqlite.SQLiteDatabase;

/**
 * Describes one table to DatabaseHelper: its name, its create SQL (which must allow the table to
 * exist already) and the hooks of creation and of each one-version upgrade.
 */
public interface TableHelper {
    String getTableName();

    String getCreateSql();

    default void afterCreate() {
    }

    default void beforeUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {
    }

    default String[] getUpgradeSqls(int oldVersion, int newVersion) {
        return null;
    }

    default void afterUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {
    }
}
