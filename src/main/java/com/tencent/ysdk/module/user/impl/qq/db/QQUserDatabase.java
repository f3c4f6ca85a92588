/*
 * Owns the single SQLite database that caches QQ login and profile data in one table,
 * qq_user_info, keyed by a unique open_id. getInstance builds the helper lazily from the
 * framework's context, with the name "QQUser" and schema version 4. The create, upgrade and
 * downgrade callbacks keep the table's shape in one place. A version change in either direction
 * drops the table and rebuilds it, so cached rows do not survive that change.
 */
package com.tencent.ysdk.module.user.impl.qq.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.db.BaseDatabaseHelper;

/**
 * qq用户信息的sqlite数据库。
 */
public class QQUserDatabase extends BaseDatabaseHelper {

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully built
     * helper, not a partly constructed one.
     */
    private static volatile QQUserDatabase instance;

    private QQUserDatabase(Context context, String name, int version) {
        super(context, name, version);
    }

    /**
     * Double-checked locking: the unlocked check keeps later calls cheap, and the second check
     * inside the lock stops two threads that both saw null from each building a helper.
     */
    public static QQUserDatabase getInstance() {
        if (instance == null) {
            synchronized (QQUserDatabase.class) {
                if (instance == null) {
                    instance = new QQUserDatabase(
                            SdkFramework.getInstance().getContext(), "QQUser", 4
                    );
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            StringBuilder sql = new StringBuilder();
            // IF NOT EXISTS lets onUpgrade and onDowngrade reuse this method after their DROP. The
            // UNIQUE NOT NULL open_id column is what QQUserTable's exists-then-update-or-insert
            // logic relies on to keep one row per user.
            sql.append("CREATE TABLE IF NOT EXISTS [qq_user_info] (");
            sql.append("[open_id] NVARCHAR(128)  UNIQUE NOT NULL,");
            sql.append("[user_id] NVARCHAR(128)  NULL,");
            sql.append("[access_token_expire] REAL  NULL,");
            sql.append("[access_token] VARCHAR(256)  NULL,");
            sql.append("[pay_token] VARCHAR(256)  NULL,");
            sql.append("[pay_token_expire] REAL  NULL,");
            sql.append("[pf] NVARCHAR(64)  NULL,");
            sql.append("[pf_key] NVARCHAR(128)  NULL,");
            sql.append("[regc] NVARCHAR(64)  NULL,");
            sql.append("[qq] REAL  NULL,");
            sql.append("[nickname] NVARCHAR(64)  NULL,");
            sql.append("[age] INTEGER  NULL,");
            sql.append("[pictureUrl] VARCHAR(256)  NULL,");
            sql.append("[gender] NVARCHAR(16)  NULL,");
            sql.append("[country] NVARCHAR(64)  NULL,");
            sql.append("[province] NVARCHAR(64)  NULL,");
            sql.append("[city] NVARCHAR(64)  NULL,");
            sql.append("[is_active] BOOLEAN  NULL,");
            sql.append("[create_at] TIMESTAMP  NULL,");
            sql.append("[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL");
            sql.append(")");
            db.execSQL(sql.toString());
        } catch (Exception e) {
            // A failure here is only printed, so the helper can open with no qq_user_info table
            // and later queries on it will fail.
            e.printStackTrace();
        }

    }

    @SuppressLint("Override")
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Both directions discard every cached row before recreating the empty table, so no
            // column mapping between versions is needed.
            db.execSQL("DROP TABLE IF EXISTS qq_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS qq_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
