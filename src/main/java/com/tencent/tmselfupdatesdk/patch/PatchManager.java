/*
 * downloadPatch stores the patch and the request that waits for it, then starts the download on
 * the SDK's shared client with a callback that holds this manager. The callback and
 * PatchDailyUsedTask call back into the package-private helpers for paths, setting keys and saved
 * values. processRequest then runs the waiting request. reportDailyUse hashes the file currently
 * at the patch path and hands that MD5 to the task.
 */
package com.tencent.tmselfupdatesdk.patch;

import android.content.Context;

import com.tencent.tmassistantbase.common.SettingsStore;
import com.tencent.tmassistantbase.common.download.TMAssistantDownloadClient;
import com.tencent.tmassistantbase.util.MD5Util;
import com.tencent.tmselfupdatesdk.DownloadClientManager;

import java.io.File;

/**
 * The self-update SDK's patch: downloaded through the App-store download client, unzipped to
 * patch.dex and checked by PatchDownloadCallback, and its daily use reported once per patch MD5.
 */
public class PatchManager {
    private final Context context;
    /**
     * These are package-private so other classes in this package can reach them.
     */
    PatchInfo currentPatch;
    Runnable pendingRequest;

    public PatchManager(Context context) {
        this.context = context;
    }

    /** Downloads the patch; the request runs once the patch is in place. */
    public void downloadPatch(PatchInfo patch, Runnable request) {
        // Both are stored before the download starts, so the callback can find them when it fires.
        currentPatch = patch;
        pendingRequest = request;
        // The null key selects the SDK's own client in DownloadClientManager.
        TMAssistantDownloadClient client = DownloadClientManager.getInstance().getDownloadClient(null);
        client.registerDownloadTaskListener(new PatchDownloadCallback(this));
        client.startDownloadTask(patch.patchUrl);
    }

    /** Reports the use of the patch in place, unless it was reported for this patch's MD5. */
    public void reportDailyUse(PatchInfo patch, String dailyUsage) {
        // The MD5 is taken from the file on disk, not from patch.patchMD5, so the report describes
        // the patch actually in place.
        new PatchDailyUsedTask(this, MD5Util.getFileMD5(getPatchFilePath()), patch, dailyUsage).run();
    }

    String buildPatchKey(String sdkVersion, int builderNum) {
        // For example, sdkVersion "1.0" with builderNum 7 gives "patch_1.0_7".
        return "patch_" + sdkVersion + "_" + builderNum;
    }

    String getPatchDir() {
        // This is a directory named tmselfupdate under the app's private files dir. The file name
        // "patch.dex" is appended in getPatchFilePath.
        return new File(context.getFilesDir(), "tmselfupdate").getPath();
    }

    String getPatchFilePath() {
        return getPatchDir() + File.separator + "patch.dex";
    }

    void saveSetting(String key, String value) {
        SettingsStore.getInstance().putString(key, value);
    }

    void processRequest(Runnable request) {
        // The field is cleared before running, so a request that starts another download keeps the
        // pendingRequest that download sets.
        pendingRequest = null;
        request.run();
    }
}
