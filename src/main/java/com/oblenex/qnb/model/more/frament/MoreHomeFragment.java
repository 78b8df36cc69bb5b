/*
 * Runs a goods-dispensing screen for a nearby Bluetooth LE vending device. It shows a grid of
 * items and scans until it finds the first device with the expected name. It then asks the server
 * for that device's goods or opens an order, and uses a bound BLE service to unlock the device,
 * check its stock, send the dispense command and confirm the result. A grid tap picks the command
 * and mode, a confirmed tap starts the scan, and the scan match triggers GET_GOODS or
 * PITCH_REQUEST and binds the service. The service reports back through broadcasts that
 * gattReceiver handles. queryTimes sets the order of the device exchange (0 handshake answer, 1
 * stock check before dispensing, 2 or more status after dispensing), and most state sits in
 * instance flags shared by UI callbacks, short worker threads and network listeners.
 */
package com.oblenex.qnb.model.more.frament;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.blehelper.mylibrary.BleHelper;
import com.oblenex.qnb.JuLongApplication;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.PitchItem;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.add_sz.Activity.LogActivity;
import com.oblenex.qnb.add_sz.utils.PhoneUtil;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.dialog.ConfirmDialog2;
import com.oblenex.qnb.dialog.LoadingDialog2;
import com.oblenex.qnb.model.home.adapter.BaseListAdapter;
import com.oblenex.qnb.model.home.adapter.ViewHolder;
import com.oblenex.qnb.model.mall.activities.ReturnMoneyActivity;
import com.oblenex.qnb.model.mall.parser.RefundParser;
import com.oblenex.qnb.model.mall.bean.RefundBean;
import com.oblenex.qnb.model.more.PitchType;
import com.oblenex.qnb.model.more.activities.FailedActivity2;
import com.oblenex.qnb.model.more.activities.MoreHomeActivity;
import com.oblenex.qnb.model.more.activities.SuccessActivity;
import com.oblenex.qnb.model.more.bean.GoodsItem;
import com.oblenex.qnb.model.more.bean.PitchRequestResponse;
import com.oblenex.qnb.model.more.parser.ErrorSubmitTask;
import com.oblenex.qnb.model.more.parser.FinishOrderTask;
import com.oblenex.qnb.model.more.parser.GetPriceTask;
import com.oblenex.qnb.model.more.parser.PitchRequestTask;
import com.oblenex.qnb.model.pcenter.activities.BuyPointActivity;
import com.oblenex.qnb.model.pcenter.activities.LoginPhoneActivity;
import com.oblenex.qnb.model.pcenter.beans.OrderResult;
import com.oblenex.qnb.model.pcenter.parser.GoodsSearchParser;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.ProtocolUtil;
import com.oblenex.qnb.util.ToastUtil;
import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.baiduMap.activities.SearchWCActivity;
import com.oblenex.qnb.util.fragment.CommonFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MoreHomeFragment extends CommonFragment {
    /**
     * Static, so every instance of the fragment shares the adapter built by the latest
     * onViewCreated; showGoodsItems notifies it after rebuilding items.
     */
    private static BaseListAdapter<String> moreAdapter;
    /**
     * Result code of the latest parseResult call. 0 means the reply had at least seven fields and
     * was judged, 1 means it held "FF FF FF" and a reset command went out, and 2 means it had
     * fewer than seven fields. handleScanResult picks its message from it and sets it back to 0
     * after use.
     */
    private static int stateCode = 0;
    private final int defaultMode = 2;
    int permissionRequestCode = 1;
    private MoreHomeActivity activity;
    private GridView gridView;
    private ImageView leftIcon;
    /**
     * Set when a PITCH_REQUEST is sent. If the 8-second scan timer then fires before a final
     * status has arrived, stopScan2 asks for a REFUND and clears the flag.
     */
    private boolean refundNeeded = false;
    /**
     * 是否已请求打开蓝牙。
     */
    private boolean enableRequested = false;
    /**
     * 存放子项的list集合
     */
    private List<GoodsItem> items = new ArrayList<GoodsItem>();
    private ImageButton getButton;
    private TextView phoneNumberView;
    private TextView headerRightText;
    private InfoPanel memberInfo;
    /**
     * Latest 8-second scan timer, kept so new scans, back presses and onPause can cancel it.
     * Finding a device calls stopScan2(false), which leaves this runnable posted, so it bounds the
     * whole dispensing exchange and not just the scan.
     */
    private Runnable scanTimeout;
    /**
     * The 500 ms re-query that requestData posts. disconnectGatt and onDestroy remove it so
     * polling stops with the connection.
     */
    private Runnable retryQuery;

    /**
     * Payload of the latest writeCommand call, replaced on every write.
     */
    private byte[] sendBytes = new byte[20];
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothAdapter.LeScanCallback leScanCallback;

    private LoadingDialog2 progressDialog;
    /**
     * Devices matched in the current scan. startScan2 empties it, and each scan callback clears it
     * again right after handling a match.
     */
    private ArrayList<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();

    /**
     * scanning is true from startScan2(true) until the next stopScan2. startBluetoothFlow starts a
     * new scan only while scanning is false and scanIdle is true.
     */
    private boolean scanIdle = true;
    private boolean scanning = false;
    /**
     * Set by onPause when it interrupts a running scan, so onResume knows to restart it.
     */
    private boolean scanPaused = false;
    /**
     * Records that registerGatt bound the service and registered gattReceiver, so onDestroyView
     * undoes both exactly once.
     */
    private boolean gattRegistered = false;
    /**
     * Starts true, so the first scan timeout only clears it instead of showing longTimeTip; each
     * later timeout without a result shows the tip. A GET_GOODS reply also clears it.
     */
    private boolean tipShown = true;

    /**
     * The matched device. Its address is the GATT connection target and, through deviceAddress,
     * the bt_id of every server call after the scan.
     */
    private BluetoothDevice selectedDevice = null;
    private String deviceAddress;
    private String[] logLines = new String[50];

    /**
     * Set by sendCommand and cleared by startScan2(true) and the FINISH_ORDER reply.
     */
    private boolean waitingResult = false;
    /**
     * Set when the post-dispense status arrives and cleared by a grid tap that shows the confirm
     * dialog. While it is false, the scan timer treats the exchange as unfinished and ends it.
     */
    private boolean resultReceived = false;
    /**
     * findCharacteristics fills these four fields from fixed service and characteristic UUID
     * pairs. The command characteristic takes queries and dispense commands, notify carries status
     * replies, ack takes the handshake token, and data gets notifications turned on after the
     * token.
     */
    private BluetoothGattCharacteristic commandCharacteristic = null;
    private BluetoothGattCharacteristic notifyCharacteristic = null;
    private BluetoothGattCharacteristic ackCharacteristic = null;
    private BluetoothGattCharacteristic dataCharacteristic = null;
    /**
     * Set by the connected broadcast; the disconnected broadcast leaves it unchanged. Every send
     * checks it before writing.
     */
    private boolean gattConnected = false;
    /**
     * Both are chosen on a grid tap: the dispense command that prepareMode sends, and the mode
     * that decides which status fields parseResult and handleScanResult test.
     */
    private String currentCommand = "";
    private PitchType currentMode = PitchType.DEFAULT;
    private RelativeLayout longTimeTip;
    /**
     * Status fields 0 and 2 of the latest reply, parsed as hexadecimal.
     */
    private int firstStatus = 0;
    private int secondStatus = 0;
    /**
     * Counts "FF FF FF" replies; handleScanResult reports the first one and resets the count on
     * later paths.
     */
    private int failCount = 0;
    /**
     * Server order id from a PITCH_REQUEST reply with status 1 or 3. FINISH_ORDER sends it, and
     * REFUND is not sent while it is empty.
     */
    private String orderId = "";
    /**
     * Wait in milliseconds between sending the dispense command and the follow-up status query.
     */
    private int delayMs = 600;
    private Boolean readyFlag = true;
    /**
     * Set when status field 0 reads 0 or 3 or field 2 reads 3. handleScanResult then reports the
     * raw reply with WARNING_SUBMIT.
     */
    private boolean warningFlag = false;

    /**
     * Stock and fault flags that parseResult derives from each reply's seven status fields;
     * parseResult shows which field feeds which flag.
     */
    private boolean handkerchiefReady = false, handkerchiefEmpty = false;
    private boolean tissueReady = false, tissueEmpty = false;
    private boolean paperReady = false, paperEmpty = false, paperAlt = false;
    private boolean paperFault = false;
    private boolean coverFault = false, coverEmpty = false ;
    private boolean tissueFault = false;
    /**
     * Phase counter read by gattReceiver. 0 means waiting for the handshake answer, 1 follows the
     * first status query, and 2 follows the query after the dispense command. It goes back to 0
     * when the final status arrives.
     */
    private int queryTimes = 0;
    /**
     * retries, pollCount, pollIntervalMs and the handset/phone fields below are declared with
     * their starting values only.
     */
    private int pollCount = 0;

    /**
     * True while a handshake token is outstanding. The PITCH_REQUEST reply skips its own handshake
     * while it is set, and a two-character device answer clears it.
     */
    private boolean syncing = false;

    /**
     * Reply body that parseResult extracted most recently, before trimming; the ERROR_SUBMIT,
     * WARNING_SUBMIT and FINISH_ORDER requests clear it after sending.
     */
    private String lastResult = "";
    /**
     * Body of the first reply in an exchange without its last nine characters. The final reply's
     * key is compared with it to decide whether FINISH_ORDER is sent.
     */
    private String savedOrderKey = "";
    /**
     * The pass from the PITCH_REQUEST reply. sendHandshake builds the token from it, and the
     * services-discovered broadcast starts a handshake only once it is non-empty.
     */
    private String orderCode = "";
    private boolean connectedOk = true;
    private int[] pictureIds = {R.drawable.zhi, R.drawable.san,
            R.drawable.img_clock, R.drawable.shijin, R.drawable.women,
            R.drawable.wc_1
    };

    /**
     * Five slots each, filled from a GET_GOODS reply. The ordinary layout writes price slots 0, 1,
     * 3 and 4 and as many name slots as there are items; the other layout writes name slots 0 and
     * 1 and price slot 1.
     */
    private String[] goodsNames = new String[5];

    private String[] goodsPrices = {"", "", "", "", ""};

    /**
     * Bound to the looper of the thread that creates the fragment; it carries the scan timer and
     * the query retry.
     */
    private Handler mainHandler = new Handler();
    /**
     * createScanCallback sets this from the SDK level. stopScan2 reads the same flag because a
     * scan must be stopped through the API that started it.
     */
    private boolean useNewScanner = false;
    private ScanCallback scanCallback;

    /**
     * Numeric type sent to the server with each order: 1 paper, 2 cover, 3 tissue, 4 delay, 5
     * handkerchief, matching the mode set on the grid tap.
     */
    private int pitchType = 0;
    /**
     * True only after a PITCH_REQUEST reply with status 1 or 3. Both the dispense step and the
     * refunds in handleScanResult require it.
     */
    private boolean orderReady = false;
    private boolean needsLogin = false;
    /**
     * Set by any non-null device reply and cleared each time requestData schedules its retry, so
     * the retry fires only when nothing arrived within 500 ms.
     */
    private boolean dataReceived = false;
    /**
     * Makes parseResult store savedOrderKey from the first reply of an exchange only; each
     * FINISH_ORDER submission turns it back on.
     */
    private boolean firstCheck = true ;
    /**
     * Set when GET_GOODS reports the "ordinary" layout. It changes what grid positions 0 and 1 do
     * and which query command requestData and sendCommand use.
     */
    private boolean ordinaryMode = false;
    /**
     * Non-null once goods are loaded. After that, a scan match goes straight to PITCH_REQUEST
     * instead of GET_GOODS.
     */
    private List<OrderResult.OrderDetail.OrderItemSpec> goodsList;
    private OrderResult.OrderDetail.ShippingInfo goodsInfo;
    /**
     * Created in onViewCreated; worker threads post to it so UI updates run on its looper.
     */
    private FragmentHandler uiHandler;
    /**
     * Binding is asynchronous, so this callback also connects to selectedDevice, which covers a
     * registerGatt call made before the service was available. initialize failing is only logged;
     * the connect still runs.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            BluetoothLeService.LocalBinder localBinder = (BluetoothLeService.LocalBinder) iBinder;
            bleService = localBinder.getService();
            if (!bleService.initialize()) {
                Logger.debug(">>>>>>", "蓝牙连接");
            }
            if (selectedDevice != null) {
                bleService.connect(selectedDevice.getAddress());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
        }
    };
    /**
     * Passes a fixed number string to PhoneUtil.dial for the hotline row.
     */
    private void callService() {
        String s = "0000-00000000";
        PhoneUtil.dial(s);
    }

    /**
     * Makes the root view focusable and focused so it gets key events, then handles the back key
     * on release. The handler stops the scan, cancels its timer and disconnects BleHelper only
     * when ProtocolUtil.checkDoubleBackExit returns true. Returning true consumes every back
     * release, and other keys pass on. With no view yet it does nothing.
     */
    private void bindBackKey() {
        if (getView() == null) return;
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    stopScan2(false);
                    mainHandler.removeCallbacks(scanTimeout);
                    if (ProtocolUtil.checkDoubleBackExit(activity)) {
                        BleHelper.getInstance().disconnect();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Reloads on every return to the screen. For a logged-in user with no pending Bluetooth enable
     * request, it clears orderReady so an earlier reply can't arm dispensing, reloads goods when a
     * device address is known, and empties the grid until the reply arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        //用於判斷登录是否成功
        memberInfo = UserManager.getInstance(getActivity()).getUser();
        if (memberInfo != null && !enableRequested) {
            orderReady = false;
            if(this.deviceAddress != null){
                submitRequest(OrderAction.GET_GOODS, deviceAddress);
            }
            clearItems();
        }
        // Restarts the scan that onPause interrupted, but only while Bluetooth is still on.
        if (scanPaused) {
            scanPaused = false;
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                startScan2(true);
            }
        }
    }

    public void clearItems(){
        this.items.clear();
    }

    /** 用取到的商品替换格子里的内容 */
    private void showGoodsItems() {
        // Rebuilds items from goodsList, one GoodsItem per spec with its name and value. goodsList
        // must be non-null; the GET_GOODS reply checks this before calling.
        clearItems();
        for (OrderResult.OrderDetail.OrderItemSpec spec : goodsList) {
            GoodsItem item = new GoodsItem();
            item.setName(spec.getName());
            item.setPrice(spec.getValue());
            items.add(item);
        }
        moreAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the current user, then asks for coarse location before any scan, since Android gives
     * BLE scan results only to apps holding location permission. The rationale toast shows its
     * literal text.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberInfo = UserManager.getInstance(getActivity()).getUser();
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},permissionRequestCode);
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Toast.makeText(getActivity(), "shouldShowRequestPermissionRationale", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getActivity() != null) {
            // The cast assumes the fragment is hosted by MoreHomeActivity; later code uses
            // activity for dialogs, intents and receivers.
            activity = (MoreHomeActivity) getActivity();
        }
        View root = inflater.inflate(R.layout.fragment_more, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("更多");

        setupLogButton(view);
        uiHandler = new FragmentHandler(this);
        memberInfo = UserManager.getInstance(activity).getUser();

        // Hidden at start. A scan timeout after the first one shows it, and so does a final reply
        // whose key equals the first reply's.
        longTimeTip = (RelativeLayout) view.findViewById(R.id.long_time_tip);
        longTimeTip.setVisibility(View.GONE);
        RelativeLayout phoneButton = (RelativeLayout) view.findViewById(R.id.more_call_phone);
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callService();
            }
        });
        headerRightText = (TextView) view.findViewById(R.id.header_rignt_text);
        headerRightText.setVisibility(View.VISIBLE);
        headerRightText.setText("附近厕所");
        headerRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchWCActivity.class);
                startActivity(intent);
            }
        });
        //判断是否从首页点击更多跳转过来，是则显示返回键，否则关闭
        leftIcon = (ImageView) view.findViewById(R.id.header_left_icon);
        String from = getActivity().getIntent().getStringExtra("HomeGo");
        if (from != null && from.equals("HomeGo")) {
            leftIcon.setVisibility(View.VISIBLE);
        } else {
            leftIcon.setVisibility(View.GONE);
        }
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // The button starts the scan flow. When goods are already loaded, the button and grid are
        // hidden while the order proceeds.
        getButton = (ImageButton) view.findViewById(R.id.btn_get);
        phoneNumberView = (TextView) view.findViewById(R.id.phone_number);
        gridView = (GridView) view.findViewById(R.id.more_gridview);
        gridView.setSelector(R.drawable.hide_listview_yellow_selector);
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBluetoothFlow();
               if(goodsList != null){
                    getButton.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                }
            }
        });

        // convert reads items by position instead of its data argument, so items and the adapter's
        // list must stay the same object; clearItems empties it in place for this reason.
        moreAdapter = new BaseListAdapter(activity, items, R.layout.item_more_home) {
            @Override
            public void convert(ViewHolder holder, Object data, int position) {
                holder.setText(R.id.item_more_text, items.get(position).getName());
                holder.setText(R.id.item_more_price, items.get(position).getPrice());
            }
        };
        gridView.setAdapter(moreAdapter);

        // Every tap starts from DEFAULT with no command, so a position that sets nothing below
        // leaves nothing to send.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                currentMode = PitchType.DEFAULT;
                currentCommand = "";
                memberInfo = UserManager.getInstance(activity).getUser();
                // A memberId of 0 counts as not logged in, same as a null user.
                if (memberInfo != null && memberInfo.getMemberId() != 0) {
                    //位置2和4不显示确认框
                    if(position!=2&&position!=4) {
                        // The dialog starts the scan only when confirmed. The switch below runs at
                        // once and sets currentCommand, currentMode and pendingSend, so they are
                        // ready before the user can confirm. Confirming first drops any open GATT
                        // connection.
                        confirmDialog = new ConfirmDialog2(activity, "确认取货", "确认取出产品吗？").setListener(new ConfirmDialog2.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                disconnectGatt();
                                startBluetoothFlow();
                                confirmDialog.dismiss();
                            }

                            @Override
                            public void onCancel() {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.show();
                        resultReceived = false;
                    }
                    // resetState cancels a pending scan timer from an earlier tap before a new
                    // flow can start.
                    longTimeTip.setVisibility(View.INVISIBLE);
                    resetState();

                    switch (position) {
                        case 0:

                            // In the ordinary layout, position 0 orders paper. Otherwise it opens
                            // the toilet search, and the dialog just shown is dismissed.
                            if(ordinaryMode){
                                pitchType = 1;
                                currentCommand = PitchCommands.PAPER.trim();
                                currentMode = PitchType.PITCH_PAPER;
                                queryTimes = 0;
                                pendingSend = true;
                            }
                            else {
                                confirmDialog.dismiss();
                                Intent intent = new Intent(activity, SearchWCActivity.class);
                                startActivity(intent);
                            }
                            break;
                        case 1:
                            // In the ordinary layout, position 1 orders a cover; otherwise it
                            // orders a handkerchief.
                            if(ordinaryMode){
                                pitchType = 2;
                                currentCommand = PitchCommands.COVER.trim();
                                currentMode = PitchType.PITCH_COVER;
                                queryTimes = 0;
                                pendingSend = true;
                            }else {
                                pitchType = 5;
                                currentCommand = PitchCommands.HANDKERCHIEF.trim();
                                currentMode = PitchType.PITCH_Handkerchief;
                                queryTimes = 0;
                                pendingSend = true;
                            }
                            break;
                        // Tissue and delay items share the TISSUE command. Sex "0" gives type 3.
                        // Sex "1" gives type 4, but only for users whose isDelayUser is "1". Any
                        // other sex value leaves currentMode at DEFAULT, which parseResult
                        // rejects.
                        case 3:
                            currentCommand = PitchCommands.TISSUE.trim();
                            if (memberInfo.getSex().equals("0")) {
                                pitchType = 3;
                                currentMode = PitchType.PITCH_TISSUE;
                            } else if (memberInfo.getSex().equals("1")) {
                                if (memberInfo.getIsDelayUser() != null && memberInfo.getIsDelayUser().equals("1")) {
                                    pitchType = 4;
                                    currentMode = PitchType.PITCH_DELAY;
                                } else {
                                    // Dismisses the dialog and breaks before pendingSend is set,
                                    // so no dispense command is prepared.
                                    Toast.makeText(getContext(), "抱歉,暂无延时湿巾", Toast.LENGTH_LONG).show();
                                    confirmDialog.dismiss();
                                    break;
                                }
                            }
                            queryTimes = 0;
                            pendingSend = true;
                            break;
                        // Position 4 shows no confirm dialog and only opens the toilet search.
                        case 4:
                            Intent intent = new Intent(activity, SearchWCActivity.class);
                            startActivity(intent);
                            break;
                        case 5:
                            //会员中心未登录时跳转登录，已登录不需操作
                            if (memberInfo == null || memberInfo.getMemberId() == 0) {
                            Intent intent1 = new Intent(activity, LoginPhoneActivity.class);
                            startActivity(intent1);
                        }
                            break;
                        default:
                            break;
                    }
                }
                else {
                    // Not logged in: no dialog or command; goes to phone login instead.
                    needsLogin = true;
                    Intent intent1 = new Intent(activity, LoginPhoneActivity.class);
                    startActivity(intent1);
                }
            }
        });
    }
    /**
     * The four action strings must match the ones gattReceiver compares, or those broadcasts never
     * reach it.
     */
    private static IntentFilter buildGattFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return filter;
    }


    /**
     * Shows the progress dialog first, so each way out of the flow must call hideProgress. If
     * Bluetooth is off it asks the user to turn it on and continues in onActivityResult with
     * request code 1. Otherwise it starts a scan unless one is already running.
     */
    private void startBluetoothFlow() {
        showProgress();
        boolean isSupported = checkBleSupport();
        if (isSupported) {
            if (!bluetoothAdapter.isEnabled()) {
                Intent requestBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(requestBluetooth, 1);
                enableRequested = true;
            } else {
                startScan2(scanning || !scanIdle ? false : true);
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the enable request from startBluetoothFlow. If the user refused, the progress
        // dialog opened for that flow is closed here.
        if (requestCode == 1) {
            if (!bluetoothAdapter.isEnabled()) {
                showMessage("请您允许打开蓝牙", 4);
                hideProgress();
            } else {
                while (!bluetoothAdapter.isEnabled()) ;
                startScan2(scanning || !scanIdle ? false : true);
            }
        }
    }

    @Override
    public void loadData() {

    }

    /**
     * Builds one server call per OrderAction and sends it with listeners bound to that action. A
     * null params sends nothing. REFUND needs both deviceAddress and orderId, and GET_GOODS a
     * non-empty code; without them the method returns before sending. The string params arrive as
     * the device address or the device reply to report.
     */
    private synchronized void submitRequest(OrderAction type, Object params) {
        if (params != null) {
            RequestBuilder builder = new RequestBuilder();
            RequestParams mParams = new RequestParams();
            switch (type) {
                case PITCH_REQUEST:
                    // Cleared before asking, so only this request's status 1 or 3 reply can arm
                    // dispensing.
                    orderReady = false;
                    mParams.setBaseUrl("http://www.server.example/jr/?m=Home&c=Carton&a=goods_request");
                    String address = (String) params;
                    // bt_id is added only for a non-empty address, trimmed.
                    if (!TextUtils.isEmpty(address)) {
                        address = address.trim();
                        mParams.addKey("bt_id").addValue(address);
                        }
                    mParams.addKey("member_id").addValue("" + memberInfo.getMemberId());
                    mParams.addKey("type").addValue("" + pitchType);
                    builder.setBuilder(mParams);
                    builder.setUrl(PitchRequestTask.class.getName());
                    // Marks that an order may be charged, so a scan timeout without a result asks
                    // for a refund.
                    refundNeeded = true;
                    break;
                // Reports the device reply as c_result, together with the current phase as
                // query_times; the success listener uses queryTimes to decide whether to open the
                // failure screen.
                case ERROR_SUBMIT:
                    mParams.setBaseUrl("http://www.server.example/jr/?m=Home&c=Carton&a=bf_action");
                    mParams.addKey("bt_id").addValue(deviceAddress);
                    String res = (String) params;
                    mParams.addKey("c_result").addValue(res.trim());
                    mParams.addKey("member_id").addValue("" + memberInfo.getMemberId());
                    mParams.addKey("query_times").addValue("" + queryTimes);
                    builder.setBuilder(mParams);
                    // lastResult is cleared once its value is in the request, so later checks that
                    // require it non-empty skip it.
                    lastResult = "";
                    builder.setUrl(ErrorSubmitTask.class.getName());
                    break;
                // Same endpoint as ERROR_SUBMIT, but without query_times; its reply goes through
                // the ERROR_SUBMIT path of the listener only if type were ERROR_SUBMIT, so here it
                // reaches the default branch.
                case WARNING_SUBMIT:
                    mParams.setBaseUrl("http://www.server.example/jr/?m=Home&c=Carton&a=bf_action");
                    mParams.addKey("bt_id").addValue(deviceAddress);
                    String res1 = (String) params;
                    mParams.addKey("c_result").addValue(res1.trim());
                    mParams.addKey("member_id").addValue("" + memberInfo.getMemberId());
                    builder.setBuilder(mParams);
                    lastResult = "";
                    builder.setUrl(ErrorSubmitTask.class.getName());
                    break;
                // Closes the order with the post-dispense reply, orderId and pitchType; a
                // successful reply leads to showSuccess.
                case FINISH_ORDER:
                    mParams.setBaseUrl("http://www.server.example/jr/?m=Home&c=Carton&a=action_res");
                    String result = (String) params;
                    mParams.addKey("c_result").addValue(result.trim());
                    mParams.addKey("member_id").addValue("" + memberInfo.getMemberId());
                    mParams.addKey("order_id").addValue("" + orderId);
                    mParams.addKey("type").addValue("" + pitchType);
                    mParams.addKey("bt_id").addValue(deviceAddress);
                    builder.setBuilder(mParams);
                    lastResult = "";
                    builder.setUrl(FinishOrderTask.class.getName());
                    break;
                // Only member_id is sent, and only for a logged-in user.
                case GET_PRICE:
                    mParams.setBaseUrl("http://www.server.example/jr/?a=get_price&c=Carton&m=Home");

                    if (memberInfo != null) {
                        mParams.addKey("member_id").addValue("" + memberInfo.getMemberId());
                        builder.setBuilder(mParams);
                        builder.setUrl(GetPriceTask.class.getName());
                    }
                    break;
                // Needs both the device address and the order id.
                case REFUND:
                    mParams.setBaseUrl("http://www.server.example/jr/?m=Home&c=Carton&a=agree_order_refund");
                    mParams.addKey("member_id").addValue("" + memberInfo.getMemberId());
                    if (!TextUtils.isEmpty(deviceAddress) && !TextUtils.isEmpty(orderId)) {
                        mParams.addKey("bt_id").addValue(deviceAddress);
                        mParams.addKey("order_id").addValue(orderId);
                        builder.setBuilder(mParams);
                        builder.setUrl(RefundParser.class.getName());
                    } else {
                        return;
                    }
                    break;
                // code is the device address found by the scan; member_id is added only when a
                // user is logged in.
                case GET_GOODS:
                    String code = (String) params;
                    mParams.setBaseUrl("http://www.server.example/jr/?m=Home&c=carton&a=index");
                    if(memberInfo!=null) {
                        mParams.addKey("member_id").addValue("" + memberInfo.getMemberId());
                    }
                    if (!TextUtils.isEmpty(code)) {
                        mParams.addKey("bt_id").addValue(code);
                        builder.setBuilder(mParams);
                        builder.setUrl(GoodsSearchParser.class.getName());
                    } else {
                        return;
                    }
                    break;
                default:
                    break;
            }
            // Hides the loading indicator 10 ms after the call is queued, if the fragment is still
            // attached. Removing earlier copies first keeps only one hide message pending.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDetached()) {
                        handler.removeMessages(MSG_HIDE_LOADING);
                        handler.sendEmptyMessage(MSG_HIDE_LOADING);
                    }
                }
            }, 10);

            RequestSender.sendRequest(activity, buildSuccessListener(type),
                    buildErrorListener(type), builder);

        }
    }

    /**
     * Every reply first posts MSG_LOAD_SUCCESS. Then a non-zero code, for any action, shows the
     * other-device toast and only hides progress; a zero code branches on the action.
     */
    private Response.Listener<Object> buildSuccessListener(final OrderAction type) {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                handler.removeMessages(MSG_LOAD_SUCCESS);
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);

                Logger.info(response.toString());
                ResultInfo result = (ResultInfo) response;
                if (isDetached()) {
                    return;
                }
                if (result.getCode() != 0) {
                    Toast.makeText(activity, "您连接到其他设备上了。", Toast.LENGTH_SHORT).show();
                    hideProgress();
                } else {
                    switch (type) {
                        case GET_PRICE:
                            clearItems();
                            break;
                        case PITCH_REQUEST:
                            // The handshake starts before the status is examined, unless one is
                            // already in flight. Statuses that stop the order then drop the
                            // connection through disconnectGatt.
                            PitchRequestResponse bean = (PitchRequestResponse) result.getObject();
                            int status = Integer.parseInt(bean.getStatus());
                            orderCode = bean.getPass();
                            if (!syncing) {
                                sendHandshake();
                            }
                            switch (status) {
                                // Statuses 1 and 3 both arm dispensing with the returned order id;
                                // the cost read for status 3 is not used further.
                                case 1:
                                    orderReady = true;
                                    orderId = bean.getOrderId();
                                    break;
                                // Not enough points: opens the purchase screen with request code
                                // 112 and drops the connection, leaving orderReady false.
                                case 2:
                                    //实现账户充值功能
                                    Intent intent = new Intent(activity, BuyPointActivity.class);
                                    startActivityForResult(intent, 112);
                                    ToastUtil.showToast(activity, "宝币不足请充值");
                                    hideProgress();
                                    disconnectGatt();
                                    break;
                                case 3:
                                    String point = bean.getCost();
                                    orderReady = true;
                                    orderId = bean.getOrderId();
                                    break;
                                case 4:
                                    ToastUtil.showToast(activity.getApplicationContext(),"抱歉！扣费失败请重试");
                                    hideProgress();
                                    disconnectGatt();
                                    break;
                                // Device type "2" picks one of the two service messages, and any
                                // other type picks the other.
                                case 5:
                                    if(bean.getDeviceType().equalsIgnoreCase("2")){
                                        ToastUtil.showToast(activity.getApplicationContext(),R.string.Service_is_not_in_men);
                                    }
                                    else{
                                        ToastUtil.showToast(activity.getApplicationContext(),R.string.Service_is_in_men);
                                    }
                                    disconnectGatt();
                                    hideProgress();
                                    break;
                                // The device can't be looked up: reports an empty error, whose
                                // reply then drops the connection and hides progress.
                                case 6:
                                    ToastUtil.showToast(activity.getApplicationContext(),"无法查询该设备，请与管理员联系");
                                    submitRequest(OrderAction.ERROR_SUBMIT, "");
                                    break;
                                default:
                                    ToastUtil.showToast(activity.getApplicationContext(),"抱歉！出现异常");
                                    break;
                            }
                            break;
                        // FailedActivity2 opens only for errors reported while queryTimes is 1,
                        // the stock check before dispensing.
                        case ERROR_SUBMIT:
                            if (!isDetached() && queryTimes == 1) {
                                Intent intent = new Intent(activity, FailedActivity2.class);
                                startActivity(intent);
                            }
                            disconnectGatt();
                            hideProgress();
                            break;
                        // A null object passes null to showSuccess, which then closes the
                        // connection without opening the success screen.
                        case FINISH_ORDER:
                            ArrayList<PitchItem> pitchItemArrayList = null;
                            if (result.getObject() != null) {
                                pitchItemArrayList = (ArrayList<PitchItem>) result.getObject();
                            }

                            waitingResult = false;
                            showSuccess(pitchItemArrayList);
                            break;
                        // Opens the refund screen and passes the refund bean when there is one.
                        case REFUND:
                            if (result.getCode() != 0) {
                                Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                            } else if (!isDetached()) {
                                RefundBean bean1 = (RefundBean) result.getObject();
                                Intent intent = new Intent(activity, ReturnMoneyActivity.class);
                                if (bean1 != null) {
                                    intent.putExtra("result", bean1);
                                }
                                if (bean1 != null && "1".equalsIgnoreCase(bean1.getFlag())) {
                                }
                                startActivity(intent);
                            }
                            handler.removeMessages(MSG_LOAD_SUCCESS);
                            handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                            break;
                        // A shipping zip of "ordinary" switches to the ordinary layout and fills
                        // the price and name slots. goodsNames has five slots, so this loop
                        // expects at most five items. Any other layout needs at least two items
                        // and shipping info; with fewer, the grid is left unchanged.
                        case GET_GOODS:
                            OrderResult orderResult = (OrderResult) result.getObject();
                            if (result.getCode() == 0 && orderResult != null) {
                                goodsList = orderResult.getDetail().getItems();
                                goodsInfo = orderResult.getDetail().getShipping();
                                if (goodsList != null && goodsInfo != null && goodsInfo.getZip().equals("ordinary")) {
                                    ordinaryMode = true;
                                    goodsPrices[0] = String.valueOf(goodsInfo.getCode());
                                    goodsPrices[1] = goodsInfo.getName();
                                    goodsPrices[3] = goodsInfo.getPhone();
                                    goodsPrices[4] = goodsInfo.getAddress();
                                    for (int i = 0; i < goodsList.size(); i++) {
                                        goodsNames[i] = goodsList.get(i).getName();
                                    }
                                    uiHandler.sendEmptyMessage(0);
                                    longTimeTip.setVisibility(View.GONE);
                                    showGoodsItems();
                                } else {
                                    if (goodsList != null && goodsList.size() >= 2 && goodsInfo != null) {
                                        goodsNames[0] = goodsList.get(0).getName();
                                        goodsNames[1] = goodsList.get(1).getName();
                                        goodsPrices[1] = String.valueOf(goodsInfo.getCode());
                                        uiHandler.sendEmptyMessage(0);
                                        longTimeTip.setVisibility(View.GONE);
                                        showGoodsItems();
                                    }
                                }
                                // Clearing it makes the next scan timeout show longTimeTip.
                                tipShown = false;
                            }
                            // closeNotify calls only bleService.disconnect, not close, after a
                            // goods lookup.
                            hideProgress();
                            closeNotify();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }
    /**
     * Failures post MSG_LOAD_FAILED and hide progress for every action; only GET_PRICE also
     * empties the grid.
     */
    private Response.ErrorListener buildErrorListener(final OrderAction type) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.removeMessages(MSG_LOAD_FAILED);
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
                Logger.error(" data failed to load" + error.getMessage());
                if (type == OrderAction.GET_PRICE) {
                    clearItems();
                }
                hideProgress();
            }
        };
    }

    /**
     * Requires the BLE system feature and a non-null adapter, and shows a toast for whichever is
     * missing. On success bluetoothAdapter is set, which startScan2, stopScan2 and
     * onActivityResult use.
     */
    private boolean checkBleSupport() {
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(activity, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            return false;
        }

        final BluetoothManager bluetoothManager =
                (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        if (bluetoothAdapter == null) {
            Toast.makeText(activity, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Always rebuilds the scan callbacks and cancels the previous timer, so startScan2(false) only
     * resets. With true it clears waitingResult and foundDevices, arms the timer, and starts a
     * low-latency scan with no filter list; devices are matched by name in the callback.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startScan2(boolean enable) {
        createScanCallback();
        mainHandler.removeCallbacks(scanTimeout);

        if (enable) {
            waitingResult = false;

            // 扫描8秒后超时停止
            mainHandler.postDelayed(scanTimeout = new Runnable() {
                @Override
                public void run() {
                    stopScan2(true);
                }
            }, 8000);

            foundDevices.clear();
            if (useNewScanner) {
                ScanSettings settings = (new ScanSettings.Builder())
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                bluetoothAdapter.getBluetoothLeScanner().startScan((List) null, settings, scanCallback);
            } else {
                bluetoothAdapter.startLeScan(leScanCallback);
            }
            scanning = true;
        }
    }


    /**
     * Cancels a pending scan timer so an earlier scan's 8-second runnable can't end the new flow.
     */
    void resetState() {
        mainHandler.removeCallbacks(scanTimeout);

        PitchType mode = PitchType.DEFAULT;
        Boolean ready = true;
    }

    /**
     * SDK levels above 21 use BluetoothLeScanner with scanCallback, and 21 and below use the
     * legacy LeScanCallback. Both run their body on the UI thread and act only on devices whose
     * name equals the fixed string and that aren't already in foundDevices.
     */
    public void createScanCallback() {
        if (Build.VERSION.SDK_INT > 21) {
            useNewScanner = true;
            scanCallback = new ScanCallback() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void onScanResult(int callbackType, final ScanResult result) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothDevice device = result.getDevice();

                            if (device.getName() != null && device.getName().equals("QNB")) {
                                if (!foundDevices.contains(result.getDevice())) {
                                    foundDevices.add(result.getDevice());
                                    // The address is stored before the request so submitRequest
                                    // and later calls have it as bt_id. With goods already loaded
                                    // the match goes straight to ordering; otherwise the device's
                                    // goods are fetched first.
                                    deviceAddress = result.getDevice().getAddress();
                                    if (goodsList != null) {
                                        submitRequest(OrderAction.PITCH_REQUEST, deviceAddress);
                                    } else {
                                        submitRequest(OrderAction.GET_GOODS, deviceAddress);
                                    }
                                    // Stops scanning, then selects the device and binds the
                                    // service, which connects to selectedDevice either here or in
                                    // serviceConnection.
                                    stopScan2(false);
                                    selectedDevice = device;
                                    registerGatt();
                                    foundDevices.clear();
                                }

                            }

                        }
                    });
                }
            };
        } else {
            leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same steps as the scanner path above, but it binds the service
                            // before stopping the scan.
                            if (device.getName() != null && device.getName().equals("QNB")) {
                                if (!foundDevices.contains(device)) {
                                    deviceAddress = device.getAddress();
                                    if (goodsList != null) {
                                        submitRequest(OrderAction.PITCH_REQUEST, deviceAddress);
                                    } else {
                                        submitRequest(OrderAction.GET_GOODS, deviceAddress);
                                    }
                                    foundDevices.add(device);
                                    selectedDevice = device;
                                    registerGatt();
                                    stopScan2(false);
                                    foundDevices.clear();
                                }
                            }
                        }
                    });
                }
            };
        }
    }

    /**
     * submitRequest and both listeners switch on this value.
     */
    enum OrderAction{
        GET_PRICE,
        PITCH_REQUEST,
        PITCH_RESULT,
        DEVICE_CHECK,
        ERROR_SUBMIT,
        FINISH_ORDER,
        WARNING_SUBMIT,
        GET_GOODS,
        REFUND,
        DEFAULT
    }


    /**
     * Does nothing while Bluetooth is off. isTimeout is true only from the 8-second runnable. In
     * that case, if no final status was received, it ends the exchange: hides progress, drops
     * GATT, shows longTimeTip on timeouts after the first, and requests one refund if an order
     * request was sent.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void stopScan2(boolean isTimeout) {
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            if (useNewScanner) {
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            } else {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }

            scanIdle = true;
            scanning = false;
            if (isTimeout && !resultReceived) {

                hideProgress();

                disconnectGatt();

                if (!tipShown) {
                    tipShown = false;
                    longTimeTip.setVisibility(View.VISIBLE);
                } else {
                    tipShown = false;
                }

                if (refundNeeded) {
                    submitRequest(OrderAction.REFUND, "");
                    refundNeeded = false;
                }
            }
        }
    }

    /**
     * Builds a new dialog on each call and replaces the reference, so hideProgress closes only the
     * newest dialog.
     */
    private void showProgress() {
        progressDialog = new LoadingDialog2(activity);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在处理...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // On back release it rebinds the fragment's back handler, stops the scan and cancels its
        // timer. Returning false lets the cancelable dialog still close itself.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    bindBackKey();
                    stopScan2(false);
                    mainHandler.removeCallbacks(scanTimeout);
                }
                return false;
            }
        });

    }

    /**
     * Skips the dismiss when there is no dialog, it isn't showing, or the fragment is detached.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing() && !isDetached()) {
            progressDialog.dismiss();
        }
    }


    private ConfirmDialog2 confirmDialog;

    private BluetoothLeService bleService;

    /**
     * Cancels a pending re-query first, so polling stops, then disconnects and closes the
     * service's connection.
     */
    private void disconnectGatt() {
        mainHandler.removeCallbacks(retryQuery);
        if (bleService != null) {
            bleService.disconnect();
            bleService.close();
        }
    }

    /**
     * Unlike disconnectGatt, it leaves any pending re-query in place and calls only disconnect.
     */
    private void closeNotify() {
        if (bleService != null) {
            bleService.disconnect();
        }
    }


    /**
     * Binding is asynchronous, so the direct connect here works only when the service is already
     * bound; otherwise serviceConnection connects when it arrives. gattRegistered tells
     * onDestroyView to unbind and unregister.
     */
    private void registerGatt() {
        JuLongApplication.getInstance().bindBluetoothService(serviceConnection);

        activity.registerReceiver(gattReceiver, buildGattFilter());
        gattRegistered = true;

        if (bleService != null && selectedDevice != null) {
            bleService.connect(selectedDevice.getAddress());
        }
    }

    /**
     * A scan running at pause is stopped and flagged, so onResume can restart it.
     */
    @Override
    public void onPause() {
        super.onPause();
        mainHandler.removeCallbacks(scanTimeout);
        if (scanning) {
            stopScan2(false);
            scanPaused = true;
        }
    }

    /**
     * Removes both posted runnables so neither the scan timer nor the re-query runs after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacks(scanTimeout);
        mainHandler.removeCallbacks(retryQuery);
    }

    /**
     * Unbinds and unregisters only if registerGatt ran; the receiver is unregistered only while
     * the fragment is attached.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (gattRegistered) {
            gattRegistered = false;
            JuLongApplication.getInstance().unbindService(serviceConnection);
            if (isAdded() && !isDetached())
            activity.unregisterReceiver(gattReceiver);
        }
        bleService = null;
    }

    /**
     * 按服务和特征的UUID找出读写用的特征
     */
    private void findCharacteristics(List<BluetoothGattService> services) {
        // Only the command and notify fields are reset, so ack and data keep their earlier values
        // when a new device lacks them. The break leaves only the current service's characteristic
        // loop once command and notify are both found, and it is checked only after an iteration
        // that matched none of the four pairs.
        commandCharacteristic = null;
        notifyCharacteristic = null;
        if (services != null) {
            for (BluetoothGattService service : services) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    if ("0000ffe5-0000-1000-8000-00805f9b34fb".equals(service.getUuid().toString())
                            && "0000ffe9-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
                        commandCharacteristic = characteristic;
                        continue;
                    }
                    if ("0000ffe0-0000-1000-8000-00805f9b34fb".equals(service.getUuid().toString())
                            && "0000ffe4-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
                        notifyCharacteristic = characteristic;
                        continue;
                    }
                    if ("0000ffc0-0000-1000-8000-00805f9b34fb".equals(service.getUuid().toString())
                            && "0000ffc1-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
                        ackCharacteristic = characteristic;
                        continue;
                    }
                    if ("0000ffc0-0000-1000-8000-00805f9b34fb".equals(service.getUuid().toString())
                            && "0000ffc2-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
                        dataCharacteristic = characteristic;
                        continue;
                    }
                    if (commandCharacteristic != null && notifyCharacteristic != null) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Handles the service broadcasts on the main thread. DATA_AVAILABLE is read by phase:
     * queryTimes 0 expects the handshake answer, 1 the stock status before dispensing, and 2 or
     * more the status afterwards.
     */
    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                gattConnected = true;
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                // 断开连接时不做处理
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Starts a handshake here only when orderCode is already known; otherwise the
                // PITCH_REQUEST reply starts it. Whichever arrives second has both the token and
                // the characteristics.
                findCharacteristics(bleService.getSupportedGattServices());
                if (!orderCode.equals("")) {
                    sendHandshake();
                }
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                String data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                if (data != null) {
                    dataReceived = true;
                }
                // A reply without "AC" is not treated as a status, so the query is re-sent without
                // advancing queryTimes. A null reply goes to handleScanResult, which ignores empty
                // input.
                if (queryTimes == 1) {
                    if(data != null && !data.contains("AC")) {
                        requestData(true);
                    }
                    else {
                          handleScanResult(data);
                    }
                } else if (queryTimes >= 2) {
                    if(data != null && !data.contains("AC")) {
                        requestData(true);
                    }
                    else {
                        // Marking the result received before parsing stops the scan timer from
                        // refunding, and resetting queryTimes makes handleScanResult treat this
                        // reply as final rather than as a first check.
                        resultReceived = true;
                        queryTimes = 0;
                        // Example: a 26-character reply with "AC" at index 0 passes, since 26 - 0
                        // >= 14. The body drops "AC" and the last three characters, leaving 21,
                        // and orderKey is its first 12.
                        if (!TextUtils.isEmpty(data) && data.length() - data.lastIndexOf("AC") >= 14) {
                            handleScanResult(data);
                            data = data.substring(data.lastIndexOf("AC") + 2,
                                    data.length() - 3);
                            String orderKey = data.substring(0, data.length() - 9);
                            // Paper always closes the order. Other modes close it only when the
                            // key differs from the first reply's; an equal key shows longTimeTip
                            // and drops the connection without FINISH_ORDER.
                            if (currentMode == PitchType.PITCH_PAPER) {
                                submitRequest(OrderAction.FINISH_ORDER, data);
                                savedOrderKey = "";
                                firstCheck = true;
                            } else {
                                if (!orderKey.equals(savedOrderKey)) {
                                    submitRequest(OrderAction.FINISH_ORDER, data);
                                    savedOrderKey = "";
                                    firstCheck = true;
                                } else {
                                    hideProgress();
                                    longTimeTip.setVisibility(View.VISIBLE);
                                    disconnectGatt();
                                }
                            }
                            Logger.debug("isSuccess", "____________________________________________________________________");
                        }
                    }
                }
                else{
                    // In phase 0 only a two-character answer counts as the handshake result. "00"
                    // starts the first stock query, and requestData(false) moves queryTimes to 1.
                    // "01" reports error "01" and disconnects. Other answers are ignored.
                    if (data != null && data.trim().length() == 2) {
                        syncing = false;
                        if (data.trim().equals("00")) {
                            connectedOk = true;
                            Logger.debug("qwe", "onReceive: 密码提交完成");
                            requestData(false);
                        } else if (data.trim().equals("01")) {
                            showMessage("账号密码错误，请联系管理员", 2);
                            hideProgress();
                            submitRequest(OrderAction.ERROR_SUBMIT, "01");
                            disconnectGatt();
                        }
                    }
                }
            }
        }
    };

    /**
     * 是否还需发送取货命令
     */
    private boolean pendingSend;

    /**
     * One-element array that the write thread and writeCommand both assign; it holds the result of
     * the latest write.
     */
    boolean[] writeResult = {false};

    /**
     * Sets waitingResult and writes on a new thread: waits 150 ms, turns on notifications for the
     * target characteristic unless it is the ack one, waits another 150 ms, then calls
     * writeCommand. A failed write of anything but the current query command posts message 1 for
     * the send-error toast. The method returns before the write happens.
     */
    private synchronized void sendCommand(final String command, final BluetoothGattCharacteristic characteristic) {
        waitingResult = true;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(150);
                    //发送前打开通道
                    if (bleService != null && characteristic != ackCharacteristic) {
                        bleService.setNotification(characteristic, true, true);
                        Logger.debug("isSuccess>", "sendOrder: 是否开启通道成功");
                    }
                    sleep(150);
                    writeResult[0] = writeCommand(command, characteristic);
                    if (ordinaryMode) {
                        if (!writeResult[0] && !PitchCommands.QUERY_ORDINARY.equalsIgnoreCase(command)) {
                            uiHandler.sendEmptyMessage(1);
                        }
                    } else {
                        if (!writeResult[0] && !PitchCommands.QUERY.equalsIgnoreCase(command)) {
                            Logger.debug(">>>>>>", "sendOrder_byte: 写入失败，再次进行写入");
                            uiHandler.sendEmptyMessage(1);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }.start();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, delayMs);
    }

    /**
     * The command text goes through ProtocolUtil.hexToBytes, and the resulting bytes replace the
     * whole characteristic value; the earlier one-byte zero value is overwritten by the second
     * setValue. Any exception, such as a null characteristic or service, reports false.
     */
    private Boolean writeCommand(String command, BluetoothGattCharacteristic characteristic) {
        byte[] data = new byte[20];
        data[0] = 0x00;
        sendBytes = ProtocolUtil.hexToBytes(command.getBytes());
        try {
            characteristic.setValue(data[0], BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            characteristic.setValue(sendBytes);
            writeResult[0] = bleService.writeCharacteristic(characteristic);
        } catch(Exception e) {
            e.printStackTrace();
            writeResult[0] = false;
        }
        return writeResult[0];
    }

    private int retries = 0;
    private int pollIntervalMs = 1000;

    /**
     * Runs on its own thread so the sleeps don't block the main thread. It does nothing until
     * dataCharacteristic is known. Then it sets syncing, passes orderCode written twice (a pass
     * "12" becomes "1212") to ProtocolUtil.stringToHex, writes that token to the ack
     * characteristic when connected, and after 150 ms turns on notifications for the data
     * characteristic.
     */
    private void sendHandshake() {

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    if (dataCharacteristic != null) {
                        syncing = true;
                        String token = ProtocolUtil.stringToHex(orderCode + orderCode);
                        //发送命令不为空
                        if (token.length() > 0 && gattConnected) {
                            if (ackCharacteristic != null) {
                                sleep(150);
                            }
                            sendCommand(token, ackCharacteristic);
                        }
                        sleep(150);
                        if (bleService != null) {
                            bleService.setNotification(dataCharacteristic, true, true);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * shouldRepeat=false moves queryTimes to the next phase before querying, and true re-sends
     * without changing the phase; the increment happens on the worker thread. Both the notify and
     * command characteristics are needed, otherwise a reconnect toast shows. The ordinary layout
     * sends QUERY_ORDINARY instead of QUERY.
     */
    private void requestData(final boolean shouldRepeat) {

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    if (!shouldRepeat) {
                        queryTimes = queryTimes + 1;
                    }
                    sleep(150);
                    if (bleService != null) {
                        bleService.setNotification(notifyCharacteristic, true, true);
                    }
                    //不为空
                    if (notifyCharacteristic != null &&
                            commandCharacteristic != null) {
                        sleep(150);
                        if (ordinaryMode) {
                            if (PitchCommands.QUERY_ORDINARY.length() > 0 && gattConnected) {
                                sendCommand(PitchCommands.QUERY_ORDINARY, commandCharacteristic);
                            }
                        } else {
                            if (PitchCommands.QUERY.length() > 0 && gattConnected) {
                                sendCommand(PitchCommands.QUERY, commandCharacteristic);
                            }
                        }
                    } else {
                        ToastUtil.makeToast(JuLongApplication.getInstance(), "请重新连接蓝牙!", Toast.LENGTH_LONG).show();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // 500毫秒内未收到数据则重新查询
        mainHandler.removeCallbacks(retryQuery);
        mainHandler.postDelayed(retryQuery = new Runnable() {
            @Override
            public void run() {
                if(!dataReceived) {
                requestData(true);
            }
            }
        },500);
        // Cleared after the retry is posted, so a reply within the 500 ms window sets it again and
        // the retry does nothing.
        dataReceived = false;
    }

    /**
     * Always drops the connection and hides progress. Only with a non-null item list does it open
     * SuccessActivity with the items and pitchType and finish the host activity; a null list
     * leaves the user on this screen.
     */
    private void showSuccess(ArrayList<PitchItem> pitchList1) {
        hideProgress();
        disconnectGatt();
        Intent intent = new Intent(JuLongApplication.getInstance(), SuccessActivity.class);
        if (pitchList1 != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("pitch", pitchList1);
            intent.putExtras(bundle);
            intent.putExtra("pitchType", "" + pitchType);
            needsLogin = true;
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * The header's right button opens LogActivity and passes the logLines array as the "log"
     * extra.
     */
    private void setupLogButton(View rootView) {
        setRightButton(R.drawable.listview_item_click_select4, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LogActivity.class);
                intent.putExtra("log", logLines);
                startActivity(intent);
            }
        });
    }

    /**
     * 解析设备返回的状态，判断当前模式能否出货
     */
    private boolean parseResult(String response) {
        // stateCode is reset first, so an empty or too-short reply returns false with code 0.
        // Without "AC", lastIndexOf gives -1, so any reply of 13 or more characters passes and the
        // body starts at index 1. The guard keeps at least nine characters in the body, so the key
        // substring below can't go negative. Example: "AC" plus seven space-led two-digit fields
        // plus a three-character tail is 26 characters; the body keeps the middle 21, which trim
        // and split into seven fields.
        stateCode = 0;
        if (!TextUtils.isEmpty(response) && response.length() - response.lastIndexOf("AC") >= 14) {
            response = response.substring(response.lastIndexOf("AC") + 2,
                    response.length() - 3);
            // Only the first reply of an exchange sets savedOrderKey; the final reply in
            // gattReceiver is compared against it.
            if(firstCheck) {
                firstCheck  = false;
                savedOrderKey = response.substring(0, response.length() - 9);
            }
            lastResult = response;
            String result = response.trim();
            String[] status = result.split(" ");
            if (status.length < 7) {
                stateCode = 2;
                return false;
            }

            // A reply holding "FF FF FF" sends RESET when connected, moves queryTimes back to 0
            // and counts the failure, without reading the status fields.
            if (response.contains("FF FF FF")) {
                stateCode = 1;
                queryTimes = 0;
                currentCommand = PitchCommands.RESET.trim();
                if (currentCommand.length() > 0 && gattConnected) {
                    sendCommand(currentCommand, commandCharacteristic);
                }
                failCount++;
                return false;
            }
            // An empty field 0 leaves firstStatus at its previous value, which then feeds
            // handkerchiefReady.
            if (!TextUtils.isEmpty(status[0])) {
                firstStatus = Integer.parseInt(status[0], 16);
                if (firstStatus == 3 || firstStatus ==0) {
                    warningFlag = true;
                }
            }
            // Field 0 feeds handkerchiefReady (non-zero), coverFault ("FF") and coverEmpty ("00");
            // field 1 "00" sets handkerchiefEmpty.
            handkerchiefReady = firstStatus != 0;
            handkerchiefEmpty = "00".equalsIgnoreCase(status[1]);
            coverFault = "FF".equalsIgnoreCase(status[0]) ;
            coverEmpty = "00".equalsIgnoreCase(status[0]) ;

            if (!TextUtils.isEmpty(status[2])) {
                secondStatus = Integer.parseInt(status[2], 16);
                if (secondStatus == 3) {
                    warningFlag = true;
                }
            }
            // Field 2 feeds tissueReady (non-zero) and tissueFault ("FF" or "00"); field 3 "00"
            // sets tissueEmpty.
            tissueReady = secondStatus != 0;
            tissueEmpty = "00".equalsIgnoreCase(status[3]);

            // Field 4 "01" sets paperReady, field 5 "00" sets paperFault and "01" paperAlt, and
            // field 6 "01" sets paperEmpty.
            paperFault = "00".equalsIgnoreCase(status[5]);
            paperAlt = "01".equalsIgnoreCase(status[5]);
            paperReady = "01".equalsIgnoreCase(status[4]);
            paperEmpty = "01".equalsIgnoreCase(status[6]);
            tissueFault = "FF".equalsIgnoreCase(status[2]);
            tissueFault = tissueFault || "00".equalsIgnoreCase(status[2]);

            // Paper passes only with no fault, paperReady and paperEmpty. Handkerchief and cover
            // use the same field 0 and 1 test, and tissue and delay use the same field 2 and 3
            // test. DEFAULT always fails.
            switch (currentMode) {
                case PITCH_PAPER:
                    if (paperFault || !paperReady || !paperEmpty) {
                        return false;
                    }
                    break;
                case PITCH_Handkerchief:
                    if (handkerchiefEmpty || !handkerchiefReady || coverFault || coverEmpty) {
                    return false;
                    }
                    break;
                case PITCH_TISSUE:
                    if (tissueEmpty || !tissueReady || tissueFault) {
                    return false;
                    }
                    break;
                case PITCH_COVER:
                    if (handkerchiefEmpty || !handkerchiefReady || coverFault || coverEmpty) {
                    return false;
                    }
                    break;
                case PITCH_DELAY:
                    if (tissueEmpty || !tissueReady || tissueFault) {
                        return false;
                    }
                    break;
                default:
                    return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Calls parseResult first, so the flags and stateCode describe this reply. Then, per mode, it
     * refunds when the order is armed but the device can't supply, reports warnings, dispenses on
     * a passing first check, and otherwise toasts and reports the error. A failed check ends with
     * disconnect and hiding progress, except on the early returns.
     */
    private void handleScanResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            boolean success = parseResult(result);
            switch (currentMode) {
                case PITCH_PAPER:
                    // Paper refunds on a fault at any phase, or on a missing paperReady during the
                    // first check, but only once the order is armed.
                    if (paperFault || (!paperReady && queryTimes == 1)) {
                        if (orderReady) {
                            Logger.debug("REFUND", "stopScan: ");
                            submitRequest(OrderAction.REFUND, "");
                        }
                    }
                    if (warningFlag && !lastResult.isEmpty()) {
                        submitRequest(OrderAction.WARNING_SUBMIT, lastResult);
                    }
                    // Dispensing needs a passing check in phase 1 with an armed order; the same
                    // reply in the final phase (queryTimes 0) goes to the error handling below.
                    if (success && queryTimes == 1 && orderReady) {
                        prepareMode(currentMode);
                    } else {
                        if (!success) {
                            if (stateCode == 0) {
                                if (!paperReady) {
                                    Toast.makeText(JuLongApplication.getInstance(),R.string.nothing_goods,Toast.LENGTH_LONG).show();
                                } else if (!paperEmpty) {
                                    Toast.makeText(JuLongApplication.getInstance(),R.string.nothing_goods,Toast.LENGTH_LONG).show();
                                } else if (paperFault) {
                                    Toast.makeText(JuLongApplication.getInstance(),R.string.nothing_goods,Toast.LENGTH_LONG).show();
                                }
                                submitRequest(OrderAction.ERROR_SUBMIT, lastResult);
                            } else if (stateCode == 2) {
                                Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                                stateCode = 0 ;
                                submitRequest(OrderAction.ERROR_SUBMIT, lastResult);
                            } else if (stateCode == 1) {//此状态表示返回FFFFFF
                                // Example: the first "FF FF FF" reply makes failCount 1, which is
                                // below 2, so it toasts, reports the error and returns before
                                // disconnecting. A second one makes failCount 2 and falls through
                                // to the reset and disconnect.
                                if (failCount < 2) {
                                    Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                                    stateCode = 0;
                                    submitRequest(OrderAction.ERROR_SUBMIT, lastResult);
                                    return;

                                }
                            }
                        }
                    }
                    failCount = 0;
                    break;
                case PITCH_Handkerchief:
                    // Returns right after the refund, so neither the warning or error reports nor
                    // the final disconnect run on this path.
                    if ((handkerchiefReady == false && queryTimes == 1) || handkerchiefEmpty || coverFault || coverEmpty) {
                        if (orderReady) {
                            submitRequest(OrderAction.REFUND, "");
                            if(coverEmpty) {
                                Toast.makeText(JuLongApplication.getInstance(),R.string.nothing_goods,Toast.LENGTH_LONG).show();
                            }
                            return;
                        }
                    }

                    if (warningFlag && !lastResult.isEmpty()) {
                        submitRequest(OrderAction.WARNING_SUBMIT, lastResult);
                    }
                    if (success && queryTimes == 1 && orderReady) {
                        prepareMode(currentMode);
                    } else {
                        if (!success) {
                            if (stateCode == 0) {
                                if (!handkerchiefReady) {
                                    Toast.makeText(JuLongApplication.getInstance(),R.string.nothing_goods,Toast.LENGTH_LONG).show();
                                } else if (handkerchiefEmpty) {
                                    Toast.makeText(JuLongApplication.getInstance(),R.string.nothing_goods,Toast.LENGTH_LONG).show();
                                }else if (coverFault) {
                                    Toast.makeText(JuLongApplication.getInstance(),R.string.nothing_goods,Toast.LENGTH_LONG).show();
                                } else if (coverEmpty) {
                                    Toast.makeText(JuLongApplication.getInstance(),R.string.nothing_goods,Toast.LENGTH_LONG).show();
                                }
                            }else if (stateCode == 2) {
                                Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                                stateCode = 0 ;
                            } else if (stateCode == 1) {//此状态表示返回FFFFFF
                                if (failCount < 2) {
                                    Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                                    stateCode = 0;
                                    return;
                                }
                            }
                            // Unlike paper, this error report also runs for stateCode 1 once
                            // failCount has reached 2.
                            submitRequest(OrderAction.ERROR_SUBMIT, lastResult);
                            failCount = 0 ;
                        }
                    }
                    break;
                case PITCH_TISSUE:
                    // Tissue refunds but doesn't return, so the warning and error reports still
                    // follow.
                    if ((tissueReady == false && queryTimes == 1) || tissueEmpty|| tissueFault) {
                        if (orderReady) {
                            submitRequest(OrderAction.REFUND, "");
                        }
                    }

                    if (warningFlag && !lastResult.isEmpty()) {
                        submitRequest(OrderAction.WARNING_SUBMIT, lastResult);
                    }
                    if (success && queryTimes == 1 && orderReady) {
                        prepareMode(currentMode);
                    } else {
                        if (!success) {
                            if (stateCode == 0) {
                                if (!tissueReady) {
                                    Toast.makeText(JuLongApplication.getInstance(),R.string.nothing_goods,Toast.LENGTH_LONG).show();
                                } else if (tissueEmpty) {
                                    Toast.makeText(JuLongApplication.getInstance(),R.string.nothing_goods,Toast.LENGTH_LONG).show();
                                }else if (tissueFault) {
                                    Toast.makeText(JuLongApplication.getInstance(),R.string.nothing_goods,Toast.LENGTH_LONG).show();
                                }
                            }else if (stateCode == 2) {
                                Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                                stateCode = 0 ;
                            } else if (stateCode == 1) {//此状态表示返回FFFFFF
                                if (failCount < 2) {
                                    Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                                    stateCode = 0;
                                    return;
                                }
                            }
                            if (lastResult != null) {
                                submitRequest(OrderAction.ERROR_SUBMIT, lastResult);
                            }
                            failCount = 0 ;
                        }
                    }
                    break;
                case PITCH_COVER:
                    // Same test and early return as the handkerchief branch, since both read
                    // fields 0 and 1.
                    if ((handkerchiefReady == false && queryTimes == 1) || handkerchiefEmpty || coverFault || coverEmpty) {
                        if (orderReady) {
                            submitRequest(OrderAction.REFUND, "");
                            if (coverEmpty) {
                                Toast.makeText(JuLongApplication.getInstance(),R.string.nothing_goods,Toast.LENGTH_LONG).show();
                            }
                            return;
                        }
                    }
                    if (warningFlag && !lastResult.isEmpty() ) {
                        submitRequest(OrderAction.WARNING_SUBMIT, lastResult);
                    }
                    if (success && queryTimes == 1 && orderReady) {
                        prepareMode(currentMode);
                    } else {
                        if (!success) {
                            if (stateCode == 0) {
                                if (!handkerchiefReady) {
                                    Toast.makeText(JuLongApplication.getInstance(),R.string.nothing_goods,Toast.LENGTH_LONG).show();
                                } else if (handkerchiefEmpty) {
                                    Toast.makeText(JuLongApplication.getInstance(),R.string.nothing_goods,Toast.LENGTH_LONG).show();
                                }else if (coverFault) {
                                    Toast.makeText(JuLongApplication.getInstance(),R.string.nothing_goods,Toast.LENGTH_LONG).show();
                                } else if (coverEmpty) {
                                    Toast.makeText(JuLongApplication.getInstance(),R.string.nothing_goods,Toast.LENGTH_LONG).show();
                                }
                            }
                            else if (stateCode == 2) {
                                Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                                stateCode = 0 ;
                            } else if (stateCode == 1) {//此状态表示返回FFFFFF
                                if (failCount < 2) {
                                    Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                                    stateCode = 0;
                                    return;
                                }
                            }
                            submitRequest(OrderAction.ERROR_SUBMIT, lastResult);
                            failCount = 0 ;
                        }
                    }
                    break;
                case PITCH_DELAY:
                    // Parsed as ((!tissueReady && queryTimes == 1) || tissueEmpty || tissueFault)
                    // && orderReady.
                    if (((tissueReady == false)  && queryTimes == 1 || tissueEmpty || tissueFault) && orderReady) {
                            submitRequest(OrderAction.REFUND, "");
                    }

                    if (warningFlag && lastResult != null) {
                        submitRequest(OrderAction.WARNING_SUBMIT, lastResult);
                    }
                    // Runs the error handling below whenever this dispense condition fails.
                    if (success && orderReady && queryTimes == 1) {
                        prepareMode(currentMode);
                    } else {
                        if (stateCode == 0) {
                            if (!tissueReady) {
                                Toast.makeText(JuLongApplication.getInstance(),R.string.nothing_goods,Toast.LENGTH_LONG).show();
                            } else if (tissueEmpty) {
                                Toast.makeText(JuLongApplication.getInstance(),R.string.nothing_goods,Toast.LENGTH_LONG).show();
                            }else if (tissueFault) {
                                Toast.makeText(JuLongApplication.getInstance(),R.string.nothing_goods,Toast.LENGTH_LONG).show();
                            }
                        } else if (stateCode == 2) {
                            Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                            stateCode = 0;
                        } else if (stateCode == 1) {
                            if (failCount < 2) {//此状态表示返回FFFFFF
                                Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                                stateCode = 0;
                                return;
                            }
                        }
                        submitRequest(OrderAction.ERROR_SUBMIT, lastResult);
                        failCount = 0;
                    }
                    break;
                default:
                    break;
            }

            // Every failed check that reaches here ends the connection and hides progress.
            if (!success)  {
                disconnectGatt();
                hideProgress();
            }
        }
    }

    /**
     * pendingSend lets the dispense command go out once per tap, even if the first-check path runs
     * again. Without a command or a connection it drops the link and shows an error. Either way it
     * schedules requestData(false) after delayMs (600 ms), moving queryTimes to 2 so the next
     * reply is read as the post-dispense status.
     */
    private void prepareMode(PitchType type) {
        if (currentCommand.length() > 0 && gattConnected) {
            if (pendingSend) {
                sendCommand(currentCommand, commandCharacteristic);
                pendingSend = false;
            }
        } else {
            disconnectGatt();
            showMessage("连接异常~~", 1);
        }

        if (type == PitchType.PITCH_PAPER) {
            delayMs = 600;
        } else {
            delayMs = 600;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData(false);
            }
        }, delayMs);
    }

    /**
     * Holds the fragment weakly and skips messages once it is gone. Message 0 switches to the grid
     * after goods load and hides the button and the nearby-toilet link; message 1 shows the
     * send-error toast after a failed write.
     */
    private class FragmentHandler extends Handler {
        WeakReference<MoreHomeFragment> activityRef;

        private FragmentHandler(MoreHomeFragment ref) {
            activityRef = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            MoreHomeFragment tempRef = activityRef.get();
            if (tempRef != null) {
                switch (msg.what) {
                    case 0:
                        getButton.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        headerRightText.setVisibility(View.GONE);
                        if(memberInfo!=null&&deviceAddress!=null){
                        }
                        break;
                    case 1:
                        Toast.makeText(JuLongApplication.getInstance(), JuLongApplication.getInstance().getString(R.string.send_error), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
