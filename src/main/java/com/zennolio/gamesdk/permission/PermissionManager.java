/*
 * Walks the user through granting phone-state and storage permissions one at a time, held in a
 * lazily created singleton. init builds the list of ungranted permissions, and
 * isNeedrequestPermissons requests its head with request code 1. The host activity must forward
 * results to onRequestPermissionsResult, which drops granted heads and requests the next. On a
 * denial it shows a dialog whose confirm button asks again or opens app settings. Returning from
 * settings arrives through onActivityForResult with PERMISSIONREQUEST, which rebuilds the list and
 * retries. The listener is stored so dialog-triggered requests can still report completion, then
 * cleared once all are granted.
 */
package com.zennolio.gamesdk.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.DialogManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    public static final int PERMISSIONREQUEST = 10086;
    /**
     * True when the system says no rationale should be shown for the denied permission. The dialog
     * then sends the user to settings instead of asking again.
     */
    private boolean noAgain;
    PermissionListener mPermissionLinstener;
    /**
     * Counts confirm clicks across all dialogs of this instance; only a new instance resets it.
     */
    private int mRejectTime = 0;
    private final String[] storagePerms = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Array order is request order: phone state first, then write storage, then read storage.
     */
    private String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private static PermissionManager instance;
    /**
     * The head is always the permission currently being requested.
     */
    private List<String> unGrantedPermissionList = new ArrayList<String>();

    /**
     * onDestroy nulls the instance, so the next call builds fresh state with an empty list and a
     * zero counter.
     */
    public static PermissionManager getDefault() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                instance = new PermissionManager();
            }
        }
        return instance;
    }

    /**
     * Must run before isNeedrequestPermissons, or the list is empty and nothing is requested.
     */
    public void init(Context context) {
        initUnGrantedList(context);
    }

    /**
     * 收集尚未授权的权限
     */
    private void initUnGrantedList(Context context) {
        // Cleared first so repeated init calls never duplicate entries.
        unGrantedPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissionList.add(permissions[i]);
            }
        }
    }

    /**
     * 若还有未授权的权限则申请其中第一个，返回是否发起了申请
     */
    public boolean isNeedrequestPermissons(Activity activity) {
        // Below API 23 permissions are granted at install time, so this returns false. It returns
        // true only when a request was actually launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //没有未授权的权限，无需申请
            if (unGrantedPermissionList.size() == 0) {
                return false;
            } else {
                // Only one permission per request, with code 1, the only code
                // onRequestPermissionsResult accepts.
                ActivityCompat.requestPermissions(activity, new String[]{unGrantedPermissionList.get(0)}, 1);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns true if either storage permission is missing; a null context gives false.
     */
    public boolean checkNeedStoragePermission(Context context) {
        if (context != null)
            for (int i = 0; i < storagePerms.length; i++) {
                if (ContextCompat.checkSelfPermission(context, storagePerms[i]) != PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        return false;
    }

    /**
     * True only when all five permissions are granted, including READ_SMS and SEND_SMS, which the
     * request flow here never asks for.
     */
    public boolean isPermissionResultByGranted(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Logs granted or denied for each of the five permissions under the "xinxin" tag.
     */
    private void checkAllpermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.i("xinxin","READ_EXTERNAL_STORAGE is GRANTED");
        } else {
            Log.i("xinxin","READ_EXTERNAL_STORAGE is denied");
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.i("xinxin","WRITE_EXTERNAL_STORAGE is GRANTED");
        } else {
            Log.i("xinxin","WRITE_EXTERNAL_STORAGE is denied");
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            Log.i("xinxin","READ_PHONE_STATE is GRANTED");
        } else {
            Log.i("xinxin","READ_PHONE_STATE is denied");
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            Log.i("xinxin","READ_SMS is GRANTED");
        } else {
            Log.i("xinxin","READ_SMS is denied");
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            Log.i("xinxin","SEND_SMS is GRANTED");
        } else {
            Log.i("xinxin","SEND_SMS is denied");
        }
    }

    /**
     * 逐个申请权限并分析结果：
     * 被拒绝时弹出对话框引导用户授予权限，并记录是否已勾选不再提示；
     * 通过时继续申请下一个，全部通过后回调
     */
    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] perms, int[] grantResults, PermissionListener mPermissionLinstener) {
        // An empty list means nothing is pending, so the listener is told at once.
        if (requestCode != 1 || mPermissionLinstener == null) return;
        if (unGrantedPermissionList.size() == 0) {
            mPermissionLinstener.onAllPermissionGranted();
            clear();
            return;
        }
        // Empty arrays mean the request was interrupted; the list is left unchanged so the same
        // head can be asked again.
        if (perms.length == 0) return;
        if (grantResults.length == 0) return;
        //先把监听设置上去，因为弹出对话框后这个方法就会执行完毕，就不知道用户选了什么了，因此需要重新申请权限。
        // 而再次申请权限时的回调是没有这个监听实例的，所以需要先保存起来
        if (this.mPermissionLinstener == null) {
            this.mPermissionLinstener = mPermissionLinstener;
        }

        // Only index 0 is read, since each request carries a single permission.
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // A false rationale after a denial means the system will not show the prompt again.
            // noAgain is set before the user can press the dialog, so the click handler sees it.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perms[0])) {
                showRequestDialog(activity, perms[0]);
                noAgain = false;
            } else {
                showRequestDialog(activity, perms[0]);
                noAgain = true;
            }
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // E.g. with [PHONE, WRITE, READ] and PHONE granted, the list becomes [WRITE, READ] and
            // WRITE is requested next.
            unGrantedPermissionList.remove(0);
            if (unGrantedPermissionList.size() == 0) {
                mPermissionLinstener.onAllPermissionGranted();
                clear();
                return;
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{unGrantedPermissionList.get(0)}, 1);
                return;
            }
        }
    }

    //调试用：打印剩余待申请的权限
    private void logPermissionList() {
        for (int i = 0; i < unGrantedPermissionList.size(); i++) {
            Log.i("xinxin","剩下的申请的权限是： " + unGrantedPermissionList.get(i));
        }
    }

    private void showRequestDialog(final Activity activity, String permission) {
        String msg = seletPermissionMsg(permission);
        // The left button finishes the activity and exits the process.
        DialogManager.getDefault().showCommonDialog(activity, "权限设置", msg, false, false, true, new ClickCallback() {
            @Override
            public void onLeftClick() {
                activity.finish();
                System.exit(0);
            }

            @Override
            public void onRightClick() {
                // Clicks 0, 1 and 2 ask again unless noAgain is set; from the fourth click on,
                // settings always open. The counter rises after the choice.
                if (mRejectTime < 3) {
                    if (!noAgain) {
                        isNeedrequestPermissons(activity);
                    } else {
                        toSetPermission(activity);
                    }
                } else {
                    toSetPermission(activity);
                }
                mRejectTime++;
            }
        });
    }

    private void toSetPermission(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // Started for result with PERMISSIONREQUEST so onActivityForResult can recognise the
        // return.
        activity.startActivityForResult(intent, PERMISSIONREQUEST);
    }

    private String seletPermissionMsg(String permission) {
        String msg = "当前游戏缺少必要的权限:";
        // A permission not listed gets only the prefix and suffix text; the SMS names are added
        // without quotes.
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                msg = msg + "\"读取储存卡权限\"";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                msg = msg + "\"写入储存卡权限\"";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                msg = msg + "\"获取手机信息权限\"";
                break;
            case Manifest.permission.READ_SMS:
                msg = msg + "读取手机短信权限";
                break;
            case Manifest.permission.SEND_SMS:
                msg = msg + "发送手机短信权限";
                break;
        }
        msg += ",请您允许对应权限才能正常进行游戏，请点击【确定】按钮重新进行权限授权";
        return msg;
    }

    public void onActivityForResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("xinxin","onActivityForResult ");
        // 10086 equals PERMISSIONREQUEST. The list is rebuilt from the real state because the user
        // may have changed several permissions in settings. If nothing is left, or below API 23,
        // the stored listener is told. Otherwise the new request's result comes back through
        // onRequestPermissionsResult.
        if (requestCode == 10086) {
            init(activity);
            if (!isNeedrequestPermissons(activity)) {
                if (mPermissionLinstener != null) {
                    mPermissionLinstener.onAllPermissionGranted();
                    clear();
                }
            }
        }
    }

    public void onDestroy() {
        instance = null;
    }

    private void clear() {
        // After this, the next onRequestPermissionsResult stores whatever listener it is given.
        mPermissionLinstener = null;
    }
}
