/*
 * Wraps one report's Bundle; ReportCache writes each of its keys out as text and reads them back
 * into a new Bundle.
 */
package com.tencent.ysdk.module.report.impl;

import android.os.Bundle;

/** One backend call to report: its fields as text in a Bundle. */
public class CgiReportItem {
    public final Bundle mBundle;

    public CgiReportItem(Bundle bundle) {
        mBundle = bundle;
    }
}
