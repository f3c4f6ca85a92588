/*
 * Reads and writes qq_user_info as two views over the same row for each open_id: login data
 * (tokens, expiries, pf, regc, timestamps) and profile data (nickname, gender, picture, location).
 * Each save first checks whether a row for the open_id exists, then updates that row or inserts a
 * new one. The builders put only non-empty fields, so an update leaves untouched the columns it
 * was not given, and the two views can be saved independently into one row. The readers take the
 * first row of a cursor and turn null columns into empty strings. getLatestLoginInfo picks the row
 * with the newest update_at, and clearLoginInfo blanks the login columns of every row but keeps
 * the profiles.
 */
package com.tencent.ysdk.module.user.impl.qq.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.db.BaseTableModel;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.user.impl.UserPersonInfo;
import com.tencent.ysdk.module.user.impl.qq.QQUserLoginRet;

public class QQUserTable extends BaseTableModel {

    /**
     * A limit of "1" is enough because open_id is unique. The cursor is closed after reading, and
     * an unknown open_id yields an empty UserPersonInfo rather than null.
     */
    public static UserPersonInfo findUserInfo(String openid) {
        String[] args = {openid};
        String sql = " `open_id` = ? ";
        Cursor cursor = QQUserDatabase.getInstance().query(
                "qq_user_info", null, sql, args, null, null, null, "1"
        );
        UserPersonInfo userInfo = readUserInfo(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return userInfo;
    }

    /**
     * 只读取登录信息，不读取用户信息。
     *
     * @param cursor 读取的游标
     * @return 登录信息
     */
    private static QQUserLoginRet readLoginInfo(Cursor cursor) {
        QQUserLoginRet loginRet = new QQUserLoginRet();
        if (cursor != null) {
            try {
                // A null or empty cursor leaves loginRet with its default field values, so callers
                // always get an object back, never null.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String open_id = getString(cursor, "open_id");
                    String access_token = getNullableString(cursor, "access_token");
                    String pay_token = getNullableString(cursor, "pay_token");
                    String pf = getNullableString(cursor, "pf");
                    String pf_key = getNullableString(cursor, "pf_key");
                    String regc = getNullableString(cursor, "regc");
                    // A missing or empty regc is replaced before it reaches setRegChannel. For
                    // example, a row saved without a regc is passed on as "00000000".
                    regc = StringUtil.isEmpty(regc) ? "00000000" : regc;
                    loginRet.open_id = open_id == null ? "" : open_id;
                    loginRet.accessToken = access_token == null ? "" : access_token;
                    loginRet.accessTokenExpire = getLong(cursor, "access_token_expire");
                    loginRet.payToken = pay_token == null ? "" : pay_token;
                    loginRet.payTokenExpire = getLong(cursor, "pay_token_expire");
                    loginRet.pf = pf == null ? "" : pf;
                    loginRet.pf_key = pf_key == null ? "" : pf_key;
                    loginRet.setRegChannel(regc);
                    loginRet.create_timestamp = getLong(cursor, "create_at");
                }
            } catch (Exception e) {
                // A failure part way through is only printed, so the caller can receive an object
                // with only some of its fields filled.
                e.printStackTrace();
            }
        }

        return loginRet;
    }

    public static boolean saveUserInfo(UserPersonInfo userInfo) {
        Logger.info("QQUserTableModel", "savePersonInfo:");
        // A null openId is rejected with false before any query is run.
        if (userInfo == null || userInfo.openId == null) {
            return false;
        }
        // If the row exists, only the supplied profile columns are rewritten. Otherwise a new row
        // is created, and its login columns stay null until a login save fills them.
        if (existsOpenId(userInfo.openId)) {
            return updateUserInfo(userInfo);
        } else {
            return insertUserInfo(userInfo);
        }
    }

    public static boolean saveLoginInfo(QQUserLoginRet loginRet) {
        if (loginRet == null || loginRet.open_id == null) {
            return false;
        }
        // A login save on an open_id that already has a profile keeps that profile, because
        // buildLoginInfoValues never puts profile columns.
        if (existsOpenId(loginRet.open_id)) {
            return updateLoginInfo(loginRet);
        } else {
            return insertLoginInfo(loginRet);
        }
    }

