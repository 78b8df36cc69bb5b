/*
 * Drives the more tab's vending screens against a simulated machine held inside BleManager and
 * against the test server. setUp switches Bluetooth LE on and logs a member in. Each purchase
 * connects from the tab, taps an item in the goods grid and confirms, then follows the screens the
 * app launches through Fixture.next. The machine's stock is read and changed by reflection in
 * stock, while the member's server rows show what was charged, stored or refunded. The last test
 * fills the advert form and answers the position picker's result by hand.
 */
package com.oblenex.qnb.mallmore;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.MainActivity;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.Profile;
import com.oblenex.qnb.model.mall.activities.ReturnMoneyActivity;
import com.oblenex.qnb.model.pcenter.activities.BuyPointActivity;
import com.oblenex.qnb.model.more.activities.FailedActivity2;
import com.oblenex.qnb.model.more.activities.PitchOrderActivity;
import com.oblenex.qnb.model.more.activities.SubmmitAdvActivity;
import com.oblenex.qnb.model.more.activities.SuccessActivity;
import com.oblenex.qnb.model.more.bean.GoodsItem;
import com.oblenex.qnb.util.activities.AdvPositionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The more tab's vending machine, through the FastBle stand-in's simulated machine and the
 * backend stand-in: connect and list the goods, take one (charged, dispensed, result reported),
 * and a machine out of stock (the order is refunded); the tab's rows: the vending order list
 * (delete, ask a refund) and publishing an advert.
 */
@RunWith(RobolectricTestRunner.class)
public class VendingTest {
    /**
     * Positions in the goods grid, which are also indexes into the machine's stock array.
     */
    private static final int PAPER = 0, COVER = 1;
    private InfoPanel user;

    @After
    public void tearDown() {
        Fixture.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager reports Bluetooth LE and the adapter is switched on, both before the
        // BleManager call below and before any screen starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BleManager.getInstance().j();
        Fixtures.logout();
        user = Fixtures.loggedIn();
    }

    /** The simulated machine's stock of one item (0 paper, 1 cover, 2 tissue, 3 handkerchief). */
    private static int[] stock() throws Exception {
        // Reads BleManager's private device field, then that object's private stock field.
        // Field.get hands back the array itself, so writes to the result change the machine's
        // stock, as emptyMachineRefundsTheOrder does.
        Field device = BleManager.class.getDeclaredField("device");
        device.setAccessible(true);
        Object machine = device.get(BleManager.getInstance());
        Field stock = machine.getClass().getDeclaredField("stock");
        stock.setAccessible(true);
        return (int[]) stock.get(machine);
    }

    /** Opens the more tab, connects to the machine and waits for its goods grid; then takes item. */
    private GridView connectAndPick(int position) {
        MainActivity main = Fixture.tab("tab_more");
        View page = main.getTabHost().getCurrentView();
        // The get button starts the connection. The grid shows only once the machine's goods
        // arrive, hence the wait for a visible grid with at least three items.
        Fixtures.click(page.findViewById(R.id.btn_get));
        GridView grid = (GridView) page.findViewById(R.id.more_gridview);
        assertTrue(TestEnv.waitUntil(() -> grid.getVisibility() == View.VISIBLE && grid.getCount() >= 3));
        // Confirms position 0 is the paper item before any position is relied on.
        assertEquals("纸巾", ((GoodsItem) grid.getItemAtPosition(PAPER)).getTitle());
        pick(grid, position);
        return grid;
    }

    /** Takes an item from the goods grid. */
    private static void pick(GridView grid, int position) {
        TestEnv.idle(5200); // the last scan runs out its 5 s before a new one can start
        // Builds a fresh item view and clicks it at that position, then presses OK in the confirm
        // dialog the click opens.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Dialog confirm = ShadowDialog.getLatestDialog();
        Fixtures.click(confirm.findViewById(R.id.dialog_ok));
    }

    private List<Map<String, Object>> vendingOrders() {
        return Fixtures.own("vending_order", user);
    }

