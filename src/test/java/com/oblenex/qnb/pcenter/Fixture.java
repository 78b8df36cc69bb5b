package com.oblenex.qnb.pcenter;

import android.app.Activity;
import android.widget.EditText;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.add_sz.utils.crypto.PasswordEncryptor;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.util.UserManager;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Test set-up for the personal-centre tests: members with a password, typing and clicks by id. */
final class Fixture {
    private Fixture() {
    }

    /** Registers a member on the stand-in with the given password; not logged in on the device. */
    static InfoPanel register(String phone, String password) throws Exception {
        InfoPanel user = Fixtures.register(phone);
        memberRow(phone).put("password", password);
        user.setPassword(password);
        return user;
    }

    /** A member registered on the stand-in and logged in on the device, as LoginFragment leaves it. */
    static InfoPanel loggedIn() throws Exception {
        InfoPanel user = register(Fixtures.newPhone(), "abc123");
        user.setPassword(PasswordEncryptor.encrypt("abc123"));
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
        return user;
    }

    static Map<String, Object> memberRow(String phone) {
        for (Map<String, Object> row : TestEnv.server().rows("member")) {
            if (phone.equals(String.valueOf(row.get("phone")))) {
                return row;
            }
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        Fixtures.click(activity.findViewById(id));
    }
}
