/*
 * Builds the app's real MainActivity and SplashActivity with a member logged in: loggedIn calls
 * the server's login action, parses the reply with MemberProfileParser and saves user and area
 * through UserManager. The tab test switches tabs by tag and searches each tab's visible views for
 * text taken from server rows. The splash tests run with the server unreachable, answer the
 * network dialog and check which activities start and that the splash finishes.
 */
package com.oblenex.qnb.start;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.oblenex.qnb.MainActivity;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.dialog.ConfirmDialog2;
import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.pcenter.parser.MemberProfileParser;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.gdtAdv.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main tabs as the app builds them, and the splash screen when the network fails. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    /** Logs the stand-in's first member in, as the login screen leaves it on the device. */
    private static Map<String, Object> loggedIn() throws Exception {
        Map<String, Object> member = TestEnv.server().row("member", "1");
        try (InputStream in = new URL("http://www.shop.example/jr/?m=Home&c=Member&a=login&phone="
                + member.get("phone") + "&password=" + member.get("password")).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; it throws on an empty body.
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            InfoPanel user = (InfoPanel) new MemberProfileParser().parseText(body).getObject();
            UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
        }
        CityInfo2 city = new CityInfo2();
        city.setId(1);
        // Area id 1 is saved next to the user; no other CityInfo2 field is set.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveArea(city);
        return member;
    }

    /**
     * Depth-first search. A view that is not VISIBLE hides its whole subtree, and a TextView
     * matches when its text contains String.valueOf(text), so a null text searches for "null".
     */
    private static boolean shows(View view, Object text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(String.valueOf(text))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean tabShows(TabHost tabs, String tag, Object text) {
        tabs.setCurrentTabByTag(tag);
        // Fails at once if the tag did not select that tab; the poll that follows waits for the
        // tab's content to load.
        assertEquals(tag, tabs.getCurrentTabTag());
        return TestEnv.waitUntil(() -> shows(tabs.getCurrentView(), text));
    }

    @Test
    public void eachTabShowsTheStandInsData() throws Exception {
        Map<String, Object> member = loggedIn();
        // isRefreshEnabled is static and outlives a test, and the splash tests expect it false, so
        // it is set to true before the tabs are built.
        AppConstants.isRefreshEnabled = true;
        TabHost tabs = Robolectric.buildActivity(MainActivity.class).setup().get().getTabHost();

        Map<String, Object> product = TestEnv.server().row("product", "1");
        Object cartProduct = null;
        // Keeps the product name of the last cart row that belongs to the member; with no such
        // row, cartProduct stays null and the cart tab is searched for "null".
        for (Map<String, Object> row : TestEnv.server().rows("cart")) {
            if (String.valueOf(member.get("id")).equals(String.valueOf(row.get("member_id")))) {
                cartProduct = TestEnv.server().row("product", row.get("product_id")).get("name");
            }
        }
        assertTrue(tabShows(tabs, "tab_gbuy", product.get("name")));
        assertTrue(tabShows(tabs, "tab_stylish", "立即购买"));
        assertTrue(tabShows(tabs, "tab_shop_car", cartProduct));
        assertTrue(tabShows(tabs, "tab_pcenter", member.get("member_name")));
        assertTrue(tabShows(tabs, "tab_more", "连接附近设备"));
        assertTrue(tabShows(tabs, "tab_mall", TestEnv.server().row("film", "1").get("name")));
    }

    @Test
    public void splashOffersNetworkSettingsWhenTheServerCannotBeReached() throws Exception {
        SplashActivity splash = splashWithoutServer(dialog -> {
            assertEquals("网络异常", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
            assertTrue(!AppConstants.isRefreshEnabled);
            dialog.findViewById(R.id.dialog_cancel).performClick();
        });
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashGoesOnToTheTabsWhenNetworkSettingsAreOpened() throws Exception {
        SplashActivity splash = splashWithoutServer(dialog -> dialog.findViewById(R.id.dialog_ok).performClick());
        // Each getNextStartedActivity call takes the next intent in start order: first the
        // data-roaming settings action, then MainActivity.
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Starts the splash of a logged-in member while the server can't be reached; answers its network dialog. */
    private static SplashActivity splashWithoutServer(Consumer<Dialog> answer) throws Exception {
        loggedIn();
        // A one-element array hands the activity out of the lambda, because a captured local must
        // be effectively final.
        SplashActivity[] splash = new SplashActivity[1];
        // Creating the splash, waiting for the ConfirmDialog2 and answering it all happen inside
        // withoutServer, so the dialog is handled while the server is still unreachable.
        TestEnv.withoutServer(() -> {
            splash[0] = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertTrue(TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2));
            answer.accept(ShadowDialog.getLatestDialog());
        });
        return splash[0];
    }
}
