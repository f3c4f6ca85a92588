/*
 * Holds shared segment status numbers as constants. The private constructor keeps the class from
 * being instantiated.
 */
package com.tencent.hlyyb.downloader.core.state;

public final class TaskConstants {
    /** A segment's status once its source is verified: it needs no further check. */
    public static final int STATUS_SKIP_CHECK = 1;

    private TaskConstants() {
    }
}
