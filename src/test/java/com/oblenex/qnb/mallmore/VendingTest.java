package com.oblenex.qnb.mallmore;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;

import com.clj.fastble.BleManager;
import com.oblenex.qnb.Fixtures;
import com.oblenex.qnb.MainActivity;
import com.oblenex.qnb.R;
import com.oblenex.qnb.TestEnv;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.model.mall.activities.ReturnMoneyActivity;
import com.oblenex.qnb.model.pcenter.activities.BuyPointActivity;
import com.oblenex.qnb.model.more.activities.FailedActivity2;
import com.oblenex.qnb.model.more.activities.SuccessActivity;
import com.oblenex.qnb.model.more.bean.GoodsItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The more tab's vending machine, through the FastBle stand-in's simulated machine and the
 * backend stand-in: connect and list the goods, take one (charged, dispensed, result reported),
 * and a machine out of stock (the order is refunded).
 */
@RunWith(RobolectricTestRunner.class)
public class VendingTest {
    private static final int PAPER = 0, COVER = 1;
    private InfoPanel user;

    @After
    public void tearDown() {
        Fixture.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BleManager.getInstance().j();
        Fixtures.logout();
        user = Fixtures.loggedIn();
    }

    /** The simulated machine's stock of one item (0 paper, 1 cover, 2 tissue, 3 handkerchief). */
    private static int[] stock() throws Exception {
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
        Fixtures.click(page.findViewById(R.id.btn_get));
        GridView grid = (GridView) page.findViewById(R.id.more_gridview);
        assertTrue(TestEnv.waitUntil(() -> grid.getVisibility() == View.VISIBLE && grid.getCount() >= 3));
        assertEquals("纸巾", ((GoodsItem) grid.getItemAtPosition(PAPER)).getTitle());
        TestEnv.idle(5200); // the first scan runs out its 5 s before a new one can start
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Dialog confirm = ShadowDialog.getLatestDialog();
        Fixtures.click(confirm.findViewById(R.id.dialog_ok));
        return grid;
    }

    private List<Map<String, Object>> vendingOrders() {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : TestEnv.server().rows("vending_order")) {
            if (String.valueOf(user.getRank()).equals(String.valueOf(o.get("member_id")))) {
                mine.add(o);
            }
        }
        return mine;
    }

    @Test
    public void takesPaperFromMachine() throws Exception {
        int before = stock()[PAPER];
        connectAndPick(PAPER);

        Activity success = Fixture.next(SuccessActivity.class);
        assertEquals("1", success.getIntent().getStringExtra("pitchType"));
        assertEquals(before - 1, stock()[PAPER]);
        assertEquals(1, vendingOrders().size());
        Map<String, Object> order = vendingOrders().get(0);
        assertEquals("1", order.get("order_status"));
        assertEquals("1", order.get("type"));
        assertTrue(String.valueOf(order.get("c_result")).matches("( ?[0-9A-F]{2}){7}"));
    }

    @Test
    public void emptyMachineRefundsTheOrder() throws Exception {
        Fixture.memberRow(user).put("scores", 1000);
        Fixture.memberRow(user).put("free_count", 0);
        int[] stock = stock();
        int cover = stock[COVER];
        stock[COVER] = 0;
        try {
            connectAndPick(COVER);
            ReturnMoneyActivity refund = Fixture.next(ReturnMoneyActivity.class);
            assertEquals(refund.getString(R.string.retrun_success_result1),
                    ((android.widget.TextView) refund.findViewById(R.id.result1)).getText().toString());
            Fixture.next(FailedActivity2.class);
        } finally {
            stock[COVER] = cover;
        }
        assertEquals(1, vendingOrders().size());
        assertEquals("3", vendingOrders().get(0).get("order_status"));
        assertEquals(1000, ((Number) Fixture.memberRow(user).get("scores")).intValue());
    }

    @Test
    public void lowBalanceSendsToBuyPointsAndDispensesNothing() throws Exception {
        Fixture.memberRow(user).put("scores", 0);
        Fixture.memberRow(user).put("free_count", 0);
        int cover = stock()[COVER];
        connectAndPick(COVER);
        Fixture.next(BuyPointActivity.class);
        assertEquals(cover, stock()[COVER]);
        assertEquals(0, vendingOrders().size());
    }
}
