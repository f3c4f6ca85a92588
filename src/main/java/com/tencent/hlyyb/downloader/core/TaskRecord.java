/*
 * Keeps the resumable state of one download as two lists of byte-range slices: running slices,
 * where each new one is split off an existing one, and pending slices added through insertSlice
 * with ids from 10000 up. A record is rebuilt from the pipe-separated string that serialize
 * produces. canResume becomes true only when that string parses fully, or when it is null or
 * empty. Workers call acquireSlice to claim a slice, addSlice or insertSlice to register new ones,
 * and the byte-count methods and isComplete to measure progress. Each list is guarded by
 * synchronizing on the list itself, and no method holds both locks at once.
 */
package com.tencent.hlyyb.downloader.core;

import android.text.TextUtils;

import com.tencent.hlyyb.downloader.core.slice.Slice;
import com.tencent.hlyyb.downloader.net.DownloadSettings;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class TaskRecord {
    /**
     * Stays -1 until parsed or assigned. pickSlice uses it as the end of any slice whose endPos is
     * -1, and isComplete requires it to be above zero.
     */
    public long fileSize = -1L;
    /**
     * Written bytes counted when the record was built, so getNewBytes reports only what was added
     * afterwards.
     */
    private long loadedBytes = 0L;
    volatile long startSequence = 0L;
    volatile long sliceSize = 0L;
    private volatile int retryCount = 0;
    public volatile long sequence = 0L;
    private String referer = "";
    private String cookie = "";
    public boolean canResume = false;
    private List<Slice> runningSlices = new LinkedList();
    private List<Slice> pendingSlices = new LinkedList();
    private volatile long lastModified = 0L;

    /**
     * Field layout is the one serialize writes. A version other than 3.0, fewer than seven fields
     * or a non-numeric count makes it return early with canResume still false. Fields 7 and 8 are
     * read only when there are at least nine fields, and fields 9 and 10 only when there are at
     * least eleven; field 6 is never read.
     */
    public TaskRecord(String str) {
        canResume = false;
        try {
            // A null or empty string skips parsing entirely, leaving a fresh record with canResume
            // true and nothing loaded.
            if (str != null && !str.equals("")) {
                String[] split;
                try {
                    split = str.split("\\|");
                } catch (Exception e) {
                    return;
                }
                if (split == null || split.length == 0) {
                    return;
                }
                if (!split[0].equals("3.0")) {
                    return;
                }
                if (split.length < 7) {
                    return;
                }
                try {
                    fileSize = Long.parseLong(split[1]);
                    sequence = Long.parseLong(split[2]);
                    startSequence = Long.parseLong(split[3]);
                    sliceSize = Long.parseLong(split[4]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                // One invalid running slice drops every running slice already parsed and leaves
                // canResume false, so no partial running list is kept.
                String[] runningSliceStrings = split[5].split(";");
                for (String runningSliceStr : runningSliceStrings) {
                    Slice slice = new Slice(this, runningSliceStr);
                    if (slice.valid) {
                        runningSlices.add(slice);
                    } else {
                        runningSlices.clear();
                        return;
                    }
                }
                if (split.length >= 9) {
                    setReferer(split[7]);
                    setCookie(split[8]);
                }
                if (split.length >= 11) {
                    String[] pendingSliceStrings = split[9].split(";");
                    for (String pendingSliceStr : pendingSliceStrings) {
                        Slice slice = new Slice(this, pendingSliceStr);
                        if (slice.valid) {
                            pendingSlices.add(slice);
                        } else {
                            pendingSlices.clear();
                        }
                    }
                    try {
                        // Field 10 holds lastModified and retryCount joined by ';'. A missing or
                        // non-numeric part throws here and leaves canResume false.
                        String[] serverInfo = split[10].split(";");
                        lastModified = Long.parseLong(serverInfo[0]);
                        retryCount = Integer.parseInt(serverInfo[1]);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
            // Snapshot of written bytes across both lists; getNewBytes subtracts it later.
            loadedBytes = getDownloadedBytes();
            canResume = true;
        } catch (Exception e) {
            canResume = false;
            e.printStackTrace();
        }
    }

    // Returns an idle unfinished slice; otherwise splits the slice with the most remaining bytes in half
    private Slice pickSlice() {
        // An empty list yields a first slice from 0 with an open end (-1). Otherwise the scan
        // stops at the first idle slice that still has bytes left. largest covers only the slices
        // seen before that stop, which does not matter because a pick skips the split.
        synchronized (runningSlices) {
            Slice picked = null;
            if (runningSlices.size() == 0) {
                picked = new Slice(this, 0L, 0L, 0L, -1L);
            } else {
                Slice largest = runningSlices.get(0);
                for (Slice tmp : runningSlices) {
                    // An endPos of -1 means the slice runs to fileSize.
                    long tmpRemain = (tmp.endPos != -1L ? tmp.endPos : fileSize) - tmp.readPos;
                    if (!tmp.inUse && tmpRemain > 0L) {
                        picked = tmp;
                        break;
                    }
                    long largestRemain = largest.endPos != -1L ? largest.endPos - largest.readPos : fileSize - largest.readPos;
                    if (tmpRemain > largestRemain) {
                        largest = tmp;
                    }
                }
                if (picked == null) {
                    long lastRemain;
                    if (largest.endPos != -1L) {
                        lastRemain = largest.endPos - largest.readPos;
                    } else {
                        lastRemain = fileSize - largest.readPos;
                    }
                    // Splits only when more than twice the minimum slice size remains, so both
                    // halves keep at least the minimum. E.g. readPos 1000, endPos 9000 and a 1000
                    // minimum give 8000 > 2000 and a new slice from 5000 to 9000. The parent is
                    // not shortened here; addSlice does that when the new slice is registered.
                    if (lastRemain > (DownloadSettings.getMinSliceSize() << 1)) {
                        long pendingStart = largest.readPos + (lastRemain / 2L);
                        picked = new Slice(this, pendingStart, pendingStart, pendingStart, largest.endPos);
                        picked.parentId = largest.id;
                    }
                }
            }
            if (picked != null) {
                // Marking the slice in use while still holding the lock keeps two callers from
                // claiming the same slice.
                picked.inUse = true;
            }
            return picked;
        }
    }

    /**
     * Claims, under the pending lock, the first pending slice that is idle and not fully read;
     * returns null if none.
     */
    private Slice pickPendingSlice() {
        Slice slice = null;
        synchronized (pendingSlices) {
            Iterator it = pendingSlices.iterator();
            while (it.hasNext()) {
                Slice tmp = (Slice) it.next();
                if (!tmp.inUse && tmp.readPos != tmp.endPos) {
                    slice = tmp;
                    break;
                }
            }
            if (slice != null) {
                slice.inUse = true;
            }
        }
        return slice;
    }

    /**
     * Sums the written bytes of running slices, subtracts the full length of every pending slice,
     * then adds back what pending slices have written, with a floor of 0. E.g. a 100-byte file
     * with one running slice written to 100 and a pending slice 40..60 written to 50 gives 100 -
     * 20 + 10 = 90.
     */
    private long getRemainingBytes() {
        long completed;
        long total = 0;
        synchronized (runningSlices) {
            Iterator it = runningSlices.iterator();
            completed = 0;
            while (it.hasNext()) {
                Slice tmp = (Slice) it.next();
                completed += tmp.writtenPos - tmp.startPos;
            }
        }
        synchronized (pendingSlices) {
            Iterator it = pendingSlices.iterator();
            long completed2 = completed;
            while (it.hasNext()) {
                Slice tmp = (Slice) it.next();
                completed2 -= tmp.endPos - tmp.startPos;
            }
            Iterator it2 = this.pendingSlices.iterator();
            while (it2.hasNext()) {
                Slice next = (Slice) it2.next();
                total += next.writtenPos - next.startPos;
            }
            completed = (completed2 + total <= 0 ? 0 : completed2 + total);
        }
        return completed;
    }

    /**
     * Plain total of written bytes over both lists, taking each lock in turn.
     */
    private long getDownloadedBytes() {
        long downloaded;
        synchronized (runningSlices) {
            Iterator it = runningSlices.iterator();
            downloaded = 0L;
            while (it.hasNext()) {
                Slice tmp = (Slice) it.next();
                downloaded += tmp.writtenPos - tmp.startPos;
            }
        }
        synchronized (pendingSlices) {
            Iterator it2 = this.pendingSlices.iterator();
            while (it2.hasNext()) {
                Slice tmp = (Slice) it2.next();
                downloaded += tmp.writtenPos - tmp.startPos;
            }
        }
        return downloaded;
    }

    /**
     * Tries running slices first, including a fresh split, and falls back to pending slices only
     * when pickSlice returns null. The result is null when neither list has work.
     */
    public final Slice acquireSlice() {
        Slice pickSlice = null;
        Slice slice = pickSlice();
        if (slice != null) {
            pickSlice = slice;
        }
        return pickSlice == null ? pickPendingSlice() : pickSlice;
    }

    /**
     * Searches running slices first, then pending ones. An exception while scanning running slices
     * is swallowed and the search goes on in the pending list. Returns null when no id matches.
     */
    public final Slice findSliceById(int id) {
        synchronized (runningSlices) {
            try {
                Iterator it = runningSlices.iterator();
                while (it.hasNext()) {
                    Slice tmp = (Slice) it.next();
                    if (tmp.id == id) {
                        return tmp;
                    }
                }
            } catch (Exception e) {
            }
        }
        synchronized (pendingSlices) {
            try {
                Iterator it = pendingSlices.iterator();
                while (it.hasNext()) {
                    Slice tmp = (Slice) it.next();
                    if (tmp.id == id) {
                        return tmp;
                    }
                }
                return null;
            } catch (Exception e2) {
                return null;
            }
        }
    }

    public final void setServerInfo(long lastModifiedTime, int retryCount) {
        // Each value only moves up, except that a stored 0 accepts any new value.
        if (this.lastModified == 0 || this.lastModified <= lastModifiedTime) {
            this.lastModified = lastModifiedTime;
        }
        if (this.retryCount == 0 || this.retryCount <= retryCount) {
            this.retryCount = retryCount;
        }
    }

    public final void insertSlice(Slice sliceToInsert) {
        // Slices with an open end (-1), or with a start at or after the end, are ignored.
        if (sliceToInsert.endPos == -1 || sliceToInsert.startPos >= sliceToInsert.endPos) {
            return;
        }
        synchronized (pendingSlices) {
            Slice existingSlice = null;
            int i = 0;
            while (true) {
                if (i < pendingSlices.size()) {
                    Slice tmp = (Slice) pendingSlices.get(i);
                    if (tmp.startPos == sliceToInsert.startPos) {
                        existingSlice = tmp;
                        break;
                    }
                    i++;
                } else {
                    i = 0;
                    break;
                }
            }
            if (existingSlice != null) {
                // Keep the longer slice under the existing slice's ids
                if (sliceToInsert.endPos <= existingSlice.endPos) {
                    sliceToInsert = existingSlice;
                }
                sliceToInsert.id = existingSlice.id;
                sliceToInsert.parentId = existingSlice.parentId;
                // Replacing at the same index keeps the list order, so the last element still
                // carries the highest id, which the numbering of new slices reads.
                pendingSlices.remove(i);
                pendingSlices.add(i, sliceToInsert);
            } else {
                // Pending slice ids start at 10000
                int sliceId = 10000;
                // The next id is one past the last element's, e.g. 10000, 10001, 10002 as slices
                // arrive; parentId is set to the same value.
                int listSize = pendingSlices.size();
                if (listSize > 0) {
                    Slice lastSlice = (Slice) pendingSlices.get(listSize - 1);
                    sliceId = lastSlice.id + 1;
                }
                sliceToInsert.parentId = sliceId;
                sliceToInsert.id = sliceId;
                pendingSlices.add(sliceToInsert);
            }
        }
    }

    public final void setReferer(String referer) {
        // The literal "null" is what serialize writes for an empty referer, so it maps back to "".
        // '|' is stripped because it separates the serialized fields.
        if (referer == null || referer.equals("null")) {
            referer = "";
        }
        this.referer = referer.replace("|", "");
    }

    /**
     * Counts written bytes in pending slices only, narrowing the running total to int at each
     * step.
     */
    public final int getCompletedBytes() {
        int completed;
        synchronized (pendingSlices) {
            completed = 0;
            Iterator it = pendingSlices.iterator();
            while (it.hasNext()) {
                Slice tmp = (Slice) it.next();
                completed = (int) (((long) completed) + (tmp.writtenPos - tmp.startPos));
            }
        }
        return completed;
    }

    public final void setCookie(String cookie) {
        // Same "null" mapping and '|' stripping as setReferer, applied to the cookie field.
        if (cookie == null || cookie.equals("null")) {
            cookie = "";
        }
        this.cookie = cookie.replace("|", "");
    }

    /**
     * Accepts only slices that have no id yet (-1). A root slice (parentId -1) is taken only into
     * an empty list; it gets id 0 and ends at fileSize. A child is taken only if it overlaps no
     * slice other than its parent, its parent still has bytes to read, and it starts at least the
     * minimum slice size past the parent's readPos. It then gets the next index as its id.
     */
    public final boolean addSlice(Slice sliceToAdd) {
        if (sliceToAdd.id != -1) {
            return false;
        }
        synchronized (runningSlices) {
            if (sliceToAdd.parentId == -1) {
                if (runningSlices.size() != 0) {
                    return false;
                }
                sliceToAdd.id = 0;
                sliceToAdd.endPos = fileSize;
                runningSlices.add(sliceToAdd);
                return true;
            }
            // Running ids equal list indexes, so a parentId at or past the size names no slice.
            if (sliceToAdd.parentId >= runningSlices.size()) {
                return false;
            }
            Slice slice2 = null;
            Iterator it = runningSlices.iterator();
            while (it.hasNext()) {
                Slice tmp = (Slice) it.next();
                if (tmp.id != sliceToAdd.parentId) {
                    if (tmp.endPos > sliceToAdd.startPos && tmp.startPos < sliceToAdd.endPos) {
                        return false;
                    }
                } else if (tmp.readPos >= tmp.endPos) {
                    return false;
                } else {
                    // E.g. a parent readPos of 1000 and a 1000 minimum reject any start below
                    // 2000.
                    if (tmp.readPos + DownloadSettings.getMinSliceSize() > sliceToAdd.startPos) {
                        return false;
                    }
                    slice2 = tmp;
                }
            }
            if (slice2 == null) {
                return false;
            }
            sliceToAdd.id = runningSlices.size();
            // The parent now ends where the child begins, so the two ranges meet without
            // overlapping.
            slice2.endPos = sliceToAdd.startPos;
            runningSlices.add(sliceToAdd);
            return true;
        }
    }

    // Format: 3.0|fileSize|sequence|startSequence|sliceSize|running|null|referer|cookie|pending|lastModified;retryCount
    public final String serialize() {
        // Each list is written under its own lock, with ';' between slices and the trailing ';'
        // removed. Field 6 is always "null", and the constructor skips it.
        StringBuilder sb = new StringBuilder();
        sb.append("3.0").append("|");
        sb.append(fileSize).append("|");
        sb.append(sequence).append("|");
        sb.append(startSequence).append("|");
        sb.append(sliceSize).append("|");
        synchronized (runningSlices) {
            Iterator it = runningSlices.iterator();
            while (it.hasNext()) {
                sb.append(((Slice) it.next()).serialize()).append(";");
            }
            if (runningSlices.size() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        sb.append("|").append("null").append("|");
        // An empty referer or cookie is written as "null" so the field is never blank; the setters
        // turn it back into "".
        if (TextUtils.isEmpty(referer)) {
            sb.append("null");
        } else {
            sb.append(referer);
        }
        sb.append("|");
        if (TextUtils.isEmpty(cookie)) {
            sb.append("null");
        } else {
            sb.append(cookie);
        }
        sb.append("|");
        synchronized (pendingSlices) {
            Iterator it2 = pendingSlices.iterator();
            while (it2.hasNext()) {
                sb.append(((Slice) it2.next()).serialize()).append(";");
            }
            if (pendingSlices.size() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        sb.append("|").append(this.lastModified + ";" + this.retryCount);
        return sb.toString();
    }

    public final long getRemainingSize() {
        return getRemainingBytes();
    }

    /**
     * True only with a known positive size equal to getRemainingBytes. In the 90 example above it
     * is false, and it becomes true once the pending slice is written to 60.
     */
    public final boolean isComplete() {
        return fileSize > 0 && fileSize == getRemainingBytes();
    }

    /**
     * Same formula as getRemainingBytes, but using readPos instead of writtenPos, so it counts
     * bytes read rather than bytes written.
     */
    public final long getUnfinishedBytes() {
        long completed;
        long total = 0;
        synchronized (runningSlices) {
            Iterator it = runningSlices.iterator();
            completed = 0;
            while (it.hasNext()) {
                Slice tmp = (Slice) it.next();
                completed += tmp.readPos - tmp.startPos;
            }
        }
        synchronized (pendingSlices) {
            Iterator it = pendingSlices.iterator();
            long completed2 = completed;
            while (it.hasNext()) {
                Slice tmp = (Slice) it.next();
                completed2 -= tmp.endPos - tmp.startPos;
            }
            Iterator it2 = pendingSlices.iterator();
            while (it2.hasNext()) {
                Slice next = (Slice) it2.next();
                total += next.readPos - next.startPos;
            }
            completed = (completed2 + total <= 0 ? 0 : completed2 + total);
        }
        return completed;
    }

    /**
     * Bytes written since construction; e.g. 300 loaded at build time and 500 now give 200.
     */
    public final long getNewBytes() {
        return getDownloadedBytes() - loadedBytes;
    }

    @Override
    public final String toString() {
        return serialize();
    }

    public final long getLastModified() {
        return this.lastModified;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }
}
