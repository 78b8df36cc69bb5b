/*
 * Checks the two bulk actions of the cart's edit mode against the server's rows for the logged-in
 * member. Each test starts from the single cart entry that setUp adds through add_cart_goods. It
 * opens the cart, waits for one group to be listed, turns on editing and selects all. It then
 * presses delete or move-to-favourites and waits for the server's cart and favourite lists to
 * reach the expected state.
 */
package com.oblenex.qnb.jobs;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.shopcar.activities.ShopcartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Editing the cart: the selected goods are deleted, or moved to the favourites. */
@RunWith(RobolectricTestRunner.class)
public class CartEditTest {
    /**
     * Member logged in by setUp; its id keys both the cart row added there and every own() lookup
     * the assertions make.
     */
    private InfoPanel user;

    @Before
    public void setUp() throws Exception {
        user = Fixtures.loggedIn();
        Fixtures.call("Index", "add_cart_goods", "member_id=" + user.getMemberId() + "&product_id=4&num=1");
    }

    /** The cart tab with its goods listed, switched to editing and all goods selected. */
    private ShopcartActivity editAll() {
        ShopcartActivity cart = Fixtures.start(ShopcartActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopcartActivity.class));
        ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.id_elv_listview);
        // The adapter is awaited rather than read at once; exactly one group is expected, from the
        // single product added in setUp.
        assertTrue("cart listed", TestEnv.waitUntil(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 1));
        Fixtures.click(cart.findViewById(R.id.id_tv_edit_all));
        Fixtures.click(cart.findViewById(R.id.id_cb_select_all));
        return cart;
    }

    @Test
    public void deleteRemovesSelectedGoods() {
        Fixtures.click(editAll().findViewById(R.id.id_tv_delete_all));
        assertTrue("cart emptied", TestEnv.waitUntil(() -> Fixtures.own("cart", user).isEmpty()));
        // Deleting must not also collect the goods, so the favourites stay empty.
        assertTrue(Fixtures.own("favorite", user).isEmpty());
    }

    @Test
    public void moveToFavouritesCollectsAndRemovesSelectedGoods() {
        Fixtures.click(editAll().findViewById(R.id.id_tv_save_star_all));
        assertTrue("favourite added", TestEnv.waitUntil(() -> Fixtures.own("favorite", user).size() == 1));
        assertEquals("4", String.valueOf(Fixtures.own("favorite", user).get(0).get("product_id")));
        assertTrue("cart emptied", TestEnv.waitUntil(() -> Fixtures.own("cart", user).isEmpty()));
    }
}
