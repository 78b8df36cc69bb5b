/*
 * Covers two browsing scenarios. In the first, a logged-in member's hot tab must list exactly the
 * products flagged hot in city 1, in server order. Clicking the first cell must then start the
 * product info page with that product's id. In the second, seller 1's page must show the seller's
 * name and one list entry per product of that seller.
 */
package com.oblenex.qnb.home;

import android.content.Intent;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.model.home.activities.BusinessDetailsActivity;
import com.oblenex.qnb.model.home.activities.ProductInfoActivity;
import com.oblenex.qnb.model.home.activities.ProductGridViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The hot-product tab and a seller's page, as listed by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void hotTabListsHotProductsOfTheCityAndOpensOne() throws Exception {
        Fixtures.loggedIn();
        List<String> hot = new ArrayList<>();
        for (Map<String, Object> p : TestEnv.server().rows("product")) {
            // Both flags must be "1"; the test expects city 1 to be the city the hot tab loads.
            if ("1".equals(String.valueOf(p.get("hot"))) && "1".equals(String.valueOf(p.get("city_id")))) {
                hot.add(String.valueOf(p.get("id")));
            }
        }
        ProductGridViewActivity tab = Fixtures.start(ProductGridViewActivity.class);
        GridView grid = (GridView) tab.findViewById(R.id.more_gridview);
        assertTrue("hot products listed", TestEnv.waitUntil(() -> grid.getAdapter().getCount() == hot.size()));
        // Grid items are Product2 objects whose goods id holds the product id, so the first cell
        // must carry the first filtered row's id.
        assertEquals(hot.get(0), ((Product2) grid.getAdapter().getItem(0)).getGoodsId());

        // performItemClick fires the grid's item-click listener for position 0 without a real
        // touch; the started intent is read straight after.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent next = Fixtures.nextStarted(tab);
        assertEquals(ProductInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(hot.get(0), next.getStringExtra("id"));
    }

    @Test
    public void sellerPageShowsNameAndProducts() {
        Map<String, Object> seller = TestEnv.server().row("seller", 1);
        int products = 0;
        for (Map<String, Object> p : TestEnv.server().rows("product")) {
            if ("1".equals(String.valueOf(p.get("seller_id")))) {
                products++;
            }
        }
        // The seller id is passed as a string in the "id" extra.
        Intent intent = HomeFixture.intent(BusinessDetailsActivity.class).putExtra("id", "1");
        BusinessDetailsActivity page = Fixtures.start(BusinessDetailsActivity.class, intent);
        TextView name = (TextView) page.findViewById(R.id.business_details_business);
        // Only the name is polled; once it matches, the page is taken to be loaded and the product
        // list is read without a further wait.
        assertTrue("seller shown", TestEnv.waitUntil(() -> seller.get("sellername").equals(name.getText().toString())));
        ListView list = (ListView) page.findViewById(R.id.listView_business);
        // The list carries header views, so its adapter is a HeaderViewListAdapter; the wrapped
        // adapter's count leaves out the headers and can be compared with the product row count.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(products, adapter.getCount());
    }
}
