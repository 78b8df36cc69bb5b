/*
 * Opens the city picker and waits until its list has one entry per city row on the server. It then
 * checks the row titles and index letters, the city returned on a pick and the area saved in
 * UserManager. Back sets two different result codes: -101 while no area has been saved, and
 * RESULT_CANCELED once one has.
 */
package com.oblenex.qnb.corefw;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.activities.CitySelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** City selection: the server's cities grouped by initial, a pick saved as the area and returned. */
@RunWith(RobolectricTestRunner.class)
public class CitySelectTest {

    /** UserManager keeps the preferences of the first test's application; start each test with this one's. */
    @Before
    public void freshPreferences() throws Exception {
        // The lookup depends on UserManager's private static field being named instance; any other
        // name throws NoSuchFieldException.
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The target passed is null because the field is static.
        instance.set(null, null);
    }

    private CitySelectActivity openCityList() {
        TestEnv.server();
        CitySelectActivity activity = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.city_list);
        // The adapter count must equal the number of city rows, so no extra header entries are
        // expected. The poll covers the asynchronous load.
        assertTrue(TestEnv.waitUntil(() -> list.getAdapter().getCount() == TestEnv.server().rows("city").size()));
        return activity;
    }

    @Test
    public void pickedCityIsSavedAndReturned() {
        CitySelectActivity activity = openCityList();
        assertEquals("选择城市", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingLayout).getVisibility());

        ListView list = (ListView) activity.findViewById(R.id.city_list);
        // Rows are built straight from the adapter with getView rather than read from laid-out
        // children. Position 0 must be 北京市 under B and position 1 上海市 under S, so the list runs in
        // order of initial, with B before S.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("上海市", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("S", ((TextView) row.findViewById(R.id.catalog)).getText().toString());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("北京市", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("B", ((TextView) first.findViewById(R.id.catalog)).getText().toString());

        // Picking position 1 must return the city with id 2.
        list.performItemClick(row, 1, 1);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked city comes back as a serializable CityInfo2 under IntentKeys.locCityKey and
        // is also stored as the saved area.
        CityInfo2 city = (CityInfo2) shadowOf(activity).getResultIntent().getSerializableExtra(IntentKeys.locCityKey);
        assertEquals(2, city.getId());
        assertEquals("上海市", city.getName());
        CityInfo2 saved = UserManager.getInstance(activity).getArea();
        assertEquals(2, saved.getId());
        assertEquals("上海市", saved.getName());
    }

    @Test
    public void backQuitsTheCallerOnlyWhileNoCityWasEverChosen() {
        CitySelectActivity activity = openCityList();
        // No area has been saved yet, so back gives result code -101.
        activity.onBackPressed();
        assertEquals(-101, shadowOf(activity).getResultCode());

        CityInfo2 city = new CityInfo2();
        city.setId(1);
        city.setName("北京市");
        // Saving an area through UserManager changes what back does on a newly opened picker,
        // which now gives RESULT_CANCELED.
        UserManager.getInstance(activity).saveArea(city);
        CitySelectActivity again = openCityList();
        again.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }
}
