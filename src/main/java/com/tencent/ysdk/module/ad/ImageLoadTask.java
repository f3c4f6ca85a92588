/*
 * Loads a bitmap from url off the main thread using ImageLoader.load. onPostExecute then runs on
 * the UI thread: it sets the bitmap on the view and calls onSuccess, or calls onFailure and logs
 * the URL when no bitmap came back.
 */
package com.tencent.ysdk.module.ad;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tencent.ysdk.libware.log.Logger;

final class ImageLoadTask extends AsyncTask {
    final ImageView imageView;
    final String url;
    final ImageLoader.ImageCallback callback;

    ImageLoadTask(ImageView imageView, ImageLoader.ImageCallback callback, String url) {
        this.imageView = imageView;
        this.callback = callback;
        this.url = url;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        Bitmap result = null;
        try {
            // An exception from the load is printed and swallowed, so the result stays null and
            // onPostExecute takes the failure path.
            result = ImageLoader.load(url);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            // The instanceof check also rejects null, because the result type is Object in this
            // raw AsyncTask.
            if (result != null && (result instanceof Bitmap)) {
                imageView.setImageBitmap((Bitmap) result);
                if (null != callback) {
                    callback.onSuccess();
                }
            } else {
                if (null != callback) {
                    callback.onFailure();
                }
                Logger.error("Image can`t be load");
                Logger.error("Url:" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