    @Test
    public void takesPaperFromMachine() throws Exception {
        int before = stock()[PAPER];
        connectAndPick(PAPER);

        Activity success = Fixture.next(SuccessActivity.class);
        // The success screen receives pitchType "1", the same value the stored order's type holds.
        assertEquals("1", success.getIntent().getStringExtra("pitchType"));
        // One item dispensed: the paper count drops by exactly 1.
        assertEquals(before - 1, stock()[PAPER]);
        assertEquals(1, vendingOrders().size());
        Map<String, Object> order = vendingOrders().get(0);
        assertEquals("1", order.get("order_status"));
        assertEquals("1", order.get("type"));
        // c_result must be seven two-digit uppercase hex values, each optionally preceded by one
        // space, for example "AA 01 02 03 04 05 06".
        assertTrue(String.valueOf(order.get("c_result")).matches("( ?[0-9A-F]{2}){7}"));
    }

    @Test
    public void emptyMachineRefundsTheOrder() throws Exception {
        // 1000 points and no free takes, so the cover is paid with points and there is a charge to
        // refund.
        Fixture.memberRow(user).put("scores", 1000);
        Fixture.memberRow(user).put("free_count", 0);
        int[] stock = stock();
        int cover = stock[COVER];
        // Empties the cover slot. The finally block restores the count so later tests see the
        // machine as before, even if an assertion fails.
        stock[COVER] = 0;
        try {
            connectAndPick(COVER);
            // The refund screen comes first, then the failure screen.
            ReturnMoneyActivity refund = Fixture.next(ReturnMoneyActivity.class);
            assertEquals(refund.getString(R.string.retrun_success_result1),
                    ((android.widget.TextView) refund.findViewById(R.id.result1)).getText().toString());
            Fixture.next(FailedActivity2.class);
        } finally {
            stock[COVER] = cover;
        }
        assertEquals(1, vendingOrders().size());
        assertEquals("3", vendingOrders().get(0).get("order_status"));
        // The points are back at 1000, so the charge was returned. The one order remains, with
        // status "3".
        assertEquals(1000, ((Number) Fixture.memberRow(user).get("scores")).intValue());
    }

    @Test
    public void lowBalanceSendsToBuyPointsAndDispensesNothing() throws Exception {
        // No points and no free takes, so the member can't pay for the item.
        Fixture.memberRow(user).put("scores", 0);
        Fixture.memberRow(user).put("free_count", 0);
        int cover = stock()[COVER];
        connectAndPick(COVER);
        Fixture.next(BuyPointActivity.class);
        // Nothing was dispensed and no order was stored.
        assertEquals(cover, stock()[COVER]);
        assertEquals(0, vendingOrders().size());
    }

