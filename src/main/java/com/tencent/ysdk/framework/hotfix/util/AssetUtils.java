/*
 * Copies a file packed in the APK's assets onto disk, overwriting any file already at the target.
 */
package com.tencent.ysdk.framework.hotfix.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class AssetUtils {
    private AssetUtils() {
    }

    /** Copies the asset to target, replacing it; throws when there is no such asset. */
    public static void copyAsset(Context context, File target, String asset) throws IOException {
        // The asset stream is closed even when the copy fails. The target's parent directory must
        // already exist, or Files.copy throws.
        try (InputStream in = context.getAssets().open(asset)) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
