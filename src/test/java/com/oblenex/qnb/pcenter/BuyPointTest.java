/*
 * Checks that picking 50 yuan on the points purchase screen and tapping buy fills in the points
 * quote and leaves an unpaid points order for the logged-in member on the test server.
 */
package com.oblenex.qnb.pcenter;

import android.app.Activity;
import android.widget.EditText;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.pcenter.activities.BuyPointActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Buying points: pick 50 yuan, the quote shows the points, and an unpaid points order of 50 yuan is placed. */
@RunWith(RobolectricTestRunner.class)
public class BuyPointTest {

    @Test
    public void buyFiftyYuanOfPoints() throws Exception {
        InfoPanel user = Fixture.loggedIn();
        Activity activity = Fixtures.start(BuyPointActivity.class);
        activity.findViewById(R.id.yuan_50).performClick();
        Fixture.click(activity, R.id.mOrderBuyTv);
        // The expected points come from the server's first config row: with points_per_yuan of 10,
        // for example, 50 * 10 = 500.
        int points = 50 * Integer.parseInt(String.valueOf(TestEnv.server().rows("config").get(0).get("points_per_yuan")));
        // A one-element array lets the lambda record the found order, since a captured local must
        // be effectively final.
        Map<String, Object>[] order = new Map[1];
        assertTrue("points order placed", TestEnv.waitUntil(() -> {
            for (Map<String, Object> o : TestEnv.server().rows("order")) {
                // Only this member's orders with film "3" count; if several match, the last one in
                // the list wins.
                if (String.valueOf(user.getMemberId()).equals(String.valueOf(o.get("member_id"))) && "3".equals(o.get("film"))) {
                    order[0] = o;
                }
            }
            return order[0] != null;
        }));
        assertEquals(String.valueOf(points), ((EditText) activity.findViewById(R.id.buy_point_2_text)).getText().toString());
        assertEquals("50.00", order[0].get("paymoney"));
        assertEquals("待付款", order[0].get("state"));
        // The first item's num must be an Integer equal to the point count, since points is boxed
        // for the comparison.
        assertEquals(points, ((Map<?, ?>) ((List<?>) order[0].get("items")).get(0)).get("num"));
    }
}
