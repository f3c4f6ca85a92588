/*
 * Tests PatchManager's patch flow on local files. downloadPatch fetches a zip from a file: URL,
 * unzips its classes.dex to the patch path and checks its MD5 against PatchInfo. It then stores
 * that MD5 in SettingsStore, deletes the downloaded zip and runs the request it was given;
 * failures are reported through StatReporter instead. The last test covers reportDailyUse, and one
 * test calls ZipUtil.unzip directly. StatReporter.reported is cleared before each test because the
 * expected reports are read by index.
 */
package com.tencent.tmselfupdatesdk.patch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.tmassistantbase.common.SettingsStore;
import com.tencent.tmselfupdatesdk.DownloadClientManager;
import com.tencent.tmselfupdatesdk.util.StatReporter;
import com.tencent.tmselfupdatesdk.util.ZipUtil;
import com.tencent.yybsdk.apkpatch.util.Md5Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PatchDownloadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The dex content; patch() expects its MD5 unless a test passes another.
     */
    private final byte[] dex = "dex code of the patch".getBytes(StandardCharsets.UTF_8);
    /**
     * Counts runs of the request handed to downloadPatch.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private PatchManager manager;

    @Before
    public void setUp() {
        manager = new PatchManager(RuntimeEnvironment.getApplication());
        StatReporter.reported.clear();
    }

    /** A zip of one stored entry; corrupt changes a byte of its data after the CRC is taken. */
    private File zip(String name, boolean corrupt) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(dex);
        ZipEntry entry = new ZipEntry("classes.dex");
        // STORED with size and CRC set in advance, so the bytes are written as they are and a
        // changed data byte is caught only by the CRC check on unzip.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(dex.length);
        entry.setCrc(crc.getValue());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(entry);
            out.write(dex);
        }
        byte[] zip = bytes.toByteArray();
        if (corrupt) {
            // A zip local header is 30 fixed bytes plus the 11-byte name, so offset 41 is the
            // first data byte here; flipping its low bit keeps the size and breaks the CRC.
            zip[30 + "classes.dex".length()] ^= 1;
        }
        File file = folder.newFile(name);
        Files.write(file.toPath(), zip);
        return file;
    }

    private PatchInfo patch(File zip, String md5, int builderNum) {
        PatchInfo patch = new PatchInfo();
        patch.patchSdkVersion = "1.0";
        patch.patchBuilderNum = builderNum;
        patch.patchMD5 = md5;
        // A file: URI, so the download needs no server.
        patch.patchUrl = zip.toURI().toString();
        return patch;
    }

    private String md5(byte[] data) {
        return Md5Utils.md5(new ByteArrayInputStream(data));
    }

    @Test
    public void downloadedPatchIsUnzippedCheckedKeptAndTheRequestRuns() throws Exception {
        // The MD5 is upper-cased here but left lower-case in the other tests.
        PatchInfo patch = patch(zip("patch.zip", false), md5(dex).toUpperCase(), 1);
        manager.downloadPatch(patch, requests::incrementAndGet);
        assertArrayEquals(dex, Files.readAllBytes(new File(manager.getPatchFilePath()).toPath()));
        assertEquals(patch.patchMD5, SettingsStore.getInstance().getString("key_patch_md5", null));
        assertEquals(1, requests.get());
        assertFalse(new File(DownloadClientManager.getInstance().getDownloadClient(null)
                .getDownloadTaskState(patch.patchUrl).mSavePath).exists());
        // The report tag joins the SDK version and builder number as patch_1.0_1.
        assertEquals("downloadPatchSuccess:patch_1.0_1", StatReporter.reported.get(0));
    }

    @Test
    public void md5MismatchDeletesPatchDexAndCorruptDataFailsItsCrc() throws Exception {
        // The MD5 of other bytes never matches the unzipped dex. So the dex is deleted, no request
        // runs and the failure is reported as an unzip failure.
        manager.downloadPatch(patch(zip("wrong.zip", false), md5("other".getBytes()), 2), requests::incrementAndGet);
        assertFalse(new File(manager.getPatchFilePath()).exists());
        assertEquals(0, requests.get());
        assertTrue(StatReporter.reported.contains("unzipPatchFailed:patch_1.0_2"));

        File out = folder.newFolder("out");
        // corrupt.zip fails its CRC; the good zip writes patch.dex into out with the dex bytes.
        assertFalse(ZipUtil.unzip(zip("corrupt.zip", true).getPath(), out.getPath(), "patch.dex"));
        assertTrue(ZipUtil.unzip(zip("good.zip", false).getPath(), out.getPath(), "patch.dex"));
        assertArrayEquals(dex, Files.readAllBytes(new File(out, "patch.dex").toPath()));
    }

    @Test
    public void failedDownloadIsReported() {
        // A file that does not exist: the failure report ends in ,1 and the request never runs.
        manager.downloadPatch(patch(new File(folder.getRoot(), "missing.zip"), md5(dex), 3), requests::incrementAndGet);
        assertEquals("downloadPatchFailed:patch_1.0_3,1", StatReporter.reported.get(0));
        assertEquals(0, requests.get());
    }

    @Test
    public void dailyUseIsReportedOncePerPatchMd5() throws Exception {
        PatchInfo patch = patch(zip("daily.zip", false), md5(dex), 4);
        manager.downloadPatch(patch, requests::incrementAndGet);
        // Index 0 holds the download's own report, so daily use lands at index 1; the second call
        // adds nothing.
        manager.reportDailyUse(patch, "1");
        manager.reportDailyUse(patch, "2");
        assertEquals("patchDailyUsed:patch_1.0_4,1", StatReporter.reported.get(1));
        assertEquals(2, StatReporter.reported.size());

        // New content on disk gives the patch file a new MD5, so the third call is reported again.
        Files.write(new File(manager.getPatchFilePath()).toPath(), "another patch".getBytes(StandardCharsets.UTF_8));
        manager.reportDailyUse(patch, "3");
        assertEquals("patchDailyUsed:patch_1.0_4,3", StatReporter.reported.get(2));
    }
}
