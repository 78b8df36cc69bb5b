/*
 * Exercises the cart as a member logged in by setUp, whose member id scopes the server's cart and
 * order rows through Fixtures.own. hotProduct picks the first hot product with no attributes, so
 * it can be added without choosing options. The first test adds the product from its page and
 * reads it back from the cart. The second seeds the cart directly and refreshes with the server
 * unreachable. The third checks out with no address, picks a school from the picker, and expects
 * an unpaid order for that school and an empty cart.
 */
package com.oblenex.qnb.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.model.home.activities.ProductInfoActivity;
import com.oblenex.qnb.model.home.activities.SelectSchoolActivity;
import com.oblenex.qnb.model.shopcar.activities.ShopCartOrderInfo;
import com.oblenex.qnb.model.shopcar.activities.ShopcartActivity;
import com.oblenex.qnb.model.shopcar.bean.CartItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A hot product's page, adding it to the cart, the cart list, and checking the cart out, by a member with no
 * address, to an unpaid order for the school picked.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * Member from Fixtures.loggedIn, used for the member id in direct calls and for filtering the
     * server rows that belong to this member.
     */
    private InfoPanel user;

    @Before
    public void setUp() throws Exception {
        user = Fixtures.loggedIn();
    }

    private Map<String, Object> hotProduct() {
        for (Map<String, Object> p : TestEnv.server().rows("product")) {
            // attrs_is_nil "1" picks a product that needs no attribute choice; String.valueOf lets
            // numeric and string flags compare alike.
            if ("1".equals(String.valueOf(p.get("hot"))) && "1".equals(String.valueOf(p.get("attrs_is_nil")))) {
                return p;
            }
        }
        // Fails the test outright instead of returning null when the data holds no such product.
        throw new AssertionError("no hot product without attributes on the stand-in");
    }

    @Test
    public void productInfoAddsToCartAndCartListsIt() {
        Map<String, Object> product = hotProduct();
        Intent intent = HomeFixture.intent(ProductInfoActivity.class).putExtra("id", String.valueOf(product.get("id")));
        ProductInfoActivity info = Fixtures.start(ProductInfoActivity.class, intent);
        TextView title = (TextView) info.findViewById(R.id.home_gbuy_details_product_text1);
        // The title is polled because the page loads the product after start; the price next to it
        // is read without waiting once the title has arrived.
        assertTrue("product shown", TestEnv.waitUntil(() -> product.get("name").equals(title.getText().toString())));
        // This page shows the raw price with no currency sign, unlike the group-buy price checked
        // with a prefix elsewhere.
        assertEquals(String.valueOf(product.get("price")),
                ((TextView) info.findViewById(R.id.home_gbuy_details_product_text5)).getText().toString());

        Fixtures.click(info.findViewById(R.id.add_shop));
        // Waits on the server's cart rows rather than on the screen, because add_shop has to reach
        // the server; the first row's product_id must be the product added.
        assertTrue("cart row on the stand-in", TestEnv.waitUntil(() -> !Fixtures.own("cart", user).isEmpty()));
        assertEquals(String.valueOf(product.get("id")), String.valueOf(Fixtures.own("cart", user).get(0).get("product_id")));

        ShopcartActivity cart = Fixtures.start(ShopcartActivity.class);
        ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.id_elv_listview);
        // The adapter is null until the cart loads, so the null check comes before the count; one
        // group is expected for the single product added.
        assertTrue("cart listed", TestEnv.waitUntil(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 1));
        // Child 0 of group 0 is the only cart item, held as a CartItem whose title is the product
        // name.
        CartItem item = (CartItem) list.getExpandableListAdapter().getChild(0, 0);
        assertEquals(product.get("name"), item.getTitle());
    }

    /** A pull to refresh while the server can't be reached ends, and says so. */
    @Test
    public void cartRefreshWithoutNetworkEndsAndSaysSo() throws Exception {
        // Seeds the cart with a direct add_cart_goods call using form-encoded parameters,
        // bypassing the product page.
        Fixtures.call("Index", "add_cart_goods", "member_id=" + user.getMemberId() + "&product_id=" + hotProduct().get("id") + "&num=1");
        ShopcartActivity cart = Fixtures.start(ShopcartActivity.class);
        ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.id_elv_listview);
        assertTrue("cart listed", TestEnv.waitUntil(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 1));
        SwipeRefreshLayout pull = (SwipeRefreshLayout) cart.findViewById(R.id.refreshShop);
        // Inside withoutServer the server can't be reached; setRefreshing(true) followed by a
        // direct loadCart imitates a pull, so the wait proves the failure path clears the spinner.
        TestEnv.withoutServer(() -> {
            pull.setRefreshing(true);
            cart.loadCart();
            assertTrue(TestEnv.waitUntil(() -> !pull.isRefreshing()));
        });
        // Checked after the block: the most recent toast must be the common network-error string
        // resource.
        assertEquals(cart.getString(R.string.common_network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartCheckoutWithoutAddressSubmitsAnUnpaidOrderForThePickedSchool() throws Exception {
        Map<String, Object> product = hotProduct();
        Fixtures.call("Index", "add_cart_goods", "member_id=" + user.getMemberId() + "&product_id=" + product.get("id") + "&num=1");

        ShopcartActivity cart = Fixtures.start(ShopcartActivity.class);
        ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.id_elv_listview);
        assertTrue("cart listed", TestEnv.waitUntil(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 1));
        CheckBox all = (CheckBox) cart.findViewById(R.id.id_cb_select_all);
        // Selecting all first puts the cart item into the checkout; without it the total button
        // would have nothing to submit.
        Fixtures.click(all);
        Fixtures.click(cart.findViewById(R.id.id_tv_totalCount_jiesuan));
        // nextStarted returns the intent the cart started; the order screen is then built from
        // that same intent so its extras carry over.
        Intent next = Fixtures.nextStarted(cart);
        assertEquals(ShopCartOrderInfo.class.getName(), next.getComponent().getClassName());

        ShopCartOrderInfo order = Fixtures.start(ShopCartOrderInfo.class, next);
        TextView name = (TextView) order.findViewById(R.id.mAddressNameTv);
        // With no address the name field shows a prompt text, which is polled before the buy
        // button is pressed.
        assertTrue("no address yet", TestEnv.waitUntil(() -> "请先选择收货地址".equals(name.getText().toString())));
        // The first buy press, with no address, opens the school picker instead of submitting an
        // order.
        Fixtures.click(order.findViewById(R.id.mOrderBuyTv));
        Intent pick = Fixtures.nextStarted(order);
        assertEquals(SelectSchoolActivity.class.getName(), pick.getComponent().getClassName());
        SelectSchoolActivity picker = Fixtures.start(SelectSchoolActivity.class, pick);
        ListView schools = (ListView) picker.findViewById(R.id.pcenter_favorite);
        int count = TestEnv.server().rows("school").size();
        // Every school row must be listed, so the count is compared with the full school table
        // size.
        assertTrue("every school listed", TestEnv.waitUntil(() -> schools.getAdapter() != null && schools.getAdapter().getCount() == count));
        // Picker rows are Product2 objects whose goods name is the school name and whose goods id
        // is the school id; both are checked later.
        Product2 school = (Product2) schools.getAdapter().getItem(0);
        schools.performItemClick(schools.getAdapter().getView(0, null, schools), 0, 0);
        // Robolectric does not pass results between activities started separately, so the picker's
        // result intent is handed to the order screen by hand, under the request intent that
        // opened it.
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(school.getGoodsName(), name.getText().toString());

        // The second press, now with a school set, submits the order.
        Fixtures.click(order.findViewById(R.id.mOrderBuyTv));
        assertTrue("order on the stand-in", TestEnv.waitUntil(() -> !Fixtures.own("order", user).isEmpty()));
        List<Map<String, Object>> orders = Fixtures.own("order", user);
        // The first of the member's orders must carry the unpaid state label and the picked
        // school's id.
        assertEquals("待付款", orders.get(0).get("state"));
        assertEquals(school.getGoodsId(), String.valueOf(orders.get(0).get("school_id")));
        // Clearing the cart is polled on its own, since it can finish after the order row appears.
        assertTrue("cart emptied", TestEnv.waitUntil(() -> Fixtures.own("cart", user).isEmpty()));
    }
}
