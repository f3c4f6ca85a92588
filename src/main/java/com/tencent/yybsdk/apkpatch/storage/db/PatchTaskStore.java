/*
 * Stores ProgressRecords in one SQLite table through DatabaseHelper. save writes every field with
 * an update time and replaces any row with the same three paths; load reads that row back into a
 * new record; remove deletes it. The key is the task's old APK path, its patch stream's path and
 * its new APK path, so another task with the same three paths finds the same record. The cleanup
 * call reports failure by returning false instead of throwing.
 */
package com.tencent.yybsdk.apkpatch.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.yybsdk.apkpatch.PatchTask;
import com.tencent.yybsdk.apkpatch.ProgressRecord;
import com.tencent.yybsdk.apkpatch.database.DatabaseHelper;
import com.tencent.yybsdk.apkpatch.database.table.TableHelper;
import com.tencent.yybsdk.apkpatch.util.PatchLog;

/**
 * Keeps each patch's progress in SQLite, under its old APK, patch and new APK paths. Records of
 * finished runs (7) and records older than MAX_AGE are deleted at start-up; a paused run's record
 * may hold the status it had when it was saved, such as 8 after its stream was closed.
 */
public class PatchTaskStore extends DatabaseHelper {
    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;
    private static final String TABLE = "patch_progress";
    /**
     * Matches the three-path primary key; key supplies the arguments in this order.
     */
    private static final String KEY = "old_apk = ? AND patch = ? AND new_apk = ?";

    public static class ProgressTable implements TableHelper {
        @Override
        public String getTableName() {
            return TABLE;
        }

        @Override
        public String getCreateSql() {
            // IF NOT EXISTS lets creation run when the table already exists, as TableHelper asks.
            // The composite primary key is what lets save replace an earlier row.
            return "CREATE TABLE IF NOT EXISTS " + TABLE + " (old_apk TEXT, patch TEXT, new_apk TEXT,"
                    + " algorithm INTEGER, status INTEGER, successEntryCount INTEGER, successFilePosition INTEGER,"
                    + " stage INTEGER, assembledCount INTEGER, bspatchOldPos INTEGER, bspatchNewPos INTEGER,"
                    + " bspatchCtrlPos INTEGER, deflateProgress INTEGER, updated INTEGER,"
                    + " PRIMARY KEY (old_apk, patch, new_apk))";
        }
    }

    public PatchTaskStore(Context context) {
        super(context, "apk_patch.db", null, 1);
    }

    @Override
    public Class[] getTableClasses() {
        return new Class[] {ProgressTable.class};
    }

    @Override
    public int getSchemaVersion() {
        return 1;
    }

    public boolean deleteFinishedOrExpiredTasks() {
        try {
            // Also drops rows whose updated stamp is older than the cutoff, such as a record saved
            // eight days ago.
            getWritableDatabase().delete(TABLE, "status = 7 OR updated < ?",
                    new String[] {String.valueOf(System.currentTimeMillis() - MAX_AGE)});
            return true;
        } catch (RuntimeException e) {
            PatchLog.error("PatchTaskStore", "delete failed: " + PatchLog.getStackTraceString(e));
            return false;
        }
    }

    private static String[] key(PatchTask task) {
        // The patch path comes from the task's stream here but from the record in save, so the two
        // must hold the same path for load and remove to find the row.
        return new String[] {task.oldApkPath, task.patchInputStream.getPath(), task.newApkPath};
    }

    /** Null if the task has no record. */
    public ProgressRecord load(PatchTask task) {
        // The key is the primary key, so at most one row matches; try-with-resources closes the
        // cursor.
        try (Cursor row = getReadableDatabase().query(TABLE, null, KEY, key(task), null, null, null)) {
            if (!row.moveToFirst()) {
                return null;
            }
            // Paths come from the task, which match the row by the key; algorithm goes to the
            // constructor and the other fields are set after.
            ProgressRecord record = new ProgressRecord(task.oldApkPath, task.patchInputStream.getPath(),
                    task.newApkPath, row.getInt(row.getColumnIndexOrThrow("algorithm")));
            record.status = row.getInt(row.getColumnIndexOrThrow("status"));
            record.successEntryCount = row.getInt(row.getColumnIndexOrThrow("successEntryCount"));
            record.successFilePosition = row.getLong(row.getColumnIndexOrThrow("successFilePosition"));
            record.stage = row.getInt(row.getColumnIndexOrThrow("stage"));
            record.assembledCount = row.getInt(row.getColumnIndexOrThrow("assembledCount"));
            record.bspatchOldPos = row.getLong(row.getColumnIndexOrThrow("bspatchOldPos"));
            record.bspatchNewPos = row.getLong(row.getColumnIndexOrThrow("bspatchNewPos"));
            record.bspatchCtrlPos = row.getLong(row.getColumnIndexOrThrow("bspatchCtrlPos"));
            record.deflateProgress = row.getInt(row.getColumnIndexOrThrow("deflateProgress"));
            return record;
        }
    }

    public boolean save(ProgressRecord record) {
        ContentValues values = new ContentValues();
        values.put("old_apk", record.oldApkPath);
        values.put("patch", record.patchPath);
        values.put("new_apk", record.newApkPath);
        values.put("algorithm", record.algorithm);
        values.put("status", record.status);
        values.put("successEntryCount", record.successEntryCount);
        values.put("successFilePosition", record.successFilePosition);
        values.put("stage", record.stage);
        values.put("assembledCount", record.assembledCount);
        values.put("bspatchOldPos", record.bspatchOldPos);
        values.put("bspatchNewPos", record.bspatchNewPos);
        values.put("bspatchCtrlPos", record.bspatchCtrlPos);
        values.put("deflateProgress", record.deflateProgress);
        values.put("updated", System.currentTimeMillis());
        // A row with the same three paths is replaced; a result of -1 means the insert failed and
        // becomes false.
        return getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public void remove(PatchTask task) {
        getWritableDatabase().delete(TABLE, KEY, key(task));
    }
}
