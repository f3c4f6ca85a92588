/*
 * A mutable record of one range's progress. It is built either from explicit positions or from
 * stored text, and serialize() writes the form that the text constructor reads.
 */
package com.tencent.hlyyb.downloader.core.slice;

import com.tencent.hlyyb.downloader.core.TaskRecord;

/**
 * A byte range of a download: startPos <= writtenPos <= readPos <= endPos, where readPos is the
 * next byte to request and writtenPos the end of what is on disk. An endPos of -1 runs to the end
 * of the file. Stored as "id,parentId,startPos,writtenPos,endPos"; a slice read back requests again
 * what it had not written.
 */
public class Slice {
    /**
     * Both ids stay -1 when the position constructor builds the slice, until a caller assigns
     * them.
     */
    public int id = -1;
    public int parentId = -1;
    public long startPos;
    public long readPos;
    public long writtenPos;
    public long endPos;
    public boolean inUse;
    /** False when the text that the slice was read from is not a stored slice. */
    public boolean valid;

    public Slice(TaskRecord record, long startPos, long readPos, long writtenPos, long endPos) {
        this.startPos = startPos;
        this.readPos = readPos;
        this.writtenPos = writtenPos;
        this.endPos = endPos;
        valid = true;
    }

    public Slice(TaskRecord record, String text) {
        // split drops trailing empty fields, so "1,2,3,4," yields 4 fields and the slice stays
        // invalid, with its ids at -1 and its positions at 0.
        String[] fields = text.split(",");
        if (fields.length != 5) {
            return;
        }
        try {
            id = Integer.parseInt(fields[0]);
            parentId = Integer.parseInt(fields[1]);
            startPos = Long.parseLong(fields[2]);
            // Only writtenPos is stored, so readPos restarts there. For example, stored
            // "0,-1,0,4096,8191" resumes requesting at byte 4096.
            writtenPos = readPos = Long.parseLong(fields[3]);
            endPos = Long.parseLong(fields[4]);
            valid = true;
        } catch (NumberFormatException e) {
            // not a stored slice: valid stays false
        }
    }

    public String serialize() {
        // The five fields go in the order the text constructor parses, for example
        // "3,1,0,4096,8191". readPos is not written.
        return id + "," + parentId + "," + startPos + "," + writtenPos + "," + endPos;
    }
}
