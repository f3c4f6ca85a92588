/*
 * Topics a ReportSender.send call is filed under; only one exists.
 */
package device.cloudcheck;

/**
 * 上报主题
 */
enum ReportTopic {
    VMP_DOWNLOAD_CONFIG
}
