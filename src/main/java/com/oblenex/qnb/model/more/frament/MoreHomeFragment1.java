/*
 * Lets a logged-in member take an item from a nearby vending device over Bluetooth LE and settles
 * the order with a backend over HTTP. A first tap on the connect button scans, connects and posts
 * GET_GOODS with the device id to fill the goods grid, then drops the link. Picking a grid item
 * sets pitchType, pitchKind and sendCommand; confirming reconnects, and because goodsList is now
 * set, the connection posts PITCH_REQUEST, whose reply gives the payload written to the device and
 * the order state. Status replies arrive in readQueryResponse, are parsed by parseScanResult and
 * acted on by handleScanResult, which either sends the dispense command and starts 500 ms polling
 * or submits refunds, warnings and errors. Fields such as queryCount, orderReady, firstCheck,
 * lastCheckCode and the byte flags carry state between these callbacks, so where they are reset
 * decides which branch each reply takes.
 */
package com.oblenex.qnb.model.more.frament;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.data.BleDevice;
import com.oblenex.blehelper.mylibrary.BleHelper;
import com.oblenex.qnb.JuLongApplication;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.PitchItem;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.util.view.CircleImageView;
import com.oblenex.qnb.add_sz.utils.DecodeUtil;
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
import com.oblenex.qnb.model.more.activities.PitchOrderActivity;
import com.oblenex.qnb.model.more.activities.SubmmitAdvActivity;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnClickListener itself so the back icon, connect button, call row and the order and
 * advice rows share one onClick; the grid and the right header text use their own listeners.
 */
public class MoreHomeFragment1 extends CommonFragment implements View.OnClickListener {
    /**
     * Only ever has dismissRunnable removed from it, by resetState and by both back-key paths.
     */
    private Handler localHandler = new Handler();
    private Runnable dismissRunnable;
    private Activity activity;
    private InfoPanel userInfo;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Tip shown when nothing answers in time: acceptTimeout and UiHandler message 1 make it
     * visible, while startConnect, a grid pick and message 0 hide it.
     */
    private RelativeLayout longTimeTip;

    private TextView headerRightText;
    private CircleImageView connectButton;
    private ConfirmDialog2 confirmDialog;
    private UiHandler uiHandler;
    private ImageView headerLeftIcon;//页面返回块


    /**
     * Numeric kind sent as type in PITCH_REQUEST and FINISH_ORDER and passed to SuccessActivity:
     * selectPitchType sets 1 for PITCH_PAPER, 2 for PITCH_COVER, 3 for PITCH_TISSUE, 4 for
     * PITCH_DELAY and 5 for PITCH_Handkerchief; it stays 0 until an item is chosen.
     */
    private int pitchType = 0;
    /**
     * Status bytes from the newest parsed reply, stored by parseScanResult and sent as c_result
     * with warning and error submits; building FINISH_ORDER or ERROR_SUBMIT empties it.
     */
    private String lastResult = "";
    /**
     * Leading four status bytes copied on the first parse after firstCheck is set; outside the
     * paper case, readQueryResponse finishes an order only when the final reply's same prefix
     * differs from this copy.
     */
    private String lastCheckCode = "";
    /**
     * Decrypted pass from the PITCH_REQUEST reply; sendPitchData writes it twice in a row.
     */
    private String pitchPayload = "";
    /**
     * Result of the latest parseScanResult: true when the status bytes allow the chosen kind to be
     * dispensed.
     */
    private boolean isCanSendpaperAndCover;


    /**
     * Counts completed writes within one pick: 0 after selectPitchType or a final reply, 1 after
     * the payload write, then one more per poll tick. readQueryResponse and handleScanResult
     * branch on it, so 1 means the first status check and 2 or more means waiting for the dispense
     * result.
     */
    private int queryCount = 0;
    /**
     * Hex command for the chosen item, written by sendCommand(String) once the first status check
     * allows dispensing; a reply holding FF FF FF replaces it with the reset command.
     */
    private String sendCommand = "";
    //各种货物
    private String[] goodsNames = new String[100];
    private String[] goodsIds = new String[100];
    private String[] goodsPrices = new String[100];
    private String[] goodsImages = new String[100];
    /**
     * Backing list for the grid, cleared and refilled on each successful GET_GOODS and read by
     * position when an item is clicked.
     */
    private List<GoodsItem> goodsItems = new ArrayList<GoodsItem>();
    /**
     * Raw item list from the last GET_GOODS reply; connectDevice uses null here to mean goods are
     * not loaded yet and asks for them instead of a pitch.
     */
    private List<OrderResult.OrderDetail.OrderItemSpec> goodsList;

    private BaseListAdapter<GoodsItem> goodsAdapter;
    private GridView moreGridView;
    private GoodsItem currentItem;
    /**
     * Shipping part of the GET_GOODS reply; a zip value of ordinary switches on filtering of items
     * 2 and 3 by the user's sex.
     */
    private OrderResult.OrderDetail.ShippingInfo goodsMeta;


    private ImageView connectIcon;
    private TextView connectTipText;

    private static String LOG_TAG = ">>>>>>>";
    /**
     * Device id taken from the connected BleDevice; sent as bt_id in every request type that
     * carries one, and onResume reuses it to reload goods.
     */
    private String deviceMac;
    /**
     * Hex text of the latest notification; readQueryResponse later cuts it down in place to the
     * status bytes sent with FINISH_ORDER.
     */
    private String scanResult = "";

    /**
     * Counts FF FF FF replies in parseScanResult: the first one only gets a toast and an early
     * return in handleScanResult, the second reaches ERROR_SUBMIT, after which the count is reset
     * to 0.
     */
    private int retryCount = 0;
    /**
     * Raised by parseScanResult when byte 0 is 0 or 3, byte 2 is 3 or byte 4 is not 01;
     * handleScanResult then sends WARNING_SUBMIT, and a successful reply to that clears it.
     */
    private boolean warningFlag = false;
    /**
     * Set from a PITCH_REQUEST reply with status 1 or 3; REFUND is only built when this and
     * deviceMac are non-empty, and FINISH_ORDER sends it.
     */
    private String orderId = "";
    /**
     * Replaced by every showLoading call, so dismissLoading only ever closes the newest dialog.
     */
    private LoadingDialog2 progressDialog;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for contexts, dialogs and intents created later inside BLE, timer and HTTP
        // callbacks.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = UserManager.getInstance(this.getActivity()).getUser();

