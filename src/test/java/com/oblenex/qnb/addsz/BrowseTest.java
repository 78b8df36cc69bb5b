package com.oblenex.qnb.addsz;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.add_sz.Activity.GBuyNewListActivity;
import com.oblenex.qnb.add_sz.Activity.ProductclassActivity;
import com.oblenex.qnb.add_sz.MVP_news.ui.Activity.NewsActivity;
import com.oblenex.qnb.add_sz.utils.SubCategoryView;
import com.oblenex.qnb.entity.Product2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** News channels, the category screen and a category's products. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void setUp() {
        Fixture.loggedIn();
    }

    @Test
    public void newsTabsShowTheirChannel() {
        NewsActivity activity = Fixtures.start(NewsActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_content_news);
        assertEquals(18, pager.getAdapter().getCount());
        assertEquals("热点", pager.getAdapter().getPageTitle(0));
        assertTrue(TestEnv.waitUntil(() -> Fixture.shows(activity, "校园运动会下周开幕")));
    }

    @Test
    public void categoryScreenOpensProductsOfASubClass() {
        GBuyNewListActivity activity = Fixtures.start(GBuyNewListActivity.class);
        ListView parents = (ListView) activity.findViewById(R.id.top_lv);
        long top = TestEnv.server().rows("category").stream().filter(c -> "0".equals(String.valueOf(c.get("parent")))).count();
        assertTrue(TestEnv.waitUntil(() -> parents.getAdapter().getCount() == top));
        SubCategoryView subs = (SubCategoryView) activity.findViewById(R.id.subcategory);
        assertTrue(TestEnv.waitUntil(() -> subs.getAdapter().getCount() == 1));
        TestEnv.idle(100);
        assertTrue(Fixture.shows(activity, "进口水果"));

        parents.performItemClick(parents.getChildAt(1), 1, 1);
        TestEnv.idle(100);
        assertTrue(Fixture.shows(activity, "坚果"));
        parents.performItemClick(parents.getChildAt(0), 0, 0);
        TestEnv.idle(100);
        Fixtures.click(subs.getChildAt(0));
        ProductclassActivity products = Fixture.follow(activity, ProductclassActivity.class);
        ListView list = (ListView) products.findViewById(R.id.listView_news);
        assertTrue(TestEnv.waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        assertEquals(TestEnv.server().row("product", "2").get("name"), ((Product2) list.getAdapter().getItem(1)).getGoodsName());
    }

    @Test
    public void productClassListsTheClassesProducts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductclassActivity.class);
        intent.putExtra("class_id", "1");
        intent.putExtra("title", "水果");
        ProductclassActivity activity = Fixtures.start(ProductclassActivity.class, intent);
        assertTrue(TestEnv.waitUntil(() -> Fixture.shows(activity, "烟台红富士苹果 5斤装")));
    }

    /** The class's products (and no other class's) are listed again when the system restores the screen. */
    @Test
    public void productClassListedAgainWhenRestored() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductclassActivity.class).putExtra("class_id", "3");
        ActivityController<ProductclassActivity> screen = Robolectric.buildActivity(ProductclassActivity.class, intent).setup();
        assertTrue(TestEnv.waitUntil(() -> Fixture.shows(screen.get(), "进口智利车厘子 1斤")));
        ProductclassActivity restored = Fixtures.restore(screen, ProductclassActivity.class, intent);
        assertTrue(TestEnv.waitUntil(() -> Fixture.shows(restored, "进口智利车厘子 1斤")));
        assertFalse(Fixture.shows(restored, "烟台红富士苹果 5斤装"));
    }
}
