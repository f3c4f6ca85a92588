/*
 * A ThreadPoolExecutor that passes its five settings straight to the base constructor and adds
 * nothing.
 */
package com.tencent.yybsdk.apkpatch;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The pool that patch tasks run on. */
public class PatchThreadPool extends ThreadPoolExecutor {
    public PatchThreadPool(int core, int max, long keepAlive, TimeUnit unit, BlockingQueue<Runnable> queue) {
        super(core, max, keepAlive, unit, queue);
    }
}