    private static ContentValues buildUserInfoValues(UserPersonInfo userInfo) {
        ContentValues values = new ContentValues();
        putString(values, "open_id", userInfo.openId);
        // Empty fields are skipped rather than written as empty strings, so a partial profile
        // update does not wipe values that are already stored.
        if (!StringUtil.isEmpty(userInfo.userId)) {
            putOptionalString(values, "user_id", userInfo.userId);
        }
        if (!StringUtil.isEmpty(userInfo.gender)) {
            putOptionalString(values, "gender", userInfo.gender);
        }
        if (!StringUtil.isEmpty(userInfo.nickName)) {
            putOptionalString(values, "nickname", userInfo.nickName);
        }
        if (!StringUtil.isEmpty(userInfo.pictureUrl)) {
            putOptionalString(values, "pictureUrl", userInfo.pictureUrl);
        }
        if (!StringUtil.isEmpty(userInfo.country)) {
            putOptionalString(values, "country", userInfo.country);
        }
        if (!StringUtil.isEmpty(userInfo.province)) {
            putOptionalString(values, "province", userInfo.province);
        }
        if (!StringUtil.isEmpty(userInfo.city)) {
            putOptionalString(values, "city", userInfo.city);
        }
        // Both timestamps are set to now on every profile save, so a profile save also makes its
        // row the newest one for getLatestLoginInfo.
        putLong(values, "create_at", System.currentTimeMillis());
        putLong(values, "update_at", System.currentTimeMillis());
        return values;
    }

    /**
     * 将loginRet转为contentValues，不存储用户信息
     *
     * @param loginRet loginRet
     * @return contentValue
     */
    private static ContentValues buildLoginInfoValues(QQUserLoginRet loginRet) {
        ContentValues values = new ContentValues();
        putString(values, "open_id", loginRet.open_id);
        // Each expiry is written only together with its token. An empty accessToken therefore
        // keeps the stored token and its stored expiry as a matching pair.
        if (!StringUtil.isEmpty(loginRet.accessToken)) {
            putOptionalString(values, "access_token", loginRet.accessToken);
            putLong(values, "access_token_expire", loginRet.accessTokenExpire);
        }
        if (!StringUtil.isEmpty(loginRet.payToken)) {
            putOptionalString(values, "pay_token", loginRet.payToken);
            putLong(values, "pay_token_expire", loginRet.payTokenExpire);
        }
        if (!StringUtil.isEmpty(loginRet.pf)) {
            putOptionalString(values, "pf", loginRet.pf);
        }
        if (!StringUtil.isEmpty(loginRet.pf_key)) {
            putOptionalString(values, "pf_key", loginRet.pf_key);
        }
        // regc is stored only when the framework accepts the channel, so an invalid channel never
        // replaces one that is already saved.
        if (!SdkFramework.getInstance().isInvalidRegChannel(loginRet.getRegChannel())) {
            putOptionalString(values, "regc", loginRet.getRegChannel());
        }
        long lastCreateAt = loginRet.create_timestamp;
        // A create_timestamp of 0 becomes System.currentTimeMillis(). Any other value, such as one
        // read back earlier by readLoginInfo, is written unchanged, which keeps the first creation
        // time across updates.
        putLong(values, "create_at", lastCreateAt == 0 ? System.currentTimeMillis() : lastCreateAt);
        putLong(values, "update_at", System.currentTimeMillis());
        // The value 1 marks the row as logged in; clearLoginInfo resets it to 0.
        putLong(values, "is_active", 1);
        return values;
    }

