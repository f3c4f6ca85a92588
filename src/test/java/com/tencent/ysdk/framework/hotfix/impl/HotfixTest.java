/*
 * Tests the patch lifecycle of FixManager under Robolectric. Each test stores a patch list in
 * shared preferences, serves the patch bytes from a local Backend, and builds fresh FixManager
 * instances to read load results and patch state across successive starts. The download finishes
 * only after init returns, so the tests poll with Sdk.await until the file on disk has the
 * expected md5. They then stop the backend before the next start, so later starts must work from
 * the local file alone.
 */
package com.tencent.ysdk.framework.hotfix.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import backend.Backend;

import com.tencent.ysdk.Sdk;
import com.tencent.ysdk.libware.hash.FileHash;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotfixTest {
    /**
     * The backend serves these bytes, and fetched() hashes against the same text.
     */
    private static final byte[] PATCH = "a dex patch".getBytes(StandardCharsets.UTF_8);
    private final Context context = RuntimeEnvironment.getApplication();
    private final File patchFile = new File(context.getFilesDir(), "ysdk_patchdex.jar");

    /** Keeps the patch list as the SDK's config keeps it: the dex patch, its encoded md5 and signature. */
    private void keepPatchList(String versionSig) throws Exception {
        // The md5 is taken over the patch text and stored Base64-encoded. versionSig is hashed
        // from the plain md5 plus FixManager.getVersion(), so a null argument yields a matching
        // signature and any other string replaces it.
        String md5 = FileHash.stringHash(new String(PATCH, StandardCharsets.UTF_8));
        String item = "[{\"fileName\":\"ysdk_patchdex.jar\",\"updateType\":1,"
                + "\"url\":\"https://ysdk.sdk-main.example/files/ysdk_patchdex.jar\",\"md5\":\""
                + Base64.getEncoder().encodeToString(md5.getBytes(StandardCharsets.UTF_8)) + "\",\"versionSig\":\""
                + (versionSig == null ? FileHash.stringHash(md5 + FixManager.getVersion()) : versionSig) + "\"}]";
        // commit() writes synchronously, so the list is in place before init reads it.
        context.getSharedPreferences("YSDK_PATCH", 0).edit().putString("YSDK_PATCH_ITEM", item).commit();
    }

    private FixManager start() {
        FixManager fix = new FixManager();
        fix.init(context);
        return fix;
    }

    /**
     * Any hashing failure, such as a missing or partly written file, counts as not yet fetched, so
     * the await keeps polling.
     */
    private boolean fetched() {
        try {
            return patchFile.exists() && FileHash.fileMd5(patchFile).equals(FileHash.stringHash("a dex patch"));
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void aListedPatchIsFetchedThenTriedAndSkippedAfterItFails() throws Exception {
        keepPatchList(null);
        Backend backend = Backend.start();
        try {
            backend.putFile("ysdk_patchdex.jar", PATCH);
            FixManager first = start();
            assertEquals("0", first.getLoadResults().get("defaultDex"));
            assertEquals("1", first.getLoadResults().get("hasFix"));
            assertEquals("0", first.getLoadResults().get("skipFix"));
            assertEquals(0, first.getPatchState());
            Sdk.await(this::fetched);
        } finally {
            backend.stop();
        }
        // This start runs with the backend stopped and uses only the local file; the test pins its
        // loadJar code and state, and checks that the file is gone afterwards.
        FixManager second = start();
        assertEquals("0", second.getLoadResults().get("loadJar"));
        assertEquals(2, second.getPatchState());
        assertFalse(patchFile.exists());
        // A third start reports skipFix "1" and state 4, so the patch is not tried again.
        FixManager third = start();
        assertEquals("1", third.getLoadResults().get("skipFix"));
        assertEquals(4, third.getPatchState());
    }

    @Test
    public void aPatchWithAWrongMd5IsFetchedAgainAndOneWithAWrongSignatureIsDeleted() throws Exception {
        keepPatchList(null);
        // These contents have a different md5 from the listed one, so the first start must reject
        // them and fetch the patch again.
        Files.write(patchFile.toPath(), "broken".getBytes(StandardCharsets.UTF_8));
        Backend backend = Backend.start();
        try {
            backend.putFile("ysdk_patchdex.jar", PATCH);
            assertEquals("3", start().getLoadResults().get("loadJar"));
            Sdk.await(this::fetched);
        } finally {
            backend.stop();
        }
        // This signature differs from the derived one, so with a correct file on disk the start
        // deletes it and reports a different loadJar code.
        keepPatchList("0000");
        FixManager signed = start();
        assertEquals("2", signed.getLoadResults().get("loadJar"));
        assertEquals(2, signed.getPatchState());
        assertFalse(patchFile.exists());
    }
}
