package com.oblenex.qnb.addsz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.add_sz.Food.Activity.EvaluateActivity;
import com.oblenex.qnb.add_sz.Food.Activity.FProductOrderInfoActivity;
import com.oblenex.qnb.add_sz.Food.Activity.FoodActivity;
import com.oblenex.qnb.add_sz.Food.Activity.OrderActivity;
import com.oblenex.qnb.add_sz.Food.FoldingCell;
import com.oblenex.qnb.bizz.alipay.AlipayOrder;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.model.home.activities.SelectSchoolActivity;
import com.oblenex.qnb.util.activities.SelectPayWayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The take-out food list (paging, refresh, unfolding a row), ordering a food at a picked school, its comments. */
@RunWith(RobolectricTestRunner.class)
public class FoodTest {

    @Before
    public void setUp() {
        Fixture.loggedIn();
    }

    private static ListView list(FoodActivity activity) {
        return (ListView) activity.findViewById(R.id.mainListView);
    }

    private static int count(FoodActivity activity) {
        return list(activity).getAdapter() == null ? -1 : list(activity).getAdapter().getCount();
    }

    /** Opens the food list and orders its first food: the order form. */
    private static FProductOrderInfoActivity orderFirstFood() {
        FoodActivity activity = Fixtures.start(FoodActivity.class);
        assertTrue(TestEnv.waitUntil(() -> count(activity) == 2));
        TestEnv.idle(100);
        Fixtures.click(list(activity).getChildAt(0).findViewById(R.id.title_date_label_1));
        return Fixture.follow(activity, FProductOrderInfoActivity.class);
    }

