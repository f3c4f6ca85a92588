/*
 * Downloads an APK through the system DownloadManager and opens the installer once the download
 * completes. startDown takes the file name from the URL and picks either the app's own Downloads
 * folder or the public "/XxDownload/" folder. If a file of that name exists and is marked
 * complete, it is installed right away; otherwise a completion receiver is registered, an active
 * earlier task is reused, or a new request is enqueued and its id saved. The receiver calls
 * checkStatus, which marks success, installs and unregisters itself. All state sits in singleton
 * fields, so only one download is tracked at a time.
 */
package com.zennolio.gamesdk.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.download.bean.DownLoadBean;
import com.zennolio.gamesdk.permission.PermissionManager;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.mobile.eventbus.event.EventBus;

import java.io.File;

/**
 * 使用DownloadManager做版本更新的。
 */

public class DownloadManagerUtils {

    /**
     * SPUtils key under which the last enqueued task id is stored, so that the id outlives this
     * object.
     */
    public static final String DOWNLOADTASKTAG = "downloadTaskId";
    public static final String DOWNLOADTASKTYPE = "downloadTaskType";

    /**
     * Folder name passed to getExternalStoragePublicDirectory when the app's own folder is not
     * used.
     */
    public static final String StoragePublicDirectory = "/XxDownload/";

    private static volatile DownloadManagerUtils sAppUpgradeManager;
    private Context appContext;
    private DownloadManager downloader;
    private DownloadListener downloadListener;
    /**
     * Task id that checkStatus and getDownloadPercentPoJo query; it is loaded from SPUtils in
     * startDown and replaced on every enqueue.
     */
    private long downloadTaskId;
    private String downloadApkPath;
    private File targetApkFile;
    private String apkName;//apk 文件名
    /**
     * When this is "1", installApk returns without opening the installer.
     */
    private String downloadType;
    //广播接收器是否已注册
    private boolean downloadReceiverStatus = false;

    /**
     * onDownloadProgress fires only when an earlier task is still pending, running or paused.
     * onDownloadFinish fires on the early exits, when a finished file is found, and on success or
     * failure.
     */
    public interface DownloadListener {
        void onDownloadProgress();

        void onDownloadFinish();
    }

    /**
     * Double-checked locking on the volatile field ensures that only one instance is ever created.
     */
    public static DownloadManagerUtils getInstance() {
        if (sAppUpgradeManager == null) {
            synchronized (DownloadManagerUtils.class) {
                if (sAppUpgradeManager == null) {
                    sAppUpgradeManager = new DownloadManagerUtils();
                }
            }
        }
        return sAppUpgradeManager;
    }

