/*
 * Formats the current time with a SimpleDateFormat pattern. PatternKey names the two patterns that
 * callers pass through its value field.
 */
package device.cloudcheck;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文本格式: the current time written with a pattern.
 */
final class TextPatterns {
    private TextPatterns() {
    }

    enum PatternKey {
        /** vmp_number prefix */
        PATTERN1("yyyyMMddHHmmss"),
        /** report_time */
        PATTERN2("yyyy-MM-dd HH:mm:ss");

        final String value;

        PatternKey(String value) {
            this.value = value;
        }
    }

    /**
     * A new SimpleDateFormat is made per call, so no formatter is shared between threads.
     * Locale.US keeps digits ASCII, and the default time zone applies. PATTERN1 gives 14 digits
     * and PATTERN2 19 characters.
     */
    static String getPattern(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
