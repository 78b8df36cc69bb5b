/*
 * Runs the splash screen for a logged-in user with a saved area. For area 1 it shows the
 * open-screen ad, and a click opens LogisticsActivity with the ad's URL and raises that ad's click
 * count on the server. About four seconds later MainActivity is started, and its tab_stylish tab
 * can be selected. For area 99 the splash clears AppConstants.isRefreshEnabled, and MainActivity
 * then stays on tab_gbuy when tab_stylish is selected.
 */
package com.oblenex.qnb.coremodel;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.MainActivity;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.model.more.activities.LogisticsActivity;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.gdtAdv.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen: open-screen ad, its click, the hot-list flag, and the hand-over to the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // The flag is static, so the false left by the other test would otherwise carry into the
        // next test of this class.
        AppConstants.isRefreshEnabled = true;
    }

    /**
     * Saves a CityInfo2 with the given id and a generated name as the user's area; the two tests
     * differ only in this id.
     */
    private static void saveArea(int id) {
        CityInfo2 city = new CityInfo2();
        city.setId(id);
        city.setName("城市" + id);
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveArea(city);
    }

    /**
     * Pops started intents off the application's queue until one names the given class, discarding
     * the ones before it, so a later call only sees intents started after it. Returns null once
     * the queue is empty.
     */
    private static Intent nextStarted(String className) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && className.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void splashShowsAdReportsClickThenOpensMain() throws Exception {
        Fixtures.loggedIn();
        saveArea(1);
        Map<String, Object> adv = TestEnv.server().row("adv", "1");
        // The click count is read first so the test can expect that value plus one after the
        // click.
        int clicks = Integer.parseInt(String.valueOf(adv.get("clicks")));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View ad = splash.findViewById(R.id.qnb_splash_holder);
        assertTrue("open-screen ad shown", TestEnv.waitUntil(() -> ad.getVisibility() == View.VISIBLE));
        assertTrue("stylish tab kept: the city has hot products", AppConstants.isRefreshEnabled);

        ad.performClick();
        Intent page = nextStarted(LogisticsActivity.class.getName());
        assertNotNull("ad page opened", page);
        assertEquals(adv.get("adv_url"), page.getStringExtra("url"));
        // The count is re-read from the same adv row map on each poll, so the test relies on the
        // server updating that map in place.
        assertTrue("click counted", TestEnv.waitUntil(() ->
                Integer.parseInt(String.valueOf(adv.get("clicks"))) == clicks + 1));

        // Moves the main looper's clock 4.1 seconds ahead so the splash's delayed hand-over to
        // MainActivity runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        // This search continues after the LogisticsActivity intent already taken from the queue.
        Intent main = nextStarted(MainActivity.class.getName());
        assertNotNull("main opened after the ad", main);
        assertTrue(splash.isFinishing());
        TabHost tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get().getTabHost();
        tabs.setCurrentTabByTag("tab_stylish");
        assertEquals("tab_stylish", tabs.getCurrentTabTag());
    }

    @Test
    public void cityWithoutHotListHidesStylishTab() throws Exception {
        Fixtures.loggedIn();
        saveArea(99);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Polls until the splash has cleared the static flag for area 99.
        assertTrue(TestEnv.waitUntil(() -> !AppConstants.isRefreshEnabled));

        TabHost tabs = Robolectric.buildActivity(MainActivity.class).setup().get().getTabHost();
        tabs.setCurrentTabByTag("tab_stylish");
        // With the flag false, selecting tab_stylish leaves tab_gbuy current, and tab index 1 is
        // tab_shop_car.
        assertEquals("tab_gbuy", tabs.getCurrentTabTag());
        tabs.setCurrentTab(1);
        assertEquals("tab_shop_car", tabs.getCurrentTabTag());
    }
}
