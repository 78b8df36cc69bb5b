/*
 * Covers group-buy ordering and the two school pickers for a member logged in by setUp.
 * plainProduct picks the first non-hot product with no attributes. orderForm adds a default
 * address, opens that product's details page, presses buy now and returns the order form once the
 * default address is shown. Two tests submit from that form and read the member's order from the
 * server. The picker tests build their current school and expected choice from product 1's
 * comma-separated school field.
 */
package com.oblenex.qnb.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.home.activities.GBuyDetailsActivity;
import com.oblenex.qnb.model.home.activities.ProductOrderInfoActivity;
import com.oblenex.qnb.model.home.activities.SelectSchoolActivity;
import com.oblenex.qnb.model.home.fragment.SelectDefaultSchoolActivity;
import com.oblenex.qnb.model.pcenter.beans.Address;
import com.oblenex.qnb.util.IntentKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group-buy product's page, ordering it to the default address (the order stays unpaid), and the school pickers. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {
    private InfoPanel user;

    @Before
    public void setUp() throws Exception {
        user = Fixtures.loggedIn();
    }

    private Map<String, Object> plainProduct() {
        for (Map<String, Object> p : TestEnv.server().rows("product")) {
            // hot "0" selects a non-hot product, the kind the group-buy details page is used for
            // here.
            if ("0".equals(String.valueOf(p.get("hot"))) && "1".equals(String.valueOf(p.get("attrs_is_nil")))) {
                return p;
            }
        }
        throw new AssertionError("no group-buy product without attributes on the stand-in");
    }

    @Test
    public void groupBuyDetailOrdersToDefaultAddressUnpaid() throws Exception {
        Map<String, Object> product = plainProduct();
        ProductOrderInfoActivity form = orderForm(product);
        Fixtures.click(form.findViewById(R.id.mOrderBuyTv));
        assertTrue("order on the stand-in", TestEnv.waitUntil(() -> !Fixtures.own("order", user).isEmpty()));
        Map<String, Object> order = Fixtures.own("order", user).get(0);
        // The first of the member's orders must be in the unpaid state, and its first item must be
        // the product ordered.
        assertEquals("待付款", order.get("state"));
        assertEquals(String.valueOf(product.get("id")),
                String.valueOf(((java.util.List<Map<String, Object>>) order.get("items")).get(0).get("product_id")));
    }

    /** Points typed and the order's first sending fails: sent again, it keeps the same points. */
    @Test
    public void pointsStayUsableWhenTheOrderFailsToSend() throws Exception {
        // Sets the member's score balance to 10 directly on the server row, so the 8 points typed
        // below fit within it.
        TestEnv.server().row("member", user.getMemberId()).put("scores", 10);
        ProductOrderInfoActivity form = orderForm(plainProduct());
        ((EditText) form.findViewById(R.id.mGbuyScoreNum)).setText("8");
        // The toast count taken before the failed send lets the wait detect a new toast, whatever
        // was shown earlier.
        int toasts = ShadowToast.shownToastCount();
        // The first press runs with the server unreachable and must end with a new toast,
        // reporting the failure.
        TestEnv.withoutServer(() -> {
            Fixtures.click(form.findViewById(R.id.mOrderBuyTv));
            assertTrue("failure told", TestEnv.waitUntil(() -> ShadowToast.shownToastCount() > toasts));
        });
        // The second press runs with the server back; the order must still carry score 8, proving
        // the failed attempt did not clear or spend the typed points.
        Fixtures.click(form.findViewById(R.id.mOrderBuyTv));
        assertTrue("order on the stand-in", TestEnv.waitUntil(() -> !Fixtures.own("order", user).isEmpty()));
        assertEquals("8", String.valueOf(Fixtures.own("order", user).get(0).get("score")));
    }

    /** The details page of the product, its "buy now", and the order form it opens, showing the default address. */
    private ProductOrderInfoActivity orderForm(Map<String, Object> product) throws Exception {
        // The default address must exist before the form opens, since the form reads it on start.
        Fixtures.addDefaultAddress(user);
        Intent intent = HomeFixture.intent(GBuyDetailsActivity.class).putExtra("id", String.valueOf(product.get("id")));
        GBuyDetailsActivity details = Fixtures.start(GBuyDetailsActivity.class, intent);
        TextView title = (TextView) details.findViewById(R.id.home_gbuy_details_product_text1);
        assertTrue("product shown", TestEnv.waitUntil(() -> product.get("name").equals(title.getText().toString())));
        // The details page shows nowprice after a full-width yen sign, unlike the plain price on
        // the hot product page.
        assertEquals("￥" + product.get("nowprice"),
                ((TextView) details.findViewById(R.id.category_price_new)).getText().toString());

        Fixtures.click(details.findViewById(R.id.buy_now));
        Intent next = Fixtures.nextStarted(details);
        assertEquals(ProductOrderInfoActivity.class.getName(), next.getComponent().getClassName());

        ProductOrderInfoActivity form = Fixtures.start(ProductOrderInfoActivity.class, next);
        TextView name = (TextView) form.findViewById(R.id.mAddressNameTv);
        // Polls until the form's name field shows the default address's name, meaning the address
        // has loaded.
        assertTrue("default address shown", TestEnv.waitUntil(() -> "张三".equals(name.getText().toString())));
        return form;
    }

    @Test
    public void defaultSchoolPickerSavesTheSchoolToTheProfile() {
        Map<String, Object> product = TestEnv.server().row("product", 1);
        // The school field is split on commas: element 0 becomes the current school id and element
        // 1 the school expected to be saved; for "3, 5" they are "3" and "5" after trim.
        String school = String.valueOf(product.get("school")).split(",")[1].trim();
        Address current = new Address();
        current.setId(String.valueOf(product.get("school")).split(",")[0].trim());
        Intent intent = HomeFixture.intent(SelectDefaultSchoolActivity.class)
                .putExtra(IntentKeys.productKey, current).putExtra("id", "1");
        SelectDefaultSchoolActivity picker = Fixtures.start(SelectDefaultSchoolActivity.class, intent);
        ListView list = (ListView) picker.findViewById(R.id.pcenter_favorite);
        // More than one row is required because row 1 is clicked below.
        assertTrue("schools listed", TestEnv.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));

        // Clicks the second row (position 1, id 1), the school taken from element 1 of the
        // product's field.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Map<String, Object> member = TestEnv.server().row("member", user.getMemberId());
        // The choice must reach both the server's member row and the locally stored user; each is
        // polled on its own.
        assertTrue("school saved on the stand-in", TestEnv.waitUntil(() -> school.equals(String.valueOf(member.get("school_id")))));
        assertTrue("school saved on the device", TestEnv.waitUntil(() -> school.equals(Fixtures.currentUser().getSchoolId())));
    }

    @Test
    public void schoolPickerReturnsTheChosenSchool() {
        Map<String, Object> product = TestEnv.server().row("product", 1);
        String[] schools = String.valueOf(product.get("school")).split(",");
        Address current = new Address();
        current.setId(schools[0].trim());
        Intent intent = HomeFixture.intent(SelectSchoolActivity.class)
                .putExtra(IntentKeys.productKey, current).putExtra("id", "1");
        SelectSchoolActivity picker = Fixtures.start(SelectSchoolActivity.class, intent);
        ListView list = (ListView) picker.findViewById(R.id.pcenter_favorite);
        // The picker must list exactly as many schools as the product's comma-separated field
        // names.
        assertTrue("schools listed", TestEnv.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == schools.length));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // A short idle lets the click's pending work set the result before it is read.
        TestEnv.idle(50);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result carries an Address under productKey; its id and name must match the second
        // school and that school's server row.
        Address chosen = (Address) shadowOf(picker).getResultIntent().getSerializableExtra(IntentKeys.productKey);
        assertEquals(schools[1].trim(), chosen.getId());
        assertEquals(TestEnv.server().row("school", schools[1].trim()).get("name"), chosen.getName());
    }
}
