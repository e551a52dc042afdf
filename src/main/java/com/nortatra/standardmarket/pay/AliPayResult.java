/*
 * Keeps only the "resultStatus" entry of the raw payment result map; a missing key leaves it null.
 */
package com.nortatra.standardmarket.pay;

import java.util.Map;

/**
 * 支付宝支付结果
 */
public class AliPayResult {
    private String resultStatus;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
