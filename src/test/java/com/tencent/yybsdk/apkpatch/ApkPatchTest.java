/*
 * Tests applying APK patches with PatchManager. The Patches helper builds an old and a new zip in
 * memory. The old zip and a patch file are written to a temporary folder, a PatchTask is started,
 * and the written APK is compared byte for byte with the new zip. Final states arrive through the
 * listener set in setUp, which queues task, state and error code for next to read. The tests cover
 * both algorithms, pause and resume, record cleanup on init, duplicate, queued and rejected
 * starts, and bad headers; every successful run ends with state 7 and code 0.
 */
package com.tencent.yybsdk.apkpatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.tencent.yybsdk.apkpatch.Patches.Entry;
import com.tencent.yybsdk.apkpatch.Patches.Zip;
import com.tencent.yybsdk.apkpatch.report.PatchStatManager;
import com.tencent.yybsdk.apkpatch.storage.db.PatchTaskStore;
import com.tencent.yybsdk.apkpatch.stream.PatchFileStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkPatchTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Filled on the listener's thread and drained by next; the blocking queue lets a test wait for
     * a state without polling.
     */
    private final BlockingQueue<Object[]> states = new LinkedBlockingQueue<>();
    /**
     * Shared singleton; setUp reinitialises it and installs a fresh listener before every test.
     */
    private final PatchManager manager = PatchManager.getInstance();
    private Zip oldApk;
    private Zip newApk;
    private String oldPath;

    /**
     * Repeats a line to build text content; for example, text("same ", 50) gives 250 bytes.
     */
    private static byte[] text(String line, int times) {
        return line.repeat(times).getBytes(StandardCharsets.UTF_8);
    }

    @Before
    public void setUp() throws IOException {
        // A fixed seed gives the same 300000 random bytes in every run, for the large big.bin
        // entry.
        byte[] big = new byte[300_000];
        new Random(7).nextBytes(big);
        // Compared with the old zip, the new one keeps the content of same.txt and same.so,
        // changes classes.dex, drops res/layout.xml and adds big.bin and new.txt. A patch
        // therefore has to handle kept, changed, removed and added entries.
        oldApk = new Zip(new Entry("META-INF/", new byte[0], false, false, 0),
                new Entry("assets/same.txt", text("same ", 50), false, false, 3),
                new Entry("classes.dex", text("class Old { int a; }\n", 200), true, true, 0),
                new Entry("res/layout.xml", text("<layout/>\n", 30), true, false, 0),
                new Entry("lib/same.so", text("so so so\n", 100), true, true, 0));
        newApk = new Zip(new Entry("META-INF/", new byte[0], false, false, 0),
                new Entry("assets/same.txt", text("same ", 50), false, false, 0),
                new Entry("classes.dex", text("class New { long b; }\n", 230), true, true, 0),
                new Entry("assets/big.bin", big, true, false, 0),
                new Entry("lib/same.so", text("so so so\n", 100), true, true, 0),
                new Entry("new.txt", text("new\n", 40), true, false, 0));
        // Only the old APK is written to disk; the new zip's bytes stay in memory as the expected
        // output.
        oldPath = write("old.apk", oldApk.bytes);
        manager.init(RuntimeEnvironment.getApplication());
        manager.setListener(new PatchCallback() {
            @Override
            public void onApkPatchProgress(PatchTask task, int state, int progress) {
            }

            @Override
            public void onApkPatchState(PatchTask task, int state, int errorCode, String errorMsg) {
                states.add(new Object[] {task, state, errorCode});
            }
        });
    }

    private String write(String name, byte[] bytes) throws IOException {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), bytes);
        return file.getPath();
    }

    /**
     * An algorithm of 32 selects patch32, built from the new zip alone. Any other value selects
     * patch64, built from both zips and the two entry names listed. The trailing numbers are
     * passed as they stand.
     */
    private byte[] patch(int algorithm) throws IOException {
        return algorithm == 32 ? Patches.patch32(newApk, 0, 2, 1, 1, 2, 1)
                : Patches.patch64(oldApk, newApk, new String[] {"classes.dex", "assets/same.txt"}, 0, 2, 3, 3, 2, 1);
    }

    /**
     * Output goes to the temporary folder as the id plus .apk. The pause and queue tests reuse an
     * id so that the manager meets the same task again.
     */
    private PatchTask task(String id, PatchFileStream patch, int algorithm) {
        return new PatchTask(id, oldPath, patch, folder.getRoot() + "/" + id + ".apk", algorithm);
    }

    /** Runs the task through the manager and returns its final state and error code. */
    private int[] run(PatchTask task) throws InterruptedException {
        manager.startPatch(task);
        return next(task);
    }

    /**
     * Fails when no state arrives within 60 seconds, and checks that the state belongs to the
     * expected task, so a stray callback from another task fails the test instead of being
     * misread.
     */
    private int[] next(PatchTask task) throws InterruptedException {
        Object[] state = states.poll(60, TimeUnit.SECONDS);
        assertNotNull("no final state", state);
        assertSame(task, state[0]);
        return new int[] {(int) state[1], (int) state[2]};
    }

    /**
     * Besides comparing the bytes, checks that no .merging file is left beside the output.
     */
    private void assertNewApk(PatchTask task) throws IOException {
        assertArrayEquals(newApk.bytes, Files.readAllBytes(new File(task.newApkPath).toPath()));
        assertFalse(new File(task.newApkPath + ".merging").exists());
    }

    /** A patch stream that stops reading 64 KiB in, until the test lets it go on. */
    private static final class GatedStream extends PatchFileStream {
        /**
         * reached opens when a read begins past 65536 bytes, and open holds that read until the
         * test counts it down. An interrupt during the wait surfaces as InterruptedIOException.
         */
        final CountDownLatch reached = new CountDownLatch(1);
        final CountDownLatch open = new CountDownLatch(1);

        GatedStream(String path) throws FileNotFoundException {
            super(path);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            // Tests the inherited position before reading, so every read starting beyond 64 KiB
            // blocks while earlier reads pass straight through.
            if (position > 65536) {
                reached.countDown();
                try {
                    open.await();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
            return super.read(buffer, offset, length);
        }
    }

    @Test
    public void algorithm32WritesTheNewApkEntryByEntry() throws Exception {
        PatchTask task = task("v32", new PatchFileStream(write("v32.patch", patch(32))), 32);
        assertArrayEquals(new int[] {7, 0}, run(task));
        assertNewApk(task);
    }

    @Test
    public void algorithm64AssemblesBspatchesAndDeflates() throws Exception {
        PatchTask task = task("v64", new PatchFileStream(write("v64.patch", patch(64))), 64);
        assertArrayEquals(new int[] {7, 0}, run(task));
        assertNewApk(task);
    }

    @Test
    public void pausedTaskResumesToTheSameApk() throws Exception {
        // For each algorithm, the first run is stopped while its read is blocked and then
        // released, and it ends with state 4 and code 2. A second task with the same id and a
        // fresh stream then finishes, and its stat records one resume.
        for (int algorithm : new int[] {32, 64}) {
            String patch = write(algorithm + ".patch", patch(algorithm));
            GatedStream gated = new GatedStream(patch);
            PatchTask first = task("pause" + algorithm, gated, algorithm);
            manager.startPatch(first);
            assertTrue(gated.reached.await(60, TimeUnit.SECONDS));
            // The stop comes before the gate opens, so the blocked read only continues after the
            // task has been told to stop.
            manager.getTaskInfo(first.getId()).stop();
            gated.open.countDown();
            assertArrayEquals(new int[] {4, 2}, next(first));

            PatchTask second = task(first.getId(), new PatchFileStream(patch), algorithm);
            second.statKey = "resumed" + algorithm;
            assertArrayEquals(new int[] {7, 0}, run(second));
            assertEquals(1, PatchStatManager.getInstance().getStat(second.statKey).resumed);
            assertNewApk(second);
        }
    }

    /** A finished record and an old one go; a paused run's, saved as 8 once its stream closed, stays. */
    @Test
    public void initDeletesFinishedAndExpiredRecords() throws Exception {
        // A second store on the same database saves three records with statuses 7, 4 and 8, each
        // with two finished entries. Record 1 is then backdated.
        PatchTaskStore store = new PatchTaskStore(RuntimeEnvironment.getApplication());
        PatchTask[] tasks = new PatchTask[3];
        for (int i = 0; i < 3; i++) {
            tasks[i] = task("record" + i, new PatchFileStream(write(i + ".patch", new byte[1])), 32);
            ProgressRecord record = new ProgressRecord(oldPath, tasks[i].patchInputStream.getPath(), tasks[i].newApkPath, 32);
            record.status = new int[] {7, 4, 8}[i];
            record.successEntryCount = 2;
            assertTrue(store.save(record));
        }
        // Eight days in milliseconds: 8 × 24 × 60 × 60 × 1000 = 691200000, subtracted from now.
        store.getWritableDatabase().execSQL("UPDATE patch_progress SET updated = ? WHERE patch = ?",
                new Object[] {System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000, tasks[1].patchInputStream.getPath()});
        // Running init again does the cleanup: records 0 and 1 are gone, while record 2 still
        // loads with its entry count of 2.
        manager.init(RuntimeEnvironment.getApplication());
        assertNull(store.load(tasks[0]));
        assertNull(store.load(tasks[1]));
        assertEquals(2, store.load(tasks[2]).successEntryCount);
        store.close();
    }

    @Test
    public void queueDropsADuplicateRunsAWaitingStartAfterAStopAndReportsARejection() throws Exception {
        String patch = write("queue.patch", patch(32));
        GatedStream gated = new GatedStream(patch);
        PatchTask first = task("queue", gated, 32);
        manager.startPatch(first);
        assertTrue(gated.reached.await(60, TimeUnit.SECONDS));

        // A second start with the same id while the first is still running is dropped, and its
        // stream ends up closed, so reading it throws IOException.
        PatchTask duplicate = task("queue", new PatchFileStream(patch), 32);
        manager.startPatch(duplicate);
        assertThrows(IOException.class, duplicate.patchInputStream::read);

        // Stopping the first task lets a waiting task with the same id run once the gate opens,
        // and that task's final state is the next one queued.
        manager.getTaskInfo("queue").stop();
        PatchTask waiting = task("queue", new PatchFileStream(patch), 32);
        manager.startPatch(waiting);
        gated.open.countDown();
        assertArrayEquals(new int[] {7, 0}, next(waiting));
        assertNewApk(waiting);

        // threadPool is private, so reflection swaps in a pool that is already shut down. A start
        // then ends with state 8 and code -32, and the finally puts the running pool back for
        // later tests.
        Field pool = PatchManager.class.getDeclaredField("threadPool");
        pool.setAccessible(true);
        Object running = pool.get(manager);
        PatchThreadPool closed = new PatchThreadPool(1, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        closed.shutdown();
        pool.set(manager, closed);
        try {
            assertArrayEquals(new int[] {8, -32}, run(task("rejected", new PatchFileStream(patch), 32)));
        } finally {
            pool.set(manager, running);
        }
    }

    @Test
    public void badMagicVersionOrAlgorithmIsRefusedWithItsCode() throws Exception {
        // Each row gives magic, version, algorithm and the expected code. A changed magic gives
        // -6, version 4 gives -7 and algorithm 16 gives -8, and no output file is written for any
        // of them.
        int[][] headers = {{0xF0F1, 1, 32, -6}, {0xF0F0, 4, 32, -7}, {0xF0F0, 1, 16, -8}};
        for (int[] header : headers) {
            byte[] patch = Patches.patch(header[0], header[1], header[2], 1, new int[0], new byte[0]);
            PatchTask task = task("bad" + header[3], new PatchFileStream(write(header[3] + ".patch", patch)), 32);
            assertArrayEquals(new int[] {8, header[3]}, run(task));
            assertFalse(new File(task.newApkPath).exists());
        }
    }

    @Test
    public void patchOfTwoEntriesApplies() throws Exception {
        // Both APKs hold just two entries here, and patch32 receives only the numbers 2 and 1
        // after the new zip.
        oldApk = new Zip(oldApk.get("assets/same.txt"), oldApk.get("classes.dex"));
        newApk = new Zip(new Entry("assets/same.txt", text("same ", 50), false, false, 0),
                new Entry("classes.dex", text("class Two {}\n", 90), true, true, 0));
        oldPath = write("two-old.apk", oldApk.bytes);
        PatchTask task = task("two", new PatchFileStream(write("two.patch", Patches.patch32(newApk, 2, 1))), 32);
        assertArrayEquals(new int[] {7, 0}, run(task));
        assertNewApk(task);
    }
}
