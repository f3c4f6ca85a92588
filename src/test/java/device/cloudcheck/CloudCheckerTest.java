/*
 * Tests CloudChecker's cloud-config check. The check requests the config for the app's package
 * from the Backend on a background thread and logs a report line. A valid config is saved to
 * vmpcloudconfig.json in the files dir. The static lastRunTime throttles runs: setUp zeroes it
 * through reflection so each test starts unthrottled, and a test that needs a second download
 * zeroes it again.
 */
package device.cloudcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import backend.Backend;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CloudCheckerTest {
    private Backend backend;
    private Context context;
    private File saved;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        context = RuntimeEnvironment.getApplication();
        saved = new File(context.getFilesDir(), "vmpcloudconfig.json");
        forgetLastRun();
    }

    private static void forgetLastRun() throws Exception {
        Field lastRunTime = CloudChecker.class.getDeclaredField("lastRunTime");
        lastRunTime.setAccessible(true);
        lastRunTime.setLong(null, 0L);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Runs one check and waits for the download thread's report. */
    private void check() throws InterruptedException {
        int reports = reports();
        CloudChecker.checkCloudConfig();
        // Polls up to 200 times every 50 ms, about 10 s, for a new report line, because
        // checkCloudConfig returns before the thread is done. Exactly one new report must appear.
        for (int i = 0; i < 200 && reports() == reports; i++) {
            Thread.sleep(50);
        }
        assertEquals(reports + 1, reports());
    }

    private static int reports() {
        return (int) ShadowLog.getLogsForTag("CloudChecker").stream().filter(l -> l.msg.startsWith("report VMP_DOWNLOAD_CONFIG")).count();
    }

    @Test
    public void downloadsParsesAndSavesOncePerSixHours() throws Exception {
        backend.putCloudConfig(context.getPackageName(), "{\"vmp\":{\"enable\":true}}");
        check();
        assertEquals("{\"vmp\":{\"enable\":true}}", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, backend.requests().size());
        assertTrue(backend.requests().get(0).contains("pkg_name=" + context.getPackageName()));

        // Within the throttle window no new request is made, and the saved file is parsed instead,
        // as the log line shows. The 300 ms sleep leaves time for any thread to act.
        CloudChecker.checkCloudConfig();
        Thread.sleep(300);
        assertEquals(1, backend.requests().size());
        assertTrue(ShadowLog.getLogsForTag("CloudChecker").stream().anyMatch(l -> l.msg.equals("parse local cloud config parse success.")));
    }

    @Test
    public void wrongRetOrDataNotJsonSavesNothing() throws Exception {
        // The first check runs with no config put for the package, the second with data that is
        // not JSON. Neither leaves a saved file, yet both reach the backend.
        check();
        assertFalse(saved.exists());

        backend.putCloudConfig(context.getPackageName(), "not json");
        forgetLastRun();
        check();
        assertFalse(saved.exists());
        assertEquals(2, backend.requests().size());
    }
}
