/*
 * Takes one goods order through paid and shipped on the test server, then opens its detail screen
 * from the cart side and checks three things in order. The state label must read awaiting receipt,
 * the logistics row must start WuLiuActivity with the order id, and the right-hand button must
 * offer to confirm receipt. After the confirm tap, the server row must move to awaiting review and
 * the screen must show that state.
 */
package com.oblenex.qnb.jobs;

import android.content.Intent;
import android.widget.TextView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.pcenter.activities.WuLiuActivity;
import com.oblenex.qnb.model.shopcar.activities.ShopCartOrderDetail;
import com.oblenex.qnb.util.IntentKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A shipped goods order's detail from the cart: its logistics, and confirming receipt. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderDetailTest {

    @Test
    public void shippedOrderShowsLogisticsAndIsConfirmed() throws Exception {
        InfoPanel user = Fixtures.loggedIn();
        String orderId = Fixtures.goodsOrder(user);
        TestEnv.server().markPaid(orderId);
        TestEnv.server().markShipped(orderId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopCartOrderDetail.class)
                .putExtra(IntentKeys.productKey, orderId).putExtra(IntentKeys.flagKey, false);
        ShopCartOrderDetail detail = Fixtures.start(ShopCartOrderDetail.class, intent);
        TextView state = (TextView) detail.findViewById(R.id.order_info_state);
        assertTrue("order shown", TestEnv.waitUntil(() -> "状态：待收货".equals(state.getText().toString())));

        // The logistics intent is read straight after the click, and it must carry the same order
        // id the detail screen was opened with.
        Fixtures.click(detail.findViewById(R.id.order_info_wuliu));
        Intent logistics = Fixtures.nextStarted(detail);
        assertEquals(WuLiuActivity.class.getName(), logistics.getComponent().getClassName());
        assertEquals(orderId, logistics.getStringExtra("order_id"));

        TextView confirm = (TextView) detail.findViewById(R.id.order_info_right_btn);
        assertEquals(detail.getString(R.string.confirm_get_goods), confirm.getText().toString());
        Fixtures.click(confirm);
        // Waiting on the server row first and the label second tells a failed confirm call apart
        // from a screen that did not refresh.
        assertTrue(TestEnv.waitUntil(() -> "待评价".equals(TestEnv.server().row("order", orderId).get("state"))));
        assertTrue("detail reloaded", TestEnv.waitUntil(() -> "状态：待评价".equals(state.getText().toString())));
    }
}
