/*
 * Checks that the comments screen for product id 1 shows the comments held for that product. The
 * expected list is built first from the server's comment rows. The activity is then launched with
 * a Product2 extra and polled until its adapter count matches. Finally the test checks the first
 * row's user name and text, and that the empty view is hidden.
 */
package com.oblenex.qnb.home;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.model.home.activities.AppraiseDetailsActivity;
import com.oblenex.qnb.util.IntentKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A product's comments page lists the comments the server holds for it. */
@RunWith(RobolectricTestRunner.class)
public class AppraiseTest {

    @Test
    public void listsTheProductsComments() {
        List<Map<String, Object>> expected = new ArrayList<>();
        // product_id goes through String.valueOf, so a row that stores it as a number or as a
        // string matches "1" either way.
        for (Map<String, Object> c : TestEnv.server().rows("comment")) {
            if ("1".equals(String.valueOf(c.get("product_id")))) {
                expected.add(c);
            }
        }
        Product2 product = new Product2();
        product.setGoodsId("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppraiseDetailsActivity.class)
                .putExtra(IntentKeys.productKey, product);
        // setup() runs create, start and resume, but the comments arrive later, so the test has to
        // wait for the list.
        AppraiseDetailsActivity activity = Robolectric.buildActivity(AppraiseDetailsActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.appraise_list);
        // The count has to equal the expected size, not just be above zero, so an extra or a
        // missing comment fails here.
        assertTrue(TestEnv.waitUntil(() -> list.getAdapter().getCount() == expected.size()));
        // Using index 0 on both sides assumes at least one matching comment and that the adapter
        // keeps the server's row order.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(expected.get(0).get("username"), ((TextView) row.findViewById(R.id.comment_name)).getText().toString());
        assertEquals(expected.get(0).get("content"), ((TextView) row.findViewById(R.id.comment_content)).getText().toString());
        // GONE shows that the empty placeholder is hidden once comments are listed.
        assertEquals(View.GONE, activity.findViewById(R.id.appraise_empty).getVisibility());
    }
}
