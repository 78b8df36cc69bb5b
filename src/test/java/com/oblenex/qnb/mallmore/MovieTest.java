/*
 * Drives the movie-ticket screens under Robolectric against the TestEnv server, starting each
 * screen through Fixture and checking both the visible views and the server's rows. Each test logs
 * out and back in first, and every screen it started is destroyed afterwards. Screens the app
 * launches are claimed with Fixture.next, so each test's steps follow the order in which the app
 * opens them. Film 1 is the film every test orders.
 */
package com.oblenex.qnb.mallmore;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.MainActivity;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.mall.activities.MovieDetailActivity;
import com.oblenex.qnb.model.mall.activities.MovieSubmitDetailActivity;
import com.oblenex.qnb.model.mall.activities.MovieSubmitOrderActivity;
import com.oblenex.qnb.model.mall.activities.ShowTwoCodeActivity;
import com.oblenex.qnb.model.mall.bean.CodeStatusBean;
import com.oblenex.qnb.model.pcenter.activities.LoginPhoneActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Movie tickets: the mall tab's film list, a film's detail, ordering tickets, and a ticket's code. */
@RunWith(RobolectricTestRunner.class)
public class MovieTest {
    /**
     * The member logged in by setUp; its id ties server rows such as orders to the current test.
     */
    private InfoPanel user;

    @After
    public void tearDown() {
        // Destroys every screen the test started, including those claimed through next, and
        // forgets launched screens that were never claimed, so none carries into the next test.
        Fixture.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        Fixtures.logout();
        user = Fixtures.loggedIn();
    }

    /**
     * Reads a TextView's current text; the cast fails if the id names some other kind of view.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Mall tab -> film list -> detail -> order one ticket: the order is placed and stays unpaid. */
    @Test
    public void orderFromFilmListEndsUnpaid() {
        MainActivity main = Fixture.tab("tab_mall");
        View page = main.getTabHost().getCurrentView();
        ListView films = (ListView) page.findViewById(R.id.listView_film);
        // The list fills from a server reply, so the test waits for at least one film item before
        // clicking; clickItem then picks the film by its name.
        assertTrue(TestEnv.waitUntil(() -> Fixtures.hasItem(films, i -> i instanceof CodeStatusBean)));
        Fixtures.clickItem(films, i -> "星际远航".equals(((CodeStatusBean) i).getMovieName()));

        MovieDetailActivity detail = Fixture.next(MovieDetailActivity.class);
        assertTrue(TestEnv.waitUntil(() -> "星际远航".equals(text(detail.getWindow().getDecorView(), R.id.movieName2))));
        Map<String, Object> film = TestEnv.server().row("film", "1");
        // Tickets left is maxnum minus sells_count from film row 1, and the detail screen must
        // show that same number.
        int left = Integer.parseInt(String.valueOf(film.get("maxnum"))) - Integer.parseInt(String.valueOf(film.get("sells_count")));
        assertEquals(String.valueOf(left), text(detail.getWindow().getDecorView(), R.id.ticket));
        Fixtures.click(detail.findViewById(R.id.rushBuy));

        MovieSubmitOrderActivity submit = Fixture.next(MovieSubmitOrderActivity.class);
        assertEquals("星际远航", text(submit.getWindow().getDecorView(), R.id.movie_Name));
        // One tap on the plus button takes the count from its starting 1 to 2.
        Fixtures.click(submit.findViewById(R.id.add_number));
        assertEquals("2", text(submit.getWindow().getDecorView(), R.id.input_number));
        Fixtures.click(submit.findViewById(R.id.submit));
        Dialog pay = ShadowDialog.getLatestDialog();
        // Two tickets at 39.9 each make 79.8, the total the confirm dialog must contain.
        assertTrue(text(pay.getWindow().getDecorView(), R.id.dialog_total).contains("79.8"));
        Fixtures.click(pay.findViewById(R.id.dialog_ok_btn));

        // The order is written only after a server reply, so the test waits until exactly one
        // film-1 order belongs to the member.
        assertTrue(TestEnv.waitUntil(() -> movieOrders().size() == 1));
        Map<String, Object> order = movieOrders().get(0);
        assertEquals("待付款", order.get("state"));
        // Ordering two tickets must take 2 off the remaining count computed from the same film
        // row.
        assertEquals(left - 2, Integer.parseInt(String.valueOf(film.get("maxnum")))
                - Integer.parseInt(String.valueOf(film.get("sells_count"))));
    }

