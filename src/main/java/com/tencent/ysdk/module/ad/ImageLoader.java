/*
 * Downloads and decodes a picture from a URL, closing the stream in every case; ImageCallback is
 * how a load reports its outcome to AdWindow.
 */
package com.tencent.ysdk.module.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Fetches a picture; call it off the main thread. */
final class ImageLoader {
    private ImageLoader() {
    }

    static Bitmap load(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // decodeStream returns null for data it can't decode instead of throwing.
            return BitmapFactory.decodeStream(in);
        }
    }

    interface ImageCallback {
        void onSuccess();

        void onFailure();
    }
}
