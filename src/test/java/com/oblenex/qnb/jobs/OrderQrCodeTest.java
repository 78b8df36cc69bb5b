/*
 * Creates a hot-product order through sub_HotOrder, marks it paid on the test server and reads the
 * first of its codes from the server row. It then opens the order detail with film set to "2",
 * builds the single goods row from the list's adapter and taps its QR area. The QRCodeActivity
 * that follows must show the code and the server's state text. Its web view must have loaded a URL
 * ending in the QRCode query for that code.
 */
package com.oblenex.qnb.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.home.activities.QRCodeActivity;
import com.oblenex.qnb.model.pcenter.activities.OrderDetailActivity;
import com.oblenex.qnb.util.IntentKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A paid hot-product order's detail: its goods row opens the order's QR code with the code and state. */
@RunWith(RobolectricTestRunner.class)
public class OrderQrCodeTest {

    @Test
    public void goodsRowOpensTheQrCodeOfThePaidOrder() throws Exception {
        InfoPanel user = Fixtures.loggedIn();
        String body = Fixtures.call("Index", "sub_HotOrder", "member_id=" + user.getMemberId()
                + "&school_id=1&product_id=2&num=1&product_price=69.00&score=0&express=0&push_id=12");
        // The response body's data field holds the new order's id.
        String orderId = new JSONObject(body).getString("data");
        assertTrue(TestEnv.server().markPaid(orderId));
        Map<String, Object> order = TestEnv.server().row("order", orderId);
        // The order row keeps its codes as a list; with num=1, the first entry is the code the QR
        // screen is expected to show.
        String code = String.valueOf(((List<?>) order.get("codes")).get(0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("id", orderId);
        intent.putExtra("film", "2");
        intent.putExtra(IntentKeys.flagKey, false);
        OrderDetailActivity detail = Fixtures.start(OrderDetailActivity.class, intent);
        ListView goods = (ListView) detail.findViewById(R.id.goods_order_detail_list);
        assertTrue(TestEnv.waitUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1));
        // The row view is built from the adapter directly rather than taken from the laid-out
        // list, so the click reaches whatever listener getView attached.
        View row = goods.getAdapter().getView(0, null, goods);
        Fixtures.click(row.findViewById(R.id.qr_manager_layout));

        QRCodeActivity qr = JobsFixture.next(detail, QRCodeActivity.class);
        assertEquals("编码：" + code, ((TextView) qr.findViewById(R.id.code_number)).getText().toString());
        assertEquals(order.get("state"), ((TextView) qr.findViewById(R.id.state)).getText().toString());
        String page = shadowOf((android.webkit.WebView) qr.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(page, page.endsWith("a=QRCode&number=" + code));
    }
}
