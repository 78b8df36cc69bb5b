package com.oblenex.qnb.pcenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertTrue;

/** Test set-up for the personal-centre tests: members on the stand-in, screens, typing and clicks. */
final class Fixture {
    private static final AtomicLong PHONES = new AtomicLong(13900000000L + (System.nanoTime() / 1000) % 90000000L);

    private Fixture() {
    }

    static String newPhone() {
        return String.valueOf(PHONES.incrementAndGet());
    }

    /** Calls an action of the stand-in's member API directly (set-up only) and returns the body. */
    static String call(String action, String query) throws Exception {
        return call("Member", action, query);
    }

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

    /** Registers a member on the stand-in with the given password; not logged in on the device. */
    static InfoPanel register(String phone, String password) throws Exception {
        call("sendValidate", "phone=" + phone);
        String body = call("validate1", "phone=" + phone + "&vcode=" + TestEnv.server().smsCode(phone));
        memberRow(phone).put("password", password);
        InfoPanel user = (InfoPanel) new MemberProfileParser().parseText(body).getObject();
        user.setSubtitle(phone);
        user.setCaption(password);
        return user;
    }

    /** A member registered on the stand-in and logged in on the device, as LoginFragment leaves it. */
    static InfoPanel loggedIn() throws Exception {
        InfoPanel user = register(newPhone(), "abc123");
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
        return user;
    }

    static void logout() {
        UserManager.getInstance(RuntimeEnvironment.getApplication()).clearUser();
    }

    static InfoPanel currentUser() {
        return UserManager.getInstance(RuntimeEnvironment.getApplication()).getUser();
    }

    /** Places an unpaid goods order (one item of product 1) for the member on the stand-in; its id. */
    static String order(InfoPanel user) throws Exception {
        call("addAddress", "member_id=" + user.getRank() + "&name=test&phone=13512345678&address=A101&region="
                + TestEnv.server().rows("region").stream().map(r -> String.valueOf(r.get("path")))
                        .filter(p -> p.split(",").length == 3).findFirst().get());
        String addressId = null;
        for (Map<String, Object> a : TestEnv.server().rows("address")) {
            if (String.valueOf(user.getRank()).equals(String.valueOf(a.get("member_id")))) {
                addressId = String.valueOf(a.get("id"));
            }
        }
        String body = call("Index", "sub_Order", "member_id=" + user.getRank() + "&address_id=" + addressId
                + "&product_id=1&num=1&product_price=29.90");
        return new org.json.JSONObject(body).getString("data");
    }

    static Map<String, Object> memberRow(String phone) {
        for (Map<String, Object> row : TestEnv.server().rows("member")) {
            if (phone.equals(String.valueOf(row.get("phone")))) {
                return row;
            }
        }
        return null;
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        TestEnv.server();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestEnv.idle(100);
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        assertTrue("view not clickable", activity.findViewById(id).performClick());
        TestEnv.idle(50);
    }
}
