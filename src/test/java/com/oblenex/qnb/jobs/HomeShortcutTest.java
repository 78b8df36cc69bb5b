/*
 * Taps the home tab's take-out image twice, once logged out and once logged in, and checks which
 * screen is started each time, plus the log-in prompt toast shown to the visitor.
 */
package com.oblenex.qnb.jobs;

import android.content.Intent;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.Food.Activity.FoodActivity;
import com.oblenex.qnb.model.home.activities.HomeActivity;
import com.oblenex.qnb.model.pcenter.activities.LoginPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The home tab's take-out shortcut: a visitor is sent to log in, a member gets the food list. */
@RunWith(RobolectricTestRunner.class)
public class HomeShortcutTest {

    /**
     * Starts a fresh home activity on every call, so each tap sees the login state set just before
     * it; returns the class name of the activity the tap started.
     */
    private static String tapTakeOut() {
        HomeActivity home = Fixtures.start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Fixtures.click(home.findViewById(R.id.img5));
        return Fixtures.nextStarted(home).getComponent().getClassName();
    }

    @Test
    public void takeOutNeedsALoggedInMember() throws Exception {
        Fixtures.logout();
        assertEquals(LoginPhoneActivity.class.getName(), tapTakeOut());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        Fixtures.loggedIn();
        assertEquals(FoodActivity.class.getName(), tapTakeOut());
    }
}
