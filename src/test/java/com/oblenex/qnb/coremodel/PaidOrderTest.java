/*
 * Sets the static PayTask.answer to a result string with status 9000 and pays a pay-type-2 order
 * through Alipay. It checks that ProductOrderDetailsActivity is started with the trade number and
 * a true flag extra. PayTask.answer is static and shared with other tests in the same run, so its
 * value at class load is kept and put back after each test.
 */
package com.oblenex.qnb.coremodel;

import android.content.Intent;
import android.widget.CheckBox;

import com.alipay.sdk.app.PayTask;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.bizz.alipay.AlipayOrder;
import com.oblenex.qnb.model.home.activities.ProductOrderDetailsActivity;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.activities.SelectPayWayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order Alipay reports paid (signed order string, status 9000) opens the detail page its pay type names. */
@RunWith(RobolectricTestRunner.class)
public class PaidOrderTest {

    /**
     * Read once when the class is initialised, before any test changes the answer.
     */
    private static final String UNPAID = PayTask.answer;

    @After
    public void unpaid() {
        // @After runs even when the test fails, so other tests always see the original answer
        // again.
        PayTask.answer = UNPAID;
    }

    @Test
    public void paidHotProductOrderOpensItsDetails() {
        // The answer uses the key={value} layout with resultStatus, memo and result fields.
        PayTask.answer = "resultStatus={9000};memo={};result={success=\"true\"}";
        AlipayOrder order = new AlipayOrder();
        order.setTradeNo("Q20269001");
        order.setSubject("爆款");
        order.setBody("爆款");
        order.setTotalFee("9.90");
        order.setPayType(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPayWayActivity.class).putExtra("order", order);
        SelectPayWayActivity activity = Robolectric.buildActivity(SelectPayWayActivity.class, intent).setup().get();

        CheckBox alipay = (CheckBox) activity.findViewById(R.id.alipay_pay);
        // Alipay is clicked only if it is not already checked, because clicking a checked box
        // would clear it.
        if (!alipay.isChecked()) {
            alipay.performClick();
        }
        activity.findViewById(R.id.confirm_pay_way).performClick();
        // A one-element array lets the lambda keep the intent it found, since lambdas may only
        // capture effectively final locals. getNextStartedActivity removes the intent from the
        // queue, so it must be stored on the same call that finds it.
        final Intent[] next = new Intent[1];
        assertTrue("details opened", TestEnv.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(ProductOrderDetailsActivity.class.getName(), next[0].getComponent().getClassName());
        // The detail page receives the trade number under IntentKeys.productKey and flagKey set to
        // true.
        assertEquals("Q20269001", next[0].getStringExtra(IntentKeys.productKey));
        assertTrue(next[0].getBooleanExtra(IntentKeys.flagKey, false));
    }
}
