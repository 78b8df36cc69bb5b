/*
 * Opens the article screen with a title and a server query, then compares what the screen loaded
 * into its WebView, read through Robolectric's shadow, with the server's article rows. One test
 * checks a normal load under the given title. The other expects the first load to fail and show a
 * retry hint, then adds the missing article row and taps the loading layout to load it. The
 * loading layout serves as both the progress cover and the retry target, so its visibility tells
 * which state the screen is in.
 */
package com.oblenex.qnb.corefw;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.activities.ArticleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article page, and the common load / failure / retry states as a real screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /**
     * Touches TestEnv.server() before setup so the server is ready when the screen starts its
     * load. The query string goes in under IntentKeys.urlKey.
     */
    private ArticleActivity open(String title, String query) {
        TestEnv.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra(IntentKeys.urlKey, query);
        return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
    }

    /**
     * Returns the HTML last passed to loadDataWithBaseURL, or null when the WebView has received
     * none. The tests use this to tell a loaded article from a failed or pending one.
     */
    private static String shown(ArticleActivity activity) {
        WebView web = (WebView) activity.findViewById(R.id.article_web);
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void articleIsShownUnderItsTitle() {
        final ArticleActivity activity = open("服务条款", "m=home&c=Member&a=article&content=service_item");
        assertEquals("服务条款", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        assertTrue(TestEnv.waitUntil(() -> shown(activity) != null));
        // The service_item row's html must reach the WebView unchanged, and the loading layout
        // must be hidden afterwards.
        assertEquals(TestEnv.server().row("article", "service_item").get("html"), shown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingLayout).getVisibility());
    }

    @Test
    public void failedLoadOffersARetryThatLoadsTheArticle() {
        final ArticleActivity activity = open("活动详情", "m=Home&c=Member&a=article&content=promotion_new");
        final View loading = activity.findViewById(R.id.loadingLayout);
        final TextView hint = (TextView) activity.findViewById(R.id.loadingLayoutText);
        // The hint text, meaning load failed and tap to retry, is polled because the failure
        // arrives asynchronously. At that point nothing has been loaded into the WebView.
        assertTrue(TestEnv.waitUntil(() -> "加载失败，点击重试".equals(hint.getText().toString())));
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(null, shown(activity));

        // The new row's id is the same as the query's content value, so the retried request can
        // find it.
        Map<String, Object> article = new HashMap<>();
        article.put("id", "promotion_new");
        article.put("html", "<p>新活动</p>");
        TestEnv.server().rows("article").add(article);
        // Clicking the loading layout itself triggers the retry.
        loading.performClick();

        assertTrue(TestEnv.waitUntil(() -> shown(activity) != null));
        assertEquals("<p>新活动</p>", shown(activity));
        assertEquals(View.GONE, loading.getVisibility());
    }
}
