/*
 * Opens the ad position picker and clicks its third list item. It checks that the activity
 * finishes with result code 341 and returns that item's text in the "category" extra.
 */
package com.oblenex.qnb.corefw;

import android.widget.ListView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.util.activities.AdvPositionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad position picker hands the picked position back with result code 341. */
@RunWith(RobolectricTestRunner.class)
public class AdvPositionTest {

    @Test
    public void pickedPositionIsReturned() {
        AdvPositionActivity activity = Robolectric.buildActivity(AdvPositionActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.adv_position_list);
        // The expected value is read from the adapter itself, so the test follows whatever item 2
        // holds. The cast requires the adapter's items to be strings.
        String shown = (String) list.getAdapter().getItem(2);

        // A row view is built from the adapter for the click. Position and id are both passed as
        // 2, so a listener that reads either one gets the third item.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);

        assertTrue(activity.isFinishing());
        assertEquals(341, shadowOf(activity).getResultCode());
        assertEquals(shown, shadowOf(activity).getResultIntent().getStringExtra("category"));
    }
}
