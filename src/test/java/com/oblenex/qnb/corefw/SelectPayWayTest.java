/*
 * Builds an AlipayOrder with a fixed trade number, subject, body, a total of 12.50 and pay type 0,
 * and opens the pay-way screen with it under the "order" extra. The weixin and alipay check boxes
 * exclude each other. Confirming with Alipay under PayTask's default answer ends in a
 * cancelled-payment toast, with no next screen and the page kept open. Confirming with WeChat only
 * shows an unavailable message.
 */
package com.oblenex.qnb.corefw;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.bizz.alipay.AlipayOrder;
import com.oblenex.qnb.util.activities.SelectPayWayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing how to pay an order: the choices exclude each other and, unpaid, nothing moves on. */
@RunWith(RobolectricTestRunner.class)
public class SelectPayWayTest {

    private SelectPayWayActivity open() {
        AlipayOrder order = new AlipayOrder();
        order.setTradeNo("Q20260001");
        order.setSubject("校园套餐");
        order.setBody("校园套餐 x1");
        order.setTotalFee("12.50");
        // PaidOrderTest shows that the pay type decides which detail page opens after a successful
        // payment; here it is 0.
        order.setPayType(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPayWayActivity.class);
        intent.putExtra("order", order);
        return Robolectric.buildActivity(SelectPayWayActivity.class, intent).setup().get();
    }

    @Test
    public void alipayLeftUnpaidStaysOnThePage() {
        SelectPayWayActivity activity = open();
        // The total appears as "￥ " followed by the fee string unchanged, so 12.50 reads ￥ 12.50.
        // The body fills the description and the header reads 选择支付方式 (choose payment method).
        assertEquals("￥ 12.50", ((TextView) activity.findViewById(R.id.total_price_tv)).getText().toString());
        assertEquals("校园套餐 x1", ((TextView) activity.findViewById(R.id.order_desc)).getText().toString());
        assertEquals("选择支付方式", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());

        CheckBox weixin = (CheckBox) activity.findViewById(R.id.weixin_pay);
        CheckBox alipay = (CheckBox) activity.findViewById(R.id.alipay_pay);
        // Clicking WeChat and then Alipay must leave only Alipay checked.
        weixin.performClick();
        alipay.performClick();
        assertTrue(alipay.isChecked());
        assertFalse(weixin.isChecked());

        activity.findViewById(R.id.confirm_pay_way).performClick();
        // The toast is polled because the pay result arrives asynchronously. Its text, 您已取消支付,
        // means the payment was cancelled.
        assertTrue(TestEnv.waitUntil(() -> "您已取消支付".equals(ShadowToast.getTextOfLatestToast())));
        // No next activity and no finish: an unpaid order keeps the user on this page.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void weixinIsUnavailableAndLeavesTheOrderUnpaid() {
        SelectPayWayActivity activity = open();
        ((CheckBox) activity.findViewById(R.id.weixin_pay)).performClick();
        activity.findViewById(R.id.confirm_pay_way).performClick();
        // This is checked right after the click, without a wait, so the WeChat-unavailable message
        // must be shown synchronously.
        assertEquals("微信支付暂不可用，请选择支付宝支付", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
