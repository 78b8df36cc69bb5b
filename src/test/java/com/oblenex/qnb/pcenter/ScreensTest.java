/*
 * Drives each personal-centre screen under Robolectric. Every test starts one activity through
 * Fixtures, sometimes after logging a member in or editing rows of TestEnv's server so the screen
 * has known data. It then reads the screen's views or the server's tables back. Screens load
 * asynchronously, so results are polled with TestEnv.waitUntil instead of being read right after
 * start. Navigation is checked through the shadow's queue of started intents, and toasts through
 * ShadowToast.
 */
package com.oblenex.qnb.pcenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.pcenter.activities.AboutUsActivity;
import com.oblenex.qnb.model.pcenter.activities.BussinessCooperationActivity;
import com.oblenex.qnb.model.pcenter.activities.BuyProductActivity;
import com.oblenex.qnb.model.pcenter.activities.LoginPhoneActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonCouponActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPointsActivity;
import com.oblenex.qnb.model.pcenter.activities.MyFavoriteActivity;
import com.oblenex.qnb.model.pcenter.activities.PCenterHomeActivity;
import com.oblenex.qnb.model.pcenter.activities.PingLunActivity;
import com.oblenex.qnb.model.pcenter.activities.PromotionActivity;
import com.oblenex.qnb.model.pcenter.activities.Share2FriendActivity;
import com.oblenex.qnb.model.pcenter.activities.WuLiuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal-centre tab and its smaller screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Runs before every test, so logged out is the starting state and a member left over from an
     * earlier test cannot change what a screen shows; tests that need a member log one in
     * themselves.
     */
    @Before
    public void setUp() {
        Fixtures.logout();
    }

    /**
     * The id must name a TextView, or a subclass of one, in the activity's current layout;
     * otherwise the cast throws, or the call throws on a missing view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeAsksForLoginFirst() {
        Activity activity = Fixtures.start(PCenterHomeActivity.class);
        // With nobody logged in, pcenter_top is VISIBLE; homeShowsMemberAndOpensOrders expects
        // GONE for a logged-in member.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pcenter_top).getVisibility());
        Fixture.click(activity, R.id.pcenter_order);
        // Tapping the order entry while logged out must raise this toast and start the phone login
        // screen in place of the order list.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes the oldest intent from the shadow's queue, so this checks
        // the first activity the click started.
        assertEquals(LoginPhoneActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsMemberAndOpensOrders() throws Exception {
        // The member is logged in before the activity starts, so the screen is created in its
        // logged-in state and shows this user's member name.
        InfoPanel user = Fixture.loggedIn();
        Activity activity = Fixtures.start(PCenterHomeActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.pcenter_top).getVisibility());
        assertEquals(user.getMemberName(), text(activity, R.id.pcenter_userName));
        Fixture.click(activity, R.id.pcenter_order);
        assertEquals(BuyProductActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favorites() throws Exception {
        InfoPanel user = Fixture.loggedIn();
        // Calls the server's favorite action for this member and product 1 before the screen
        // opens, so the list has a known row to show.
        Fixtures.call("Index", "favorite", "member_id=" + user.getMemberId() + "&product_id=1");
        Activity activity = Fixtures.start(MyFavoriteActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.pcenter_favorite);
        // The adapter's count also includes header and footer views, so the wait passes only once
        // there are more rows than those views; only then is getView called.
        assertTrue(TestEnv.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        View row = list.getAdapter().getView(1, null, list);
        // The row's category_name must equal the name column of the server's product row 1.
        assertEquals(TestEnv.server().row("product", "1").get("name"),
                ((TextView) row.findViewById(R.id.category_name)).getText().toString());
    }

    @Test
    public void redPackets() throws Exception {
        InfoPanel user = Fixture.loggedIn();
        // The member's server row gets coupon 12.5 before start; the label is read asynchronously,
        // so the wait passes once its text contains 12.5.
        Fixture.memberRow(user.getPhone()).put("coupon", 12.5);
        Activity activity = Fixtures.start(MyAccountPersonCouponActivity.class);
        assertTrue(TestEnv.waitUntil(() -> text(activity, R.id.pecenter_mypoints).contains("12.5")));
        // The gain button on the coupon screen must start Share2FriendActivity.
        Fixture.click(activity, R.id.pecenter_gainpoints);
        assertEquals(Share2FriendActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void points() throws Exception {
        InfoPanel user = Fixture.loggedIn();
        // Same pattern with scores set to 345; this screen uses the same pecenter_mypoints label
        // id as the coupon screen.
        Fixture.memberRow(user.getPhone()).put("scores", 345);
        Activity activity = Fixtures.start(MyAccountPointsActivity.class);
        assertTrue(TestEnv.waitUntil(() -> text(activity, R.id.pecenter_mypoints).contains("345")));
        WebView web = (WebView) activity.findViewById(R.id.pecenter_points_web);
        // The points history is a web page: the WebView's last loaded URL must contain scoreLog.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("scoreLog"));
    }

    @Test
    public void aboutUs() {
        Activity activity = Fixtures.start(AboutUsActivity.class);
        WebView web = (WebView) activity.findViewById(R.id.about_text);
        // The page content is loaded as data, not as a URL; the wait passes once any loadData call
        // is recorded, and the next assertion requires that data to be non-empty.
        assertTrue(TestEnv.waitUntil(() -> shadowOf(web).getLastLoadData() != null));
        assertTrue(shadowOf(web).getLastLoadData().data.length() > 0);
    }

    @Test
    public void promotions() {
        Activity activity = Fixtures.start(PromotionActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.promotion_list);
        assertTrue(TestEnv.waitUntil(() -> list.getAdapter() != null));
        // Expects one item per row of the server's promotion table, so adding or removing
        // promotion rows changes the expected count.
        assertEquals(TestEnv.server().rows("promotion").size(), list.getAdapter().getItemCount());
    }

    @Test
    public void businessCooperation() {
        // Needs no login. The test passes only once the server has a cooperation row whose
        // con_name and c_name hold the typed contact and company.
        Activity activity = Fixtures.start(BussinessCooperationActivity.class);
        Fixture.type(activity, R.id.c_name, "好物公司");
        Fixture.type(activity, R.id.contact_name, "赵六");
        Fixture.type(activity, R.id.contact_phone, "13612345678");
        Fixture.click(activity, R.id.commit_bussiness);
        assertTrue(TestEnv.waitUntil(() -> TestEnv.server().rows("cooperation").stream()
                .anyMatch(r -> "赵六".equals(r.get("con_name")) && "好物公司".equals(r.get("c_name")))));
    }

    @Test
    public void commentOrder() throws Exception {
        InfoPanel user = Fixture.loggedIn();
        String orderId = Fixtures.goodsOrder(user);
        Map<String, Object> order = TestEnv.server().row("order", orderId);
        // Changes the order's state before the screen opens; like the coupon and scores cases, the
        // test relies on edits to the returned row map reaching the server.
        order.put("state", "待评价");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PingLunActivity.class);
        intent.putExtra("id", orderId);
        intent.putExtra("product_id", "1");
        Activity activity = Fixtures.start(PingLunActivity.class, intent);
        Fixture.type(activity, R.id.icater_content, "很好吃");
        Fixture.click(activity, R.id.icater_submit);
        // order_id is compared through String.valueOf because the server row may hold it as a
        // number while orderId is a String.
        assertTrue(TestEnv.waitUntil(() -> TestEnv.server().rows("comment").stream()
                .anyMatch(r -> orderId.equals(String.valueOf(r.get("order_id"))) && "很好吃".equals(r.get("content")))));
        // After the comment is stored, the screen must finish itself with RESULT_OK.
        assertTrue(TestEnv.waitUntil(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void logistics() throws Exception {
        InfoPanel user = Fixture.loggedIn();
        String orderId = Fixtures.goodsOrder(user);
        Map<String, Object> order = TestEnv.server().row("order", orderId);
        // Invoice number and carrier go on the order before start; with order_id and seller_id
        // extras, the screen must show both and load a tracking URL that contains the order id.
        order.put("invoice", "SF123456");
        order.put("company", "顺丰速运");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WuLiuActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("seller_id", "1");
        Activity activity = Fixtures.start(WuLiuActivity.class, intent);
        assertTrue(TestEnv.waitUntil(() -> "SF123456".equals(text(activity, R.id.shipping_code))));
        assertEquals("顺丰速运", text(activity, R.id.experss_company));
        WebView web = (WebView) activity.findViewById(R.id.rule_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(orderId));
    }

    @Test
    public void logisticsWithoutRecord() throws Exception {
        InfoPanel user = Fixture.loggedIn();
        String orderId = Fixtures.goodsOrder(user);
        // Same kind of order, but with no invoice, no carrier and no seller_id extra: the screen
        // must show no_recorder instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WuLiuActivity.class);
        intent.putExtra("order_id", orderId);
        Activity activity = Fixtures.start(WuLiuActivity.class, intent);
        assertTrue(TestEnv.waitUntil(() -> activity.findViewById(R.id.no_recorder).getVisibility() == View.VISIBLE));
    }

    @Test
    public void shareInviteCode() throws Exception {
        InfoPanel user = Fixture.loggedIn();
        Activity activity = Fixtures.start(Share2FriendActivity.class);
        // The invite code is read from the member's server row and must appear both on the screen
        // and in the shared text.
        String code = String.valueOf(Fixture.memberRow(user.getPhone()).get("invite_code"));
        assertTrue(text(activity, R.id.share_invite_code).contains(code));
        Fixture.click(activity, R.id.share_btn);
        // The started intent is a chooser that carries the send intent under EXTRA_INTENT, as
        // Intent.createChooser builds it, so EXTRA_TEXT is read from the inner intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }
}
