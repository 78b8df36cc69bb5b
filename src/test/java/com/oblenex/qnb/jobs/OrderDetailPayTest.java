/*
 * Pays an unpaid goods order from its detail screen through the Alipay PayTask, whose static
 * answer field sets the result each payment returns. The first tap uses the answer the class
 * started with. It must end with a toast, the button enabled again, no order-refresh broadcast and
 * the server row still unpaid. The second tap sets an answer with resultStatus 9000 and must lead
 * to the refresh broadcast.
 */
package com.oblenex.qnb.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.pcenter.activities.OrderDetailActivity;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.IntentKeys;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an unpaid order from its detail page through Alipay: cancelled leaves it unpaid; paid refreshes the orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailPayTest {
    /**
     * The answer PayTask holds before any test changes it; the After method restores it so the
     * success answer set below does not carry into other tests.
     */
    private static final String UNPAID = PayTask.answer;

    @After
    public void unpaid() {
        PayTask.answer = UNPAID;
    }

    /** Whether the app has sent the "my orders changed" broadcast. */
    private static boolean ordersRefreshed() {
        // Scans every broadcast the application has sent so far, so a match sent at any earlier
        // point still counts.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (AppConstants.orderRefreshAction.equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void payNowFromDetailGoesThroughAlipay() throws Exception {
        InfoPanel user = Fixtures.loggedIn();
        String orderId = Fixtures.goodsOrder(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("id", orderId);
        intent.putExtra("film", "0");
        intent.putExtra(IntentKeys.flagKey, false);
        Activity detail = Fixtures.start(OrderDetailActivity.class, intent);
        TextView pay = (TextView) detail.findViewById(R.id.order_info_right_btn);
        assertTrue(TestEnv.waitUntil(() -> detail.getString(R.string.pay_order_soon).equals(pay.getText().toString())));

        int toasts = ShadowToast.shownToastCount();
        assertTrue(pay.performClick());
        // Checked right after the click and before any waiting, so it sees the button while the
        // payment is still running.
        assertFalse("no second payment while Alipay runs", pay.isEnabled());
        assertTrue("cancel told", TestEnv.waitUntil(() -> ShadowToast.shownToastCount() > toasts));
        assertTrue("can pay again after cancelling", pay.isEnabled());
        // Gives any late broadcast time to arrive before asserting that none was sent.
        TestEnv.idle(300);
        assertFalse(ordersRefreshed());
        assertEquals("待付款", TestEnv.server().row("order", orderId).get("state"));

        PayTask.answer = "resultStatus={9000};memo={};result={success=\"true\"}";
        assertTrue(pay.performClick());
        assertTrue("orders refreshed after paying", TestEnv.waitUntil(OrderDetailPayTest::ordersRefreshed));
    }
}
