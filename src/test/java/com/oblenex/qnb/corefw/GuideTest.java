/*
 * Opens the guide screen on a first start and pages to its third and last view. It taps the start
 * button there and checks that the guide finishes, MainActivity is started and UserManager no
 * longer reports a first start. A second guide screen opened in the same test then starts
 * SplashActivity instead. startButton picks out the one page whose guide_start button is visible.
 */
package com.oblenex.qnb.corefw;

import android.content.Intent;
import android.view.View;

import com.oblenex.qnb.MainActivity;
import com.oblenex.qnb.R;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.activities.GuideActivity;
import com.oblenex.qnb.util.gdtAdv.SplashActivity;
import com.oblenex.qnb.util.view.ViewFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First start shows the guide pages; finishing them opens the main tabs, and later starts skip the guide. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /** The shown "start" button: only the last page has one. */
    private static View startButton(ViewFlow flow) {
        // Loops over the ViewFlow's current children. Every child must contain a guide_start view,
        // or findViewById returns null and the visibility call throws. The method returns null
        // when no button is visible, as on the first page.
        for (int i = 0; i < flow.getChildCount(); i++) {
            View button = flow.getChildAt(i).findViewById(R.id.guide_start);
            if (button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        return null;
    }

    @Test
    public void guideRunsOnceThenOpensMain() throws Exception {
        // UserManager keeps the preferences of the first test's application; use this one's
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The target passed is null because the field is static, so the getInstance calls below
        // start from this test's application.
        instance.set(null, null);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewFlow flow = (ViewFlow) guide.findViewById(R.id.guide_flow);
        // There are three guide pages, and no start button is visible while the first page is
        // shown.
        assertEquals(3, flow.getViewsCount());
        assertEquals(null, startButton(flow));

        // Jumps to index 2, the last page, then idles the main looper so the page change is
        // applied before the button is searched.
        flow.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        startButton(flow).performClick();

        assertTrue(guide.isFinishing());
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // isFirst is checked through the same UserManager. After that, the second guide start
        // below no longer shows the guide and starts SplashActivity.
        assertFalse(UserManager.getInstance(guide).isFirst());

        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
