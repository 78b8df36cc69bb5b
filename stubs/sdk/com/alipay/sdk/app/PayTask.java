/*
 * Stand-in for the Alipay SDK's PayTask (library not served; billing). pay() answers as a user who
 * cancelled: resultStatus={6001}. It holds no paid answer: only test code may replace `answer`.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The SDK's result string for every payment; replaced by tests only. */
    public static volatile String answer = "resultStatus={6001};memo={用户取消};result={}";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Called on a worker thread, as with the SDK; returns the SDK's result string. */
    public String pay(String orderInfo, boolean showLoading) {
        if (orderInfo == null || orderInfo.isEmpty()) {
            return "resultStatus={4000};memo={订单信息错误};result={}";
        }
        return answer;
    }
}
