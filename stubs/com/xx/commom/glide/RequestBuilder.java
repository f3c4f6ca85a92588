package com.xx.commom.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.xx.commom.glide.load.engine.DiskCacheStrategy;
import com.xx.commom.glide.request.target.SimpleTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Glide's request builder (Glide 4 is an AAR): fetches the URL on a background thread
 * with HttpURLConnection, decodes it with BitmapFactory and hands the image over on the main
 * thread. Decoded images stay in a memory cache; with DiskCacheStrategy.RESOURCE the fetched bytes
 * are also kept in the cache directory. A view shows only the image it asked for last, since list
 * rows are reused; a failed load shows the error drawable.
 */
public class RequestBuilder {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    /**
     * Fixed at 16 MiB here, where Glide sizes its memory cache from the device's memory.
     */
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(16 << 20) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    // the latest request of each view; touched on the main thread only
    private static final Map<ImageView, Object> WANTED = new WeakHashMap<>();

    private interface Done {
        void done(Bitmap bitmap);
    }

    private final Context context;
    private String url;
    private int errorId;
    private Drawable errorDrawable;
    private DiskCacheStrategy diskCache;
    private boolean fitCenter;

    RequestBuilder(Context context) {
        this.context = context;
    }

    public RequestBuilder load(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder error(int resourceId) {
        this.errorId = resourceId;
        return this;
    }

    public RequestBuilder error(Drawable drawable) {
        this.errorDrawable = drawable;
        return this;
    }

    public RequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        this.diskCache = strategy;
        return this;
    }

    /**
     * Only sets the view's scale type here, where Glide's fitCenter scales the bitmap itself;
     * into(SimpleTarget) ignores it.
     */
    public RequestBuilder fitCenter() {
        this.fitCenter = true;
        return this;
    }

    /**
     * There is no main-thread check here, though Glide's into throws IllegalArgumentException off
     * the main thread, and WANTED needs the main thread. An older load for the view is not
     * cancelled; its result is only dropped.
     */
    public void into(final ImageView view) {
        if (fitCenter) {
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        final Object request = new Object();
        WANTED.put(view, request);
        view.setImageDrawable(null);
        start(new Done() {
            @Override
            public void done(Bitmap bitmap) {
                if (WANTED.get(view) != request) {
                    return;
                }
                Drawable d = bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : errorDrawable();
                if (d != null) {
                    view.setImageDrawable(d);
                }
            }
        });
    }

    public void into(final SimpleTarget<Drawable> target) {
        start(new Done() {
            @Override
            public void done(Bitmap bitmap) {
                if (bitmap != null) {
                    target.onResourceReady(new BitmapDrawable(context.getResources(), bitmap), null);
                } else {
                    target.onLoadFailed(errorDrawable());
                }
            }
        });
    }

    /** Fetches the image into the caches only. */
    public void preload() {
        start(null);
    }

    private Drawable errorDrawable() {
        if (errorDrawable == null && errorId != 0) {
            errorDrawable = context.getDrawable(errorId);
        }
        return errorDrawable;
    }

    private void start(final Done done) {
        final String key = url;
        Bitmap hit = key == null ? null : MEMORY.get(key);
        if (hit != null) {
            if (done != null) {
                done.done(hit);
            }
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(key);
                if (done != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            done.done(bitmap);
                        }
                    });
                }
            }
        });
    }

    private Bitmap fetch(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        try {
            // RESOURCE keeps the raw fetched bytes here, which Glide does with DATA; Glide's
            // RESOURCE keeps the decoded, transformed image. The image is decoded at full size,
            // with no downsampling to the view.
            File file = diskCache == DiskCacheStrategy.RESOURCE ? new File(context.getCacheDir(), "glide-" + md5(key)) : null;
            boolean cached = file != null && file.isFile();
            byte[] data;
            if (cached) {
                data = read(new FileInputStream(file));
            } else {
                HttpURLConnection conn = (HttpURLConnection) new URL(key).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                try {
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    data = read(conn.getInputStream());
                } finally {
                    conn.disconnect();
                }
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                return null;
            }
            if (file != null && !cached) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                }
            }
            MEMORY.put(key, bitmap);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
