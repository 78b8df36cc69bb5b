/*
 * Opens the toilet map with a Baidu Maps package installed and the stub.location property set to
 * the coordinates of wc row 1, then finds that toilet's marker among the map's overlays. The
 * marker tap and the info-window tap are fired by reading private listener fields of BaiduMap and
 * InfoWindow by reflection and calling them directly. The chooser popup's Baidu button must then
 * start an ACTION_VIEW. Its data must be a baidumap direction URI whose destination is the
 * toilet's coordinates.
 */
package com.oblenex.qnb.jobs;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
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
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The toilet map's "follow me" window: it hands the route to the installed map app. */
@RunWith(RobolectricTestRunner.class)
public class ToiletRouteTest {

    @After
    public void tearDown() {
        // System properties are process-wide, so the location is cleared after each test to keep
        // it from reaching later tests.
        System.clearProperty("stub.location");
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    @Test
    public void followMeOpensTheRouteInBaiduMaps() throws Exception {
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Registers a package named com.baidu.BaiduMap with the package manager before the
        // activity starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        TestEnv.server();
        Map<String, Object> campus = TestEnv.server().row("wc", "1");
        System.setProperty("stub.location", campus.get("lat") + "," + campus.get("lng"));
        SearchWCActivity activity = Robolectric.buildActivity(SearchWCActivity.class).setup().get();
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
        List<Object> overlays = field(BaiduMap.class, map, "overlays");

        Marker[] toilet = new Marker[1];
        // The overlays are scanned repeatedly until a marker whose extra info carries the row's
        // title turns up; the one-element array lets the lambda hand that marker out.
        assertTrue(TestEnv.waitUntil(() -> {
            for (Object overlay : overlays) {
                if (overlay instanceof Marker && ((Marker) overlay).getExtraInfo() != null
                        && campus.get("title").equals(((Marker) overlay).getExtraInfo().getString("title"))) {
                    toilet[0] = (Marker) overlay;
                }
            }
            return toilet[0] != null;
        }));
        // Every registered marker listener is called with the toilet marker, just as a tap on the
        // map would be dispatched.
        for (BaiduMap.OnMarkerClickListener listener : ToiletRouteTest.<List<BaiduMap.OnMarkerClickListener>>field(
                BaiduMap.class, map, "markerClickListeners")) {
            listener.onMarkerClick(toilet[0]);
        }
        // The info window read here is the one a marker listener set in response to that call.
        InfoWindow window = field(BaiduMap.class, map, "infoWindow");
        assertNotNull(window);
        InfoWindow.OnInfoWindowClickListener follow = field(InfoWindow.class, window, "listener");
        follow.onInfoWindowClick();

        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(chooser.isShowing());
        assertTrue(chooser.getContentView().findViewById(R.id.btn_select_baidu).performClick());
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        String uri = route.getDataString();
        assertTrue(uri, uri.startsWith("baidumap://map/direction?origin=latlng:"));
        assertTrue(uri, uri.contains("destination=latlng:" + campus.get("lat") + "," + campus.get("lng")));
    }
}
