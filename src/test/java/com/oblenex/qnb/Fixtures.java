package com.oblenex.qnb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.AdapterView;

import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.pcenter.parser.MemberProfileParser;
import com.oblenex.qnb.util.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Set-up the area tests share: members, addresses and orders on the stand-in, screens, clicks and list rows. */
public final class Fixtures {
    private static final AtomicLong PHONES = new AtomicLong(13900000000L + (System.nanoTime() / 1000) % 90000000L);

    private Fixtures() {
    }

    /** Calls an action of the stand-in directly (set-up only) and returns the body. */
    public static String call(String controller, String action, String query) throws Exception {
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

    /** A phone number no member has yet. */
    public static String newPhone() {
        return String.valueOf(PHONES.incrementAndGet());
    }

    /** Registers the phone on the stand-in with the SMS code; not logged in on the device. */
    public static InfoPanel register(String phone) throws Exception {
        call("Member", "sendValidate", "phone=" + phone);
        String body = call("Member", "validate1", "phone=" + phone + "&vcode=" + TestEnv.server().smsCode(phone));
        InfoPanel user = (InfoPanel) new MemberProfileParser().parseText(body).getObject();
        user.setPhone(phone);
        return user;
    }

    /** Gives the member a default delivery address on the stand-in. */
    public static void addDefaultAddress(InfoPanel user) throws Exception {
        String region = null;
        for (Map<String, Object> row : TestEnv.server().rows("region")) {
            if (String.valueOf(row.get("path")).split(",").length == 3) {
                region = String.valueOf(row.get("path"));
                break;
            }
        }
        call("Member", "addAddress", "member_id=" + user.getMemberId() + "&name=" + URLEncoder.encode("张三", "UTF-8")
                + "&phone=13512345678&address=" + URLEncoder.encode("一号楼101", "UTF-8") + "&region=" + region + "&default=1");
    }

    /** An unpaid goods order of the member (one item of product 1) placed on the stand-in; returns its id. */
    public static String goodsOrder(InfoPanel user) throws Exception {
        addDefaultAddress(user);
        List<Map<String, Object>> addresses = own("address", user);
        String addressId = String.valueOf(addresses.get(addresses.size() - 1).get("id"));
        String body = call("Index", "sub_Order", "member_id=" + user.getMemberId() + "&address_id=" + addressId
                + "&product_id=1&num=1&product_price=29.90");
        return new org.json.JSONObject(body).getString("data");
    }

    /** Rows of a stand-in table that belong to the member. */
    public static List<Map<String, Object>> own(String kind, InfoPanel user) {
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> row : TestEnv.server().rows(kind)) {
            if (String.valueOf(user.getMemberId()).equals(String.valueOf(row.get("member_id")))) {
                own.add(row);
            }
        }
        return own;
    }

    /** A new member registered on the stand-in and logged in on the device. */
    public static InfoPanel loggedIn() throws Exception {
        InfoPanel user = register(newPhone());
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
        return user;
    }

    public static InfoPanel currentUser() {
        return UserManager.getInstance(RuntimeEnvironment.getApplication()).getUser();
    }

    public static void logout() {
        UserManager.getInstance(RuntimeEnvironment.getApplication()).clearUser();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        TestEnv.server();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestEnv.idle(100);
        return activity;
    }

    /** Saves the screen's state through a Parcel, as the system does when it ends the process, and starts it anew from that state. */
    public static <T extends Activity> T restore(ActivityController<T> screen, Class<T> type, Intent intent) {
        Bundle state = new Bundle();
        screen.pause().stop().saveInstanceState(state).destroy();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(type, intent).setup(parcel.readBundle(Fixtures.class.getClassLoader())).get();
    }

    public static void click(View view) {
        assertTrue("view not clickable", view.performClick());
        TestEnv.idle(50);
    }

    /** The next activity the given one started, waiting for it; null when none comes. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        TestEnv.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static boolean hasItem(AdapterView<?> list, Predicate<Object> test) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item != null && test.test(item)) {
                return true;
            }
        }
        return false;
    }

    /** Clicks the first row whose item passes the test; returns the item. */
    public static Object clickItem(AdapterView<?> list, Predicate<Object> test) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item != null && test.test(item)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                TestEnv.idle(50);
                return item;
            }
        }
        throw new AssertionError("no such row");
    }
}
