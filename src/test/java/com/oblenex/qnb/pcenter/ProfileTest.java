/*
 * Covers the profile editing screens and the forgotten-password flow against the test server. Most
 * tests log in a fresh member with password abc123 through Fixture.loggedIn, open one edit screen,
 * submit a value and wait for the member row on the server and the user saved on the device to
 * show it. yearIdCardAndRealNameFromTheProfile starts at the profile hub: open reaches each
 * sub-screen, refusedThenSaved tries a rejected input before a valid one, and back hands the
 * result to the hub. The bound-phone and forgotten-password flows chain screens, starting each one
 * from the intent its predecessor started.
 */
package com.oblenex.qnb.pcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.add_sz.utils.crypto.PasswordEncryptor;
import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.model.pcenter.activities.ForgetPassActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalIdNumActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalInfoActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalNameActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalNewPhoneActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalNewPhoneActivity2;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalPassActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalRealNameActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalSchoolActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalSexActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAccountPersonalYearActivity;
import com.oblenex.qnb.model.pcenter.beans.TypedValue;
import com.oblenex.qnb.util.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile edits: user name, password, sex, school, year, ID card, real name, bound phone, and the forgotten-password path. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        // Tests that need a member log one in themselves; resetForgottenPassword only registers
        // one, leaving the device signed out.
        Fixtures.logout();
    }

    @Test
    public void changeUserName() throws Exception {
        InfoPanel user = Fixture.loggedIn();
        Activity activity = Fixtures.start(MyAccountPersonalNameActivity.class);
        Fixture.type(activity, R.id.pcenter_info_username_edit, "小明同学");
        Fixture.click(activity, R.id.pcenter_info_username_btn);
        // The row is fetched once and then polled, so the wait relies on the server updating that
        // same map.
        Map<String, Object> row = Fixture.memberRow(user.getPhone());
        assertTrue(TestEnv.waitUntil(() -> "小明同学".equals(row.get("member_name"))));
        assertTrue(TestEnv.waitUntil(activity::isFinishing));
        assertEquals("小明同学", Fixtures.currentUser().getMemberName());
    }

    @Test
    public void changePassword() throws Exception {
        InfoPanel user = Fixture.loggedIn();
        Activity activity = Fixtures.start(MyAccountPersonalPassActivity.class);
        // The old password is the plain abc123 that Fixture.loggedIn registered; the new one is
        // typed twice.
        Fixture.type(activity, R.id.pcenter_info_pass_old, "abc123");
        Fixture.type(activity, R.id.pcenter_info_pass_new1, "xyz789");
        Fixture.type(activity, R.id.pcenter_info_pass_new2, "xyz789");
        Fixture.click(activity, R.id.pcenter_info_pass_commit);
        Map<String, Object> row = Fixture.memberRow(user.getPhone());
        // The server row holds the new password as typed, while the saved device user holds its
        // PasswordEncryptor form.
        assertTrue(TestEnv.waitUntil(() -> "xyz789".equals(row.get("password"))));
        assertTrue(TestEnv.waitUntil(activity::isFinishing));
        assertEquals(PasswordEncryptor.encrypt("xyz789"), Fixtures.currentUser().getPassword());
    }

    @Test
    public void changePasswordNeedsOldPassword() throws Exception {
        InfoPanel user = Fixture.loggedIn();
        Activity activity = Fixtures.start(MyAccountPersonalPassActivity.class);
        Fixture.type(activity, R.id.pcenter_info_pass_old, "wrong1");
        Fixture.type(activity, R.id.pcenter_info_pass_new1, "xyz789");
        Fixture.type(activity, R.id.pcenter_info_pass_new2, "xyz789");
        int toasts = ShadowToast.shownToastCount();
        Fixture.click(activity, R.id.pcenter_info_pass_commit);
        // A refusal leaves no server state to wait for, so after a fixed 300 ms idle the test
        // expects exactly one new toast, the unchanged abc123 and an open screen.
        TestEnv.idle(300);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("abc123", Fixture.memberRow(user.getPhone()).get("password"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void chooseSex() throws Exception {
        InfoPanel user = Fixture.loggedIn();
        Activity activity = Fixtures.start(MyAccountPersonalSexActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.pcenter_account_sex_listview);
        // The first row is clicked through its child view at position 0; the server must then hold
        // sex "0" and the screen finish with result code 131.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Map<String, Object> row = Fixture.memberRow(user.getPhone());
        assertTrue(TestEnv.waitUntil(() -> "0".equals(row.get("sex"))));
        assertTrue(TestEnv.waitUntil(activity::isFinishing));
        assertEquals(131, shadowOf(activity).getResultCode());
        assertEquals("0", Fixtures.currentUser().getSex());
    }

    @Test
    public void chooseSchool() throws Exception {
        InfoPanel user = Fixture.loggedIn();
        // An area with id 1 is saved on the device before the screen opens, and the list must hold
        // exactly the server's schools whose city_id is 1.
        CityInfo2 city = new CityInfo2();
        city.setId(1);
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveArea(city);
        Activity activity = Fixtures.start(MyAccountPersonalSchoolActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.pcenter_account_school_listview);
        long schools = TestEnv.server().rows("school").stream().filter(r -> "1".equals(String.valueOf(r.get("city_id")))).count();
        assertTrue(TestEnv.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == schools));
        // Uses the second school when there are several, otherwise the first: with 4 schools index
        // 1 is used, with 1 school index 0.
        Product2 school = (Product2) list.getAdapter().getItem(schools > 1 ? 1 : 0);
        list.performItemClick(list.getAdapter().getView(schools > 1 ? 1 : 0, null, list), schools > 1 ? 1 : 0, 0);
        Map<String, Object> row = Fixture.memberRow(user.getPhone());
        // The school is a Product2 whose goods id must become the member's school_id and whose
        // goods name the saved user's school name.
        assertTrue(TestEnv.waitUntil(() -> school.getGoodsId().equals(String.valueOf(row.get("school_id")))));
        assertTrue(TestEnv.waitUntil(activity::isFinishing));
        assertEquals(129, shadowOf(activity).getResultCode());
        assertEquals(school.getGoodsName(), Fixtures.currentUser().getSchoolName());
    }

    @Test
    public void yearIdCardAndRealNameFromTheProfile() throws Exception {
        InfoPanel user = Fixture.loggedIn();
        Activity hub = Fixtures.start(MyAccountPersonalInfoActivity.class);
        Map<String, Object> row = Fixture.memberRow(user.getPhone());

        // Each sub-screen is opened by a hub row click and started from that same intent, so its
        // result can be fed back to the hub for that request.
        Intent open = open(hub, R.id.pcenter_info_year, MyAccountPersonalYearActivity.class);
        Activity year = Fixtures.start(MyAccountPersonalYearActivity.class, open);
        ListView years = (ListView) year.findViewById(R.id.pcenter_year_list);
        // The year at position 1 is read before the click so it can be compared with join_year on
        // the server and with the hub's label.
        String picked = ((TypedValue) years.getAdapter().getItem(1)).getValue();
        years.performItemClick(years.getAdapter().getView(1, null, years), 1, 0);
        assertTrue(TestEnv.waitUntil(() -> picked.equals(row.get("join_year"))));
        back(hub, open, year, R.id.pcenter_info_year_text, picked);

        open = open(hub, R.id.pcenter_info_idnum, MyAccountPersonalIdNumActivity.class);
        Activity idCard = Fixtures.start(MyAccountPersonalIdNumActivity.class, open);
        // The 14-character ID number is refused and the 18-character one is saved; for the real
        // name an empty text is refused.
        refusedThenSaved(idCard, R.id.pcenter_info_idnum_edit, R.id.pcenter_info_idnum_btn, "11010520000101",
                "11010520000101123X", row, "id_card");
        back(hub, open, idCard, R.id.pcenter_info_idnum_text, "11010520000101123X");

        open = open(hub, R.id.pcenter_info_realname, MyAccountPersonalRealNameActivity.class);
        Activity realName = Fixtures.start(MyAccountPersonalRealNameActivity.class, open);
        refusedThenSaved(realName, R.id.pcenter_info_user_realname_edit, R.id.pcenter_info_user_realname_btn, "",
                "李华", row, "member_truename");
        back(hub, open, realName, R.id.pcenter_info_realname_text, "李华");
    }

    @Test
    public void yearStoredWhenTheScreenIsClosedBeforeTheAnswer() throws Exception {
        InfoPanel user = Fixture.loggedIn();
        // Built with a controller instead of Fixtures.start so the test can take the screen
        // through pause, stop and destroy itself.
        ActivityController<MyAccountPersonalYearActivity> screen =
                Robolectric.buildActivity(MyAccountPersonalYearActivity.class).setup();
        TestEnv.idle(100);
        ListView years = (ListView) screen.get().findViewById(R.id.pcenter_year_list);
        String picked = ((TypedValue) years.getAdapter().getItem(1)).getValue();
        years.performItemClick(years.getAdapter().getView(1, null, years), 1, 0);
        // Runs the main-thread work queued by the click, then tears the screen down; the wait
        // below requires the chosen year to reach the server even though the screen is gone.
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
        Map<String, Object> row = Fixture.memberRow(user.getPhone());
        assertTrue(TestEnv.waitUntil(() -> picked.equals(row.get("join_year"))));
        // A last 300 ms idle lets work still pending after the save run inside this test.
        TestEnv.idle(300);
    }

    /**
     * Checks that the hub row's click started the expected screen class and returns that intent so
     * back can answer it.
     */
    private static Intent open(Activity hub, int rowId, Class<?> screen) {
        Fixture.click(hub, rowId);
        Intent next = Fixtures.nextStarted(hub);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A value the screen refuses (a message, the screen stays), then one the stand-in stores. */
    private static void refusedThenSaved(Activity screen, int editId, int buttonId, String refused, String saved,
            Map<String, Object> row, String key) {
        // Exactly one toast must follow the refused value and the screen must stay open before the
        // valid value is typed and submitted.
        Fixture.type(screen, editId, refused);
        int toasts = ShadowToast.shownToastCount();
        Fixture.click(screen, buttonId);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(screen.isFinishing());
        Fixture.type(screen, editId, saved);
        Fixture.click(screen, buttonId);
        assertTrue(TestEnv.waitUntil(() -> saved.equals(row.get(key))));
    }

    /** The screen closes, the profile gets its result and shows the stored value. */
    private static void back(Activity hub, Intent open, Activity screen, int textId, String shown) {
        assertTrue(TestEnv.waitUntil(screen::isFinishing));
        // The closed screen's result code reaches the hub with no data intent, so the label check
        // requires the hub to show the stored value without one.
        shadowOf(hub).receiveResult(open, shadowOf(screen).getResultCode(), null);
        assertEquals(shown, ((TextView) hub.findViewById(textId)).getText().toString());
    }

    @Test
    public void changeBoundPhone() throws Exception {
        InfoPanel user = Fixture.loggedIn();
        String newPhone = Fixtures.newPhone();
        Activity first = Fixtures.start(MyAccountPersonalNewPhoneActivity.class);
        Fixture.type(first, R.id.pcenter_info_phone_edit, newPhone);
        Fixture.click(first, R.id.pcenter_info_newphone_btn);
        // The first phone screen must finish and start MyAccountPersonalNewPhoneActivity2, which
        // takes the SMS code the server issued for the new number.
        assertTrue(TestEnv.waitUntil(first::isFinishing));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MyAccountPersonalNewPhoneActivity2.class.getName(), next.getComponent().getClassName());

        Activity second = Fixtures.start(MyAccountPersonalNewPhoneActivity2.class, next);
        Fixture.type(second, R.id.pcenter_info_newphone_edit2, TestEnv.server().smsCode(newPhone));
        // The row is looked up by the old phone before the commit, because once the phone changes
        // that lookup would no longer find it.
        Map<String, Object> row = Fixture.memberRow(user.getPhone());
        Fixture.click(second, R.id.pcenter_info_newphone_commit);
        assertTrue(TestEnv.waitUntil(() -> newPhone.equals(row.get("phone"))));
        // Besides the server row, the user saved on the device must pick up the new phone.
        assertTrue(TestEnv.waitUntil(() -> newPhone.equals(Fixtures.currentUser().getPhone())));
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String phone = Fixtures.newPhone();
        Fixture.register(phone, "abc123");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MyAccountPersonalNewPhoneActivity.class);
        // Started with action "forget", the same first screen leads through the SMS step to
        // ForgetPassActivity instead of changing the bound phone.
        start.putExtra("action", "forget");
        Activity first = Fixtures.start(MyAccountPersonalNewPhoneActivity.class, start);
        Fixture.type(first, R.id.pcenter_info_phone_edit, phone);
        Fixture.click(first, R.id.pcenter_info_newphone_btn);
        assertTrue(TestEnv.waitUntil(first::isFinishing));

        Activity second = Fixtures.start(MyAccountPersonalNewPhoneActivity2.class, shadowOf(first).getNextStartedActivity());
        Fixture.type(second, R.id.pcenter_info_newphone_edit2, TestEnv.server().smsCode(phone));
        Fixture.click(second, R.id.pcenter_info_newphone_commit);
        assertTrue(TestEnv.waitUntil(second::isFinishing));
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(ForgetPassActivity.class.getName(), next.getComponent().getClassName());

        Activity third = Fixtures.start(ForgetPassActivity.class, next);
        Fixture.type(third, R.id.forget_pass1, "new456");
        Fixture.type(third, R.id.forget_pass2, "new456");
        Fixture.click(third, R.id.forget_next_btn);
        // The server must store the new password as typed, and the last screen must close.
        assertTrue(TestEnv.waitUntil(() -> "new456".equals(Fixture.memberRow(phone).get("password"))));
        assertTrue(TestEnv.waitUntil(third::isFinishing));
    }
}
