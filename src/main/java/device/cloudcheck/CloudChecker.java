/*
 * Loads a cached cloud control config from the storage directory into ConfigParser, then starts a
 * background thread that fetches a fresh config over HTTP, at most once per six hours per process.
 * The download thread builds a query URL from device and package details and checks the JSON
 * reply's "ret" field. It then hands the "data" string to ConfigParser and writes it back to the
 * same local file when parsing succeeds. Whatever the outcome, the thread reports its run time
 * through CloudReportParams and logs a message chosen by its final DownloadResult.
 */
package device.cloudcheck;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 云控检查
 */
public final class CloudChecker {
    /**
     * Start time in milliseconds of the last download; zero until the first call, and static so
     * the six-hour throttle is shared by every caller in the process.
     */
    private static long lastRunTime;

    public static void checkCloudConfig() {
        String path = AppInfo.getStorageDir() + File.separator + "vmpcloudconfig.json";
        // Runs exactly once; a missing file or a read exception is only logged and never stops the
        // download step below.
        do {
            if (FileUtil.exists(path)) {
                try {
                    Logger.log("start to load local config . ");
                    String content = FileUtil.readFile(path);
                    // The local file is loaded whether or not parsing succeeds; a parse failure is
                    // only logged.
                    if (ConfigParser.getInstance().parse(content)) {
                        Logger.log("parse local cloud config parse success.");
                    } else {
                        Logger.log("parse local cloud config parse exception, ple check it's content.");
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("read local cloud config exception.");
                }
            } else {
                Logger.log("no local cloud config was found.");
            }
        } while (false);

        // Skips the download if one started within the last 6 hours (3600 × 6 × 1000 = 21,600,000
        // ms); a call 5 hours after the previous start returns here, though the local config was
        // still reloaded above.
        if (lastRunTime != 0 && System.currentTimeMillis() - lastRunTime <= 3600 * 6 * 1000L) {
            return;
        }
        // The timestamp is recorded before the thread starts, so a download that fails still
        // blocks new attempts for the full window.
        lastRunTime = System.currentTimeMillis();

        Thread thread = new Thread(new DownloadTask());
        thread.start();
    }

    /**
     * 网络下载任务
     */
    static final class DownloadTask implements Runnable {

        /**
         * Outcome of run, starting as SUCCESS and overwritten by the step that fails; logResult
         * turns it into the logged message.
         */
        private DownloadResult result = DownloadResult.SUCCESS;

        private DownloadTask() {
        }

        /**
         * Any result without its own case, SUCCESS included, logs the success message.
         */
        private void logResult() {
            String msg;
            switch (result) {
                case DOWNLOAD_CONFIG_EXCEPTION:
                    msg = "download cloud config is null. ";
                    break;
                case DOWNLOAD_CONFIG_EMPTY:
                    msg = "download cloud config is empty. ";
                    break;
                case DOWNLOAD_CONFIG_CONTENT_ERROR:
                    msg = "download cloud config is error.";
                    break;
                case DOWNLOAD_CONFIG_CONTENT_NOT_JSON:
                    msg = "content is not json format.";
                    break;
                case DOWNLOAD_CODE_EXCEPTION:
                    msg = "download cloud config exception.";
                    break;
                case DOWNLOAD_REPORT_EXCEPTION:
                    msg = "report download result exception. ";
                    break;
                default:
                    msg = "download cloud config success.";
            }
            Logger.log(msg);
        }

        @Override
        public final void run() {
            Logger.log("CloudChecker download config thread start.");
            long startTime = System.currentTimeMillis();
            // Holds only run_time here; CloudReportParams.report adds the common identity fields
            // before sending.
            HashMap extra = new HashMap();
            try {
                String pn = AppInfo.getPackageName();
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                String version = Build.VERSION.RELEASE;

                boolean isTest = CloudEnvironment.isTest();
                // CloudEnvironment.isTest selects the test or production host; the query carries
                // platform, OS release, manufacturer, model, package name and the fixed version 8
                // / 1.0.8.
                StringBuilder builder = new StringBuilder(isTest ? "https://testcloud.config.example/cloud_ctrl?" : "https://cloud.config.example/cloud_ctrl?");
                builder.append("plat_type=Android")
                        .append("&os_version=").append(version)
                        .append("&manufacturer=").append(manufacturer)
                        .append("&model=").append(model)
                        .append("&pkg_name=").append(pn)
                        .append("&ver_code=8")
                        .append("&ver_name=1.0.8");

                String url = builder.toString();
                Logger.log("request url: " + url);
                HttpClient client = new HttpClient();
                // Both timeouts are 5000 ms.
                client.connectTimeout = 1000 * 5;
                client.readTimeout = 1000 * 5;

                // A null reply and an empty reply are recorded as different results; both end the
                // task early, but the finally block still reports and logs.
                String content = client.get(url);
                if (content == null) {
                    result = DownloadResult.DOWNLOAD_CONFIG_EXCEPTION;
                    return;
                }

                if (content.isEmpty()) {
                    result = DownloadResult.DOWNLOAD_CONFIG_EMPTY;
                    return;
                }

                Logger.log("CloudChecker download config content: " + content);

                try {
                    // Any exception from here on is recorded as DOWNLOAD_CONFIG_CONTENT_NOT_JSON,
                    // whether it is a JSONException for non-JSON content or an I/O error opening
                    // the file.
                    JSONObject jsonObject = new JSONObject(content);

                    // optInt yields 0 when "ret" is absent, so a reply without it passes this
                    // check.
                    int ret = jsonObject.optInt("ret");
                    if (ret != 0) {
                        result = DownloadResult.DOWNLOAD_CONFIG_CONTENT_ERROR;
                        return;
                    }
                    String dataStr = jsonObject.optString("data");
                    // The data string is saved only after ConfigParser accepts it, so a rejected
                    // download never replaces the file that checkCloudConfig reads.
                    if (ConfigParser.getInstance().parse(dataStr)) {
                        String localPath = AppInfo.getStorageDir() + File.separator + "vmpcloudconfig.json";
                        FileOutputStream outputStream = new FileOutputStream(localPath);
                        try {
                            // A write failure is only logged; the result stays SUCCESS and the
                            // stream is still closed in finally.
                            outputStream.write(dataStr.getBytes());
                        } catch (Exception e) {
                            Logger.log("FileUtil:saveFile: exception.");
                        } finally {
                            outputStream.close();
                        }
                        Logger.log("CloudChecker save config success.");
                    } else {
                        result = DownloadResult.PARSE_JSON_CONFIG_EXCEPTION;
                    }
                } catch (Exception e) {
                    result = DownloadResult.DOWNLOAD_CONFIG_CONTENT_NOT_JSON;
                }

            } catch (Throwable e) {
                // Catches Throwable, so errors as well as exceptions from the setup and HTTP steps
                // become DOWNLOAD_CODE_EXCEPTION.
                e.printStackTrace();
                result = DownloadResult.DOWNLOAD_CODE_EXCEPTION;
            } finally {
                // Runs on every exit path, the early returns included; a reporting failure
                // replaces any earlier result with DOWNLOAD_REPORT_EXCEPTION.
                try {
                    long runTime = System.currentTimeMillis() - startTime;
                    extra.put("run_time", String.valueOf(runTime));
                    Logger.log("CloudChecker download config thread run time: " + runTime);
                    CloudReportParams.report(extra);
                } catch (Exception e) {
                    result = DownloadResult.DOWNLOAD_REPORT_EXCEPTION;
                }
                logResult();
            }
        }
    }
}
