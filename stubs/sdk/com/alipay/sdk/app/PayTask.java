/*
 * Stand-in for the Alipay SDK's PayTask (library not served; billing). pay() answers as a user who
 * cancelled: resultStatus={6001}. Only test code may set testPaid, to make it answer paid
 * (resultStatus={9000}, the order string echoed in result).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Set by tests only. */
    public static volatile boolean testPaid = false;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Called on a worker thread, as with the SDK; returns the SDK's result string. */
    public String pay(String orderInfo, boolean showLoading) {
        if (orderInfo == null || orderInfo.isEmpty()) {
            return "resultStatus={4000};memo={订单信息错误};result={}";
        }
        if (testPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
