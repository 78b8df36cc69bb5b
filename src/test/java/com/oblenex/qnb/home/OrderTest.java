/*
 * Checks order pages. setUp logs a member in and creates a hot-product order by a direct
 * sub_HotOrder call, keeping its id from the response's "data" field. Two tests use that order:
 * its details page shows the unpaid state and can cancel it, and the send-to-friend page records a
 * phone number on it. A third test creates a cart order to the member's default address and checks
 * its details page.
 */
package com.oblenex.qnb.home;

import android.content.Intent;
import android.widget.TextView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.home.activities.ProductOrderDetailsActivity;
import com.oblenex.qnb.model.home.activities.SendToFriendActivity;
import com.oblenex.qnb.model.shopcar.activities.ShopCartOrderDetail;
import com.oblenex.qnb.util.IntentKeys;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Order pages: a hot-product order (cancelled while unpaid, sent to a friend) and a goods order from the cart. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    private InfoPanel user;
    /**
     * Id of the order created in setUp, read from the JSON response's "data" string.
     */
    private String orderId;

    @Before
    public void setUp() throws Exception {
        user = Fixtures.loggedIn();
        // Creates the order for school 1, product 2, quantity 1, with no score or express, so
        // every test here starts with one unpaid hot order.
        String body = Fixtures.call("Index", "sub_HotOrder", "member_id=" + user.getMemberId()
                + "&school_id=1&product_id=2&num=1&product_price=69.00&score=0&express=0&push_id=12");
        orderId = new JSONObject(body).getString("data");
    }

    @Test
    public void orderDetailShowsStateAndCancelsUnpaidOrder() {
        Intent intent = HomeFixture.intent(ProductOrderDetailsActivity.class)
                .putExtra(IntentKeys.productKey, orderId).putExtra(IntentKeys.flagKey, false);
        ProductOrderDetailsActivity details = Fixtures.start(ProductOrderDetailsActivity.class, intent);
        TextView state = (TextView) details.findViewById(R.id.order_info_state);
        // The state line is polled until it shows the unpaid label after its prefix, which means
        // the order has loaded.
        assertTrue("order shown", TestEnv.waitUntil(() -> "状态：待付款".equals(state.getText().toString())));
        assertEquals(TestEnv.server().row("product", 2).get("name"),
                ((TextView) details.findViewById(R.id.product_name)).getText().toString());

        // On this unpaid order the left button cancels it; the test waits for the server row's
        // state to become the cancelled label.
        Fixtures.click(details.findViewById(R.id.pro_buy_left_btn));
        assertTrue("cancelled on the stand-in",
                TestEnv.waitUntil(() -> "已取消".equals(TestEnv.server().row("order", orderId).get("state"))));
    }

    @Test
    public void cartOrderDetailShowsTheGoodsOrder() throws Exception {
        // A cart order needs an address, so a default one is added and the member's first address
        // id is used.
        Fixtures.addDefaultAddress(user);
        Object addressId = Fixtures.own("address", user).get(0).get("id");
        // Orders product 4 with num=2; the new order's id comes back in "data".
        String body = Fixtures.call("Index", "sub_cart_Order", "member_id=" + user.getMemberId() + "&address_id=" + addressId
                + "&product_id=4&num=2&product_price=19.90&express=0&score=0");
        String goodsOrder = new JSONObject(body).getString("data");
        Intent intent = HomeFixture.intent(ShopCartOrderDetail.class)
                .putExtra(IntentKeys.productKey, goodsOrder).putExtra(IntentKeys.flagKey, false);
        ShopCartOrderDetail details = Fixtures.start(ShopCartOrderDetail.class, intent);
        TextView state = (TextView) details.findViewById(R.id.order_info_state);
        assertTrue("order shown", TestEnv.waitUntil(() -> "状态：待付款".equals(state.getText().toString())));
        assertEquals(TestEnv.server().row("product", 4).get("name"),
                ((TextView) details.findViewById(R.id.order_info_name)).getText().toString());
        // The quantity is shown as "X" followed by the count, so num=2 reads "X2".
        assertEquals("X2", ((TextView) details.findViewById(R.id.order_info_nums)).getText().toString());
    }

    @Test
    public void sendToFriendSharesTheOrder() {
        // The send page receives the order id under productKey.
        Intent intent = HomeFixture.intent(SendToFriendActivity.class).putExtra(IntentKeys.productKey, orderId);
        SendToFriendActivity send = Fixtures.start(SendToFriendActivity.class, intent);
        ((TextView) send.findViewById(R.id.send2phone)).setText("13612345678");
        // Pressing the button must store the typed phone number as the server order's share_phone,
        // which is polled.
        Fixtures.click(send.findViewById(R.id.changeadd_btn));
        assertTrue("shared on the stand-in",
                TestEnv.waitUntil(() -> "13612345678".equals(TestEnv.server().row("order", orderId).get("share_phone"))));
    }
}
