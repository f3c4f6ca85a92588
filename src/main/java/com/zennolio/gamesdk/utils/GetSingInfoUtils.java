/*
 * Gives three digests of the app's first signing certificate through one private helper that
 * differs only in the algorithm name.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Digests of the app's signing certificate, in lower-case hex; "" when the app has none.
 */
public class GetSingInfoUtils {

    public static String signatureMD5(Context context) {
        return digest(context, "MD5");
    }

    public static String signatureSHA1(Context context) {
        return digest(context, "SHA1");
    }

    public static String signatureSHA256(Context context) {
        return digest(context, "SHA256");
    }

    @SuppressWarnings("deprecation")
    private static String digest(Context context, String algorithm) {
        try {
            // GET_SIGNATURES is deprecated from API 28 but still returns the certificates; only
            // the first is hashed, so with several signers the result describes one of them.
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            // b & 0xff with %02x gives two hex digits per byte, so MD5 yields 32 characters, SHA1
            // 40 and a 256-bit digest 64.
            for (byte b : MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
