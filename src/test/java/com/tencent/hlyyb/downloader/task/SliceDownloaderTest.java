/*
 * Tests SliceDownloader's source check. Before a source is used, it fetches sample ranges of the
 * file with HTTP Range requests and hashes them with SHA-1. It then compares that hash with the
 * one in TaskState. setUp serves a generated 4096-byte file from a local FileServer and builds the
 * TaskState from two samples. Downloaders share that state, the downloaders list, the finished
 * counter and the callback, and run on the test thread. The tests check result codes, the callback
 * log and the exact requests the server saw.
 */
package com.tencent.hlyyb.downloader.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.hlyyb.downloader.core.TaskConfig;
import com.tencent.hlyyb.downloader.core.state.SegmentInfo;
import com.tencent.hlyyb.downloader.core.state.TaskConstants;
import com.tencent.hlyyb.downloader.core.state.TaskState;
import com.tencent.hlyyb.downloader.model.RangeInfo;

import fileserver.FileServer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SliceDownloaderTest {
    /**
     * Byte i is i*31 truncated to a byte, so every offset has a known value until the text line is
     * laid over offset 1000.
     */
    private final byte[] file = new byte[4096];
    private final List<String> told = new ArrayList<>();
    private final DownloadCallback callback = new DownloadCallback() {
        @Override
        public void onSegmentFailed(SegmentInfo segment) {
            told.add("failed " + segment.index);
        }

        @Override
        public void onVerifyComplete() {
            told.add("complete");
        }
    };
    private final List<SliceDownloader> downloaders = new ArrayList<>();
    private final AtomicInteger finished = new AtomicInteger();
    private FileServer server;
    private TaskState state;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) (i * 31);
        }
        // 16 ASCII bytes at offsets 1000..1015, exactly the second sample, which is where the
        // channelId the downloader reports comes from.
        byte[] line = "channelId=1234\r\n".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(line, 0, file, 1000, line.length);
        server = FileServer.start();
        server.put("/app.apk", file);
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        // Samples (10, 20) and (1000, 16) are offset and length. The expected hash covers both in
        // that order and is written as upper-case hex.
        sha1.update(file, 10, 20);
        sha1.update(file, 1000, 16);
        state = new TaskState(HexFormat.of().withUpperCase().formatHex(sha1.digest()),
                Arrays.asList(new RangeInfo(10, 20), new RangeInfo(1000, 16)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every downloader joins the shared list, so later ones see earlier ones, and all share
     * state.failCount.
     */
    private SliceDownloader downloader(int index, String url, boolean master) {
        SliceDownloader d = new SliceDownloader(new TaskConfig(), state, new SegmentInfo(index, url), downloaders,
                null, callback, master, finished, state.failCount);
        downloaders.add(d);
        return d;
    }

    @Test
    public void matchingSamplesVerifyTheSource() {
        SliceDownloader master = downloader(0, server.url("/app.apk"), true);
        SliceDownloader sibling = downloader(1, server.url("/app.apk"), false);
        master.run();
        sibling.run();
        assertEquals(0, master.stat.resultCode);
        assertEquals(TaskConstants.STATUS_SKIP_CHECK, master.segment.status);
        assertEquals(TaskConstants.STATUS_SKIP_CHECK, sibling.segment.status);
        // The completion callback is told once, though both downloaders end verified.
        assertEquals(Arrays.asList("complete"), told);
        // Each downloader asks for both samples; a Range end is offset + length − 1, so 10..29 and
        // 1000..1015.
        assertEquals(Arrays.asList("/app.apk bytes=10-29", "/app.apk bytes=1000-1015",
                "/app.apk bytes=10-29", "/app.apk bytes=1000-1015"), server.requests());
        assertEquals(2, sibling.stat.sequence);
        assertEquals("", master.getErrorInfo());

        // A verified source is not fetched again.
        master.run();
        assertEquals(4, server.requests().size());
    }

    @Test
    public void aChangedByteFailsTheSource() {
        byte[] changed = file.clone();
        // Offset 1012 is the thirteenth character of the line, the '3' of 1234. Changing it breaks
        // the sample's hash and turns the channel read back into 1244.
        changed[1012]++;
        server.put("/mirror.apk", changed);
        SliceDownloader master = downloader(0, server.url("/mirror.apk"), true);
        SliceDownloader sibling = downloader(1, server.url("/app.apk"), false);
        master.run();
        assertEquals(-1, master.stat.resultCode);
        assertEquals("1244", master.channelId);
        assertEquals(Arrays.asList("failed 0"), told);
        // The error info lists the result codes and the 206 status of the range reply, followed by
        // the source's URL.
        assertTrue(master.getErrorInfo().startsWith("-1,-1,0,-1,206 http://127.0.0.1:"));

        // The sibling's own source passes, yet the failed count stays at 1 and a second failure of
        // segment 0 is told.
        sibling.run();
        assertEquals(0, sibling.stat.resultCode);
        assertEquals(1, state.getFailedCount());
        assertEquals(Arrays.asList("failed 0", "failed 0"), told);
    }

    @Test
    public void aSourceThatGivesNoSampleFailsWithItsCode() throws Exception {
        SliceDownloader missing = downloader(0, server.url("/gone.apk"), true);
        missing.run();
        // A missing file stops at the first sample: one request, one code, result 4.
        assertEquals(4, missing.stat.resultCode);
        assertEquals(Arrays.asList("-66"), missing.stat.resultCodes);

        FileServer closed = FileServer.start();
        // Starting and stopping a server leaves a port nobody listens on; that source records two
        // codes.
        closed.stop();
        SliceDownloader unreachable = downloader(1, closed.url("/app.apk"), true);
        unreachable.run();
        assertEquals(4, unreachable.stat.resultCode);
        assertEquals(Arrays.asList("-10", "-10"), unreachable.stat.resultCodes);

        SliceDownloader cancelled = downloader(2, server.url("/app.apk"), false);
        // Cancelled before run, the downloader ends with result 5 and sends no request.
        cancelled.cancel();
        cancelled.run();
        assertEquals(5, cancelled.stat.resultCode);

        // state is replaced before downloader(3) reads it; a zero-length sample gives result 2
        // without a request.
        state = new TaskState(state.getHash(), Arrays.asList(new RangeInfo(10, 0)));
        SliceDownloader empty = downloader(3, server.url("/app.apk"), true);
        empty.run();
        assertEquals(2, empty.stat.resultCode);
        // Only the missing file's first sample reached the server. None of these failures counts
        // toward the failed count or reaches the callback.
        assertEquals(Arrays.asList("/gone.apk bytes=10-29"), server.requests());
        assertEquals(0, state.getFailedCount());
        assertTrue(told.isEmpty());
    }
}