    /** A drag of dy pixels on the refresh layout, as a finger would make it. */
    private static void drag(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 500 + dy / 2, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 500 + dy, 0));
        TestEnv.idle(50);
    }

    @Test
    public void listShowsFoodsAndUnfoldsTappedRow() {
        FoodActivity activity = Fixtures.start(FoodActivity.class);
        assertTrue(TestEnv.waitUntil(() -> count(activity) == 2));
        assertTrue(Fixture.shows(activity, "宫保鸡丁饭"));
        TestEnv.idle(100);
        FoldingCell cell = (FoldingCell) list(activity).getChildAt(0);
        assertEquals(View.GONE, cell.getChildAt(1).getVisibility());
        list(activity).performItemClick(cell, 0, 0);
        assertEquals(View.VISIBLE, cell.getChildAt(1).getVisibility());
        assertEquals(View.GONE, cell.getChildAt(0).getVisibility());
        assertEquals("已经有35人预定成功啦!!!",
                ((TextView) cell.findViewById(R.id.content_request_success)).getText().toString());
    }

    @Test
    public void loadMoreAppendsNextPageAndRefreshStartsOver() {
        List<Map<String, Object>> foods = TestEnv.server().rows("food");
        List<Map<String, Object>> added = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            Map<String, Object> food = new HashMap<>(foods.get(0));
            food.put("id", String.valueOf(900 + i));
            food.put("news_title", "加餐" + i);
            added.add(food);
        }
        foods.addAll(added);
        try {
            FoodActivity activity = Fixtures.start(FoodActivity.class);
            assertTrue(TestEnv.waitUntil(() -> count(activity) == 10));
            View refresh = activity.findViewById(R.id.refreshLayout);
            drag(refresh, -2000);
            assertTrue(TestEnv.waitUntil(() -> count(activity) == 11));

            foods.removeAll(added.subList(0, 5));
            drag(refresh, 2000);
            assertTrue(TestEnv.waitUntil(() -> count(activity) == 6));
        } finally {
            foods.removeAll(added);
        }
    }

    @Test
    public void memberWithoutSchoolOrdersAFoodAtThePickedSchool() throws Exception {
        InfoPanel user = Fixtures.loggedIn();
        FProductOrderInfoActivity order = orderFirstFood();
        assertEquals("宫保鸡丁饭", ((TextView) order.findViewById(R.id.product_name)).getText().toString());
        assertEquals("", ((TextView) order.findViewById(R.id.address_name)).getText().toString());
        Fixtures.click(order.findViewById(R.id.address_manager_layout));
        Dialog change = ShadowDialog.getLatestDialog();
        Fixtures.click(change.findViewById(R.id.dialog_ok_btn));
        SelectSchoolActivity picker = Fixture.follow(order, SelectSchoolActivity.class);
        ListView schools = (ListView) picker.findViewById(R.id.pcenter_favorite);
        int sold = String.valueOf(TestEnv.server().row("food", "31").get("school")).split(",").length;
        assertTrue("the food's schools listed", TestEnv.waitUntil(() -> schools.getAdapter() != null && schools.getAdapter().getCount() == sold));
        Product2 school = (Product2) schools.getAdapter().getItem(sold - 1);
        schools.performItemClick(schools.getAdapter().getView(sold - 1, null, schools), sold - 1, sold - 1);
        shadowOf(order).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // no points to use: the points box is turned off once the balance is known
        assertTrue(TestEnv.waitUntil(() -> !order.findViewById(R.id.mCB_userScore).isClickable()));
        Fixtures.click(order.findViewById(R.id.imgbtn_product_add));
        assertEquals("￥32.0", ((TextView) order.findViewById(R.id.total_money_bottom)).getText().toString());
        Fixtures.click(order.findViewById(R.id.take_order));

        assertTrue(TestEnv.waitUntil(() -> foodOrders(user.getMemberId()).size() == 1));
        Map<String, Object> created = foodOrders(user.getMemberId()).get(0);
        assertEquals("待付款", created.get("state"));
        assertEquals(school.getGoodsId(), String.valueOf(created.get("school_id")));
        Intent pay = Fixtures.nextStarted(order);
        assertEquals(SelectPayWayActivity.class.getName(), pay.getComponent().getClassName());
        AlipayOrder payment = (AlipayOrder) pay.getSerializableExtra("order");
        assertEquals(String.valueOf(created.get("id")), payment.getTradeNo());
        assertEquals(4, payment.getPayType());
    }

    @Test
    public void scoreBeyondTheBalanceIsCappedAndPaysPartOfTheOrder() {
        Map<String, Object> member = TestEnv.server().row("member", "1");
        Object scores = member.get("scores");
        member.put("scores", 1000);
        try {
            int before = foodOrders(1).size();
            FProductOrderInfoActivity order = orderFirstFood();
            EditText score = (EditText) order.findViewById(R.id.mScoreNum);
            assertTrue(TestEnv.waitUntil(() -> score.getHint() != null));
            CheckBox useScore = (CheckBox) order.findViewById(R.id.mCB_userScore);
            useScore.performClick();
            assertTrue(useScore.isChecked() && score.isEnabled());
            score.setText("5000");
            TestEnv.idle(50);
            assertEquals("1000", score.getText().toString());
            assertEquals("-￥10.0", ((TextView) order.findViewById(R.id.mScorePrice)).getText().toString());
            assertEquals("￥6.0", ((TextView) order.findViewById(R.id.total_money_bottom)).getText().toString());

            Fixtures.click(order.findViewById(R.id.take_order));
            assertTrue(TestEnv.waitUntil(() -> foodOrders(1).size() == before + 1));
            Map<String, Object> created = foodOrders(1).get(foodOrders(1).size() - 1);
            assertEquals("6.00", String.valueOf(created.get("paymoney")));
            assertEquals(0, ((Number) member.get("scores")).intValue());
        } finally {
            member.put("scores", scores);
        }
    }

    @Test
    public void typedAmountAboveThePerOrderLimitIsCappedAndOrdered() {
        int before = foodOrders(1).size();
        FProductOrderInfoActivity order = orderFirstFood();
        assertTrue(TestEnv.waitUntil(() -> ((EditText) order.findViewById(R.id.mScoreNum)).getHint() != null));
        TextView amount = (TextView) order.findViewById(R.id.txt_product_num);
        Fixtures.click(amount);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.chang_m_productCount_tv)).setText("9");
        Fixtures.click(dialog.findViewById(R.id.dialog_ok_btn));
        assertEquals("5", amount.getText().toString());
        assertEquals("￥80.0", ((TextView) order.findViewById(R.id.total_money_bottom)).getText().toString());

        Fixtures.click(order.findViewById(R.id.take_order));
        assertTrue(TestEnv.waitUntil(() -> foodOrders(1).size() == before + 1));
        assertEquals("80.00", String.valueOf(foodOrders(1).get(before).get("paymoney")));
    }

    @Test
    public void evaluationsOfTheTappedFood() {
        Map<String, Object> comment = new HashMap<>(TestEnv.server().rows("comment").get(1));
        comment.put("id", "990");
        comment.put("product_id", "32");
        comment.put("content", "面条很筋道。");
        TestEnv.server().rows("comment").add(comment);
        try {
            FoodActivity activity = Fixtures.start(FoodActivity.class);
            assertTrue(TestEnv.waitUntil(() -> count(activity) == 2));
            TestEnv.idle(100);
            Fixtures.click(list(activity).getChildAt(1).findViewById(R.id.head_image_right_text));
            EvaluateActivity evaluate = Fixture.follow(activity, EvaluateActivity.class);
            assertTrue(TestEnv.waitUntil(() -> Fixture.shows(evaluate, "面条很筋道。")));
            assertTrue(Fixture.shows(evaluate, "小红"));
            assertFalse(Fixture.shows(evaluate, "分量足，味道正。"));
        } finally {
            TestEnv.server().rows("comment").remove(comment);
        }
    }

    @Test
    public void orderScreenShowsTheTotalOfTheChosenAmount() {
        OrderActivity activity = Fixtures.start(OrderActivity.class);
        Fixtures.click(activity.findViewById(R.id.imgbtn_product_add));
        assertEquals("￥1.98", ((TextView) activity.findViewById(R.id.food_pricecount)).getText().toString());
    }

    private static List<Map<String, Object>> foodOrders(Object member) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> o : TestEnv.server().rows("order")) {
            if ("4".equals(String.valueOf(o.get("film"))) && String.valueOf(member).equals(String.valueOf(o.get("member_id")))) {
                found.add(o);
            }
        }
        return found;
    }
}
