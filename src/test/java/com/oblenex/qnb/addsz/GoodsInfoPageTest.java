/*
 * Checks that the goods detail page for product 1 still shows that product's name after its state
 * is saved and the page is rebuilt with Fixtures.restore.
 */
package com.oblenex.qnb.addsz;

import android.content.Intent;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.add_sz.GoodsInfoPage.activity.GoodsInfoPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;

/** The goods detail page (product, detail and comment tabs). */
@RunWith(RobolectricTestRunner.class)
public class GoodsInfoPageTest {

    /** The page's state is saved and restored as when the system ends the process. */
    @Test
    public void productStaysShownWhenThePageIsRestored() {
        // The expected name is read from the server's product row with id 1, so the check follows
        // whatever that row holds.
        String name = String.valueOf(TestEnv.server().row("product", "1").get("name"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoPageActivity.class).putExtra("id", "1");
        ActivityController<GoodsInfoPageActivity> page = Robolectric.buildActivity(GoodsInfoPageActivity.class, intent).setup();
        // waitUntil polls because the page fills in after an asynchronous load, and this first
        // pass must succeed so that the saved state belongs to a loaded page.
        assertTrue("product shown", TestEnv.waitUntil(() -> Fixture.shows(page.get(), name)));
        GoodsInfoPageActivity restored = Fixtures.restore(page, GoodsInfoPageActivity.class, intent);
        // The restored page gets a short fixed idle rather than a poll, so the name must appear
        // within those 200 ms.
        TestEnv.idle(200);
        assertTrue("product shown again", Fixture.shows(restored, name));
    }
}
