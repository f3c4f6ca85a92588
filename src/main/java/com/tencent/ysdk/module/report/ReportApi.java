/*
 * Declares the report calls: one for each backend call with its timing, sizes and result code, one
 * for the game's role, and one for a named event.
 */
package com.tencent.ysdk.module.report;

import java.util.HashMap;

/**
 * The report module: the network layer tells it of each backend call; the game reports its role and
 * its own events through it.
 */
public interface ReportApi {
    void reportCgi(String command, long startTime, long reqSize, long rspSize, int resultCode);

    void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName, long roleCreateTime,
            long roleLevel, long reportTime, HashMap extra);

    void reportEvent(String eventName, HashMap params, boolean isRealTime);
}
