/*
 * Runs the mall tab's movie search end to end. It opens the search screen from the tab header,
 * searches twice and opens one result. It then checks the results list, the no-data view and the
 * search history, and finally clears that history. The history is stored through HistoryDao, so
 * setUp wipes it and the test asserts it starts empty.
 */
package com.oblenex.qnb.mallmore;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.MainActivity;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.dao.HistoryDao;
import com.oblenex.qnb.entity.SkuKey;
import com.oblenex.qnb.model.mall.activities.MySearchActivity;
import com.oblenex.qnb.model.mall.activities.MovieDetailActivity;
import com.oblenex.qnb.model.mall.bean.CodeStatusBean;
import com.oblenex.qnb.model.mall.fragment.SearchMovieFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Movie search from the mall tab: results, the search history it keeps, and clearing it. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @After
    public void tearDown() {
        Fixture.closeAll();
    }

    @Before
    public void setUp() {
        Fixtures.logout();
        // Removes stored entries of type "2", so the history list below can be asserted to start
        // with no rows.
        new HistoryDao(RuntimeEnvironment.getApplication()).deleteByType("2");
    }

    @Test
    public void searchFindsFilmAndKeepsHistory() {
        MainActivity main = Fixture.tab("tab_mall");
        Fixtures.click(main.getTabHost().getCurrentView().findViewById(R.id.header_right_icon));
        MySearchActivity search = Fixture.next(MySearchActivity.class);
        View page = null;
        // The search fragment sits one level down, inside another fragment's child manager. page
        // stays null if none is found, which the assertion after the loop catches.
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof SearchMovieFragment) {
                    page = child.getView();
                }
            }
        }
        assertTrue(page != null);
        ListView history = (ListView) page.findViewById(R.id.history);
        assertEquals(0, history.getCount());

        ((EditText) page.findViewById(R.id.inputContent)).setText("星际");
        Fixtures.click(page.findViewById(R.id.search_btn));
        ListView results = (ListView) page.findViewById(R.id.appraise_details_listview);
        assertTrue(TestEnv.waitUntil(() -> Fixtures.hasItem(results, i -> i instanceof CodeStatusBean)));
        // Every film result must contain the typed word; one without it fails the test.
        assertFalse(Fixtures.hasItem(results, i -> i instanceof CodeStatusBean
                && !((CodeStatusBean) i).getMovieName().contains("星际")));

        Fixtures.clickItem(results, i -> i instanceof CodeStatusBean);
        // The detail screen opened here is only claimed. The history checked below also holds this
        // film's full name.
        Fixture.next(MovieDetailActivity.class);

        // a second word of the same length: only its results (none in this city)
        ((EditText) page.findViewById(R.id.inputContent)).setText("往事");
        Fixtures.click(page.findViewById(R.id.search_btn));
        View noData = page.findViewById(R.id.search_no_data);
        assertTrue(TestEnv.waitUntil(() -> noData.getVisibility() == View.VISIBLE));
        // The first search's results must be gone, not kept alongside the second search's empty
        // result.
        assertFalse(Fixtures.hasItem(results, i -> i instanceof CodeStatusBean));

        // Clearing the input brings the history list back into view.
        Fixtures.click(page.findViewById(R.id.inputContent_del));
        assertEquals(View.VISIBLE, history.getVisibility());
        java.util.Set<String> terms = new java.util.HashSet<>();
        for (int i = 0; i < history.getCount(); i++) {
            terms.add(((SkuKey) history.getItemAtPosition(i)).getName());
        }
        // A set, so order and repeats don't matter: both typed words and the clicked film's name
        // must be there, and nothing else.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("星际", "星际远航", "往事")), terms);

        Fixtures.click(page.findViewById(R.id.history_clear));
        assertEquals(0, history.getCount());
        // Clearing empties the list and also hides the clear button itself.
        assertEquals(View.GONE, page.findViewById(R.id.history_clear).getVisibility());
    }
}
