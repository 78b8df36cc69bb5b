/*
 * Tests the delivery-address screens for a logged-in member: the add/edit screen with its
 * three-level region picker and default checkbox, the address list, the list used to pick an
 * address for an order, and deletion. setUp logs out, then logs in a fresh member and keeps it in
 * user. addresses() filters the server's address table to that member, so assertions never see
 * other members' rows. Tests that need an existing address create it directly on the server with
 * addAddress, then act through clicks, dialogs and list item clicks and read results back from the
 * server and the activity shadows.
 */
package com.oblenex.qnb.pcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.pcenter.activities.MyAddressAddOrEditActivity;
import com.oblenex.qnb.model.pcenter.activities.MyAddressesActivity;
import com.oblenex.qnb.model.pcenter.activities.MyOrderAddressesActivity;
import com.oblenex.qnb.model.pcenter.beans.Address;
import com.oblenex.qnb.util.IntentKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery addresses: add (with the area picker and the default flag), list, edit, pick for an order, delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /**
     * The member logged in by setUp; its id selects the rows that addresses() returns and is sent
     * by addAddress.
     */
    private InfoPanel user;

    @Before
    public void setUp() throws Exception {
        Fixtures.logout();
        user = Fixture.loggedIn();
    }

    /**
     * Both ids go through String.valueOf, so a member_id stored as a number or as text matches the
     * int member id alike; rows keep the server's order.
     */
    private List<Map<String, Object>> addresses() {
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> row : TestEnv.server().rows("address")) {
            if (String.valueOf(user.getMemberId()).equals(String.valueOf(row.get("member_id")))) {
                own.add(row);
            }
        }
        return own;
    }

    /** Adds an address on the stand-in for set-up, in the first county of the area tree. */
    private void addAddress(String name) throws Exception {
        // A path qualifies by having three comma-separated parts, e.g. a path of 1,2,3 qualifies
        // and 1,2 does not.
        String path = null;
        for (Map<String, Object> region : TestEnv.server().rows("region")) {
            if (String.valueOf(region.get("path")).split(",").length == 3) {
                path = String.valueOf(region.get("path"));
                break;
            }
        }
        // The name and street are URL-encoded because they hold Chinese text; the phone and region
        // path are sent unencoded.
        Fixtures.call("Member", "addAddress", "member_id=" + user.getMemberId() + "&name=" + URLEncoder.encode(name, "UTF-8")
                + "&phone=13512345678&address=" + URLEncoder.encode("一号楼101", "UTF-8") + "&region=" + path);
    }

    /**
     * The mode goes under IntentKeys.flagKey and the address under the key "adress" exactly as
     * written; the add tests pass mode 0 with a null address.
     */
    private Activity editor(int mode, Object address) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAddressAddOrEditActivity.class);
        intent.putExtra(IntentKeys.flagKey, mode);
        intent.putExtra("adress", (java.io.Serializable) address);
        return Fixtures.start(MyAddressAddOrEditActivity.class, intent);
    }

    /**
     * The dialog's content view holds the ListView as its first child; a row view is built from
     * the adapter and clicked, with the position also passed as the id.
     */
    private static void pick(Dialog dialog, int position) {
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Types a name, phone and street into the editor and opens its region picker. */
    private static Dialog typedWithRegionPicker(Activity activity) {
        Fixture.type(activity, R.id.addressee_name, "张三");
        Fixture.type(activity, R.id.contact_phone, "13512345678");
        Fixture.type(activity, R.id.address_detail, "三号楼202");
        // The click is repeated on each poll until a dialog is showing, so one click before the
        // picker can open does not fail the helper.
        assertTrue(TestEnv.waitUntil(() -> {
            activity.findViewById(R.id.address_region).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void addDefaultAddressWithAreaPicker() {
        Activity activity = editor(0, null);
        Dialog dialog = typedWithRegionPicker(activity);
        ((android.widget.CheckBox) activity.findViewById(R.id.set_defaul_checkbox)).setChecked(true);
        // Three picks at position 0 choose the first entry on each of the three levels; after the
        // third the dialog must have closed by itself.
        pick(dialog, 0);
        pick(dialog, 0);
        pick(dialog, 0);
        assertTrue(!dialog.isShowing());
        // The county label is read before saving so the saved region path can be matched to a
        // region row with that name.
        String county = ((TextView) activity.findViewById(R.id.changeadd_county)).getText().toString();

        Fixture.click(activity, R.id.address_save_btn);
        // Saving is asynchronous, so the test waits for exactly one row for this member before
        // reading it.
        assertTrue(TestEnv.waitUntil(() -> addresses().size() == 1));
        Map<String, Object> row = addresses().get(0);
        assertEquals("张三", row.get("name"));
        assertEquals("三号楼202", row.get("address"));
        // The default checkbox comes back as the string "1" in the row.
        assertEquals("1", row.get("default"));
        assertEquals(3, String.valueOf(row.get("region")).split(",").length);
        assertNotNull(TestEnv.server().rows("region").stream()
                .filter(r -> county.equals(r.get("name")) && String.valueOf(r.get("path")).equals(row.get("region")))
                .findFirst().orElse(null));
        assertTrue(TestEnv.waitUntil(activity::isFinishing));
        // The editor closes with result code 125; the edit and delete tests expect the same code.
        assertEquals(125, shadowOf(activity).getResultCode());
    }

    @Test
    public void provincePickedAnewNeedsItsCounty() {
        Activity activity = editor(0, null);
        Dialog first = typedWithRegionPicker(activity);
        pick(first, 0);
        pick(first, 0);
        pick(first, 0);
        // Reopening the picker and choosing only a different province at position 1 before
        // dismissing leaves no county under it.
        activity.findViewById(R.id.address_region).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        pick(second, 1);
        second.dismiss();

        Fixture.click(activity, R.id.address_save_btn);
        // With nothing to wait for when nothing is saved, the test idles a fixed second and then
        // expects no address at all.
        TestEnv.idle(1000);
        assertTrue("the earlier county is not saved under the new province", addresses().isEmpty());
    }

    @Test
    public void listAndEditAddress() throws Exception {
        addAddress("李四");
        Activity list = Fixtures.start(MyAddressesActivity.class);
        ListView listView = (ListView) list.findViewById(R.id.my_address_list);
        // With one stored address the adapter reports 3 entries and the address sits at position
        // 1, so the other two entries are not addresses.
        assertTrue(TestEnv.waitUntil(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 3));
        android.view.View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("李四", ((TextView) row.findViewById(R.id.address_item_name1)).getText().toString());
        assertTrue(row.findViewById(R.id.address_item_address2).getVisibility() == android.view.View.VISIBLE);

        listView.performItemClick(row, 1, 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MyAddressAddOrEditActivity.class.getName(), next.getComponent().getClassName());
        Activity editor = Fixtures.start(MyAddressAddOrEditActivity.class, next);
        assertEquals("李四", ((TextView) editor.findViewById(R.id.addressee_name)).getText().toString());
        Fixture.type(editor, R.id.addressee_name, "李四四");
        Fixture.click(editor, R.id.address_save_btn);
        // The first of this member's rows must carry the edited name.
        assertTrue(TestEnv.waitUntil(() -> "李四四".equals(addresses().get(0).get("name"))));
        assertTrue(TestEnv.waitUntil(editor::isFinishing));
        assertEquals(125, shadowOf(editor).getResultCode());
    }

    @Test
    public void pickAddressForOrder() throws Exception {
        addAddress("赵七");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderAddressesActivity.class);
        intent.putExtra(IntentKeys.flagKey, 0);
        // The order-picking list is started with the same extras the editor gets for adding: mode
        // 0 and a null address under "adress".
        intent.putExtra("adress", (java.io.Serializable) null);
        Activity activity = Fixtures.start(MyOrderAddressesActivity.class, intent);
        ListView listView = (ListView) activity.findViewById(R.id.my_address_list1);
        assertTrue(TestEnv.waitUntil(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 3));
        listView.performItemClick(listView.getAdapter().getView(1, null, listView), 1, 1);
        // Picking completes at once: right after the click the screen is finishing with RESULT_OK
        // and the chosen Address under "address".
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Address picked = (Address) shadowOf(activity).getResultIntent().getSerializableExtra("address");
        assertEquals("赵七", picked.getName());
        // The picked Address holds its id as a string, compared with the server row's id rendered
        // as text.
        assertEquals(String.valueOf(addresses().get(0).get("id")), picked.getId());
    }

    @Test
    public void deleteAddress() throws Exception {
        addAddress("王五");
        Activity list = Fixtures.start(MyAddressesActivity.class);
        ListView listView = (ListView) list.findViewById(R.id.my_address_list);
        assertTrue(TestEnv.waitUntil(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 3));
        listView.performItemClick(listView.getAdapter().getView(1, null, listView), 1, 1);
        Activity editor = Fixtures.start(MyAddressAddOrEditActivity.class, shadowOf(list).getNextStartedActivity());
        // The header's right text starts the delete, which waits on the confirmation dialog whose
        // OK button must accept the click.
        Fixture.click(editor, R.id.header_rignt_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.dialog_ok).performClick());
        assertTrue(TestEnv.waitUntil(() -> addresses().isEmpty()));
        assertTrue(TestEnv.waitUntil(editor::isFinishing));
        assertEquals(125, shadowOf(editor).getResultCode());
    }
}
