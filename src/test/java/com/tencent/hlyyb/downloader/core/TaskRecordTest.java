/*
 * Tests TaskRecord's slice bookkeeping. It covers how a download of fileSize bytes is split into
 * slices, how byte counts are summed, how the record is saved as a '|'-separated string and
 * rebuilt, and which saved strings are refused. Each test starts from downloading(), a record with
 * a root slice and one child. Sizes are multiples of MIN, so the expected splits follow the
 * configured minimum slice size.
 */
package com.tencent.hlyyb.downloader.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.hlyyb.downloader.core.slice.Slice;
import com.tencent.hlyyb.downloader.net.DownloadSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskRecordTest {
    /**
     * Read from DownloadSettings, so the expected positions scale with whatever minimum slice size
     * is set.
     */
    private static final long MIN = DownloadSettings.getMinSliceSize();

    /** A record of 8 MIN bytes: the root read to 2 MIN, written to MIN; a child split off at 5 MIN, written to 6 MIN. */
    private static TaskRecord downloading() {
        TaskRecord record = new TaskRecord("");
        record.fileSize = 8 * MIN;
        Slice root = record.acquireSlice();
        assertTrue(record.addSlice(root));
        root.readPos = 2 * MIN;
        root.writtenPos = MIN;
        // The root has 6 MIN unread (2 MIN to 8 MIN), so the second acquire splits off the far
        // half at 2 MIN + 3 MIN = 5 MIN and cuts the root's end to 5 MIN.
        Slice child = record.acquireSlice();
        assertTrue(record.addSlice(child));
        child.readPos = child.writtenPos = 6 * MIN;
        return record;
    }

    @Test
    public void slicesAreHandedOutCountedAndResumed() {
        TaskRecord record = downloading();
        Slice root = record.findSliceById(0);
        Slice child = record.findSliceById(1);
        assertEquals(0, child.parentId);
        assertEquals(5 * MIN, child.startPos);
        assertEquals(5 * MIN, root.endPos);
        assertEquals(8 * MIN, child.endPos);
        // A range 100..200 with 150 as its read and written position, not taken from the record's
        // own slices.
        Slice pending = new Slice(record, 100, 150, 150, 200);
        record.insertSlice(pending);
        // Inserted slices are numbered from 10000.
        assertEquals(10000, pending.id);
        record.setReferer("https://ref.example/a|b");
        record.setServerInfo(1234L, 2);

        // The pending slice's 50 written bytes (150 − 100) show as completed. The new bytes, 2 MIN
        // + 50, are the root's MIN plus the child's MIN (6 MIN − 5 MIN) plus those 50.
        assertEquals(2 * MIN - 50, record.getRemainingSize());
        assertEquals(3 * MIN - 50, record.getUnfinishedBytes());
        assertEquals(2 * MIN + 50, record.getNewBytes());
        assertEquals(50, record.getCompletedBytes());
        assertFalse(record.isComplete());

        String saved = record.serialize();
        // Version 3.0 and the file size come first, then three zero fields. Next come the slices
        // as id,parent,start,written,end joined by ';', then a null field. The referer follows
        // with its '|' dropped so it cannot split the record, then another null, the pending slice
        // and the server info 1234;2.
        assertEquals("3.0|" + 8 * MIN + "|0|0|0|0,-1,0," + MIN + "," + 5 * MIN + ";1,0," + 5 * MIN + ","
                + 6 * MIN + "," + 8 * MIN + "|null|https://ref.example/ab|null|10000,10000,100,150,200|1234;2", saved);
        TaskRecord resumed = new TaskRecord(saved);
        assertTrue(resumed.canResume);
        assertEquals(saved, resumed.serialize());
        // New bytes count only what this session writes, so a rebuilt record starts at 0.
        assertEquals(0, resumed.getNewBytes());
        // What was read but not written is asked for again: the root, idle, is handed out first.
        Slice again = resumed.acquireSlice();
        assertEquals(0, again.id);
        // Only written positions are saved, so readPos comes back as MIN, the root's saved written
        // position.
        assertEquals(MIN, again.readPos);

        for (int id : new int[] {0, 1, 10000}) {
            Slice s = resumed.findSliceById(id);
            // Every slice, the pending one included, must be read and written to its end for
            // isComplete; with nothing left, acquireSlice returns null.
            s.readPos = s.writtenPos = s.endPos;
        }
        assertTrue(resumed.isComplete());
        assertNull(resumed.acquireSlice());
    }

    @Test
    public void onlyAWholeRecordOfThisVersionResumes() {
        String saved = downloading().serialize();
        // Each variant breaks one part: the version, a record cut before the fields after the
        // slices, a slice missing a field, and a non-numeric server info.
        assertFalse(new TaskRecord(saved.replaceFirst("3\\.0", "2.0")).canResume);
        assertFalse(new TaskRecord(saved.substring(0, saved.indexOf("|null|"))).canResume);
        assertFalse(new TaskRecord(saved.replaceFirst("\\|0,-1,0,", "|0,-1,")).canResume);
        // downloading() never sets server info, so its first number is 0 and is replaced by x
        // here.
        assertFalse(new TaskRecord(saved.replace("|0;0", "|x;0")).canResume);
        // A record from before referer, cookie and pending slices were kept still resumes.
        TaskRecord older = new TaskRecord(saved.substring(0, saved.indexOf("|null|") + 5));
        assertTrue(older.canResume);
        // Without the pending slice's 50 completed bytes, the remaining size is a full 2 MIN.
        assertEquals(2 * MIN, older.getRemainingSize());
    }

    @Test
    public void splitsOnlyBigSlicesAndRefusesOverlaps() {
        TaskRecord record = downloading();
        Slice root = record.findSliceById(0);
        Slice child = record.findSliceById(1);
        // Both in use with MIN and 2 MIN left: neither is more than twice MIN.
        root.inUse = child.inUse = true;
        root.readPos = 4 * MIN;
        assertNull(record.acquireSlice());
        // Stretching the child to 9 MIN leaves it 3 MIN, more than twice MIN, so it splits at 6
        // MIN + 3 MIN / 2 = 7 MIN + MIN / 2.
        child.endPos = 9 * MIN;
        record.fileSize = 9 * MIN;
        Slice half = record.acquireSlice();
        assertEquals(1, half.parentId);
        assertEquals(7 * MIN + MIN / 2, half.startPos);

        // Starts one byte inside the child's range.
        Slice overlapping = new Slice(record, 5 * MIN + 1, 5 * MIN + 1, 5 * MIN + 1, 6 * MIN);
        overlapping.parentId = 0;
        assertFalse(record.addSlice(overlapping));
        // Lies in the root's range, one byte past its read position of 4 MIN, and is refused as
        // well.
        Slice tooClose = new Slice(record, 4 * MIN + 1, 4 * MIN + 1, 4 * MIN + 1, 5 * MIN);
        tooClose.parentId = 0;
        assertFalse(record.addSlice(tooClose));
        // A slice ending at -1 is refused.
        assertFalse(record.addSlice(new Slice(record, 0, 0, 0, -1)));
        // The split takes effect only when added: the child's end then drops to the half's start.
        assertTrue(record.addSlice(half));
        assertEquals(7 * MIN + MIN / 2, child.endPos);

        // An inserted range starting where a pending one starts keeps the longer under the first id.
        Slice first = new Slice(record, 0, 0, 0, 100);
        record.insertSlice(first);
        record.insertSlice(new Slice(record, 0, 0, 0, 50));
        Slice longer = new Slice(record, 0, 0, 0, 300);
        record.insertSlice(longer);
        // assertSame shows the new object itself, not a copy of its range, now holds id 10000.
        assertSame(longer, record.findSliceById(10000));
        assertEquals(300, record.findSliceById(10000).endPos);
    }
}
