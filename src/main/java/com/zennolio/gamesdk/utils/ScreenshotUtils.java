/*
 * Writes a bitmap into the shared image collection through MediaStore and shows a toast when it
 * succeeds. Any failure is only logged.
 */
package com.zennolio.gamesdk.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zennolio.gamesdk.statistics.util.ToastUtils;

import java.io.OutputStream;

public class ScreenshotUtils {

    /**
     * Saves the picture (the new account and its password) as a PNG in the device's pictures.
     */
    public static void saveImageToGallery(Activity activity, Bitmap bitmap) {
        if (activity == null || bitmap == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // The millisecond timestamp gives each saved picture a distinct display name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "xinxin_account_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        try {
            // insert creates the gallery entry first. openOutputStream then gives the stream that
            // the PNG bytes are written to, and try-with-resources closes it.
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ToastUtils.toastShow(activity, "账号信息已截图保存到相册");
        } catch (Exception e) {
            LogUtil.e("screenshot not saved: " + e);
        }
    }
}
