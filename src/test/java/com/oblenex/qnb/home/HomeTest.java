/*
 * Checks the home screen. With the default city, it must show the recommended products of city 1,
 * the city name, and a banner. The first banner opens a web page for the banner's product, and the
 * first product opens its details page. When a different city was saved and location is requested,
 * a dialog offers the located city. Accepting it switches the saved area, the header and the
 * product list. recommended builds the expected product list from the server rows for a city.
 */
package com.oblenex.qnb.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.model.home.activities.HomeActivity;
import com.oblenex.qnb.model.home.activities.ProductDetailsActivity;
import com.oblenex.qnb.model.more.activities.LogisticsActivity;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.view.LocationDialog;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab: city, banners and the recommended products from the stand-in; a banner opens its page, a product its
 * detail page; the located city is offered when another city is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Keeps products whose city_id matches and whose recommend flag is "1", in server order.
     */
    private static List<Map<String, Object>> recommended(String cityId) {
        List<Map<String, Object>> expected = new ArrayList<>();
        for (Map<String, Object> p : TestEnv.server().rows("product")) {
            if (cityId.equals(String.valueOf(p.get("city_id"))) && "1".equals(String.valueOf(p.get("recommend")))) {
                expected.add(p);
            }
        }
        return expected;
    }

    @Test
    public void homeShowsCityBannersAndRecommendedProducts() throws Exception {
        HomeActivity home = Fixtures.start(HomeActivity.class);
        ListView grid = (ListView) home.findViewById(R.id.home_category_grid);
        // The adapter can be null before loading, so the test waits for it to exist and hold items
        // before comparing the exact count.
        assertTrue("recommended products shown", TestEnv.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));

        List<Map<String, Object>> expected = recommended("1");
        assertEquals(expected.size(), grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals(expected.get(0).get("name"), ((TextView) row.findViewById(R.id.category_name)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.vpWrapper).getVisibility());
        String city = String.valueOf(TestEnv.server().row("city", 1).get("name"));
        // The header must start with city 1's name, so any text after the name is allowed.
        assertTrue(((TextView) home.findViewById(R.id.home_header_cityname)).getText().toString().startsWith(city));

        Banner banner = (Banner) home.findViewById(R.id.banner);
        ViewGroup pages = (ViewGroup) banner.getChildAt(0);
        // The banner's first child holds the page views; the banner must be laid out with a
        // nonzero width and have pages before one can be clicked.
        assertTrue("banner shown", TestEnv.waitUntil(() -> banner.getWidth() > 0 && pages.getChildCount() > 0));
        Fixtures.click(pages.getChildAt(0));
        Intent link = Fixtures.nextStarted(home);
        assertEquals(LogisticsActivity.class.getName(), link.getComponent().getClassName());
        LogisticsActivity page = Fixtures.start(LogisticsActivity.class, link);
        // The web page must load exactly the URL passed in the intent's "url" extra.
        String url = shadowOf((WebView) page.findViewById(R.id.rule_webview)).getLastLoadedUrl();
        assertEquals(link.getStringExtra("url"), url);
        Object bannerProduct = TestEnv.server().rows("banner").get(0).get("product_id");
        // Fetches that URL directly; its UTF-8 text must contain the name of the product the first
        // banner row points to.
        try (InputStream in = new URL(url).openStream()) {
            String shown = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue("the banner's product page", shown.contains(String.valueOf(TestEnv.server().row("product", bannerProduct).get("name"))));
        }

        // Clicks the first recommended row, which must start the details page with that product's
        // id.
        grid.performItemClick(row, 0, 0);
        Intent next = Fixtures.nextStarted(home);
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(expected.get(0).get("id")), next.getStringExtra("id"));
    }

    @Test
    public void homeOffersToSwitchToTheLocatedCity() {
        CityInfo2 chosen = new CityInfo2();
        chosen.setId(2);
        chosen.setName(String.valueOf(TestEnv.server().row("city", 2).get("name")));
        // Saves city 2 as the chosen area and sets needLocation, so the home screen compares the
        // saved city with the located one on start.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveArea(chosen);
        AppConstants.needLocation = true;
        HomeActivity home = Fixtures.start(HomeActivity.class);
        // The dialog appears after start, so the test polls for a LocationDialog.
        assertTrue("switch offered", TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LocationDialog));
        Dialog offer = ShadowDialog.getLatestDialog();
        // The prompt text is compared in full, including the located city's name.
        assertEquals("当前定位城市是北京市,是否切换", ((TextView) offer.findViewById(R.id.home_location_info)).getText().toString());

        // Accepting must set the saved area to id 1, put that city in the header and reload the
        // list with city 1's recommended products.
        Fixtures.click(offer.findViewById(R.id.home_location_info_yes));
        assertEquals(1, UserManager.getInstance(home).getArea().getId());
        assertEquals("北京市", ((TextView) home.findViewById(R.id.home_header_cityname)).getText().toString());
        ListView grid = (ListView) home.findViewById(R.id.home_category_grid);
        assertTrue("the located city's products", TestEnv.waitUntil(() -> grid.getAdapter() != null
                && grid.getAdapter().getCount() == recommended("1").size()));
    }
}