    /** The order list's own rows (the list wraps them in its pull header and footer). */
    private static BaseAdapter rows(ListView list) {
        // The list adds header and footer views, so its adapter is a HeaderViewListAdapter. The
        // wrapped adapter counts and positions only the order rows.
        return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static TextView rowText(ListView list, int row, int id) {
        // Builds a fresh row view with no recycled view, so it shows the adapter's current data
        // for that row.
        return (TextView) rows(list).getView(row, null, list).findViewById(id);
    }

    @Test
    public void orderListShowsPurchasesDeletesOneAndAsksRefundOfAnother() throws Exception {
        Fixture.memberRow(user).put("scores", 1000);
        GridView grid = connectAndPick(PAPER);
        Fixture.next(SuccessActivity.class);
        // The grid stays on the tab after the first sale, so the second item is taken straight
        // from it.
        pick(grid, COVER);
        Fixture.next(SuccessActivity.class);
        List<Map<String, Object>> bought = vendingOrders();
        assertEquals(2, bought.size());

        Fixtures.click(((View) grid.getParent()).findViewById(R.id.more_pitch_order));
        PitchOrderActivity screen = Fixture.next(PitchOrderActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.pro_buy_listview);
        assertTrue(TestEnv.waitUntil(() -> rows(list).getCount() == 2));
        // Row 0 shows the second order vendingOrders returned and row 1 the first, so the list
        // runs in the opposite order.
        assertEquals("订单号：" + bought.get(1).get("order_no"), rowText(list, 0, R.id.pro_buy_order_no).getText().toString());
        assertEquals("订单号：" + bought.get(0).get("order_no"), rowText(list, 1, R.id.pro_buy_order_no).getText().toString());

        // Row 1's left button deletes that first order once the dialog is confirmed.
        Fixtures.click(rowText(list, 1, R.id.pro_buy_left_btn));
        Fixtures.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
        assertTrue(TestEnv.waitUntil(() -> rows(list).getCount() == 1));
        // The right button asks a refund of the remaining order. The wait holds until the row
        // reloads with status "2".
        Fixtures.click(rowText(list, 0, R.id.pro_buy_right_btn));
        assertTrue(TestEnv.waitUntil(() -> rows(list).getCount() == 1 && "2".equals(((Profile) rows(list).getItem(0)).getOrderStatus())));
        assertEquals("正在退款..", rowText(list, 0, R.id.pro_buy_order_state).getText().toString());
        assertEquals(screen.getString(R.string.pitch_cover), rowText(list, 0, R.id.pro_buy_goods_points).getText().toString());
        assertEquals(1, vendingOrders().size());
        // Only the second purchase is left on the server, now with status "2".
        assertEquals(bought.get(1).get("id"), vendingOrders().get(0).get("id"));
        assertEquals("2", vendingOrders().get(0).get("order_status"));
    }

    @Test
    public void publishesAnAdvertWithTheTypedValuesAndPickedPosition() {
        MainActivity main = Fixture.tab("tab_more");
        Fixtures.click(main.getTabHost().getCurrentView().findViewById(R.id.more_submit_adv));
        SubmmitAdvActivity screen = Fixture.next(SubmmitAdvActivity.class);
        ((EditText) screen.findViewById(R.id.ad_title)).setText("二手自行车出售");
        ((EditText) screen.findViewById(R.id.desc)).setText("九成新，价格面议");
        ((EditText) screen.findViewById(R.id.address)).setText("东区3号楼");
        ((CheckBox) screen.findViewById(R.id.femael)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.agree)).setChecked(true);
        // Committing without contact and phone is refused with a toast. The short idle lets any
        // request land before the test checks that nothing was stored.
        Fixtures.click(screen.findViewById(R.id.commit));
        assertEquals("请输入联系人和联系电话", ShadowToast.getTextOfLatestToast());
        TestEnv.idle(300);
        assertTrue(Fixtures.own("submitted_adv", user).isEmpty());

        ((EditText) screen.findViewById(R.id.contacts)).setText("王同学");
        ((EditText) screen.findViewById(R.id.phone)).setText("13912345678");
        Fixtures.click(screen.findViewById(R.id.ad_position));
        // The position picker is started for a result. The test starts it itself, clicks its
        // second entry, and hands the picker's result code and intent back to the form.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        AdvPositionActivity picker = Fixture.start(AdvPositionActivity.class, asked.intent);
        ListView positions = (ListView) picker.findViewById(R.id.adv_position_list);
        String position = (String) positions.getItemAtPosition(1);
        Fixtures.clickItem(positions, position::equals);
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(position, ((TextView) screen.findViewById(R.id.ad_position)).getText().toString());
        Fixtures.click(screen.findViewById(R.id.commit));

        assertTrue(TestEnv.waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, Fixtures.own("submitted_adv", user).size());
        Map<String, Object> adv = Fixtures.own("submitted_adv", user).get(0);
        assertEquals(position, adv.get("category"));
        assertEquals("二手自行车出售", adv.get("title"));
        assertEquals("九成新，价格面议", adv.get("content"));
        assertEquals("王同学", adv.get("name"));
        assertEquals("13912345678", adv.get("phone"));
        assertEquals("东区3号楼", adv.get("address"));
        // Ticking the femael box makes the stored sex "2".
        assertEquals("2", adv.get("sex"));
        assertEquals("审核中", adv.get("state"));
    }
}
