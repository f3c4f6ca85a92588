/*
 * Binds to the "com.heytap.openid" service at construction and asks it for identifiers once
 * connected. The constructor starts the bind through the connection field, an OpenIdConnection
 * given this client. getOpenId first checks that the provider package is installed and that bound
 * is true, a flag this class never sets itself. It then sends the package name, the SHA-1 hex of
 * the first signing certificate and the caller's key to the service, returning "" when either
 * check fails.
 */
package device.cloudcheck;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * OpenID操作者
 */
public final class OpenIdClient {

    /**
     * OpenID服务
     */
    IOpenId openIdService;

    /**
     * 上下文
     */
    public Context context;

    /**
     * 已绑定
     */
    public boolean bound;

    /**
     * OpenID服务连接
     */
    public ServiceConnection connection = new OpenIdConnection(this);


    final String getOpenId(String key) {
        // bound being true is the only guard before openIdService is used at the end, so it must
        // be set only once the service object is.
        if (this.isOpenIdAvailable() && this.bound) {
            Signature[] signatures = null;
            String packageName = this.context.getPackageName();
            try {
                // Flag 64 is PackageManager.GET_SIGNATURES; if the lookup fails, signatures stays
                // null and the hash becomes "".
                signatures = this.context.getPackageManager().getPackageInfo(packageName, 64).signatures;
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String signatureHash;
            if (signatures != null && signatures.length > 0) {
                byte[] signatureBytes = signatures[0].toByteArray();
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
                    if (messageDigest == null) {
                        return "";
                    }
                    byte[] digest = messageDigest.digest(signatureBytes);
                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte b : digest) {
                        // (b & 255 | 256) makes the byte unsigned and adds a leading 1, so
                        // toHexString gives three digits and substring(1, 3) keeps two; for b =
                        // 0x0A that is 0x10A, "10a", then "0a".
                        stringBuilder.append(Integer.toHexString(b & 255 | 256).substring(1, 3));
                    }
                    signatureHash = stringBuilder.toString();
                }
                catch (NoSuchAlgorithmException noSuchAlgorithmException) {
                    noSuchAlgorithmException.printStackTrace();
                    signatureHash = "";
                }
            } else {
                signatureHash = "";
            }
            // Returns whatever the proxy returns, which after a RemoteException is the descriptor
            // text.
            return this.openIdService.getOpenId(packageName, signatureHash, key);
        }
        return "";
    }

    /**
     * True only when com.heytap.openid is installed with a version code of at least 1; any
     * exception, including NameNotFoundException when it is absent, gives false.
     */
    final boolean isOpenIdAvailable() {
        PackageManager packageManager;
        try {
            packageManager = this.context.getPackageManager();
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        if (packageManager == null) {
            return false;
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.heytap.openid", 0);
            // From API 28 the long version code is read; earlier releases use the int versionCode.
            if (Build.VERSION.SDK_INT >= 28) {
                return packageInfo != null && packageInfo.getLongVersionCode() >= 1L;
            }
            if (packageInfo != null) {
                return packageInfo.versionCode > 0;
            }
            return false;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * 构造
     *
     * @param context  上下文
     * @param listener 监听
     */
    public OpenIdClient(Context context, OpenIdListener listener) {
        this.context = context;
        this.listener = listener;
        // BIND_AUTO_CREATE starts the service if needed; the bind result is ignored, so on a
        // device without the package no connection ever arrives and getOpenId keeps returning "".
        context.bindService(new Intent("action.com.heytap.openid.OPEN_ID_SERVICE").setPackage("com.heytap.openid"), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * OpenID监听
     */
    OpenIdListener listener;
}
