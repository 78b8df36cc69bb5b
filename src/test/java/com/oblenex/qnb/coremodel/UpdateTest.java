/*
 * Opens the personal centre, taps its update button and checks the result against the last row of
 * the server's version list. When that version is offered, an AlertDialog names it and shows its
 * content, and the positive button starts DownloadService with the version's url. When the row's
 * version_code is set to 1, the screen only shows the toast 已是最新版本 (already the latest version)
 * and no dialog. The second test puts the changed code back in a finally block.
 */
package com.oblenex.qnb.coremodel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.model.pcenter.activities.PCenterHomeActivity;
import com.oblenex.qnb.update.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre's update button: a newer version is offered and downloaded; otherwise "up to date". */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Touches the server before building the activity, then idles 100 ms so work the screen starts
     * on creation can run before the click.
     */
    private static PCenterHomeActivity pcenter() {
        TestEnv.server();
        PCenterHomeActivity activity = Robolectric.buildActivity(PCenterHomeActivity.class).setup().get();
        TestEnv.idle(100);
        return activity;
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() {
        List<Map<String, Object>> versions = TestEnv.server().rows("version");
        // The test treats the last row of the version list as the version offered.
        Map<String, Object> latest = versions.get(versions.size() - 1);

        PCenterHomeActivity activity = pcenter();
        activity.findViewById(R.id.pcenter_update).performClick();
        assertTrue("offer shown", TestEnv.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title is 发现新版本 (new version found), a space and the version_name; the message is the
        // row's content.
        assertEquals("发现新版本 " + latest.get("version_name"), shadowOf(dialog).getTitle().toString());
        assertEquals(latest.get("content"), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.idle(100);
        // The download is read as a started service from the application's shadow, and its url
        // extra must equal the version row's url.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("download started", download);
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(latest.get("url"), download.getStringExtra("url"));
    }

    @Test
    public void installedLatestVersionSaysUpToDate() {
        List<Map<String, Object>> versions = TestEnv.server().rows("version");
        Map<String, Object> latest = versions.get(versions.size() - 1);
        Object code = latest.get("version_code");
        // The expected outcome is the up-to-date toast, so a version_code of 1 must not exceed the
        // installed app's version code.
        latest.put("version_code", 1);
        try {
            PCenterHomeActivity activity = pcenter();
            activity.findViewById(R.id.pcenter_update).performClick();
            assertTrue(TestEnv.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // Done in finally so that a failed assertion still leaves the row with its original
            // code.
            latest.put("version_code", code);
        }
    }
}
