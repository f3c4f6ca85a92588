/*
 * Runs one blocking range request and keeps its outcome in fields that getResultCode, getData and
 * getDetail read afterwards. execute() picks the URL, opens a connection, sends a Range header,
 * maps the status to a result code and reads the body only on 206. cancel() may come from another
 * thread: it sets a flag and disconnects the current connection, so a blocked call fails and
 * execute reports ERROR_CANCELLED. Each instance serves one execute, and nothing resets its
 * fields.
 */
package com.tencent.hlyyb.downloader.net.range;

import android.text.TextUtils;

import com.tencent.hlyyb.downloader.core.TaskConfig;
import com.tencent.hlyyb.downloader.core.slice.Slice;
import com.tencent.hlyyb.downloader.core.state.SegmentInfo;
import com.tencent.hlyyb.downloader.core.state.TaskState;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP GET of one range of a segment's source (its redirect URL once it has one), whose answer
 * is kept in memory for getData(). A redirect that the request follows becomes the segment's
 * redirect URL. The slice, toSlice, the state and the kind belong to requests that write into a
 * slice, which this part does not make: a check passes null, false, its state and 2, unread here.
 */
public class SliceRequest {
    public static final int OK = 0;
    /** No answer: the connection failed or broke off. */
    public static final int ERROR_NETWORK = -10;
    public static final int ERROR_CANCELLED = -15;
    /** The task is paused: no request is sent. */
    public static final int ERROR_PAUSED = -16;
    /** The source answered 4xx: it does not have the file. */
    public static final int ERROR_CLIENT = -66;
    /** The source answered, but not with the range (a status other than 206 or 4xx). */
    public static final int ERROR_NOT_RANGE = -74;

    private final SegmentInfo segment;
    private final SliceRange range;
    private final TaskConfig config;
    private final boolean active;
    /**
     * Both fields are volatile because cancel() writes and reads them from a thread other than the
     * one running execute.
     */
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    /**
     * The value starts at ERROR_NETWORK, so a result read before execute has set one reports no
     * answer.
     */
    private int resultCode = ERROR_NETWORK;
    private byte[] data;
    private String detail;

    public SliceRequest(SegmentInfo segment, Slice slice, SliceRange range, boolean toSlice, TaskConfig config,
                        boolean active, TaskState state, int kind) {
        this.segment = segment;
        this.range = range;
        this.config = config;
        this.active = active;
    }

    public void execute() {
        // A paused task opens no connection, so data and detail stay null.
        if (!active) {
            resultCode = ERROR_PAUSED;
            return;
        }
        // Once a redirect is recorded, later requests go straight to it. A null or empty redirect
        // falls back to the segment's own URL.
        String url = TextUtils.isEmpty(segment.redirectUrl) ? segment.url : segment.redirectUrl;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // This check comes after the connection is stored: a cancel() that ran earlier had
            // nothing to disconnect, so the flag stops the request here. The finally block still
            // disconnects.
            if (cancelled) {
                resultCode = ERROR_CANCELLED;
                return;
            }
            connection.setConnectTimeout(config.timeoutMillis);
            connection.setReadTimeout(config.timeoutMillis);
            // Both ends are inclusive: start 0 and end 1023 send bytes=0-1023, the first 1024
            // bytes.
            connection.setRequestProperty("Range", "bytes=" + range.start + "-" + range.end);
            int status = connection.getResponseCode();
            // After getResponseCode the connection reports the URL it ended at, which differs from
            // url when it followed a redirect.
            String answeredBy = connection.getURL().toString();
            if (!answeredBy.equals(url)) {
                segment.redirectUrl = answeredBy;
            }
            // The detail is the status and the final URL, separated by a space.
            detail = status + " " + answeredBy;
            if (status == HttpURLConnection.HTTP_PARTIAL) {
                try (InputStream in = connection.getInputStream()) {
                    // The whole range is held in memory, so the range size sets the heap this
                    // request needs.
                    data = in.readAllBytes();
                }
                resultCode = OK;
            } else {
                // For example, 404 gives ERROR_CLIENT. 200, a server ignoring Range, gives
                // ERROR_NOT_RANGE, as do 3xx and 5xx.
                resultCode = status >= 400 && status < 500 ? ERROR_CLIENT : ERROR_NOT_RANGE;
            }
        } catch (IOException e) {
            // cancel() disconnects, which makes the blocked call throw. The flag tells that case
            // apart from a real network failure.
            resultCode = cancelled ? ERROR_CANCELLED : ERROR_NETWORK;
            detail = e.toString();
        } finally {
            // This runs on every path once a connection exists, including the early cancelled
            // return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void cancel() {
        cancelled = true;
        // The field is read once, so the null check and the disconnect act on the same object.
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    public int getResultCode() {
        return resultCode;
    }

    public byte[] getData() {
        return data;
    }

    /** The last answer's status and URL, or the error that stopped the request. */
    public String getDetail() {
        return detail;
    }
}
