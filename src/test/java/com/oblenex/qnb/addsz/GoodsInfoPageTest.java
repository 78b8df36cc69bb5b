package com.oblenex.qnb.addsz;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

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

    /** The saved state goes through a Parcel, as it does when the system restores a killed process. */
    @Test
    public void productStaysShownWhenThePageIsRestored() {
        String name = String.valueOf(TestEnv.server().row("product", "1").get("name"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoPageActivity.class).putExtra("id", "1");
        ActivityController<GoodsInfoPageActivity> page = Robolectric.buildActivity(GoodsInfoPageActivity.class, intent).setup();
        assertTrue("product shown", TestEnv.waitUntil(() -> Fixture.shows(page.get(), name)));
        Bundle state = new Bundle();
        page.pause().stop().saveInstanceState(state).destroy();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        GoodsInfoPageActivity restored = Robolectric.buildActivity(GoodsInfoPageActivity.class, intent)
                .setup(parcel.readBundle(getClass().getClassLoader())).get();
        TestEnv.idle(200);
        assertTrue("product shown again", Fixture.shows(restored, name));
    }
}
