/*
 * Walks the search flow from the home tab's search header into MySearchActivity and its
 * SearchGBuyFragment, whose view holds the input, the results and the history. Stored history of
 * type "1" is cleared first, and then two keywords are searched in turn. Every Product2 result
 * must name the current keyword. Opening one result must start GBuyDetailsActivity with its goods
 * id. Clearing the input then lets the history be read, and it must hold exactly the two keywords
 * and the opened product's name, compared as a set.
 */
package com.oblenex.qnb.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.dao.HistoryDao;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.SkuKey;
import com.oblenex.qnb.model.home.activities.GBuyDetailsActivity;
import com.oblenex.qnb.model.home.activities.HomeActivity;
import com.oblenex.qnb.model.mall.activities.MySearchActivity;
import com.oblenex.qnb.model.mall.fragment.SearchGBuyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Product search from the home tab: the results of a keyword, a result's page, and the history kept. */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest {

    @Test
    public void keywordFindsProductsOpensOneAndKeepsHistory() {
        // Removes history left by earlier runs so the final set comparison sees only this test's
        // terms.
        new HistoryDao(RuntimeEnvironment.getApplication()).deleteByType("1");
        HomeActivity home = Fixtures.start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Fixtures.click(home.findViewById(R.id.home_header_search));
        MySearchActivity search = JobsFixture.next(home, MySearchActivity.class);
        View page = JobsFixture.fragment(search, SearchGBuyFragment.class).getView();

        ((EditText) page.findViewById(R.id.inputContent)).setText("苹果");
        Fixtures.click(page.findViewById(R.id.search_btn));
        ListView results = (ListView) page.findViewById(R.id.appraise_details_listview);
        assertTrue(TestEnv.waitUntil(() -> Fixtures.hasItem(results, i -> i instanceof Product2)));
        // Fails on any Product2 whose name lacks the keyword; items that are not Product2 are
        // ignored.
        assertFalse(Fixtures.hasItem(results, i -> i instanceof Product2 && !((Product2) i).getGoodsName().contains("苹果")));

        // a second word of the same length: only its results
        ((EditText) page.findViewById(R.id.inputContent)).setText("香蕉");
        Fixtures.click(page.findViewById(R.id.search_btn));
        assertTrue(TestEnv.waitUntil(() -> Fixtures.hasItem(results, i -> i instanceof Product2)));
        assertFalse(Fixtures.hasItem(results, i -> i instanceof Product2 && !((Product2) i).getGoodsName().contains("香蕉")));

        Product2 picked = (Product2) Fixtures.clickItem(results, i -> i instanceof Product2);
        Intent detail = Fixtures.nextStarted(search);
        assertEquals(GBuyDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(picked.getGoodsId(), detail.getStringExtra("id"));

        // The history is read only after the input's clear button is pressed; each history row is
        // a SkuKey whose name is the stored term.
        Fixtures.click(page.findViewById(R.id.inputContent_del));
        ListView history = (ListView) page.findViewById(R.id.history);
        Set<String> terms = new HashSet<>();
        for (int i = 0; i < history.getCount(); i++) {
            terms.add(((SkuKey) history.getItemAtPosition(i)).getName());
        }
        // A set comparison ignores order and collapses duplicates, so re-storing the same term
        // would not change the result.
        assertEquals(new HashSet<>(java.util.Arrays.asList("苹果", "香蕉", picked.getGoodsName())), terms);
    }
}