    private static UserPersonInfo readUserInfo(Cursor cursor) {
        UserPersonInfo userInfo = new UserPersonInfo();
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String openId = getString(cursor, "open_id");
                    String userId = getNullableString(cursor, "user_id");
                    String nickname = getNullableString(cursor, "nickname");
                    String gender = getNullableString(cursor, "gender");
                    String pictureUrl = getNullableString(cursor, "pictureUrl");
                    String country = getNullableString(cursor, "country");
                    String province = getNullableString(cursor, "province");
                    String city = getNullableString(cursor, "city");
                    userInfo.openId = openId == null ? "" : openId;
                    userInfo.userId = userId == null ? "" : userId;
                    userInfo.nickName = nickname == null ? "" : nickname;
                    userInfo.gender = gender == null ? "" : gender;
                    // The picture is set through setPictureUrl with the QQ platform, the same way
                    // QQUserInfoResponse sets it after a network reply.
                    userInfo.setPictureUrl(ePlatform.QQ, pictureUrl == null ? "" : pictureUrl);
                    userInfo.country = country == null ? "" : country;
                    userInfo.province = province == null ? "" : province;
                    userInfo.city = city == null ? "" : city;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    /**
     * Runs with no limit and looks only at the row count, which the UNIQUE open_id column keeps at
     * 0 or 1.
     */
    private static boolean existsOpenId(String openId) {
        boolean exist = false;
        String[] args = {openId};
        String sql = " open_id = ? ";
        Cursor cursor = QQUserDatabase.getInstance().query(
                "qq_user_info", null, sql, args, null, null, null, null
        );

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    exist = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return exist;
    }

    public static QQUserLoginRet getLatestLoginInfo() {
        // 按 update_at 倒序取最新的一条
        Cursor cursor = QQUserDatabase.getInstance().query(
                "qq_user_info",
                null, null, null, null, null,
                " `update_at` DESC ", " 1 ");
        // Both save paths and clearLoginInfo stamp update_at with the current time, so this
        // returns the most recently saved or cleared row. An empty table yields a QQUserLoginRet
        // with default fields.
        QQUserLoginRet loginRet = readLoginInfo(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return loginRet;
    }

    /**
     * 插入用户信息
     */
    private static boolean insertUserInfo(UserPersonInfo userInfo) {
        Logger.info("QQUserTableModel", "insertUserPersonInfo:");
        ContentValues values = buildUserInfoValues(userInfo);
        long ret = QQUserDatabase.getInstance().insert("qq_user_info", null, values);
        // A row id of -1 is mapped to false; any other id counts as success.
        return ret != -1;
    }

    private static boolean insertLoginInfo(QQUserLoginRet loginRet) {
        ContentValues values = buildLoginInfoValues(loginRet);
        long ret = QQUserDatabase.getInstance().insert("qq_user_info", null, values);
        return ret != -1;
    }

    /**
     * 清理登录信息，不闹掉用户信息
     *
     * @return 清理结果
     */
    public static int clearLoginInfo() {
        // Tokens, pf and regc are blanked and the expiries zeroed instead of deleting the row.
        // This keeps open_id and the profile columns available to findUserInfo.
        ContentValues values = new ContentValues();
        values.put("access_token", "");
        values.put("access_token_expire", 0);
        values.put("pay_token", "");
        values.put("pay_token_expire", 0);
        values.put("pf", "");
        values.put("pf_key", "");
        values.put("is_active", 0);
        values.put("regc", "");
        values.put("update_at", System.currentTimeMillis());
        // A null WHERE clause updates every row, so all cached QQ accounts lose their login data
        // at once. The number of affected rows is returned unchanged.
        int rows = QQUserDatabase.getInstance().update("qq_user_info", values, null, null);
        Logger.info("QQUserTableModel", "clearUserLoginRet rows:" + rows);
        return rows;
    }

    private static boolean updateUserInfo(UserPersonInfo userInfo) {
        Logger.info("QQUserTableModel", "updateUserPersonInfo:");
        ContentValues values = buildUserInfoValues(userInfo);
        String[] args = {userInfo.openId};
        String sql = " `open_id` = ? ";
        int rows = QQUserDatabase.getInstance().update(
                "qq_user_info", values, sql, args
        );
        // Zero updated rows means no row matched the open_id, which is reported as false.
        return rows != 0;
    }

    private static boolean updateLoginInfo(QQUserLoginRet loginRet) {
        ContentValues values = buildLoginInfoValues(loginRet);
        String[] args = {loginRet.open_id};
        String sql = " `open_id` = ? ";
        int rows = QQUserDatabase.getInstance().update(
                "qq_user_info", values, sql, args);
        return rows != 0;
    }

}
