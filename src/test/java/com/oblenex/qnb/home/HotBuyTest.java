/*
 * Buys hot product 2 straight away as a logged-in member. The product page is opened through
 * Navigator. Buy now leads to the order form, where the test checks the name, the weight note, the
 * starting quantity, the cap on the quantity and the total. With no school set, ordering opens the
 * default-school picker. The picked school is saved to the member on the server and on the device,
 * and the picker's result goes back to the form. The second order press must create an unpaid
 * order at that school with the capped quantity.
 */
package com.oblenex.qnb.home;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.model.home.activities.ProductInfoActivity;
import com.oblenex.qnb.model.home.activities.ProductOrderInfoActivity;
import com.oblenex.qnb.model.home.fragment.SelectDefaultSchoolActivity;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A hot product bought now: its page, the order form within the product's limits, a school picked, an unpaid order there. */
@RunWith(RobolectricTestRunner.class)
public class HotBuyTest {

    @Test
    public void buyNowOrdersTheHotProductAtThePickedSchoolUnpaid() throws Exception {
        InfoPanel user = Fixtures.loggedIn();
        Map<String, Object> product = TestEnv.server().row("product", 2);
        // oncemax is parsed from its string form, so a numeric or string value in the row both
        // work.
        int onceMax = Integer.parseInt(String.valueOf(product.get("oncemax")));

        Application app = RuntimeEnvironment.getApplication();
        // Navigator starts the page from the application context, so the intent is read from the
        // application's shadow and used to build the page.
        Navigator.openProductInfo(app, "2");
        ProductInfoActivity page = Fixtures.start(ProductInfoActivity.class, shadowOf(app).getNextStartedActivity());
        TextView title = (TextView) page.findViewById(R.id.home_gbuy_details_product_text1);
        assertTrue("product shown", TestEnv.waitUntil(() -> product.get("name").equals(title.getText().toString())));
        Fixtures.click(page.findViewById(R.id.buy_now));
        Intent next = Fixtures.nextStarted(page);
        assertEquals(ProductOrderInfoActivity.class.getName(), next.getComponent().getClassName());

        ProductOrderInfoActivity form = Fixtures.start(ProductOrderInfoActivity.class, next);
        assertEquals(product.get("name"), ((TextView) form.findViewById(R.id.product_name)).getText().toString());
        // The note only has to contain the product's weight_shuiguo value, not match it exactly.
        assertTrue(((TextView) form.findViewById(R.id.explain)).getText().toString().contains(String.valueOf(product.get("weight_shuiguo"))));
        TextView count = (TextView) form.findViewById(R.id.txt_product_num);
        // The quantity starts at the product's oncemin.
        assertEquals(String.valueOf(product.get("oncemin")), count.getText().toString());
        // Clicks add onceMax + 1 times whatever the start, so the count must stop at the cap; with
        // oncemax 5 there are six clicks and it shows "5".
        for (int i = 0; i <= onceMax; i++) {
            Fixtures.click(form.findViewById(R.id.imgbtn_product_add));
        }
        assertEquals(String.valueOf(onceMax), count.getText().toString());
        // The total is weprice as a double times onceMax, turned into text by string
        // concatenation, so 69.0 times 2 must read "￥138.0".
        assertEquals("￥" + Double.parseDouble(String.valueOf(product.get("weprice"))) * onceMax,
                ((TextView) form.findViewById(R.id.product_name_total_money)).getText().toString());
        CheckBox useScore = (CheckBox) form.findViewById(R.id.mCB_userScore);
        // The score checkbox turning non-clickable is used as the sign that the member's scores
        // have loaded.
        assertTrue("scores loaded", TestEnv.waitUntil(() -> !useScore.isClickable()));

        // no school yet: the order asks for one, which is saved as the member's default
        Fixtures.click(form.findViewById(R.id.take_order));
        // Without a school, take_order must open the default-school picker rather than submit.
        Intent pick = Fixtures.nextStarted(form);
        assertEquals(SelectDefaultSchoolActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built through a controller so it can be run to destroy after it finishes.
        ActivityController<SelectDefaultSchoolActivity> picker = Robolectric.buildActivity(SelectDefaultSchoolActivity.class, pick).setup();
        ListView schools = (ListView) picker.get().findViewById(R.id.pcenter_favorite);
        assertTrue(TestEnv.waitUntil(() -> schools.getAdapter() != null && schools.getAdapter().getCount() > 0));
        String schoolId = ((Product2) schools.getAdapter().getItem(0)).getGoodsId();
        schools.performItemClick(schools.getAdapter().getView(0, null, schools), 0, 0);
        // Clicking a school must finish the picker at once; its lifecycle is then ended by hand.
        assertTrue(picker.get().isFinishing());
        picker.pause().stop().destroy();
        Map<String, Object> member = TestEnv.server().row("member", user.getMemberId());
        assertTrue(TestEnv.waitUntil(() -> schoolId.equals(String.valueOf(member.get("school_id")))));
        // A fixed idle gives the local user record time to pick up the saved school before it is
        // compared.
        TestEnv.idle(300);
        assertEquals("saved as the member's default", schoolId, UserManager.getInstance(app).getUser().getSchoolId());
        // The picker's result code and intent are handed to the form by hand, under the request
        // intent that opened the picker.
        shadowOf(form).receiveResult(pick, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());

        Fixtures.click(form.findViewById(R.id.take_order));
        assertTrue("order on the stand-in", TestEnv.waitUntil(() -> !Fixtures.own("order", user).isEmpty()));
        Map<String, Object> order = Fixtures.own("order", user).get(0);
        assertEquals("待付款", order.get("state"));
        assertEquals(schoolId, String.valueOf(order.get("school_id")));
        Map<String, Object> item = ((List<Map<String, Object>>) order.get("items")).get(0);
        assertEquals("2", String.valueOf(item.get("product_id")));
        // The ordered item must be product 2 with quantity equal to the cap reached above.
        assertEquals(String.valueOf(onceMax), String.valueOf(item.get("num")));
    }
}
