/*
 * Takes the two fields out of the payment SDK's result map. A null map, or a missing key, leaves
 * the field null.
 */
package com.zennolio.gamesdk.widget.view;

import java.util.Map;

/**
 * 支付宝 payV2 的返回结果：resultStatus（9000 成功，6001 取消）和 result
 */
public class XxPayResult {
    private String resultStatus;
    private String result;

    public XxPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
