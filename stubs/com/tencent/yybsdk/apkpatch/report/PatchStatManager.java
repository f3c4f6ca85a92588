package com.tencent.yybsdk.apkpatch.report;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the patch SDK's statistics backend, which is not ours: it keeps one PatchStat per
 * key and the stats reported to it.
 */
public class PatchStatManager {
    private static final PatchStatManager instance = new PatchStatManager();
    private final Map<String, PatchStat> stats = new HashMap<>();
    public final List<PatchStat> reported = new CopyOnWriteArrayList<>();

    public static PatchStatManager getInstance() {
        return instance;
    }

    public synchronized PatchStat getStat(String key) {
        return stats.computeIfAbsent(key, k -> new PatchStat());
    }

    public void report(PatchStat stat) {
        reported.add(stat);
    }
}
