/*
 * Asks the server whether an update is required and routes the answer to a dialog or a direct
 * download. A response with update 1 and type 2 or 3 shows VersionUpdateDialog. Type 1 starts
 * XxDownLoadService at once and then looks in the download folder for a file named after the last
 * segment of the URL. If that file exists, the type is changed to 2 and the dialog is shown so the
 * user continues by hand. The Activity passed to checkVersion is stored and reused by
 * startDownLoad and showUpdateView, so checkVersion must run before either of them.
 */
package com.zennolio.gamesdk.versionupdate.versionupdates;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.permission.PermissionManager;
import com.zennolio.gamesdk.versionupdate.bean.VersionUpdateBean;
import com.zennolio.gamesdk.versionupdate.service.XxDownLoadService;

import java.io.File;

public class VersionUpdateManager {

    /**
     * Created lazily on the first getDefault call, using a second check inside the class lock.
     */
    private static VersionUpdateManager defaultInstance;
    /**
     * Set by checkVersion and used to start the service, resolve storage folders and show the
     * dialog.
     */
    private Activity context;
    private File targetApkFile;


    public static VersionUpdateManager getDefault() {
        if (defaultInstance == null) {
            synchronized (VersionUpdateManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new VersionUpdateManager();
                }
            }
        }
        return defaultInstance;
    }

    public void checkVersion(Activity context) {
        this.context = context;
        // Sends the "forcedUpdate" action to the base URL, and the response is parsed into
        // VersionUpdateBean.
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("forcedUpdate")
                .build()
                .execute(new Callback<VersionUpdateBean>(VersionUpdateBean.class) {
            @Override
            protected void onNext(VersionUpdateBean versionUpdateBean) {
                // Any exception while reading the response, such as missing data, is printed and
                // ignored, so nothing is shown.
                try {
                    // 强制升级
                    if (versionUpdateBean.getData().getUpdate() == 1) {
                        // 类型：1当次登陆后下载覆盖更新，2当次登陆后选择更新，3当次登陆不能用，选择更新
                        // 弹出对话框
                        if (versionUpdateBean.getData().getType() == 2 || versionUpdateBean.getData().getType() == 3) {
                            showUpdateView(versionUpdateBean);
                        } else if (versionUpdateBean.getData().getType() == 1) {
                            startDownLoad(versionUpdateBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onError(int code, String message) {

            }
        });
    }

    public void startDownLoad(VersionUpdateBean versionUpdateBean) {
        // 开启服务
        Intent intent = new Intent(context, XxDownLoadService.class);
        intent.putExtra("downloadTaskId",versionUpdateBean.getData().getUrl());
        // The numeric type is sent as a string, for example 1 becomes "1", to match the string
        // comparisons in the dialog and the service.
        intent.putExtra("downloadTaskType",versionUpdateBean.getData().getType() + "");
        context.startService(intent);

        String targetApkPath = null;
        // The service has already been started at this point, so an empty URL only skips the local
        // file lookup.
        if (TextUtils.isEmpty(versionUpdateBean.getData().getUrl())) {
            return;
        }
        try {
            // This keeps the text after the last slash: "a/b/game.apk" gives "game.apk", a URL
            // with no slash gives the whole string, and a trailing slash gives an empty name that
            // returns below.
            targetApkPath = versionUpdateBean.getData().getUrl().substring(versionUpdateBean.getData().getUrl().lastIndexOf("/") + 1, versionUpdateBean.getData().getUrl().length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(targetApkPath)) {
            return;
        }

        //access to the applications-specific directory without requesting external storage READ permission
        boolean isAboveQ = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;

        // The public folder is considered only when the device is at API 29 or lower and the app
        // targets below 29.
        if (!isAboveQ && context.getApplicationInfo().targetSdkVersion < 29) {
            String mSaveDirs = "/XxDownload/";
            // When PermissionManager reports that no storage permission is needed, the public
            // XxDownload folder is used; otherwise the app-specific Downloads folder is used.
            if (!PermissionManager.getDefault().checkNeedStoragePermission(context)) {
                targetApkFile = Environment.getExternalStoragePublicDirectory(mSaveDirs);
            } else {
                targetApkFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            }
        } else {
            targetApkFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        // getExternalFilesDir returns null when shared storage is unavailable, and in that case
        // the lookup is skipped.
        if (targetApkFile == null) {
            return;
        }

        if (!targetApkFile.exists()) {
            targetApkFile.mkdirs();
        }

        File[] files = targetApkFile.listFiles();
        // listFiles returns null when the path is not a readable directory, for example if mkdirs
        // failed.
        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            // Names must match exactly, and the first match ends the loop.
            if (targetApkPath.equals(files[i].getName())) {
                //手动更新才走文件内查找逻辑，提示更新用户手动操作继续更新
                versionUpdateBean.getData().setType(2);
                showUpdateView(versionUpdateBean);
                return;
            }
        }
    }



    public void showUpdateView(VersionUpdateBean versionUpdateBean) {
        VersionUpdateDialog versionUpdateDialog = new VersionUpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putString(VersionUpdateDialog.UPDATETIP, versionUpdateBean.getData().getText());
        bundle.putString(VersionUpdateDialog.DOWNLOADPATH, versionUpdateBean.getData().getUrl());
        bundle.putString(VersionUpdateDialog.UPDATETYPE, versionUpdateBean.getData().getType() + "");
        versionUpdateDialog.setArguments(bundle);
        // Uses the platform FragmentManager of the stored Activity, so that Activity must still be
        // alive.
        versionUpdateDialog.show(context.getFragmentManager(), "versionUpdateDialog");
    }
}
