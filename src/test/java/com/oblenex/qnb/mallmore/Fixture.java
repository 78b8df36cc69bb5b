package com.oblenex.qnb.mallmore;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import com.oblenex.qnb.MainActivity;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Set-up for the movie, search and vending tests: screens and tabs. */
final class Fixture {
    private Fixture() {
    }

    static Map<String, Object> memberRow(InfoPanel user) {
        return TestEnv.server().row("member", String.valueOf(user.getMemberId()));
    }

    private static final java.util.List<ActivityController<?>> STARTED = new java.util.ArrayList<>();

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        TestEnv.server();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        STARTED.add(controller);
        T activity = controller.setup().get();
        TestEnv.idle(100);
        return activity;
    }

    /** Destroys the screens a test started (the vending page stops its device polling there). */
    static void closeAll() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            try {
                STARTED.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        STARTED.clear();
        PASSED.clear();
    }

    /** The main screen with the tab of the given tag selected; its page is getTabHost().getCurrentView(). */
    static MainActivity tab(String tag) {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TabHost tabs = main.getTabHost();
        tabs.setCurrentTabByTag(tag);
        TestEnv.idle(200);
        return main;
    }

    /** Screens the app started while next waited for another one, oldest first. */
    private static final java.util.List<Intent> PASSED = new java.util.ArrayList<>();

    /**
     * Waits for the app to start the given screen, then starts it as Android would. Screens started
     * before it stay for a later call, as answers that start them may arrive in either order.
     */
    static <T extends Activity> T next(Class<T> type) {
        final Intent[] found = new Intent[1];
        TestEnv.waitUntil(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                PASSED.add(i);
            }
            for (Intent i : PASSED) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    PASSED.remove(i);
                    return true;
                }
            }
            return false;
        });
        assertNotNull(type.getSimpleName() + " not started", found[0]);
        return start(type, found[0]);
    }
}
