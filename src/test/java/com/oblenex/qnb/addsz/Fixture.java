package com.oblenex.qnb.addsz;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.util.UserManager;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Test set-up for the add_sz screens: the seeded member logged in, following screens, finding text. */
final class Fixture {

    private Fixture() {
    }

    /** The stand-in's seeded member 1 (school 1, city 1), logged in on the device as LoginFragment leaves it. */
    static InfoPanel loggedIn() {
        TestEnv.server();
        Map<String, Object> row = TestEnv.server().row("member", "1");
        InfoPanel user = new InfoPanel();
        user.setMemberId(1);
        user.setPhone(String.valueOf(row.get("phone")));
        user.setMemberName(String.valueOf(row.get("member_name")));
        user.setSchoolId(String.valueOf(row.get("school_id")));
        user.setSchoolName(String.valueOf(row.get("school_name")));
        user.setCreditDiyong(String.valueOf(row.get("credit_diyong")));
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
        CityInfo2 city = new CityInfo2();
        city.setId(1);
        city.setName("北京");
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveArea(city);
        return user;
    }

    /** Starts the activity the given one started last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = Fixtures.nextStarted(from);
        assertNotNull("no activity started", next);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(type.getName()));
        return Fixtures.start(type, next);
    }

    /** The first view under root showing exactly this text, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }
}
