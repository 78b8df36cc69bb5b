/*
 * Exercises the member's order list and order detail screens on one goods order that setUp places
 * for a freshly logged-in member, keeping its id in orderId. order() rereads that order from the
 * test server on every call, so waits see state changes the screens cause, and a null once the
 * order is deleted. Before opening a screen, tests move the order into the state they need on the
 * server, with markPaid, markShipped or a direct state write. They then tap the list-row or detail
 * buttons, confirm the dialog where one appears, and wait for the server state.
 */
package com.oblenex.qnb.pcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.pcenter.activities.BuyProductActivity;
import com.oblenex.qnb.model.pcenter.activities.OrderDetailActivity;
import com.oblenex.qnb.util.IntentKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders: the list, the detail, cancelling, confirming receipt and deleting. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    private InfoPanel user;
    private String orderId;

    @Before
    public void setUp() throws Exception {
        Fixtures.logout();
        user = Fixture.loggedIn();
        // Each test gets its own new order for a new member, so the list's first order row and the
        // detail screen refer to it.
        orderId = Fixtures.goodsOrder(user);
    }

    private Map<String, Object> order() {
        return TestEnv.server().row("order", orderId);
    }

    /** The first row of the "all orders" page, once loaded. */
    private View firstRow(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.pro_buy_listview);
        // Waits until the adapter holds more entries than its header and footer views, that is, at
        // least one order; position 1 is then read as the first order row.
        assertTrue(TestEnv.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        return list.getAdapter().getView(1, null, list);
    }

    /**
     * Opens the detail screen directly; the id and a false flagKey match what listOpensDetail sees
     * the list send.
     */
    private Activity detail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("id", orderId);
        intent.putExtra("film", "0");
        intent.putExtra(IntentKeys.flagKey, false);
        Activity activity = Fixtures.start(OrderDetailActivity.class, intent);
        TextView number = (TextView) activity.findViewById(R.id.order_info_num);
        // The order number appearing is the sign that the detail has loaded.
        assertTrue(TestEnv.waitUntil(() -> number.getText().toString().contains(orderId)));
        return activity;
    }

    /**
     * The latest dialog must be showing and its OK button must take the click; cancel and delete
     * both go through it.
     */
    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.dialog_ok).performClick());
    }

    @Test
    public void listOpensDetail() {
        Activity activity = Fixtures.start(BuyProductActivity.class);
        View row = firstRow(activity);
        assertTrue(((TextView) row.findViewById(R.id.pro_buy_order_no)).getText().toString().contains(orderId));
        assertEquals("待付款", ((TextView) row.findViewById(R.id.pro_buy_order_state)).getText().toString());

        ListView list = (ListView) activity.findViewById(R.id.pro_buy_listview);
        list.performItemClick(row, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getStringExtra("id"));
        assertFalse(next.getBooleanExtra(IntentKeys.flagKey, true));

        Activity detail = Fixtures.start(OrderDetailActivity.class, next);
        TextView number = (TextView) detail.findViewById(R.id.order_info_num);
        assertTrue(TestEnv.waitUntil(() -> number.getText().toString().contains(orderId)));
        assertTrue(((TextView) detail.findViewById(R.id.order_info_state)).getText().toString().contains("待付款"));
        assertEquals(1, ((ListView) detail.findViewById(R.id.goods_order_detail_list)).getAdapter().getCount());
    }

    @Test
    public void cancelFromList() {
        Activity activity = Fixtures.start(BuyProductActivity.class);
        View row = firstRow(activity);
        TextView cancel = (TextView) row.findViewById(R.id.pro_buy_left_btn);
        // On an unpaid order the left button shows the delete_order string, yet the wait below
        // requires the tap to leave the order cancelled on the server.
        assertEquals(activity.getString(R.string.delete_order), cancel.getText().toString());
        assertTrue(cancel.performClick());
        confirmDialog();
        assertTrue(TestEnv.waitUntil(() -> "已取消".equals(order().get("state"))));
    }

    @Test
    public void confirmReceiptFromList() {
        // Paying and then shipping on the server gives the order the state in which the right
        // button offers confirm_get_goods; this action needs no dialog.
        TestEnv.server().markPaid(orderId);
        TestEnv.server().markShipped(orderId);
        Activity activity = Fixtures.start(BuyProductActivity.class);
        View row = firstRow(activity);
        TextView confirm = (TextView) row.findViewById(R.id.pro_buy_right_btn);
        assertEquals(activity.getString(R.string.confirm_get_goods), confirm.getText().toString());
        assertTrue(confirm.performClick());
        assertTrue(TestEnv.waitUntil(() -> "待评价".equals(order().get("state"))));
    }

    @Test
    public void cancelFromDetail() {
        Activity activity = detail();
        TextView left = (TextView) activity.findViewById(R.id.order_info_left_btn);
        // An unpaid order's detail shows both buttons, and the left one is used to cancel.
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_info_right_btn).getVisibility());
        assertTrue(left.performClick());
        confirmDialog();
        assertTrue(TestEnv.waitUntil(() -> "已取消".equals(order().get("state"))));
        TextView state = (TextView) activity.findViewById(R.id.order_info_state);
        // Besides the server row, the detail screen's own state text must update after the cancel.
        assertTrue(TestEnv.waitUntil(() -> state.getText().toString().contains("已取消")));
    }

    @Test
    public void deleteCancelledOrderFromDetail() {
        // Writing the state into the server row before the screen loads makes the left button
        // offer del_order instead of cancelling.
        order().put("state", "已取消");
        Activity activity = detail();
        TextView left = (TextView) activity.findViewById(R.id.order_info_left_btn);
        assertEquals(activity.getString(R.string.del_order), left.getText().toString());
        assertTrue(left.performClick());
        confirmDialog();
        // Deleting removes the server row, so order() returns null, and the detail screen then
        // closes itself.
        assertTrue(TestEnv.waitUntil(() -> order() == null));
        assertTrue(TestEnv.waitUntil(activity::isFinishing));
        assertNull(order());
    }
}
