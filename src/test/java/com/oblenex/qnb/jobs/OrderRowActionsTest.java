/*
 * Drives the row buttons of the buy-product list for a single goods order, one button per test,
 * and checks the server field each action changes. setUp logs out, logs in and creates a fresh
 * unpaid order. Each test then moves that order into the state its button needs, through markPaid
 * and markShipped or by writing the state directly. Only after that is BuyProductActivity started,
 * so the list loads the order in that state.
 */
package com.oblenex.qnb.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.bizz.alipay.AlipayOrder;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.pcenter.activities.BuyProductActivity;
import com.oblenex.qnb.util.activities.SelectPayWayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My orders, row buttons not driven elsewhere: pay an unpaid order, remind the seller, return goods, delete a cancelled or used order. */
@RunWith(RobolectricTestRunner.class)
public class OrderRowActionsTest {
    /**
     * Id of the order under test; set in setUp and replaced partway through the delete test when a
     * second order is needed.
     */
    private String orderId;

    @Before
    public void setUp() throws Exception {
        Fixtures.logout();
        InfoPanel user = Fixtures.loggedIn();
        orderId = Fixtures.goodsOrder(user);
    }

    /**
     * Looked up afresh on each call, so the delete wait sees null once the server has dropped the
     * row.
     */
    private Map<String, Object> order() {
        return TestEnv.server().row("order", orderId);
    }

    /** The order's row on the "all orders" page, once loaded (row 0 is the list header). */
    private static View firstRow(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.pro_buy_listview);
        // Waits until the adapter holds more entries than its header and footer views, meaning at
        // least one order row has loaded.
        assertTrue(TestEnv.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        return list.getAdapter().getView(1, null, list);
    }

    @Test
    public void payNowOffersThePayWaysForTheOrder() {
        Activity activity = Fixtures.start(BuyProductActivity.class);
        TextView pay = (TextView) firstRow(activity).findViewById(R.id.pro_buy_right_btn);
        assertEquals(activity.getString(R.string.pay_order_soon), pay.getText().toString());
        assertTrue(pay.performClick());
        Intent next = Fixtures.nextStarted(activity);
        assertEquals(SelectPayWayActivity.class.getName(), next.getComponent().getClassName());
        // The pay-way screen receives the pending payment as a serialized AlipayOrder. Its trade
        // number must be the order id, and its total fee must equal the row's paymoney, compared
        // as doubles within 0.001 so that differently formatted strings still match.
        AlipayOrder pending = (AlipayOrder) next.getSerializableExtra("order");
        assertEquals(orderId, pending.getTradeNo());
        assertEquals(Double.parseDouble(String.valueOf(order().get("paymoney"))), Double.parseDouble(pending.getTotalFee()), 0.001);
        assertEquals("待付款", order().get("state"));
    }

    @Test
    public void remindAsksTheSellerToShip() {
        TestEnv.server().markPaid(orderId);
        Activity activity = Fixtures.start(BuyProductActivity.class);
        TextView remind = (TextView) firstRow(activity).findViewById(R.id.pro_buy_right_btn);
        assertEquals(activity.getString(R.string.wait_to_deliver), remind.getText().toString());
        assertTrue(remind.performClick());
        // The reminder is recorded as a reminded field; String.valueOf lets either the number 1 or
        // the string "1" pass.
        assertTrue(TestEnv.waitUntil(() -> "1".equals(String.valueOf(order().get("reminded")))));
    }

    @Test
    public void returnGoodsFilesAReturn() {
        TestEnv.server().markPaid(orderId);
        TestEnv.server().markShipped(orderId);
        Activity activity = Fixtures.start(BuyProductActivity.class);
        TextView back = (TextView) firstRow(activity).findViewById(R.id.pro_buy_left_btn);
        assertEquals(activity.getString(R.string.back_goods), back.getText().toString());
        assertTrue(back.performClick());
        assertTrue(TestEnv.waitUntil(() -> "1".equals(String.valueOf(order().get("refund")))));
    }

    @Test
    public void deleteRemovesACancelledOrAUsedOrder() throws Exception {
        // Both deletable states are covered in one test: once the first order is gone, a second
        // one is created for the same member and given the other state.
        deleteFromList("已取消");
        orderId = Fixtures.goodsOrder(Fixtures.currentUser());
        deleteFromList("已使用");
    }

    private void deleteFromList(String state) {
        // Writes the state into the row map itself before the list is started, so the row's left
        // button follows that state.
        order().put("state", state);
        Activity activity = Fixtures.start(BuyProductActivity.class);
        TextView delete = (TextView) firstRow(activity).findViewById(R.id.pro_buy_left_btn);
        assertEquals(activity.getString(R.string.del_order), delete.getText().toString());
        assertTrue(delete.performClick());
        // Delete asks for confirmation first; the row is expected to disappear only after the
        // dialog's OK is pressed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(confirm.findViewById(R.id.dialog_ok).performClick());
        assertTrue(TestEnv.waitUntil(() -> order() == null));
    }
}
