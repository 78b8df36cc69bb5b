package com.oblenex.qnb.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.pcenter.parser.MemberProfileParser;
import com.oblenex.qnb.util.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Set-up for the home/cart tests: a logged-in member on the stand-in, screens and clicks. */
final class HomeFixture {
    private static final AtomicLong PHONES = new AtomicLong(13700000000L + (System.nanoTime() / 1000) % 90000000L);

    private HomeFixture() {
    }

    /** Calls the stand-in directly (set-up only) and returns the body. */
    static String call(String controller, String action, String query) throws Exception {
        TestEnv.server();
        URL url = new URL("http://www.shop.example/jr/?m=Home&c=" + controller + "&a=" + action + "&" + query);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /** A new member registered on the stand-in and logged in on the device. */
    static InfoPanel loggedIn() throws Exception {
        String phone = String.valueOf(PHONES.incrementAndGet());
        call("Member", "sendValidate", "phone=" + phone);
        String body = call("Member", "validate1", "phone=" + phone + "&vcode=" + TestEnv.server().smsCode(phone));
        InfoPanel user = (InfoPanel) new MemberProfileParser().parseText(body).getObject();
        user.setSubtitle(phone);
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
        return user;
    }

    static InfoPanel currentUser() {
        return UserManager.getInstance(RuntimeEnvironment.getApplication()).getUser();
    }

    /** Gives the member a default delivery address on the stand-in. */
    static void addDefaultAddress(InfoPanel user) throws Exception {
        String region = null;
        for (Map<String, Object> row : TestEnv.server().rows("region")) {
            if (String.valueOf(row.get("path")).split(",").length == 3) {
                region = String.valueOf(row.get("path"));
                break;
            }
        }
        call("Member", "addAddress", "member_id=" + user.getRank() + "&name=" + URLEncoder.encode("张三", "UTF-8")
                + "&phone=13512345678&address=" + URLEncoder.encode("一号楼101", "UTF-8") + "&region=" + region + "&default=1");
    }

    /** Rows of a stand-in table that belong to the member. */
    static List<Map<String, Object>> own(String kind, InfoPanel user) {
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> row : TestEnv.server().rows(kind)) {
            if (String.valueOf(user.getRank()).equals(String.valueOf(row.get("member_id")))) {
                own.add(row);
            }
        }
        return own;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        TestEnv.server();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestEnv.idle(100);
        return activity;
    }

    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    static void click(View view) {
        assertTrue("view not clickable", view.performClick());
        TestEnv.idle(50);
    }

    /** The next activity the given one started, waiting for it. */
    static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        TestEnv.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
