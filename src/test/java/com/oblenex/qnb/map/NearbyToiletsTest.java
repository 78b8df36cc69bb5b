/*
 * Checks that the toilet map marks nearby toilets from the test server and that a marker click
 * reports where its toilet is. The location is fixed through the stub.location system property,
 * set to wc row 1's coordinates before the screen is built. The map's private overlays and marker
 * listeners are read by reflection.
 */
package com.oblenex.qnb.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.util.baiduMap.activities.SearchWCActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The toilet map: located on campus, the stand-in's toilets within reach become markers, and a marker tells where it is. */
@RunWith(RobolectricTestRunner.class)
public class NearbyToiletsTest {

    @After
    public void tearDown() {
        // Clears the fixed location so it doesn't carry into other tests.
        System.clearProperty("stub.location");
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // Looks the field up on BaiduMap itself, so owner must be a BaiduMap.
        Field field = BaiduMap.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    @Test
    public void toiletsWithinReachAreMarkedAndTellTheirDistance() throws Exception {
        TestEnv.server();
        Map<String, Object> campus = TestEnv.server().row("wc", "1");
        System.setProperty("stub.location", campus.get("lat") + "," + campus.get("lng"));
        SearchWCActivity activity = Robolectric.buildActivity(SearchWCActivity.class).setup().get();
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
        List<Object> overlays = field(map, "overlays");

        List<String> titles = new ArrayList<>();
        // Markers appear only after the server replies, so each poll rebuilds titles from the
        // overlays until at least two titled markers exist.
        assertTrue(TestEnv.waitUntil(() -> {
            titles.clear();
            for (Object overlay : overlays) {
                if (overlay instanceof Marker && ((Marker) overlay).getExtraInfo() != null) {
                    titles.add(((Marker) overlay).getExtraInfo().getString("title"));
                }
            }
            return titles.size() >= 2;
        }));
        assertTrue(titles.contains(campus.get("title")));
        assertTrue(titles.contains(TestEnv.server().row("wc", "2").get("title")));
        assertTrue("a toilet in another city is out of reach", !titles.contains(TestEnv.server().row("wc", "3").get("title")));

        Marker first = null;
        for (Object overlay : overlays) {
            if (overlay instanceof Marker && campus.get("title").equals(((Marker) overlay).getExtraInfo().getString("title"))) {
                first = (Marker) overlay;
            }
        }
        boolean taken = false;
        for (BaiduMap.OnMarkerClickListener listener : NearbyToiletsTest.<List<BaiduMap.OnMarkerClickListener>>field(map, "markerClickListeners")) {
            // Once a listener handles the click, || skips the rest, so the click is offered to
            // listeners only until one takes it.
            taken = taken || listener.onMarkerClick(first);
        }
        assertTrue(taken);
        // The location equals the toilet's own coordinates, so the toast gives a distance of 0
        // after the title and the bracketed address.
        assertEquals(campus.get("title") + "(" + campus.get("address") + ")距0米", ShadowToast.getTextOfLatestToast());
    }
}
