/*
 * Contract for starting an Alipay payment for one order and reporting the outcome through one of
 * four callback methods: success, failure with a cause, cancellation, or another result with a
 * summary.
 */
package com.oblenex.qnb.bizz.alipay;

import android.content.Context;

public interface AlipayPayer {

    public interface AlipayPaymentCallback {
        void onSuccess();

        void onFail(String cause);

        void onCancel();

        void onOtherResult(String summary);
    }

    void pay2(Context context, AlipayOrder order,
              AlipayPaymentCallback callback);
}
