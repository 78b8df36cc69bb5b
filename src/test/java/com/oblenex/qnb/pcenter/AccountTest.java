/*
 * Drives the account screens under Robolectric against the test server reached through TestEnv:
 * registering a new phone through an SMS code, retrying after a wrong code, logging in with the
 * right and the wrong password, and logging out. setUp clears the device user before every test,
 * and each test makes a fresh phone number so server rows left by other tests do not match.
 * Screens are started with Fixtures.start and filled and clicked through the Fixture helpers.
 * Results are read back from the server's member rows, from Fixtures.currentUser and from the
 * activity shadows.
 */
package com.oblenex.qnb.pcenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.add_sz.utils.crypto.PasswordEncryptor;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.pcenter.activities.LoginPhoneActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalInfoActivity;
import com.oblenex.qnb.model.pcenter.activities.RegisterActivity;
import com.oblenex.qnb.model.pcenter.activities.RegisterPassActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register with an SMS code, log in, a wrong password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        Fixtures.logout();
    }

    @Test
    public void registerWithSmsCode() {
        final String phone = Fixtures.newPhone();
        Activity activity = Fixtures.start(RegisterActivity.class);
        // The same edit field takes the phone number here and the SMS code later, once the screen
        // has switched to its code step.
        Fixture.type(activity, R.id.register_edit, phone);
        Fixture.click(activity, R.id.register_get_btn);
        // The code is read back from the server rather than from a message, and the assertion
        // fails the test if none is issued in time.
        assertTrue(TestEnv.waitUntil(() -> TestEnv.server().smsCode(phone) != null));
        TestEnv.waitUntil(() -> activity.findViewById(R.id.register_commit_btn1).isShown());
        assertEquals(phone, ((TextView) activity.findViewById(R.id.register_phone_num)).getText().toString());

        Fixture.type(activity, R.id.register_edit, TestEnv.server().smsCode(phone));
        Fixture.click(activity, R.id.register_commit_btn1);
        // Registration counts as done only when the server holds a member row for the phone and
        // the screen is finishing.
        assertTrue(TestEnv.waitUntil(() -> Fixture.memberRow(phone) != null && activity.isFinishing()));
        InfoPanel user = Fixtures.currentUser();
        assertNotNull(user);
        assertEquals(phone, user.getPhone());

        // The started intent is checked for its target and then reused to start the password step,
        // whose label must contain the phone.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterPassActivity.class.getName(), next.getComponent().getClassName());
        Activity pass = Fixtures.start(RegisterPassActivity.class, next);
        assertTrue(((TextView) pass.findViewById(R.id.register_pass_phone)).getText().toString().contains(phone));
    }

    @Test
    public void registerAfterAWrongCodeKeepsTheProfile() {
        final String phone = Fixtures.newPhone();
        Activity activity = Fixtures.start(RegisterActivity.class);
        Fixture.type(activity, R.id.register_edit, phone);
        Fixture.click(activity, R.id.register_get_btn);
        assertTrue(TestEnv.waitUntil(() -> activity.findViewById(R.id.register_commit_btn1).isShown()));
        activity.findViewById(R.id.female).performClick();
        String code = TestEnv.server().smsCode(phone);
        // Picks a code that cannot be the real one: if the server issued 000000 the test types
        // 111111, otherwise it types 000000.
        Fixture.type(activity, R.id.register_edit, code.equals("000000") ? "111111" : "000000");
        int toasts = ShadowToast.shownToastCount();
        Fixture.click(activity, R.id.register_commit_btn1);
        // "已发送" at once, then the server's answer
        assertTrue(TestEnv.waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2));
        // With no member row created and the screen still open, the same activity takes the
        // correct code from the same request without asking for a new one.
        assertNull(Fixture.memberRow(phone));
        assertFalse(activity.isFinishing());

        Fixture.type(activity, R.id.register_edit, code);
        Fixture.click(activity, R.id.register_commit_btn1);
        assertTrue(TestEnv.waitUntil(() -> Fixture.memberRow(phone) != null && activity.isFinishing()));
        assertEquals("0", Fixture.memberRow(phone).get("sex"));
        assertEquals("0", Fixtures.currentUser().getSex());
    }

    @Test
    public void loginWithPassword() throws Exception {
        String phone = Fixtures.newPhone();
        // Fixture.register writes the plain password into the member row, so the form is filled
        // with the plain text.
        Fixture.register(phone, "secret1");
        Activity activity = Fixtures.start(LoginPhoneActivity.class);
        Fixture.type(activity, R.id.login_user_name_edit, phone);
        Fixture.type(activity, R.id.login_user_password_edit, "secret1");
        Fixture.click(activity, R.id.login_btn2);
        assertTrue(TestEnv.waitUntil(activity::isFinishing));
        assertEquals(801, shadowOf(activity).getResultCode());
        InfoPanel user = Fixtures.currentUser();
        assertEquals(phone, user.getPhone());
        // The saved user holds the password in PasswordEncryptor form, not as typed, and its
        // member id is the server row's id parsed to an int.
        assertEquals(PasswordEncryptor.encrypt("secret1"), user.getPassword());
        assertEquals(Integer.parseInt(String.valueOf(Fixture.memberRow(phone).get("id"))), user.getMemberId());
    }

    @Test
    public void loginWithWrongPasswordStays() throws Exception {
        String phone = Fixtures.newPhone();
        Fixture.register(phone, "secret1");
        Activity activity = Fixtures.start(LoginPhoneActivity.class);
        Fixture.type(activity, R.id.login_user_name_edit, phone);
        Fixture.type(activity, R.id.login_user_password_edit, "secret2");
        Fixture.click(activity, R.id.login_btn2);
        // After a wrong password the screen stays open, no user is saved and the login button is
        // still enabled.
        assertTrue(TestEnv.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
        assertNull(Fixtures.currentUser());
        assertTrue(activity.findViewById(R.id.login_btn2).isEnabled());
    }

    @Test
    public void logoutClearsUser() throws Exception {
        Fixture.loggedIn();
        Activity activity = Fixtures.start(MyAccountPersonalInfoActivity.class);
        Fixture.click(activity, R.id.out_account);
        // Checked without a wait: right after the click the screen must be finishing with result
        // code 809 and the saved user gone.
        assertTrue(activity.isFinishing());
        assertEquals(809, shadowOf(activity).getResultCode());
        assertNull(Fixtures.currentUser());
    }
}
