package com.oblenex.qnb.home;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.model.home.activities.HomeActivity;
import com.oblenex.qnb.model.home.activities.ProductDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home tab: city, banners and the recommended products from the stand-in; a product opens its detail page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsCityBannersAndRecommendedProducts() {
        HomeActivity home = Fixtures.start(HomeActivity.class, HomeFixture.intent(HomeActivity.class));
        ListView grid = (ListView) home.findViewById(R.id.home_category_grid);
        assertTrue("recommended products shown", TestEnv.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));

        List<Map<String, Object>> expected = new ArrayList<>();
        for (Map<String, Object> p : TestEnv.server().rows("product")) {
            if ("1".equals(String.valueOf(p.get("city_id"))) && "1".equals(String.valueOf(p.get("recommend")))) {
                expected.add(p);
            }
        }
        assertEquals(expected.size(), grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals(expected.get(0).get("name"), ((TextView) row.findViewById(R.id.category_name)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.vpWrapper).getVisibility());
        String city = String.valueOf(TestEnv.server().row("city", 1).get("name"));
        assertTrue(((TextView) home.findViewById(R.id.home_header_cityname)).getText().toString().startsWith(city));

        grid.performItemClick(row, 0, 0);
        Intent next = Fixtures.nextStarted(home);
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(expected.get(0).get("id")), next.getStringExtra("id"));
    }
}
