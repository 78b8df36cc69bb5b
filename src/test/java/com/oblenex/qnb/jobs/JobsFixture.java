package com.oblenex.qnb.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Set-up for the jobs tests: orders on the stand-in, the next screen, fragments and list rows. */
final class JobsFixture {
    private JobsFixture() {
    }

    /** An unpaid goods order of the member (product 1) placed on the stand-in; returns its id. */
    static String goodsOrder(InfoPanel user) throws Exception {
        String region = null;
        for (Map<String, Object> row : TestEnv.server().rows("region")) {
            if (String.valueOf(row.get("path")).split(",").length == 3) {
                region = String.valueOf(row.get("path"));
                break;
            }
        }
        Fixtures.call("Member", "addAddress", "member_id=" + user.getRank()
                + "&name=test&phone=13512345678&address=A101&region=" + region + "&default=1");
        String addressId = String.valueOf(own("address", user).get(0).get("id"));
        String body = Fixtures.call("Index", "sub_Order", "member_id=" + user.getRank() + "&address_id=" + addressId
                + "&product_id=1&num=1&product_price=29.90");
        return new JSONObject(body).getString("data");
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

    /** Waits for the screen the activity starts next, checks its type and starts it as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Fixtures.nextStarted(from);
        assertNotNull(type.getSimpleName() + " not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Fixtures.start(type, intent);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return (T) child;
                }
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static boolean hasItem(AdapterView<?> list, Predicate<Object> test) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item != null && test.test(item)) {
                return true;
            }
        }
        return false;
    }

    /** Clicks the first row whose item passes the test; returns the item. */
    static Object clickItem(AdapterView<?> list, Predicate<Object> test) {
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
