/*
 * Adds common identity and device fields to a report map and sends it immediately under the
 * VMP_DOWNLOAD_CONFIG topic through ReportSender. The map given to report is changed in place, so
 * any of its keys with the same names are overwritten.
 */
package device.cloudcheck;

import android.os.Build;

import com.tencent.tgpa.simple.gradish.GradishWrapper;

import java.util.HashMap;

/**
 * 上报参数
 */
public final class CloudReportParams {
    /**
     * Set by vmpNumber on first use and reused on every later call.
     */
    private static String cachedNumber;

    /**
     * 填充上报数据
     *
     * @param extra 扩展数据
     */
    public static void fillReportParams(HashMap extra) {
        extra.put("vmp_number", vmpNumber());
        extra.put("package_name", String.valueOf(AppInfo.getPackageName()));
        extra.put("report_time", TextPatterns.getPattern(TextPatterns.PatternKey.PATTERN2.value));
        extra.put("version_code", "8");
        extra.put("version_name", "1.0.8");

        extra.put("unique_id3", String.valueOf(GradishWrapper.getCommonUniqueIDL2()));
        extra.put("unique_id", String.valueOf(GradishWrapper.getCommonUniqueIDWithoutFlag()));
        extra.put("xid", String.valueOf(GradishWrapper.getCommonUniqueID2WithoutFlag()));

        // getOaid never returns null; it gives "0" when no OAID has been stored.
        extra.put("oaid", String.valueOf(OaidHolder.getOaid()));

        extra.put("manufacturer", Build.MANUFACTURER);
        extra.put("model", Build.MODEL);
        extra.put("sdk_type", "simple");
    }

    /**
     * 上报
     *
     * @param extra 扩展数据
     */
    public static void report(HashMap extra) {
        fillReportParams(extra);
        ReportSender.send(ReportTopic.VMP_DOWNLOAD_CONFIG, ReportSender.ReportType.ReportNow, extra);
    }

    private static String vmpNumber() {
        if (cachedNumber != null) {
            return cachedNumber;
        }
        // Built once from the pattern text and the common unique ID joined by "_"; later changes
        // to either are not picked up, and two threads racing here may each build it.
        cachedNumber = TextPatterns.getPattern(TextPatterns.PatternKey.PATTERN1.value) + "_" + GradishWrapper.getCommonUniqueID();
        return cachedNumber;
    }
}
