/*
 * Drives member 1's take-out order screens from start to finish. An order is placed by posting a
 * form to the shop's order endpoint, then found in the order list tabs and acted on from its
 * detail or comment page. Each test then checks the server's order or comment rows. placeOrder is
 * set-up only and hands back the server row of the new order, which the comment test edits to move
 * the order into the to-comment state. orderList reaches into the activity's fragments by index,
 * and the tests rely on tab 1 listing unpaid orders and tab 2 listing orders to comment.
 */
package com.oblenex.qnb.addsz;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.add_sz.Food.Activity.FPingLunActivity;
import com.oblenex.qnb.add_sz.Food.Activity.FProductOrderDetailsActivity;
import com.oblenex.qnb.add_sz.Food.Activity.FoodActivity;
import com.oblenex.qnb.add_sz.Food.Activity.MyFoodOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My take-out orders: the order tabs, an order's details, cancelling an unpaid order, commenting. */
@RunWith(RobolectricTestRunner.class)
public class MyFoodOrderTest {

    /** Places a food order for member 1 on the stand-in (set-up only) and returns its row. */
    private static Map<String, Object> placeOrder(String foodId) throws Exception {
        // TestEnv.server() is touched before connecting so the server is set up before the request
        // is sent.
        TestEnv.server();
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://www.campus-shop.example/jr/?m=Home&c=Index&a=sub_wmOrder").openConnection();
        // setDoOutput makes the connection send the form body as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("member_id=1&school_id=1&num=1&score=0&express=0&product_id=" + foodId)
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response to its end makes the request complete before the order rows are
        // searched.
        try (InputStream in = c.getInputStream()) {
            while (in.read() >= 0) {
                // drain
            }
        }
        // Keeps the last row whose film field is "4", so with several such rows the one latest in
        // list order wins. The result is null when no row matches.
        Map<String, Object> last = null;
        for (Map<String, Object> o : TestEnv.server().rows("order")) {
            if ("4".equals(String.valueOf(o.get("film")))) {
                last = o;
            }
        }
        return last;
    }

    /**
     * Returns the order ListView inside the fragment at the given index of the fragment manager,
     * or null while that fragment has no view yet. The index must exist, or get throws
     * IndexOutOfBoundsException.
     */
    private static ListView orderList(MyFoodOrderActivity activity, int tab) {
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(tab);
        return fragment.getView() == null ? null : (ListView) fragment.getView().findViewById(R.id.lv_my_foods_order);
    }

    /**
     * Opens the orders from the food screen's id_tv_edit_all button, finds the new order under the
     * unpaid tab and opens it. It then cancels the order from the detail page and checks that the
     * server row changes to 已取消 (cancelled).
     */
    @Test
    public void ordersListedThenCancelledFromDetails() throws Exception {
        Fixture.loggedIn();
        Map<String, Object> order = placeOrder("32");
        FoodActivity food = Fixtures.start(FoodActivity.class);
        Fixtures.click(food.findViewById(R.id.id_tv_edit_all));
        MyFoodOrderActivity orders = Fixture.follow(food, MyFoodOrderActivity.class);
        // The dish name is awaited as the sign that the first list load has finished.
        assertTrue(TestEnv.waitUntil(() -> Fixture.shows(orders, "番茄牛腩面")));

        ListView unpaid = orderList(orders, 1);
        // The adapter count includes header and footer views, so only a count above both of them
        // together means at least one real order row.
        assertTrue(TestEnv.waitUntil(() -> unpaid.getAdapter() != null && unpaid.getAdapter().getCount() > unpaid.getHeaderViewsCount() + unpaid.getFooterViewsCount()));
        TestEnv.idle(100);
        // The idle lets the list lay out its children. Index 1 skips the first laid-out child,
        // which the test does not treat as an order row.
        View row = unpaid.getChildAt(1);
        // A row in the unpaid tab must read 待付款 (awaiting payment).
        assertEquals("待付款", ((TextView) row.findViewById(R.id.order_state)).getText().toString());
        Fixtures.click(row);

        FProductOrderDetailsActivity details = Fixture.follow(orders, FProductOrderDetailsActivity.class);
        assertTrue(TestEnv.waitUntil(() -> Fixture.shows(details, "状态：待付款")));
        TextView cancel = (TextView) details.findViewById(R.id.pro_buy_left_btn);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        Fixtures.click(cancel);
        // Cancelling closes the detail page, and only after it finishes is the server row checked,
        // looked up by the placed order's id.
        assertTrue(TestEnv.waitUntil(details::isFinishing));
        assertEquals("已取消", TestEnv.server().row("order", order.get("id")).get("state"));
    }