    /**
     * 开始下载
     */
    public void startDown(Context context, String downloadUrl, String downloadType, DownloadListener downloadListener) {
        // These fields are read later by the receiver and by installApk, so a second startDown
        // call replaces the first call's context, listener and type.
        this.appContext = context;
        this.downloadListener = downloadListener;
        this.downloadType = downloadType;
        if (TextUtils.isEmpty(downloadUrl)) {
            downloadListener.onDownloadFinish();
            return;
        }
        //下载连接中截取名字
        try {
            // Takes everything after the last "/"; for example, "a/b/game.apk" gives "game.apk",
            // and a URL ending in "/" gives an empty name and finishes at once.
            apkName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(apkName)) {
            downloadListener.onDownloadFinish();
            return;
        }
         // The same storage choice is repeated for the request destination, the rename and the
         // install, so that all of them point to the same folder.
         if (isPartitionedStorage()) {
            targetApkFile = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        } else {
            targetApkFile = Environment.getExternalStoragePublicDirectory(StoragePublicDirectory);
        }
        if (targetApkFile == null) {
            downloadListener.onDownloadFinish();
            return;
        }
        if (!targetApkFile.exists()) {
            targetApkFile.mkdirs();
        }

        // installApk checks this path only for emptiness; the file it actually opens is rebuilt
        // from the folder and apkName.
        downloadApkPath = targetApkFile.getPath() + apkName;
        // Last saved task id, or 0 when none has been stored.
        downloadTaskId = (long) SPUtils.get(appContext, DOWNLOADTASKTAG, new Long(0));
        // The completion flag is keyed by name plus task id; "game.apk" with task 42 reads the key
        // "game.apk42".
        boolean isReady = (boolean) SPUtils.get(appContext, apkName + downloadTaskId, false);
        boolean isInstalled = false;
        // Both the file and the flag are required to skip downloading. A file without the flag, or
        // a flag whose file was deleted, leads to a new download.
        File[] listFile = targetApkFile.listFiles();//下载的文件是否存在，，可能有用户已经删除下载的APK这里做拦截
        if (null != listFile) {
            for (int i = 0; i < listFile.length; i++) {
                String fileName = listFile[i].getName();
                if (apkName.equals(fileName)) {
                    if (isReady) {
                        isInstalled = true;
                        installApk();
                        downloadListener.onDownloadFinish();
                        break;
                    }
                }
            }
        }
        if (isInstalled) {
            return;
        }
        try {
            // The receiver is registered before the DownloadManager check, so it is registered on
            // the browser path as well.
            registerDownloadStatus();
            int download = appContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // 当DownloadManager被禁用时，跳转浏览器
            if (download == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || download == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || download == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(downloadUrl));
                appContext.startActivity(intent);
            } else {
                if (downloader == null) {
                    downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
                }
                //查询相关下载任务
                DownloadManager.Query query = new DownloadManager.Query();
                // Looks up the saved task so that a second download is not enqueued while the
                // first is still active.
                query.setFilterById(downloadTaskId);//downloadApkTaskId  正在下载的任务id
                Cursor cursor = downloader.query(query);
                // A task that has finished, failed or is not found falls through, and a new
                // request is enqueued.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            cursor.close();
                            downloadListener.onDownloadProgress();
                            ToastUtils.toastShow(appContext, "后台正在下载中，无需重复下载");
                            return;
                    }
                }
                cursor.close();
                //更新任务
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));//根据下载url构造下载请求

                request.setVisibleInDownloadsUi(true);//设置显示在下载ui
                request.setMimeType("application/vnd.android.package-archive");//设置下载内容类型
                if (Build.VERSION.SDK_INT > 11) {//api 11 之后 拖动状态栏进行下载任务通知
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }

                // The destination matches targetApkFile, so the next startDown and installApk look
                // for the file in the same place.
                request.setDestinationUri(Uri.fromFile(isPartitionedStorage() ? new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName) : new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName)));
                // The new id is kept in memory and saved, replacing the one checked above.
                downloadTaskId = downloader.enqueue(request);
                SPUtils.put(appContext, DOWNLOADTASKTAG, downloadTaskId);//保存的任务队列
            }
        } catch (Exception e) {
            // Any failure here is only logged, and the listener is not called.
            Log.e("xinxin", e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Returns the tracked task's progress in bytes and percent, or null when the task is not
     * found.
     */
    public DownLoadBean getDownloadPercentPoJo() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(this.downloadTaskId);
        DownLoadBean downLoadBean = null;
        try {
            if (downloader == null) {
                downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            Cursor cursor = this.downloader.query(query);
            if (null != cursor && cursor.moveToFirst()) {
                int bytesColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                long totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long downloadBytes = cursor.getLong(bytesColumn);
                // Multiplying before dividing keeps the fraction: 3,000,000 of 12,000,000 bytes
                // gives 300,000,000 / 12,000,000 = 25.
                int downloadProgress = (int) ((downloadBytes * 100) / totalBytes);
                Log.i("xinxin", "getDownloadPercent: ======>" + downloadProgress);
                downLoadBean = new DownLoadBean("", downloadProgress, 2, downloadBytes, totalBytes);
                cursor.close();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("xinxin", "getDownloadPercentPoJo:" + e.getMessage());
        }
        return downLoadBean;
    }

    /**
     * Receives every ACTION_DOWNLOAD_COMPLETE broadcast; checkStatus then looks only at
     * downloadTaskId.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkStatus();
        }
    };

    public void unregisterReceiver() {
        // The flag keeps the receiver from being unregistered twice, which would throw
        // IllegalArgumentException.
        if (appContext != null && downloadReceiverStatus) {
            appContext.unregisterReceiver(mReceiver);
            downloadReceiverStatus = false;
        }

    }

    private void registerDownloadStatus() {
        if (appContext == null) {
            return;
        }
        // Set before registering, so that unregisterReceiver knows there is something to remove.
        downloadReceiverStatus = true;
        IntentFilter intFilter = new IntentFilter();
        // 系统下载完成广播
        intFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        appContext.registerReceiver(mReceiver, intFilter);
    }


    /**
     * 检查下载状态
     */
    private void checkStatus() {//检查下载状态
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadTaskId);//设置查询参数
        Cursor cursor = downloader.query(query);
        // Paused, pending and running states need no action here; only success and failure are
        // handled.
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    break;
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //完成

                    //软件下载完成标识，键 = apkName + downloadApkTaskId
                    SPUtils.put(appContext, apkName + downloadTaskId, true);
                    // Drops the last four characters, so "game.apk" gives "game". If a file with
                    // that shortened name exists, it is renamed to the full apkName so that
                    // installApk finds it.
                    if (apkName.contains(".apk")) {
                        String tmpApk = apkName.substring(0, apkName.length() - 4);//去掉末尾 .apk 查找对应的缓存文件
                        File file;
                        if (isPartitionedStorage()) {
                            file = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), tmpApk);
                        } else {
                            file = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), tmpApk);
                        }
                        if (file.exists()) {
                            file.renameTo(new File(file.getParentFile(), apkName));
                        }
                    }
                    // The success flag written above uses the same key that startDown reads, so
                    // the next call installs the file without downloading it again.
                    installApk();
                    unregisterReceiver();//取消广播监听 检查
                    if(downloadListener != null){
                        downloadListener.onDownloadFinish();
                    }
                    break;
                // On failure the task id is kept and the receiver stays registered.
                case DownloadManager.STATUS_FAILED:
                    ToastUtils.toastShow(appContext, "下载失败");
                    if (downloadListener != null) {
                        downloadListener.onDownloadFinish();
                    }
                    break;
            }
        }
        cursor.close();//关闭游标
    }

    /**
     * 安装apk
     */
    public void installApk() {
        try {
            //下载类型为 1 时不自动安装
            if(!TextUtils.isEmpty(downloadType)){
                if(downloadType.equals("1")){
                    return;
                }
            }
            if (TextUtils.isEmpty(downloadApkPath)) {
                ToastUtils.toastShow(appContext, "APP安装文件不存在或已损坏");
                return;
            }
            File apkfile;
            // The installer is given the file in the folder chosen by isPartitionedStorage, not
            // downloadApkPath.
            if (isPartitionedStorage()) {
                apkfile = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
            } else {
                apkfile = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName);
            }
            if (!apkfile.exists()) {
                ToastUtils.toastShow(appContext, "APP安装文件不存在或已损坏");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 如果不加,getApplicationContext()弹出框打开不了
            // From Android N a file Uri cannot be shared with another app, so a FileProvider
            // content Uri is used with the authority package + ".xinxin.fileProvider", plus read
            // permission for the installer. That authority must match a provider declared in the
            // manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Log.i("xinxin", "app package is: " + CommonFunctionUtils.getApkPkg(appContext));
                Uri contentUri = FileProvider.getUriForFile(//通过FileProvider创建一个content（内容）类型的Uri
                        appContext,
                        CommonFunctionUtils.getApkPkg(appContext) + ".xinxin.fileProvider",
                        apkfile);

                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");//参数二：apk的类型
            } else {
                intent.setDataAndType(Uri.fromFile(apkfile),
                        "application/vnd.android.package-archive");
            }

            appContext.startActivity(intent);
            // Posted only after the installer activity has been started.
            EventBus.getDefault().post(new DownLoadBean("", 100, 8));

        } catch (Exception e) {
            Log.e("xinxin", e.getMessage());
            e.printStackTrace();
        }
    }

    private boolean isPartitionedStorage() {
        // True above API 29, when the target SDK is 29 or higher, or when PermissionManager
        // reports that storage permission is needed; in those cases the app's own folder is used.
        return Build.VERSION.SDK_INT > 29 || appContext.getApplicationInfo().targetSdkVersion >= 29 || PermissionManager.getDefault().checkNeedStoragePermission(appContext);
    }

}
