/*
 * Drives the main activity to its more tab, taps the call-service line, and checks that a dial
 * intent with the expected tel: number was started. The loop drains every started activity, so the
 * last ACTION_DIAL among them is the one checked. The finally block winds the controller down even
 * when an assertion fails.
 */
package com.oblenex.qnb.jobs;

import android.content.Intent;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.MainActivity;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The more tab's service line: tapping it dials the service number. */
@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {

    @Test
    public void serviceLineDialsTheServiceNumber() {
        TestEnv.server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        try {
            MainActivity main = controller.get();
            main.getTabHost().setCurrentTabByTag("tab_more");
            TestEnv.idle(200);
            Fixtures.click(main.getTabHost().getCurrentView().findViewById(R.id.more_call_phone));
            Intent dial = null;
            // Reads started intents until the queue returns null and keeps the last dial intent;
            // intents with other actions started along the way are skipped rather than failing the
            // test.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_DIAL.equals(i.getAction())) {
                    dial = i;
                }
            }
            assertNotNull("nothing dialled", dial);
            assertEquals("tel:000-0000-0000", dial.getDataString());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
