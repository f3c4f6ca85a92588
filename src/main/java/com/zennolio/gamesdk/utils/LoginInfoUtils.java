/*
 * Reads and writes the login history as one JSON array in xinxin/xinxin_login_info.json under
 * external storage. Each change reads the whole file, edits the list and writes it all back, so
 * the file always mirrors one full list. Adding also records the latest account and password in
 * shared preferences, which getLastLoginInfo reads to pick the entry to offer. A missing or
 * unreadable file counts as an empty history.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.zennolio.gamesdk.net.model.LoginInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in on this device, oldest first, kept as JSON on external storage so
 * that they outlive the app's data; the latest account (and its password when it was to be saved)
 * is also what the next start logs in with automatically (xinxin_account, xinxin_password).
 */
public class LoginInfoUtils {
    private static final String ACCOUNT = "xinxin_account";
    private static final String PASSWORD = "xinxin_password";

    private static File file() {
        return new File(Environment.getExternalStorageDirectory(), "xinxin/xinxin_login_info.json");
    }

    public static List<LoginInfo> getLoginInfoFormSDCard() {
        File file = file();
        if (file.exists()) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                // The whole file is read in one go into a buffer sized from its length.
                byte[] data = new byte[(int) file.length()];
                in.readFully(data);
                // The TypeToken tells Gson the element type; a file holding only null parses to
                // null, which the next check handles.
                List<LoginInfo> list = JsonUtils.fromJson(new String(data, StandardCharsets.UTF_8), new TypeToken<List<LoginInfo>>() {}.getType());
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
                Log.e("xinxin", "login history unreadable: " + e);
            }
        }
        // A new mutable list is returned, so callers can add to it and save it back.
        return new ArrayList<>();
    }

    private static void save(List<LoginInfo> list) {
        File file = file();
        // mkdirs creates the xinxin folder on the first save; its result isn't checked, and a
        // failure shows up as the IOException below.
        file.getParentFile().mkdirs();
        // FileOutputStream truncates the file, so it always holds exactly the list being written.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(JsonUtils.toJson(list).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("xinxin", "login history not saved: " + e);
        }
    }

    public static void addLoginInfoToSDCard(Context context, String uname, String pwd, boolean savePsd) {
        List<LoginInfo> list = getLoginInfoFormSDCard();
        // Removing first keeps one entry per name and moves a returning account to the end, e.g.
        // [a, b] plus a becomes [b, a].
        remove(list, uname);
        // Without savePsd the entry keeps "" as its password, while the preferences get null.
        list.add(new LoginInfo(uname, savePsd ? pwd : "", savePsd));
        save(list);
        XxUtils.setSharePreferences(context, ACCOUNT, uname);
        XxUtils.setSharePreferences(context, PASSWORD, savePsd ? pwd : null);
    }

    public static void delAccountFormSDCard(String uname) {
        List<LoginInfo> list = getLoginInfoFormSDCard();
        // The file is rewritten only when an entry was actually removed.
        if (remove(list, uname)) {
            save(list);
        }
    }

    /** Takes the account's entries off the list; true when there was one. */
    public static boolean remove(List<LoginInfo> list, String uname) {
        boolean removed = false;
        // Walking backwards lets remove(i) drop an entry without skipping the one after it, so
        // every duplicate goes.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getU() != null && list.get(i).getU().equals(uname)) {
                list.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    /**
     * The entry of the account that logged in last, else the list's last entry; null for no list.
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Without a context last is "", so unless an entry has an empty name the loop finds
        // nothing and the fallback applies.
        String last = context == null ? "" : XxUtils.getStringKeyForValue(context, ACCOUNT);
        for (LoginInfo info : list) {
            if (info.getU() != null && info.getU().equals(last)) {
                return info;
            }
        }
        // The list's end is the most recently added account, since addLoginInfoToSDCard appends.
        return list.get(list.size() - 1);
    }
}
