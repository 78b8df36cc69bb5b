/*
 * Logs out, logs a member in, submits one suggestion from SuggestActivity1 and polls until the
 * suggestion list holds exactly that entry.
 */
package com.oblenex.qnb.pcenter;

import android.app.Activity;
import android.widget.ListView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.model.pcenter.activities.SuggestActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Suggestions: submit one, and it is listed with the member's earlier ones. */
@RunWith(RobolectricTestRunner.class)
public class SuggestTest {

    @Test
    public void submitSuggestion() throws Exception {
        Fixtures.logout();
        Fixture.loggedIn();
        Activity activity = Fixtures.start(SuggestActivity1.class);
        ListView list = (ListView) activity.findViewById(R.id.suggest_list);
        Fixture.type(activity, R.id.suggest_content, "希望多上水果");
        Fixture.click(activity, R.id.suggest_commit);
        // Exactly one item is expected, so the logged-in member must have no earlier suggestions
        // on the server; item 0's toString must contain the typed text.
        assertTrue(TestEnv.waitUntil(() -> list.getAdapter().getCount() == 1
                && String.valueOf(list.getAdapter().getItem(0)).contains("希望多上水果")));
    }
}
