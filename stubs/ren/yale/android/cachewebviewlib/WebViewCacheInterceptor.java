/*
 * Stand-in for the CacheWebView library (ren.yale.android.cachewebviewlib, an AAR): a disk cache
 * of a web page's static resources (scripts, styles, images, fonts, audio), filled through OkHttp,
 * with resources of an assets folder served first.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import ren.yale.android.cachewebviewlib.utils.MimeTypeMapUtils;

public class WebViewCacheInterceptor {
    private static final List<String> STATIC = Arrays.asList("js", "css", "png", "jpg", "jpeg", "gif", "webp",
            "svg", "ico", "ttf", "otf", "woff", "woff2", "mp3", "ogg", "wav", "json", "atlas", "plist", "bin");

    private final Builder builder;
    private final OkHttpClient client = new OkHttpClient();

    public static class Builder {
        private final Context context;
        /**
         * Defaults to NORMAL here, so intercept serves only assets unless FORCE is set; the
         * library's builder defaults to forcing the cache of static resources.
         */
        private CacheType cacheType = CacheType.NORMAL;
        /**
         * Left unset, this stays null and cacheFile gives null, so nothing is ever cached; the
         * library's builder defaults to a folder under the app's cache dir.
         */
        private File cachePath;
        /**
         * Left unset, this stays 0, so fetch turns away every non-empty body; the library's
         * builder defaults to 100 MB.
         */
        private long cacheSize;
        private String assetsDir;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setCacheType(CacheType cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        public Builder setCachePath(File cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setAssetsDir(String assetsDir) {
            this.assetsDir = assetsDir;
            return this;
        }
    }

    WebViewCacheInterceptor(Builder builder) {
        this.builder = builder;
    }

    private static String path(String url) {
        int start = url.indexOf("://");
        String path = start < 0 ? url : url.substring(url.indexOf('/', start + 3) < 0 ? url.length() : url.indexOf('/', start + 3));
        int end = path.indexOf('?');
        return end < 0 ? path : path.substring(0, end);
    }

    private static boolean isStatic(String url) {
        String path = path(url);
        int dot = path.lastIndexOf('.');
        return dot >= 0 && STATIC.contains(path.substring(dot + 1).toLowerCase());
    }

    private File cacheFile(String url) {
        return builder.cachePath == null ? null : new File(builder.cachePath, Integer.toHexString(url.hashCode()) + "_" + new File(path(url)).getName());
    }

    private long used() {
        long size = 0;
        File[] files = builder.cachePath == null ? null : builder.cachePath.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            size += files[i].length();
        }
        return size;
    }

    /**
     * The resource from the assets folder or the cache (fetching it into the cache first); null
     * lets the web view load it itself.
     */
    WebResourceResponse intercept(String url, String method) {
        if (url == null || !url.startsWith("http") || !"GET".equalsIgnoreCase(method) || !isStatic(url)) {
            return null;
        }
        String mime = MimeTypeMapUtils.getMimeTypeFromUrl(url);
        if (builder.assetsDir != null) {
            try {
                InputStream in = builder.context.getAssets().open(builder.assetsDir + path(url));
                return new WebResourceResponse(mime, "UTF-8", in);
            } catch (Exception ignored) {
            }
        }
        if (builder.cacheType != CacheType.FORCE) {
            return null;
        }
        File file = fetch(url, null);
        try {
            return file == null ? null : new WebResourceResponse(mime, "UTF-8", new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The cached copy of the URL, fetched (with the user agent, when given) if it isn't there and
     * the cache has room; null when it can't be had.
     */
    File fetch(String url, String userAgent) {
        File file = cacheFile(url);
        if (file == null || file.exists()) {
            return file;
        }
        Request.Builder request = new Request.Builder().url(url);
        if (userAgent != null) {
            request.header("User-Agent", userAgent);
        }
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            byte[] body = response.body().bytes();
            if (used() + body.length > builder.cacheSize) {
                return null;
            }
            builder.cachePath.mkdirs();
            File part = new File(file.getPath() + ".part");
            try (FileOutputStream out = new FileOutputStream(part)) {
                out.write(body);
            }
            return part.renameTo(file) ? file : null;
        } catch (Exception e) {
            return null;
        }
    }
}
