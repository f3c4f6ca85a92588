/*
 * Builds an HTTP request aimed at HaboReportModule.URL_REPORT_CGI, with the callback passed in
 * stored in the inherited callback field.
 */
package com.tencent.ysdk.module.report.impl;

import com.tencent.ysdk.framework.net.HttpCallback;
import com.tencent.ysdk.framework.net.HttpRequest;

/** A batch of CGI reports, posted to the report server (HaboReportModule.URL_REPORT_CGI). */
class CgiReportRequest extends HttpRequest {
    CgiReportRequest(HaboReportModule module, HttpCallback callback) {
        super(HaboReportModule.URL_REPORT_CGI);
        this.callback = callback;
    }
}
