/*
 * Places a one-ticket film order through sub_film, marks it paid and opens
 * MovieSubmitDetailActivity on it, waiting until its code list shows one code. The header's right
 * text opens SendToFriendsActivity, where the test ticks that code's row, ticks send_checkBox and
 * presses send. The share intent started must be ACTION_SEND. Its text must start with the code
 * and contain the phone of the seller behind film 1.
 */
package com.oblenex.qnb.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.mall.activities.MovieSubmitDetailActivity;
import com.oblenex.qnb.model.mall.activities.SendToFriendsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A paid ticket order's codes sent to a friend: the ticked code and the cinema go out as a text share. */
@RunWith(RobolectricTestRunner.class)
public class SendCodesTest {

    @Test
    public void tickedCodeAndCinemaAreShared() throws Exception {
        InfoPanel user = Fixtures.loggedIn();
        String body = Fixtures.call("Index", "sub_film", "member_id=" + user.getMemberId() + "&product_id=1&num=1&product_price=39.9");
        String orderId = new JSONObject(body).getString("data");
        assertTrue(TestEnv.server().markPaid(orderId));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieSubmitDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("action", 1);
        intent.putExtra("price", "39.9");
        MovieSubmitDetailActivity detail = Fixtures.start(MovieSubmitDetailActivity.class, intent);
        ListView detailCodes = (ListView) detail.findViewById(R.id.movie_two_code);
        assertTrue(TestEnv.waitUntil(() -> detailCodes.getCount() == 1));
        // The code is taken from the detail list so the share text can be checked against what
        // that screen showed.
        String code = String.valueOf(detailCodes.getItemAtPosition(0));
        Fixtures.click(detail.findViewById(R.id.header_rignt_text));

        SendToFriendsActivity send = JobsFixture.next(detail, SendToFriendsActivity.class);
        ListView codes = (ListView) send.findViewById(R.id.movie_two_code2);
        assertEquals(1, codes.getCount());
        // The row is built from the adapter, so clicking its checkbox reaches the listener getView
        // attached.
        View row = codes.getAdapter().getView(0, null, codes);
        Fixtures.click(row.findViewById(R.id.sendfriend_checkbox));
        Fixtures.click(send.findViewById(R.id.send_checkBox));
        Fixtures.click(send.findViewById(R.id.sendToFri));

        Intent share = Fixtures.nextStarted(send);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The seller is found through film 1's seller_id, since the order was placed with
        // product_id=1.
        Map<String, Object> film = TestEnv.server().row("film", "1");
        Map<String, Object> seller = TestEnv.server().row("seller", film.get("seller_id"));
        assertTrue(text, text.startsWith("编码: " + code));
        assertTrue(text, text.contains(String.valueOf(seller.get("sellerphone"))));
    }
}
