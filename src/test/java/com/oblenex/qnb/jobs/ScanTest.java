/*
 * Taps the home tab's scan button and checks that BarcodeActivity is started and that it in turn
 * asks for the zxing SCAN action for a result. Feeding a scanned URL back as SCAN_RESULT must make
 * it finish with RESULT_OK and hand the same text back under the result extra.
 */
package com.oblenex.qnb.jobs;

import android.app.Activity;
import android.content.Intent;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.QRCode.BarcodeActivity;
import com.oblenex.qnb.model.home.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's scan button: the scanning app is asked, and what it read is handed back. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void scanButtonHandsBackWhatTheScannerRead() {
        HomeActivity home = Fixtures.start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Fixtures.click(home.findViewById(R.id.qr_code));
        Intent open = Fixtures.nextStarted(home);
        assertEquals(BarcodeActivity.class.getName(), open.getComponent().getClassName());

        // The captured intent is replayed into a new BarcodeActivity, so it starts with the same
        // extras the home screen gave it.
        BarcodeActivity scan = Fixtures.start(BarcodeActivity.class, open);
        ShadowActivity.IntentForResult asked = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", asked.intent.getAction());
        // The result is delivered against the very intent that was asked with, which is how the
        // Robolectric shadow matches it to the pending request.
        shadowOf(scan).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://www.shop.example/p/1"));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("http://www.shop.example/p/1", shadowOf(scan).getResultIntent().getStringExtra("result"));
    }
}