    /** Points entered, then a ticket added: the amount to pay keeps the points' money off. */
    @Test
    public void pointsDiscountStaysWhenATicketIsAdded() {
        // Gives the member 1000 points. With them, one ticket's 39.9 drops to 29.9, so 1000 points
        // take 10 off.
        TestEnv.server().row("member", user.getMemberId()).put("scores", 1000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class);
        intent.putExtra("id", "1");
        MovieDetailActivity detail = Fixture.start(MovieDetailActivity.class, intent);
        assertTrue(TestEnv.waitUntil(() -> "星际远航".equals(text(detail.getWindow().getDecorView(), R.id.movieName2))));
        Fixtures.click(detail.findViewById(R.id.rushBuy));

        MovieSubmitOrderActivity submit = Fixture.next(MovieSubmitOrderActivity.class);
        TestEnv.idle(500);
        ((CheckBox) submit.findViewById(R.id.howMuch)).setChecked(true);
        ((EditText) submit.findViewById(R.id.integrate_edit)).setText("1000");
        assertEquals("29.9", text(submit.getWindow().getDecorView(), R.id.numMoney));
        Fixtures.click(submit.findViewById(R.id.add_number));
        // Adding a ticket recomputes the amount: 2 × 39.9 = 79.8, less the same 10 for the points,
        // gives 69.8.
        assertEquals("69.8", text(submit.getWindow().getDecorView(), R.id.numMoney));
        Fixtures.click(submit.findViewById(R.id.submit));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(text(pay.getWindow().getDecorView(), R.id.dialog_total).contains("69.8"));
    }

    /**
     * Narrows the member's orders to those whose film is "1", the film every test here buys.
     */
    private List<Map<String, Object>> movieOrders() {
        List<Map<String, Object>> mine = Fixtures.own("order", user);
        mine.removeIf(o -> !"1".equals(o.get("film")));
        return mine;
    }

    /** A paid ticket order's detail lists its codes; a code opens its QR page with the code's state. */
    @Test
    public void paidOrderShowsTicketCode() throws Exception {
        // Places a one-ticket order for film 1 at 39.9 by calling the server's sub_film action
        // directly. The reply's data field carries the new order id.
        String body = Fixtures.call("Index", "sub_film", "member_id=" + user.getMemberId() + "&product_id=1&num=1&product_price=39.9");
        String orderId = new JSONObject(body).getString("data");
        assertTrue(TestEnv.server().markPaid(orderId));

        // The detail screen is started only after the order is marked paid, so its first load
        // already sees the paid state.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieSubmitDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("action", 1);
        intent.putExtra("price", "39.9");
        MovieSubmitDetailActivity detail = Fixture.start(MovieSubmitDetailActivity.class, intent);
        ListView codes = (ListView) detail.findViewById(R.id.movie_two_code);
        // One ticket bought means one code row once the detail has loaded.
        assertTrue(TestEnv.waitUntil(() -> codes.getCount() == 1));
        assertEquals("星际远航", text(detail.getWindow().getDecorView(), R.id.movieName));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.movie_info_bottom).getVisibility());
        // clickItem returns the clicked item, and its string form is the code the QR page must
        // print after its label.
        String code = String.valueOf(Fixtures.clickItem(codes, i -> true));

        ShowTwoCodeActivity show = Fixture.next(ShowTwoCodeActivity.class);
        assertTrue(TestEnv.waitUntil(() -> "未使用".equals(text(show.getWindow().getDecorView(), R.id.state))));
        assertEquals("编码: " + code, text(show.getWindow().getDecorView(), R.id.code_number));
    }

    /** A used ticket order's detail offers "delete order", and it deletes the order. */
    @Test
    public void usedOrderIsDeletedFromItsDetail() throws Exception {
        String body = Fixtures.call("Index", "sub_film", "member_id=" + user.getMemberId() + "&product_id=1&num=1&product_price=39.9");
        String orderId = new JSONObject(body).getString("data");
        // Marks the order used straight in the server row. For that state, the detail's left
        // button must read as delete order.
        TestEnv.server().row("order", orderId).put("state", "已使用");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieSubmitDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("action", 1);
        MovieSubmitDetailActivity detail = Fixture.start(MovieSubmitDetailActivity.class, intent);
        TextView delete = (TextView) detail.findViewById(R.id.movie_order_left_btn);
        assertTrue(TestEnv.waitUntil(() -> "删除订单".equals(delete.getText().toString())));
        Fixtures.click(delete);
        // Deleting asks for confirmation. Only after its OK does the test wait for the server row
        // to disappear.
        Fixtures.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
        assertTrue(TestEnv.waitUntil(() -> TestEnv.server().row("order", orderId) == null));
    }

    /** Buying tickets needs a logged-in member: a visitor is sent to log in. */
    @Test
    public void rushBuyAsksVisitorToLogIn() {
        // setUp logged a member in, so this logs out again to run the test as a visitor.
        Fixtures.logout();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class);
        intent.putExtra("id", "1");
        MovieDetailActivity detail = Fixture.start(MovieDetailActivity.class, intent);
        assertTrue(TestEnv.waitUntil(() -> "星际远航".equals(text(detail.getWindow().getDecorView(), R.id.movieName2))));
        Fixtures.click(detail.findViewById(R.id.rushBuy));
        // Passes only if the login screen is launched; next's own assertion fails otherwise.
        Fixture.next(LoginPhoneActivity.class);
    }
}