    /** The order tabs, each with its own filter, come back when the system restores the screen. */
    @Test
    public void orderTabsComeBackWhenRestored() throws Exception {
        Fixture.loggedIn();
        placeOrder("32");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFoodOrderActivity.class);
        ActivityController<MyFoodOrderActivity> screen = Robolectric.buildActivity(MyFoodOrderActivity.class, intent).setup();
        assertTrue(TestEnv.waitUntil(() -> Fixture.shows(screen.get(), "番茄牛腩面")));
        // Fixtures.restore rebuilds the screen from saved state. The poll then waits until the
        // restored unpaid fragment has a view and its list holds a real row. orderList's null
        // result covers the moments before that view exists.
        MyFoodOrderActivity restored = Fixtures.restore(screen, MyFoodOrderActivity.class, intent);
        assertTrue(TestEnv.waitUntil(() -> {
            ListView unpaid = orderList(restored, 1);
            return unpaid != null && unpaid.getAdapter() != null
                    && unpaid.getAdapter().getCount() > unpaid.getHeaderViewsCount() + unpaid.getFooterViewsCount();
        }));
    }

    /**
     * Places an order for food 31 and sets it to 待评价 (awaiting comment) so that it appears in tab
     * 2. It then comments on the order from the list and checks that the order becomes 已完成
     * (finished) and that a comment row for product 31 holds the text.
     */
    @Test
    public void orderToCommentIsCommentedFromTheList() throws Exception {
        Fixture.loggedIn();
        Map<String, Object> order = placeOrder("31");
        // The state is changed on the returned row before the screen opens, so the screen's first
        // load already sees the to-comment state.
        order.put("state", "待评价");
        MyFoodOrderActivity orders = Fixtures.start(MyFoodOrderActivity.class);
        // orderList is called once, right after start, so tab 2's view must already be built at
        // this point.
        ListView toComment = orderList(orders, 2);
        assertTrue(TestEnv.waitUntil(() -> toComment.getAdapter() != null && toComment.getAdapter().getCount() > toComment.getHeaderViewsCount() + toComment.getFooterViewsCount()));
        TestEnv.idle(100);
        // Index 1 again skips the first laid-out child. The row's order_state_3 button must read
        // 去评价 (go comment).
        Button comment = (Button) toComment.getChildAt(1).findViewById(R.id.order_state_3);
        assertEquals("去评价", comment.getText().toString());
        Fixtures.click(comment);

        FPingLunActivity write = Fixture.follow(orders, FPingLunActivity.class);
        ((EditText) write.findViewById(R.id.icater_content)).setText("送得很快");
        Fixtures.click(write.findViewById(R.id.icater_submit));
        assertTrue(TestEnv.waitUntil(write::isFinishing));
        assertEquals("已完成", TestEnv.server().row("order", order.get("id")).get("state"));
        // OR-ing over every comment row passes when any one row has this text and product 31.
        // String.valueOf lets the id match whether it is stored as a number or as text.
        boolean stored = false;
        for (Map<String, Object> c : TestEnv.server().rows("comment")) {
            stored |= "送得很快".equals(c.get("content")) && "31".equals(String.valueOf(c.get("product_id")));
        }
        assertTrue(stored);
    }
}