        // Asks for coarse location with request code 1 when it is missing, as Android requires a
        // location permission for BLE scans to report devices on recent versions; the rationale
        // check only adds a short toast.
        if (ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this.getActivity(),
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this.getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Toast.makeText(this.getActivity(), "shouldShowRequestPermissionRationale", Toast.LENGTH_SHORT).show();
            }
        }

        BleManager ble_instance = BleManager.getInstance();
        ble_instance.a(true);
        ble_instance.a(5000);

        //设置扫描规则
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .a(true, "QNB")
                .a(false)
                .a(5000L)
                .a();
        ble_instance.a(scanRuleConfig);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("更多");

        // uiHandler must exist before startConnect posts acceptTimeout to it or a goods reply
        // sends it message 0.
        uiHandler = new UiHandler(this);
        userInfo = UserManager.getInstance(this.activity).getUser();
        longTimeTip = (RelativeLayout) view.findViewById(R.id.long_time_tip);
        longTimeTip.setVisibility(View.GONE);

        RelativeLayout callPhone = (RelativeLayout) view.findViewById(R.id.more_call_phone);
        callPhone.setOnClickListener(this);
        view.findViewById(R.id.more_pitch_order).setOnClickListener(this);
        view.findViewById(R.id.more_submit_adv).setOnClickListener(this);

        headerLeftIcon = (ImageView) view.findViewById(R.id.header_left_icon);
        headerLeftIcon.setOnClickListener(this);
        //返回首页做的隐藏动作
        Intent intent = getActivity().getIntent();
        String home = intent.getStringExtra("HomeGo");
        if (home != null && home.equals("HomeGo")) {
            headerLeftIcon.setVisibility(View.VISIBLE);
        } else {
            headerLeftIcon.setVisibility(View.GONE);
        }

        headerRightText = (TextView) view.findViewById(R.id.header_rignt_text);
        headerRightText.setVisibility(View.VISIBLE);
        headerRightText.setText("附近售货机");
        headerRightText.setTextColor(Color.BLACK);
        // Opens SearchWCActivity from the header's right text.
        headerRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent request = new Intent(activity, SearchWCActivity.class);
                startActivity(request);
            }
        });

        // The button and its two companion views form the connect prompt; UiHandler message 0
        // hides all three once goods are loaded.
        connectButton = (CircleImageView) view.findViewById(R.id.btn_get);
        connectTipText = (TextView) view.findViewById(R.id.btn_get1);
        connectTipText.setText("连接附近设备\n      (1米内)     ");
        connectIcon = (ImageView) view.findViewById(R.id.btn_get2);
        connectButton.setOnClickListener(this);

        moreGridView = (GridView) view.findViewById(R.id.more_gridview);
        moreGridView.setSelector(R.drawable.hide_listview_yellow_selector);

        // GoodsAdapter.convert reads goodsItems by position itself, so a goods reply refills that
        // same list and calls notifyDataSetChanged instead of building a new adapter.
        goodsAdapter = new GoodsAdapter(activity, goodsItems, R.layout.item_more_home);
        moreGridView.setAdapter(goodsAdapter);

        moreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                {
                    // Every pick starts from a clean selection, so an item code selectPitchType
                    // does not know leaves pitchKind at DEFAULT and no command to send.
                    pitchKind = PitchType.DEFAULT;
                    sendCommand = "";
                    userInfo = UserManager.getInstance(activity).getUser();
                    // A missing user or member id 0 counts as logged out; resumePending records
                    // that the login screen was opened.
                    if (userInfo == null || userInfo.getMemberId() == 0) {
                        resumePending = true;
                        Intent request = new Intent(activity, LoginPhoneActivity.class);
                        startActivity(request);
                    } else {
                        confirmDialog = new ConfirmDialog2(activity, "确认取货", "确认取出产品吗？")
                                .setListener(new ConfirmDialog2.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Any current link is dropped before connecting again;
                                        // with goodsList already set, the new connection goes
                                        // straight to PITCH_REQUEST.
                                        disconnectDevice();
                                        startConnect();
                                        confirmDialog.dismiss();
                                    }

                                    @Override
                                    public void onCancel() {
                                        confirmDialog.dismiss();
                                    }
                                });
                        // The dialog is shown before selectPitchType runs because the tissue case
                        // may dismiss it at once; the selection is made while the dialog is open,
                        // so onConfirm already sees the chosen pitchType and command.
                        confirmDialog.show();
                        scanFinished = false;
                        longTimeTip.setVisibility(View.GONE);
                        resetState();
                        selectPitchType(goodsItems.get(position).getCode());
                    }
                }
            }
        });
    }

    /**
     * Cancels a pending dismissRunnable on localHandler before a new pick.
     */
    void resetState() {
        localHandler.removeCallbacks(dismissRunnable);
    }

    /**
     * Maps an item code from the goods list to pitchType, pitchKind and the command to send, and
     * restarts queryCount at 0. Codes outside the four cases change nothing, leaving the DEFAULT
     * kind the caller set. userInfo is non-null here because the grid click only calls this after
     * the login check.
     */
    private void selectPitchType(String position) {

        switch (position) {
            case "5A05000131006F":
                pitchType = 1;
                sendCommand = PitchCommands.PAPER.trim();
                pitchKind = PitchType.PITCH_PAPER;
                queryCount = 0;
                break;
            case "5A05000130006E":
                pitchType = 2;
                sendCommand = PitchCommands.COVER.trim();
                pitchKind = PitchType.PITCH_COVER;
                queryCount = 0;
                break;
            case "5A05000133006D":
                // The tissue command is stored before the sex check, so sendCommand holds it even
                // when the user is turned away below. Sex 0 selects PITCH_TISSUE, while sex 1
                // selects PITCH_DELAY only when the delay flag is 1; a sex 1 user without the flag
                // gets a toast, the dialog closes and the break skips resetting queryCount.
                sendCommand = PitchCommands.TISSUE.trim();
                if (userInfo.getSex().equals("0")) {
                    pitchType = 3;
                    pitchKind = PitchType.PITCH_TISSUE;
                } else if (userInfo.getSex().equals("1")) {
                    if (userInfo.getIsDelayUser() != null && userInfo.getIsDelayUser().equals("1")) {
                        pitchType = 4;
                        pitchKind = PitchType.PITCH_DELAY;
                    } else {
                        Toast.makeText(getContext(), "抱歉,暂无延时湿巾", Toast.LENGTH_LONG).show();
                        confirmDialog.dismiss();
                        break;
                    }
                }
                queryCount = 0;
                break;
            case "5A05000230006D":
                pitchType = 5;
                sendCommand = PitchCommands.HANDKERCHIEF.trim();
                pitchKind = PitchType.PITCH_Handkerchief;
                queryCount = 0;
                break;
            default:
                break;
        }
    }

    /**
     * The last device that connected; assigned only in connectDevice's callback and never set back
     * to null here, so after one connection it stays non-null.
     */
    BleDevice bleDevice;

    /**
     * Set once startConnect finds BLE available; onResume then reloads goods for a known device
     * id.
     */
    private boolean connectStarted = false;

    /**
     * Clears accepted and arms a 10 s acceptTimeout on uiHandler even when BLE is missing, so if
     * no reply sets accepted in that time the spinner shown here is dismissed and the tip appears.
     * When the adapter is off, the enable prompt with request code 1 is answered in
     * onActivityResult, which starts the scan there.
     */
    private void startConnect() {
        accepted = false;
        longTimeTip.setVisibility(View.GONE);
        showLoading();
        if (checkBluetooth()) {
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
            } else {
                startScan();
            }
            connectStarted = true;
        }
        uiHandler.postDelayed(acceptTimeout, 10000);
    }

    /**
     * accepted is raised by any notification, a goods reply or onResume; only when none of them
     * happened within the 10 s does this drop the spinner and show the long-wait tip.
     */
    Runnable acceptTimeout = new Runnable() {
        @Override
        public void run() {
            Logger.info("isAccept:" + accepted);
            if (accepted == false) {
                Logger.info("周这一步了");
                dismissLoading();
                longTimeTip.setVisibility(View.VISIBLE);
                accepted = false;
            }
        }
    };

    /**
     * Request code 1 is the enable prompt from startConnect, and the adapter state, not
     * resultCode, decides the outcome: still off means a message and no scan. bluetoothAdapter is
     * non-null here because startConnect only asks after checkBluetooth found one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (!bluetoothAdapter.isEnabled()) {
                showMessage("请您允许打开蓝牙", 4);
                dismissLoading();
            } else {
                while (!bluetoothAdapter.isEnabled()) {
                    // wait to open bluetooth
                }
                startScan();

            }
        }
    }

    /**
     * Hands a fixed service number to PhoneUtil.dial.
     */
    private void callService() {
        PhoneUtil.dial("000-0000-0000");
    }

    /**
     * Of the three callbacks, the boolean one runs the same check-then-call pair on the remembered
     * bleDevice as disconnectDevice, the single-device one connects to the device it receives 100
     * ms later on the main looper, and the list one drops the spinner when no device has ever
     * connected.
     */
    private void startScan() {

        BleScanCallback scan_callback = new BleScanCallback() {
            @Override
            public void a(boolean start) {
                if (BleManager.getInstance().a(bleDevice)) {
                    BleManager.getInstance().b(bleDevice);
                }
            }


            @Override
            public void a(BleDevice result) {
                // Copied into a final local so the delayed runnable can capture it.
                final BleDevice temp = result;
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {

                                connectDevice(temp);
                            }
                        },
                        100);
            }

            @Override
            public void a(List<BleDevice> results) {
                // bleDevice is null only until the first successful connection, so after that this
                // callback no longer dismisses the spinner.
                if (bleDevice == null) {
                    dismissLoading();
                }
            }
        };

        BleManager.getInstance().a(scan_callback);
    }

    private boolean connected = false;

    /**
     * Only the overload taking device, gatt and status does work: it marks connected, stores the
     * device and its id, and picks the request, PITCH_REQUEST once goods are loaded and GET_GOODS
     * before that. The other overloads ignore their events, so a failed connection leaves the
     * spinner to acceptTimeout. connected is never set back to false in this code.
     */
    private void connectDevice(BleDevice result) {
        BleGattCallback connect_callback = new BleGattCallback() {
            @Override
            public void a() {
            }

            @Override
            public void a(BleException exception) {
            }

            @Override
            public void a(BleDevice device, BluetoothGatt gatt, int status) {
                connected = true;
                bleDevice = device;
                deviceMac = bleDevice.b();

                Logger.info("连接成功 " + deviceMac);
                if(goodsList != null) {
                    sendRequest(RequestType.PITCH_REQUEST, deviceMac);
                } else {
                    sendRequest(RequestType.GET_GOODS, deviceMac);
                }
            }

            @Override
            public void a(boolean isActive, BleDevice device, BluetoothGatt gatt, int status) {
            }
        };

        BleManager.getInstance().a(result, connect_callback);
    }

    /**
     * Writes the decrypted payload, repeated twice, to the FFC0 service's FFC1 characteristic: a
     * payload of ab is sent as abab, turned into hex by ProtocolUtil.stringToHex and that hex back
     * into bytes by hexToBytes. The write callback calls onWriteDone(false), which lifts
     * queryCount from 0 to 1 and, once noticeData is set, sends the first status query.
     */
    private void sendPitchData() {
        String plain_to_encode = pitchPayload + pitchPayload;
        String encode_str = ProtocolUtil.stringToHex(plain_to_encode);
        byte[] bytes = ProtocolUtil.hexToBytes(encode_str.getBytes());

        BleManager.getInstance().a(bleDevice, FFC0_SERVICE, FFC1_CHAR, bytes, new BleWriteCallback() {
            @Override
            public void a(int current, int total, byte[] justWrite) {
                Logger.info("发送数据到设备成功");
                onWriteDone(false);
            }

            @Override
            public void a(BleException exception) {
                Logger.info("发送数据到设备失败");
            }
        });
    }

    /**
     * Writes a hex command to the FFE5 service's FFE9 characteristic. When the write reports back,
     * a new poll timer runs PollTask after 1000 ms and then every 500 ms; each tick counts as a
     * write, so queryCount climbs from 1 to 2, 3 and on while the device is polled.
     */
    private void sendCommand(String command) {
        byte[] bytes = ProtocolUtil.hexToBytes(command.getBytes());

        BleManager.getInstance().a(bleDevice, FFE5_SERVICE, FFE9_CHAR, bytes, new BleWriteCallback() {
            @Override
            public void a(int current, int total, byte[] justWrite) {
                Logger.info("发送指令到设备成功");
                PollTask task = new PollTask(false);
                // Cancelling the old timer first keeps one poll timer alive at a time, so
                // queryCount rises once per tick rather than once per timer.
                if (pollTimer != null) {
                    pollTimer.cancel();
                }
                pollTimer = new Timer();
                pollTimer.schedule(task, 1000, 500);
            }

            @Override
            public void a(BleException exception) {
                Logger.info("发送指令到设备失败");
            }
        });
    }

    /**
     * Runs PollTask on its own thread; cancelled when a new command is written, when a final reply
     * arrives and in onDestroy.
     */
    private Timer pollTimer;

    /**
     * Hops from the Timer thread to the main looper before calling onWriteDone, so queryCount and
     * the BLE calls stay on the main thread; sendCommand creates it with repeat false, so every
     * tick is counted.
     */
    private class PollTask extends TimerTask {

        boolean repeat = false;

        public PollTask(boolean repeat) {
            super();
            this.repeat = repeat;
        }

        @Override
        public void run() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onWriteDone(repeat);
                }
            });
        }
    }

    /**
     * A false flag means a real write or poll tick and bumps queryCount; readQueryResponse passes
     * true to resend the query for a reply without AC without counting it. The query goes out 100
     * ms later only while noticeData is non-empty and a connection has been made, and noticeData
     * only comes from a goods reply.
     */
    private void onWriteDone(boolean issuccess) {
        if(!issuccess) {
            queryCount++;
            Logger.info("" + queryCount);
        }

        if(noticeData.length() > 0 && connected) {
            new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        readQueryResponse(noticeData);
                    }
                }, 100);

            Logger.info("开始发送通知");
        }
    }

    /**
     * Registers for notifications on FFE0/FFE4 on every call; the c() override then writes
     * query_cmd to FFE5/FFE9, and the a(byte[]) override handles the reply according to
     * queryCount. Each poll tick therefore repeats both the registration and the write.
     */
    private void readQueryResponse(final String query_cmd) {
        BleNotifyCallback read_rsp = new BleNotifyCallback() {
            @Override
            public void c() {
                Logger.info("打开通知操作成功");

                byte[] bytes = ProtocolUtil.hexToBytes(query_cmd.getBytes());

                BleManager.getInstance().a(bleDevice, FFE5_SERVICE, FFE9_CHAR, bytes, new BleWriteCallback() {
                    @Override
                    public void a(int current, int total, byte[] justWrite) {
                        Logger.info("写入查询数据成功");
                    }

                    @Override
                    public void a(BleException exception) {
                        Logger.info("写入查询数据失败" + exception);
                    }
                });
            }

            @Override
            public void a(BleException exception) {
                Logger.info("打开通知操作失败" + exception);
            }

            @Override
            public void a(byte[] data) {
                // bytesToHex returns null only for a null array, so any delivered array marks the
                // device as answering and keeps acceptTimeout from showing the tip.
                scanResult = bytesToHex(data);
                Logger.info(">> " + scanResult + "查询次数"+queryCount);
                if (scanResult != null) {
                    accepted = true;
                }

                // queryCount 1 is the first status check after the payload write: a reply without
                // AC is queried again without counting, one with AC goes to handleScanResult,
                // which may send the dispense command.
                if (queryCount == 1) {
                    if (scanResult != null && !scanResult.contains("AC")) {
                        onWriteDone(true);
                    } else {
                        handleScanResult(scanResult);
                        BleManager.getInstance().a(bleDevice, "0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe4-0000-1000-8000-00805f9b34fb");
                    }
                } else if (queryCount >= 2) {
                    if (scanResult != null && !scanResult.contains("AC")) {
                        onWriteDone(true);
                    } else {
                        if (pollTimer != null) {
                            pollTimer.cancel();
                        }
                        scanFinished = true;
                        queryCount = 0;

                        if (!TextUtils.isEmpty(scanResult) && scanResult.length() >= 4) {
                            handleScanResult(scanResult);
                            scanResult = spaceHexString(scanResult);
                            // Keeps the bytes between the last AC and the final byte. For
                            // AC0102030405060708 the spaced form AC 01 02 03 04 05 06 07 08 has
                            // length 26, and substring(2, 23) gives a leading space plus 01 02 03
                            // 04 05 06 07.
                            scanResult = scanResult.substring((scanResult.lastIndexOf("AC") + 2) , (scanResult.length() - 3));
                            // Drops the last nine characters, which are three spaced bytes: from
                            // the example above, a leading space plus 01 02 03 04 remains, the
                            // same prefix parseScanResult stored in lastCheckCode.
                            String sscanResult = scanResult.substring(0 , (scanResult.length() - 9));
                            Logger.info(">>1 " + scanResult);
                            // A paper pick whose final reply still allows dispensing finishes at
                            // once; any other case finishes only when the leading bytes differ
                            // from lastCheckCode. Finishing clears lastCheckCode and rearms
                            // firstCheck for the next pick; otherwise nothing is sent for this
                            // reply.
                            if (pitchKind == PitchType.PITCH_PAPER && isCanSendpaperAndCover) {
                                sendRequest(RequestType.FINISH_ORDER, scanResult);
                                uiHandler.removeCallbacks(acceptTimeout);
                                lastCheckCode = "";
                                firstCheck = true;
                            } else if (!sscanResult.equals(lastCheckCode)) {
                                sendRequest(RequestType.FINISH_ORDER, scanResult);
                                uiHandler.removeCallbacks(acceptTimeout);
                                lastCheckCode = "";
                                firstCheck = true;
                            }
                        }
                    }
                } else {
                    // At queryCount 0 no write has been counted yet; a reply of exactly 01 shows
                    // the account error message, reports ERROR_SUBMIT with 01 and drops the link.
                    if(scanResult != null && scanResult.trim().length() == 2 && scanResult.trim().equals("01")) {
                        showMessage("账号密码错误，请联系管理员", 2);
                        dismissLoading();
                        sendRequest(RequestType.ERROR_SUBMIT, "01");
                        //设备物理断开连接
                        disconnectDevice();
                    }
                }
            }
        };

        // Every registration uses the fixed FFE0 service and FFE4 characteristic.
        BleManager.getInstance().a(bleDevice, FFE0_SERVICE, FFE4_CHAR, read_rsp);
    }

    /**
     * Two uppercase hex digits per byte, high nibble first; masking with 0xFF keeps negative bytes
     * in 0..255. For {0x0A, (byte) 0xAC} it returns 0AAC, an empty array gives an empty string and
     * null gives null.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Returns false after a toast when the phone lacks BLE or no adapter can be obtained. It also
     * stores bluetoothAdapter, which startConnect and onActivityResult read right after; if the
     * service lookup yields null, an adapter from an earlier call is kept and the check passes.
     */
    private boolean checkBluetooth() {
        boolean supported = true;

        // Use this check to determine whether BLE is supported on the device.
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(activity, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            supported = false;
        } else {

            // Initializes a Bluetooth adapter through BluetoothManager.
            final BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }

            // Checks if Bluetooth is supported on the device.
            if (bluetoothAdapter == null) {
                Toast.makeText(activity, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
                supported = false;
            }
        }
        return supported;
    }

    @Override
    public void loadData() {

    }

    /**
     * Runs the library's check on bleDevice and makes the matching call only when that check
     * returns true; used before each reconnect, after a goods load and on most end and error
     * paths.
     */
    private void disconnectDevice() {
        if (BleManager.getInstance().a(bleDevice)) {
            BleManager.getInstance().b(bleDevice);
        }
    }

    /**
     * Builds one HTTP request for the given type and sends it with listeners made for that same
     * type, so each reply reaches the matching case in buildSuccessListener. A null param sends
     * nothing, and GET_GOODS with an empty id or REFUND without both deviceMac and orderId also
     * return early. REFUND ignores param, so callers pass an empty string only to pass the null
     * check.
     */
    private void sendRequest(RequestType type, Object param) {
        if (param == null) {
            return;
        }
        synchronized (this) {
            RequestBuilder builder = new RequestBuilder();
            RequestParams requestData = new RequestParams();
            switch (type) {
                case GET_PRICE:
                    requestData.setBaseUrl("https://www.vending.example/jr/?a=get_price&c=Carton&m=Home");
                    if (userInfo != null) {
                        requestData.addKey("member_id").addValue("" + userInfo.getMemberId());
                        builder.setBuilder(requestData);
                        // setUrl is given a class name per type rather than an address; each case
                        // below pairs its type with its own class.
                        builder.setUrl(GetPriceTask.class.getName());
                    }
                    Logger.info(requestData + "");
                    break;
                case GET_GOODS:
                    String add = (String) param;
                    requestData.setBaseUrl("https://www.vending.example/jr/?m=Home&c=carton&a=new_index");
                    if (userInfo != null) {
                        requestData.addKey("member_id").addValue("" + userInfo.getMemberId());
                    }
                    if (!TextUtils.isEmpty(add)) {
                        requestData.addKey("bt_id").addValue(add);
                        builder.setBuilder(requestData);
                        builder.setUrl(GoodsSearchParser.class.getName());
                        Logger.info(">>>>>获取商品", "requestData: " + requestData);
                    } else {
                        return;
                    }
                    break;
                case REFUND:
                    requestData.setBaseUrl("https://www.vending.example/jr/?m=Home&c=Carton&a=agree_order_refund");
                    requestData.addKey("member_id").addValue("" + userInfo.getMemberId());
                    if (!TextUtils.isEmpty(deviceMac) && !TextUtils.isEmpty(orderId)) {
                        requestData.addKey("bt_id").addValue(deviceMac);
                        requestData.addKey("order_id").addValue(orderId);
                        builder.setBuilder(requestData);
                        builder.setUrl(RefundParser.class.getName());
                        Logger.info(">>>>>退款", "requestData: " + requestData);
                    } else {
                        return;
                    }

                    break;
                case PITCH_REQUEST:
                    // orderReady drops here and only a reply with status 1 or 3 raises it again,
                    // so handleScanResult cannot send commands or refunds for an earlier order in
                    // between.
                    orderReady = false;
                    requestData.setBaseUrl("https://www.vending.example/jr/?m=Home&c=carton&a=goods_request_android");
                    String id = (String) param;
                    if (!TextUtils.isEmpty(id)) {
                        // The device id is trimmed, and an empty id is left out of the request.
                        id = id.trim();
                        requestData.addKey("bt_id").addValue(id);
                    }
                    if (userInfo != null) {
                        requestData.addKey("member_id").addValue(userInfo.getMemberId() + "");

                    }
                    // pitchType is still 0 if no item was picked, for example when the connect
                    // button alone leads here after goods are loaded.
                    requestData.addKey("type").addValue(pitchType + "");
                    builder.setBuilder(requestData);
                    Logger.info(requestData + "");
                    builder.setUrl(PitchRequestTask.class.getName());
                    Logger.info(">>>>>>取货请求", "requestData: " + requestData);
                    requestSent = true;
                    break;
                case FINISH_ORDER:
                    requestData.setBaseUrl("https://www.vending.example/jr/?m=Home&c=Carton&a=action_res");
                    // c_result is the status text cut out in readQueryResponse; lastResult is
                    // emptied below, which the non-empty checks before WARNING_SUBMIT then see.
                    requestData.addKey("c_result").addValue(((String) param).trim());
                    requestData.addKey("member_id").addValue("" + userInfo.getMemberId());
                    requestData.addKey("order_id").addValue("" + orderId);
                    requestData.addKey("type").addValue("" + pitchType);
                    requestData.addKey("bt_id").addValue(deviceMac);
                    builder.setBuilder(requestData);
                    lastResult = "";
                    builder.setUrl(FinishOrderTask.class.getName());
                    Logger.info(">>>>>>流程完成、结果提交后台", "requestData: " + requestData);
                    break;
                // WARNING_SUBMIT and ERROR_SUBMIT use the same endpoint and reply class; only
                // ERROR_SUBMIT adds query_times and empties lastResult.
                case WARNING_SUBMIT:
                    requestData.setBaseUrl("https://www.vending.example/jr/?m=Home&c=Carton&a=bf_action");
                    requestData.addKey("bt_id").addValue(deviceMac);
                    requestData.addKey("c_result").addValue(((String) param).trim());
                    requestData.addKey("member_id").addValue("" + userInfo.getMemberId());
                    builder.setBuilder(requestData);
                    builder.setUrl(ErrorSubmitTask.class.getName());
                    Logger.info(">>>>>>余量提交", "requestData: " + requestData);
                    break;
                case ERROR_SUBMIT:
                    //查询次数
                    requestData.setBaseUrl("https://www.vending.example/jr/?m=Home&c=Carton&a=bf_action");
                    requestData.addKey("bt_id").addValue(deviceMac);
                    requestData.addKey("c_result").addValue(((String) param).trim());
                    requestData.addKey("member_id").addValue("" + userInfo.getMemberId());
                    requestData.addKey("query_times").addValue("" + queryCount);
                    builder.setBuilder(requestData);
                    lastResult = "";
                    builder.setUrl(ErrorSubmitTask.class.getName());
                    Logger.info(">>>>>>异常提交", "requestData: " + requestData);
                    break;
            }
            // Posted on the inherited handler 10 ms after building, replacing any queued
            // MSG_HIDE_LOADING, and skipped once the fragment is detached.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDetached()) {
                        handler.removeMessages(MSG_HIDE_LOADING);
                        handler.sendEmptyMessage(MSG_HIDE_LOADING);
                    }
                }
            }, 10L);
            RequestSender.sendRequest(activity, buildSuccessListener(type), buildErrorListener(type), builder);
        }
    }

    /**
     * Every reply first sends MSG_LOAD_SUCCESS and is cast to ResultInfo. Work happens only while
     * attached and only for code 0; any other code shows the other-device toast and drops the
     * spinner, whatever the request type.
     */
    private Response.Listener<Object> buildSuccessListener(final RequestType type) {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                MoreHomeFragment1.this.handler.removeMessages(MSG_LOAD_SUCCESS);
                MoreHomeFragment1.this.handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                Logger.info(response.toString());
                ResultInfo r = (ResultInfo) response;
                if (!isDetached()) {
                    if (r.getCode() == 0) {
                        switch (type) {
                            case REFUND:
                                if (r.getCode() != 0) {
                                    Toast.makeText(activity, r.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (!isDetached()) {
                                        // The refund result goes to ReturnMoneyActivity as the
                                        // result extra when present, and acceptTimeout is dropped
                                        // first so the tip cannot appear behind that screen.
                                        RefundBean rb = (RefundBean) r.getObject();
                                        Intent requestFail = new Intent(activity, ReturnMoneyActivity.class);
                                        uiHandler.removeCallbacks(acceptTimeout);
                                        if (rb != null) {
                                            requestFail.putExtra("result", rb);
                                        }

                                        if (rb != null && "1".equalsIgnoreCase(rb.getFlag())) {

                                        }
                                        startActivity(requestFail);
                                    }
                                }
                                MoreHomeFragment1.this.handler.removeMessages(MSG_LOAD_SUCCESS);
                                MoreHomeFragment1.this.handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                                break;
                            case FINISH_ORDER:
                                // A missing object still opens the success page, only without the
                                // pitch extras.
                                ArrayList<PitchItem> result = null;
                                if (r.getObject() != null) {
                                    result = (ArrayList) r.getObject();
                                }
                                finishing = false;
                                openSuccessPage(result);
                                break;
                            case PITCH_REQUEST:
                                PitchRequestResponse res = (PitchRequestResponse) r.getObject();
                                // The status must be numeric text, since parseInt throws on
                                // anything else.
                                int rState = Integer.parseInt(res.getStatus());
                                try {
                                    // A failed decrypt leaves pitchPayload as it was and breaks
                                    // out of the request-type switch, so no payload is written and
                                    // the status is not examined.
                                    pitchPayload = DecodeUtil.decrypt(res.getPass());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showToast(activity, "抱歉！出现异常");
                                    dismissLoading();
                                    disconnectDevice();
                                    break;
                                }
                                // The payload write is queued 100 ms ahead for every status that
                                // reaches here, not only 1 and 3. The status switch below runs
                                // first, so orderReady and orderId are already set when the
                                // write's callback leads to the first status check.
                                if (!skipPrepare) {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            sendPitchData();
                                        }
                                    }, 100);
                                }
                                // 1 and 3 both mark the order ready and keep its id; 2 opens
                                // BuyPointActivity with request code 112, 4 reports a failed
                                // charge, 5 picks its message resource by device type 2, and 6
                                // reports the device and submits an error. 2, 4 and 5 also drop
                                // the spinner and the link.
                                switch (rState) {
                                    case 1:
                                        orderReady = true;
                                        orderId = res.getOrderId();
                                        break;
                                    case 2:
                                        Intent startDetail = new Intent(activity, BuyPointActivity.class);
                                        startActivityForResult(startDetail, 112);
                                        ToastUtil.showToast(activity, "宝币不足请充值");
                                        dismissLoading();
                                        disconnectDevice();
                                        break;
                                    case 3:
                                        res.getCost();
                                        orderReady = true;
                                        orderId = res.getOrderId();
                                        break;
                                    case 4:
                                        ToastUtil.showToast(activity, "抱歉！扣费失败请重试");
                                        dismissLoading();
                                        disconnectDevice();
                                        break;
                                    case 5:
                                        //在这里弹出是否占用的提示
                                        if (res.getDeviceType().equalsIgnoreCase("2")) {
                                            ToastUtil.showToast(activity, R.string.Service_is_not_in_men);
                                        } else {
                                            ToastUtil.showToast(activity, R.string.Service_is_in_men);
                                        }
                                        disconnectDevice();
                                        dismissLoading();
                                        break;
                                    case 6:
                                        ToastUtil.showToast(activity, "无法查询该设备，请与管理员联系");
                                        // The empty string passes sendRequest's null check, so
                                        // ERROR_SUBMIT goes out with an empty c_result and its
                                        // reply handler disconnects.
                                        sendRequest(RequestType.ERROR_SUBMIT, "");
                                        break;
                                    default:
                                        ToastUtil.showToast(activity, "抱歉！出现异常");
                                        break;

                                }

                                break;
                            case GET_GOODS:
                                // A goods reply counts as an answer for acceptTimeout.
                                accepted = true;
                                OrderResult result1 = null;
                                goodsItems.clear();
                                result1 = (OrderResult) r.getObject();
                                if (r.getCode() == 0 && result1 != null) {
                                    goodsList = result1.getDetail().getItems();
                                    goodsMeta = result1.getDetail().getShipping();
                                    if (goodsList != null && goodsMeta != null) {
                                        goodsLoaded = true;
                                        noticeData = result1.getDetail().getRemark();
                                        // Each row is copied through the parallel arrays into a
                                        // GoodsItem. The mapping crosses names: the item's image
                                        // comes from getUnit and its code, later matched in
                                        // selectPitchType, from getImage.
                                        for (int i = 0; i < goodsList.size(); i++) {
                                            goodsNames[i] = goodsList.get(i).getName();
                                            goodsIds[i] = goodsList.get(i).getUnit();
                                            goodsPrices[i] = goodsList.get(i).getValue();
                                            goodsImages[i] = goodsList.get(i).getImage();
                                            currentItem = new GoodsItem();
                                            currentItem.setImage(goodsIds[i]);
                                            currentItem.setTitle(goodsNames[i]);
                                            currentItem.setPrice(goodsPrices[i]);
                                            currentItem.setCode(goodsImages[i]);

                                            // With zip ordinary, index 3 is kept only for a
                                            // missing user or sex 0 and index 2 only for a missing
                                            // user or sex 1; all other indexes, and every row for
                                            // other zip values, are kept. With four rows and a sex
                                            // 1 user, rows 0, 1 and 2 are shown.
                                            if (goodsMeta.getZip().equals("ordinary")) {
                                                if (i == 3 && (userInfo == null || (userInfo != null && userInfo.getSex().equals("0")))) {
                                                    goodsItems.add(currentItem);
                                                } else if (i == 2 && (userInfo == null || (userInfo != null && userInfo.getSex().equals("1")))) {
                                                    goodsItems.add(currentItem);
                                                } else if (i != 2 && i != 3) {
                                                    goodsItems.add(currentItem);
                                                }
                                            } else {
                                                goodsItems.add(currentItem);
                                            }

                                        }
                                        goodsAdapter.notifyDataSetChanged();
                                        // Message 0 swaps the connect prompt for the grid.
                                        uiHandler.sendEmptyMessage(0);
                                    }
                                }
                                // The link is dropped even after a good load; a later pick
                                // reconnects and, with goodsList set, asks for the pitch.
                                dismissLoading();
                                disconnectDevice();

                                break;
                            case ERROR_SUBMIT:
                                Logger.info("异常提交");
                                if (!isDetached()) {
                                    // FailedActivity2 opens only when at least one write has been
                                    // counted at the time the reply arrives.
                                    if (queryCount >= 1) {
                                        Intent intent = new Intent(activity, FailedActivity2.class);
                                        startActivity(intent);
                                    }
                                }
                                uiHandler.removeCallbacks(acceptTimeout);
                                disconnectDevice();
                                dismissLoading();
                                break;
                            case WARNING_SUBMIT:
                                warningFlag = false;
                                break;
                        }

                    } else {
                        Toast.makeText(activity, "您连接到其他设备上了。", Toast.LENGTH_SHORT).show();
                        dismissLoading();
                    }
                }
            }
        };
    }

    private boolean requestSent = false;
    /**
     * When true, a PITCH_REQUEST reply would not queue the payload write.
     */
    private boolean skipPrepare = false;
    /**
     * True only between a PITCH_REQUEST reply with status 1 or 3 and the next PITCH_REQUEST;
     * handleScanResult needs it to send the dispense command or a refund.
     */
    private boolean orderReady = false;
    /**
     * Set when the login or success screen is opened; onResume clears it.
     */
    private boolean resumePending = false;
    /**
     * Whether the device or backend has answered since startConnect cleared it; acceptTimeout
     * reads it.
     */
    private boolean accepted = false;
    /**
     * While true, the next parseScanResult copies the leading bytes into lastCheckCode and clears
     * it; readQueryResponse sets it back after finishing an order.
     */
    private boolean firstCheck = true;
    private boolean finishing = false;
    /**
     * Chooses which status bytes parseScanResult and handleScanResult test; with DEFAULT,
     * parseScanResult always reports not dispensable.
     */
    private PitchType pitchKind = PitchType.DEFAULT;
    /**
     * Byte 0 and byte 2 of the status, read as base-16 numbers by parseScanResult.
     */
    private int statusA = 0;
    private int statusB = 0;

    /**
     * Runs on every return to the fragment, including back from login, top-up or the success page.
     * Once a connection has been started and the device id is known, goods are reloaded over HTTP;
     * accepted is raised first so a pending acceptTimeout cannot show the tip.
     */
    @Override
    public void onResume() {
        super.onResume();

        userInfo = UserManager.getInstance(this.getActivity()).getUser();

        if (userInfo != null && connectStarted == true) {
                resumePending = false;
                accepted = true;
                if (deviceMac != null) {
                    sendRequest(RequestType.GET_GOODS, deviceMac);
                }
        }
    }

    /**
     * Any failed request, whatever its type, sends MSG_LOAD_FAILED and drops both the spinner and
     * the BLE link.
     */
    private Response.ErrorListener buildErrorListener(final RequestType type) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MoreHomeFragment1.this.handler.removeMessages(MSG_LOAD_FAILED);
                MoreHomeFragment1.this.handler.sendEmptyMessage(MSG_LOAD_FAILED);
                Logger.info(" data failed to load" + error.getMessage());
                switch (type) {
                    case GET_PRICE:

                        break;
                }
                dismissLoading();

                disconnectDevice();
            }
        };
    }

    /**
     * Does nothing when no dialog was shown, it is already closed or the fragment is detached, so
     * the many callers need no checks of their own.
     */
    private void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing() && !isDetached()) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                activity.finish();
                break;
            case R.id.btn_get:
                startConnect();
                // Once goods are loaded the prompt and grid are hidden, since the connection now
                // leads to a pitch request for the current pitchType rather than a goods load.
                if (goodsList != null) {
                    connectTipText.setVisibility(View.GONE);
                    connectIcon.setVisibility(View.GONE);
                    connectButton.setVisibility(View.GONE);
                    moreGridView.setVisibility(View.GONE);
                }
                break;
            case R.id.more_call_phone:
                callService();
                break;
            case R.id.more_pitch_order:
            case R.id.more_submit_adv:
                // Both rows need a logged-in member, judged the same way as a grid pick.
                userInfo = UserManager.getInstance(activity).getUser();
                if (userInfo == null || userInfo.getMemberId() == 0) {
                    startActivity(new Intent(activity, LoginPhoneActivity.class));
                } else {
                    startActivity(new Intent(activity, view.getId() == R.id.more_pitch_order ? PitchOrderActivity.class : SubmmitAdvActivity.class));
                }
                break;

        }
    }

    /**
     * Builds a new dialog on every call; back cancels it but a touch outside does not. On back
     * release it also arms the fragment view's back handling and drops dismissRunnable, and
     * returning false lets the dialog still handle the key.
     */
    private void showLoading() {
        progressDialog = new LoadingDialog2(activity);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在处理...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    bindBackKey();
                    onCancelled(false);
                    localHandler.removeCallbacks(dismissRunnable);
                }
                return false;
            }
        });
    }

    private void onCancelled(boolean b) {

    }

    /**
     * Makes the fragment root focusable and gives it focus so its key listener receives back
     * presses. A back release is always consumed here; the BleHelper link is dropped only when
     * ProtocolUtil.checkDoubleBackExit returns true for the activity.
     */
    private void bindBackKey() {
        if (getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        onCancelled(false);
                        localHandler.removeCallbacks(dismissRunnable);
                        if (ProtocolUtil.checkDoubleBackExit(activity)) {
                            BleHelper.getInstance().disconnect();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Handles messages only while its weak fragment reference is still set: 0 shows the grid in
     * place of the connect prompt and tip, 1 drops the spinner and shows the tip.
     */
    private class UiHandler extends Handler {

        WeakReference<MoreHomeFragment1> activityRef = null;

        private UiHandler(MoreHomeFragment1 activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MoreHomeFragment1 activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        //加载 好了
                        connectTipText.setVisibility(View.GONE);
                        connectIcon.setVisibility(View.GONE);
                        connectButton.setVisibility(View.GONE);
                        longTimeTip.setVisibility(View.GONE);
                        moreGridView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        dismissLoading();
                        longTimeTip.setVisibility(View.VISIBLE);
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Binds the title, price and image of each GoodsItem, reading goodsItems by position, the same
     * list handed to the constructor.
     */
    private class GoodsAdapter extends BaseListAdapter<GoodsItem> {

        public GoodsAdapter(Context context, List<GoodsItem> list, int item) {
            super(context, list, item);
        }

        @Override
        public void convert(ViewHolder holder, GoodsItem obj, int position) {
            holder.setText(R.id.item_more_text, goodsItems.get(position).getTitle());
            holder.setText(R.id.item_more_price, goodsItems.get(position).getPrice());
            holder.setImage(goodsItems.get(position).getImage(), R.id.img);
        }
    }

    /**
     * Query command in hex from the goods reply's remark; while empty, onWriteDone sends no query.
     */
    private String noticeData = "";

    /**
     * Cleared on a grid pick and set when a final reply ends polling.
     */
    private boolean scanFinished = false;

    /**
     * Acts on one status reply for the chosen kind: REFUND when the bytes show nothing to dispense
     * and an order is ready, WARNING_SUBMIT when warningFlag is up, the dispense command on the
     * first check, or ERROR_SUBMIT when dispensing is refused. A refusal ends with disconnect and
     * spinner dismissal unless the FF FF FF case returns early.
     */
    private void handleScanResult(String scanResult) {
        String result = spaceHexString(scanResult);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        isCanSendpaperAndCover = parseScanResult(result);

        Logger.info(">>>>>>>>isCanSendpaperAndCover: " + isCanSendpaperAndCover);
        switch (pitchKind) {
            case PITCH_PAPER:
                // && binds before ||, so the test is byte 5 being 00, or byte 4 not being 01 on
                // the first check, and in either case an order must be ready.
                if ((fifthByteZero || !fourthByteOne && queryCount == 1) && orderReady) {
                    //发送退款数据
                    Logger.info("REFUND", "stopScan: " + fifthByteZero);
                    sendRequest(RequestType.REFUND, "");
                }

                if (warningFlag && !lastResult.equals("")) {
                    sendRequest(RequestType.WARNING_SUBMIT, lastResult);
                }

                if (isCanSendpaperAndCover && queryCount == 1 && orderReady) {
                    sendCommand(sendCommand);
                } else if (!isCanSendpaperAndCover) {
                    // pitchState separates refusals: 0 is an ordinary status, where the toast is
                    // skipped when bytes 4 and 6 are 01 and byte 5 is not 00; 2 is a reply shorter
                    // than seven bytes; 1 is a FF FF FF reply, which only toasts and returns while
                    // retryCount is below 2.
                    if (pitchState == 0) {
                        if (fourthByteOne && seventhByteOne && !fifthByteZero) {
                        } else {
                            Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                        }
                    } else if (pitchState == 2) {
                        Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                        pitchState = 0;
                    } else if (pitchState == 1 && retryCount < 2) {
                        Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                        pitchState = 0;
                        return;
                    }
                    sendRequest(RequestType.ERROR_SUBMIT, lastResult);
                    retryCount = 0;
                }
                break;
            case PITCH_Handkerchief:
                // Byte 0 drives this kind: a refund goes out when byte 0 reads zero on the first
                // check, byte 1 is 00, or byte 0 is FF or 00, provided an order is ready; a 00
                // byte 0 also shows the no-goods toast.
                if ((!statusNonZero && queryCount == 1 || secondByteZero || statusFF || statusZero) && orderReady) {
                    //发送退款数据
                    sendRequest(RequestType.REFUND, "");
                    if (statusZero) {
                        Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                    }
                }

                // Unlike the paper, tissue and cover cases, this warning check does not require
                // lastResult to be non-empty.
                if (warningFlag) {
                    sendRequest(RequestType.WARNING_SUBMIT, lastResult);
                }

                if (isCanSendpaperAndCover && queryCount == 1 && orderReady) {
                    Logger.info("开始取东西");
                    sendCommand(sendCommand);
                } else if (!isCanSendpaperAndCover) {
                    if (pitchState == 0) {
                        if (statusNonZero && !secondByteZero && !statusFF && !statusZero) {
                        } else {
                            Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                        }
                    } else if (pitchState == 2) {
                        Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                        pitchState = 0;
                    } else if (pitchState == 1 && retryCount < 2) {
                        Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                        pitchState = 0;
                        return;
                    }
                    sendRequest(RequestType.ERROR_SUBMIT, lastResult);
                    retryCount = 0;
                }
                break;
            case PITCH_TISSUE:
                // Tissue reads bytes 2 and 3 instead: a refund goes out when byte 2 reads zero on
                // the first check, byte 3 is 00 or byte 2 is 00, provided an order is ready.
                if ((!secondStatusNonZero && queryCount == 1 || fourthByteZero || thirdByteZero) && orderReady) {
                    //发送退款数据
                    sendRequest(RequestType.REFUND, "");
                }

                if (warningFlag && !lastResult.equals("")) {
                    sendRequest(RequestType.WARNING_SUBMIT, lastResult);
                }

                if (isCanSendpaperAndCover && queryCount == 1 && orderReady) {
                    sendCommand(sendCommand);
                } else if (!isCanSendpaperAndCover) {
                    if (pitchState == 0) {
                        if (secondStatusNonZero && !fourthByteZero && !thirdByteZero) {
                        } else {
                            Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                        }
                    } else if (pitchState == 2) {
                        Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                        pitchState = 0;
                    } else if (pitchState == 1 && retryCount < 2) {
                        Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                        pitchState = 0;
                        return;
                    }
                    if (lastResult != null)
                        sendRequest(RequestType.ERROR_SUBMIT, lastResult);
                    retryCount = 0;
                }
                break;
            case PITCH_COVER:
                // Same refund, warning and refusal tests as the handkerchief case, except that the
                // warning also needs a non-empty lastResult.
                if ((!statusNonZero && queryCount == 1 || secondByteZero || statusFF || statusZero) && orderReady) {
                    //发送退款数据
                    sendRequest(RequestType.REFUND, "");
                    if (statusZero) {
                        Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                    }
                }
                if (warningFlag && !lastResult.equals("")) {
                    sendRequest(RequestType.WARNING_SUBMIT, lastResult);
                }

                if (isCanSendpaperAndCover && queryCount == 1 && orderReady) {
                    sendCommand(sendCommand);
                } else if (!isCanSendpaperAndCover) {
                    if (pitchState == 0) {
                        if (statusNonZero && !secondByteZero && !statusFF && !statusZero) {
                        } else {
                            Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                        }
                    } else if (pitchState == 2) {
                        Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                        pitchState = 0;
                    } else if (pitchState == 1 && retryCount < 2) {
                        Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                        pitchState = 0;
                        return;
                    }
                    sendRequest(RequestType.ERROR_SUBMIT, lastResult);
                    retryCount = 0;
                }
                break;
            case PITCH_DELAY:
                // Same refund test as the tissue case; the warning here goes out whenever
                // lastResult is non-null, empty or not.
                if ((!secondStatusNonZero && queryCount == 1 || fourthByteZero || thirdByteZero) && orderReady) {
                    //发送退款数据
                    sendRequest(RequestType.REFUND, "");
                }

                if (warningFlag && lastResult != null) {
                    sendRequest(RequestType.WARNING_SUBMIT, lastResult);
                }
                if (isCanSendpaperAndCover && orderReady && queryCount == 1) {
                    sendCommand(sendCommand);
                } else { //进这里表明异常
                    if (pitchState == 0) {
                        if (secondStatusNonZero && !fourthByteZero && !thirdByteZero) {
                        } else {
                            Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                        }
                    } else if (pitchState == 2) {
                        Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                        pitchState = 0;
                    } else if (pitchState == 1 && retryCount < 2) {
                        Toast.makeText(JuLongApplication.getInstance(), R.string.nothing_goods, Toast.LENGTH_LONG).show();
                        pitchState = 0;
                        return;
                    }
                    sendRequest(RequestType.ERROR_SUBMIT, lastResult);
                    retryCount = 0;
                }
                break;
            default:
                break;
        }
        // A refused reply ends the session; a dispensable one keeps the link for the command or
        // the finish step.
        if (!isCanSendpaperAndCover) {
            disconnectDevice();
            dismissLoading();
        }
    }

    //将16进制转成带空格的16进制字符串
    private String spaceHexString(String orignHex) {
        // Puts one space between each pair of hex digits, so AC0102 becomes AC 01 02; the loop
        // expects an even length, as bytesToHex produces, and an empty input gives an empty
        // result.
        String result = "";
        for (int i = 0; i < orignHex.length(); i += 2) {
            if (i == (orignHex.length() - 2)) {
                result += orignHex.substring(i, i + 2);
                break;
            }
            result += orignHex.substring(i, i + 2);
            result += " ";
        }

        return result;
    }

    /**
     * Drops the spinner and the link, then opens SuccessActivity; the pitch list under pitch and
     * pitchType as text are added, and resumePending is set, only when the list is present.
     */
    private void openSuccessPage(ArrayList<PitchItem> result) {
        dismissLoading();
        disconnectDevice();
        Intent request = new Intent(activity, SuccessActivity.class);
        if (result != null) {
            Bundle temp = new Bundle();
            temp.putSerializable("pitch", result);
            request.putExtras(temp);
            request.putExtra("pitchType", pitchType + "");
            resumePending = true;
        }
        activity.startActivity(request);
    }

    /**
     * Static, so shared by all instances: 0 is a normal status, 1 a reply holding FF FF FF, 2
     * fewer than seven status bytes; each parse resets it, and handleScanResult resets it after
     * its toasts.
     */
    private static int pitchState = 0;

    //解析"AC"之后的设备状态字节，判断所选货物能否出货
    private boolean parseScanResult(String scan) {
        // Cuts the spaced reply to the bytes after the last AC up to the final byte and sets the
        // flags the handlers read. For AC 02 05 03 01 01 01 01 9F the bytes are 02 05 03 01 01 01
        // 01: byte 2 is 3 so warningFlag is raised, and a paper pick passes because byte 5 is not
        // 00 and byte 6 is 01.
        boolean result = true;
        pitchState = 0;
        // A reply shorter than four characters is not dispensable and leaves pitchState at 0.
        if (!TextUtils.isEmpty(scan) && scan.length() >= 4) {
            String sub = scan.substring((scan.lastIndexOf("AC") + 2) , (scan.length() - 3));
            // Only the first parse after firstCheck is set stores lastCheckCode: the slice minus
            // its last nine characters, which are its last three spaced bytes.
            if (firstCheck) {
                firstCheck = false;
                lastCheckCode = sub.substring(0 , (sub.length() - 9));
            }
            Logger.info(" 这一步 "+sub);

            lastResult = sub;//这个是最后一次扫描的
            String[] statusCode = sub.trim().split(" ");
            // Fewer than seven bytes: pitchState 2 and not dispensable, with none of the flags
            // updated.
            if(statusCode.length < 7)
            {
                pitchState = 2;
                Logger.info("1"+statusCode.length);

                return false;
            }
            // A FF FF FF run anywhere in the slice puts queryCount back to 0, replaces sendCommand
            // with the reset command and counts a retry; the byte flags keep their previous
            // values.
            if (sub.contains("FF FF FF")) {
                pitchState = 1;
                queryCount = 0;
                sendCommand = PitchCommands.RESET.trim();
                if (sendCommand.length() > 0 && connected == true) {
                }
                retryCount++;
                Logger.info("2");
                return false;
            } else {
                if (!TextUtils.isEmpty(statusCode[0])) {
                    // Bytes are parsed in base 16, so a token that is not hex throws
                    // NumberFormatException, while an empty token leaves statusA at its previous
                    // value.
                    statusA = Integer.parseInt(statusCode[0], 16);
                    if (statusA == 3) {
                        warningFlag = true;
                    } else if (statusA == 0) {
                        warningFlag = true;
                    }
                }


                // Flags by position: statusNonZero, statusFF and statusZero from byte 0,
                // secondByteZero from byte 1, secondStatusNonZero and thirdByteZero (byte 2 equal
                // to 00) from byte 2, fourthByteZero from byte 3, fourthByteOne from byte 4,
                // fifthByteZero and fifthByteOne from byte 5, seventhByteOne from byte 6.
                statusNonZero = statusA != 0;
                secondByteZero = "00".equalsIgnoreCase((statusCode[1]));
                statusFF = "FF".equalsIgnoreCase(statusCode[0]);
                statusZero = "00".equalsIgnoreCase(statusCode[0]);
                if (!TextUtils.isEmpty(statusCode[2])) {
                    statusB = Integer.parseInt(statusCode[2], 16);
                    if (statusB == 3) {
                        warningFlag = true;
                    }
                }

                secondStatusNonZero = statusB != 0;
                fourthByteZero = "00".equalsIgnoreCase((statusCode[3]));
                fifthByteZero =  "00".equalsIgnoreCase((statusCode[5]));
                fifthByteOne =  "01".equalsIgnoreCase((statusCode[5]));
                fourthByteOne = "01".equalsIgnoreCase((statusCode[4]));
                seventhByteOne = "01".equalsIgnoreCase((statusCode[6]));
                thirdByteZero = "FF".equalsIgnoreCase((statusCode[2]));
                thirdByteZero = "00".equalsIgnoreCase((statusCode[2]));
                if (!fourthByteOne) {
                    warningFlag = true;
                }
                Logger.info("" + secondByteZero);
                // Paper needs byte 5 not 00 and byte 6 equal to 01; handkerchief and cover refuse
                // on byte 1 00 or byte 0 zero, FF or 00; tissue and delay refuse on byte 3 00 or
                // byte 2 zero or 00; DEFAULT always refuses.
                switch (pitchKind) {
                    case PITCH_PAPER:
                        if (!fifthByteZero && seventhByteOne) {
                            result = true;
                        } else {
                            result = false;
                        }
                        break;
                    case PITCH_Handkerchief:
                        if (secondByteZero || !statusNonZero || statusFF || statusZero) {
                            result = false;
                        } else {
                            result = true;
                        }
                        break;
                    case PITCH_TISSUE:
                        if (fourthByteZero || !secondStatusNonZero || thirdByteZero) {
                            result = false;
                        } else {
                            result = true;
                        }
                        break;
                    case PITCH_COVER:
                        if (secondByteZero || !statusNonZero || statusFF || statusZero) {
                            result = false;
                        } else {
                            result = true;
                        }
                        break;
                    case PITCH_DELAY:
                        if (fourthByteZero || !secondStatusNonZero || thirdByteZero) {
                            result = false;
                        } else {
                            result = true;
                        }
                        break;
                    default:
                        result = false;
                }
            }
        } else {
            result = false;
            pitchState = 0;
        }

        return result;
    }

    /**
     * Byte flags written by parseScanResult and read by handleScanResult for the same reply; a FF
     * FF FF or short reply leaves them as the previous reply set them.
     */
    private boolean secondByteZero = false;

    private boolean statusNonZero = false;

    private boolean secondStatusNonZero = false;

    private boolean fourthByteZero = false;

    private boolean fourthByteOne = false;

    private boolean seventhByteOne = false;

    private boolean fifthByteOne = false;

    private boolean fifthByteZero = false;

    private boolean statusFF = false;

    private boolean statusZero = false;

    private boolean thirdByteZero = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Polling stops first so no more ticks post onWriteDone after the fragment is gone.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        BleManager.getInstance().j();
    }

    //请求类型
    enum RequestType {
        /**
         * sendRequest builds parameters for GET_PRICE, PITCH_REQUEST, ERROR_SUBMIT, FINISH_ORDER,
         * WARNING_SUBMIT, GET_GOODS and REFUND, and the same value selects the reply handling in
         * buildSuccessListener.
         */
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
     * Full UUIDs in the Bluetooth base form, differing only in their 16-bit short ids: FFC0/FFC1
     * take the pitch payload, FFE5/FFE9 take commands and queries, and FFE0/FFE4 are registered
     * for replies in readQueryResponse.
     */
    private static final String FFC0_SERVICE = "0000ffc0-0000-1000-8000-00805f9b34fb";
    private static final String FFC1_CHAR = "0000ffc1-0000-1000-8000-00805f9b34fb";
    private static final String FFE0_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String FFE4_CHAR = "0000ffe4-0000-1000-8000-00805f9b34fb";
    private static final String FFE5_SERVICE = "0000ffe5-0000-1000-8000-00805f9b34fb";
    private static final String FFE9_CHAR = "0000ffe9-0000-1000-8000-00805f9b34fb";

    /**
     * Set once a goods reply has filled the grid.
     */
    private boolean goodsLoaded = false;

    private BluetoothGattCharacteristic notifyCharacteristic = null;
    private BluetoothGattCharacteristic writeCharacteristic = null;
    private BluetoothGattCharacteristic readCharacteristic= null;
    private BluetoothGattCharacteristic indicateCharacteristic= null;
    private ArrayList<BluetoothDevice> scannedDevices = new ArrayList<>();
    boolean scanEnabled = true;

}
