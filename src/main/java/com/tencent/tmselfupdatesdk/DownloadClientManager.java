/*
 * Hands out one client per key from a process-wide singleton. Clients are created on first use and
 * kept for the life of the process.
 */
package com.tencent.tmselfupdatesdk;

import com.tencent.tmassistantbase.common.download.TMAssistantDownloadClient;

import java.util.HashMap;
import java.util.Map;

/** Keeps one App-store download client per client key (null is the SDK's own). */
public class DownloadClientManager {
    private static final DownloadClientManager instance = new DownloadClientManager();
    private final Map<String, TMAssistantDownloadClient> clients = new HashMap<>();

    public static DownloadClientManager getInstance() {
        return instance;
    }

    public synchronized TMAssistantDownloadClient getDownloadClient(String clientKey) {
        // computeIfAbsent creates a client on the first call for a key and returns that same
        // client afterwards. HashMap accepts the null key, and synchronized keeps two threads from
        // creating two clients for one key.
        return clients.computeIfAbsent(clientKey, key -> new TMAssistantDownloadClient());
    }
}
