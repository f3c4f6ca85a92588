/*
 * Report entry point: send joins topic, type and params with spaces and writes them through
 * Logger.
 */
package device.cloudcheck;

import java.util.HashMap;

/**
 * 上报: the report channel's transport is not part of this SDK, so a report is written to the log,
 * one line per report.
 */
final class ReportSender {
    private ReportSender() {
    }

    enum ReportType {
        ReportNow
    }

    /**
     * params is a raw HashMap printed with its toString, so its entries appear in the map's
     * iteration order.
     */
    static void send(ReportTopic topic, ReportType type, HashMap params) {
        Logger.log("report " + topic + " " + type + " " + params);
    }
}
