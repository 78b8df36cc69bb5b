/*
 * Stand-in for FastBle's BleManager (library not served; a device). Scans find the simulated
 * vending machine (VendingDevice) when it matches the scan rule; connect, write and notify act on
 * it and report through the callbacks on the main thread. Member names are the ones the app calls:
 * getInstance(), init(Application), a(boolean) = log on/off, a(int) = operate timeout in ms,
 * a(BleScanRuleConfig) = scan rule, a(BleScanCallback) = scan, a(BleDevice) = is connected,
 * b(BleDevice) = disconnect, a(BleDevice, BleGattCallback) = connect, a(BleDevice, service,
 * characteristic, byte[], BleWriteCallback) = write, a(BleDevice, service, characteristic,
 * BleNotifyCallback) = enable notify, a(BleDevice, service, characteristic) = stop notify,
 * j() = disconnect everything and drop all callbacks.
 */
package com.clj.fastble;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Simulates FastBle's singleton manager against one in-memory VendingDevice. Scans report that
 * device when the scan rule matches its name, and connecting records it as the one connected
 * device. Writes are reported in 20-byte packets and handed whole to the device, and any answer it
 * returns goes to the status notify callback. Every callback runs later on the main thread.
 */
public class BleManager {

    private static final String TAG = "FastBle";
    private static final int PACKET_SIZE = 20;

    private static BleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VendingDevice device = new VendingDevice();
    private Application context;
    private boolean logEnabled;
    private int operateTimeout = 5000;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().a();
    private boolean scanning;
    private BleDevice connectedDevice;
    private BleGattCallback gattCallback;
    private BleNotifyCallback statusNotifyCallback;

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application application) {
        context = application;
    }

    public BleManager a(boolean enableLog) {
        logEnabled = enableLog;
        return this;
    }

    public BleManager a(int timeoutMillis) {
        operateTimeout = timeoutMillis;
        return this;
    }

    public void a(BleScanRuleConfig rule) {
        scanRule = rule;
    }

    /** Scans for the scan rule's timeout; the simulated device is reported if the rule matches it. */
    public void a(final BleScanCallback callback) {
        if (scanning) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.a(false);
                }
            });
            return;
        }
        scanning = true;
        log("scan started");
        final List<BleDevice> found = new ArrayList<BleDevice>();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.a(true);
            }
        });
        if (scanRule.matches(device.name)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanning) {
                        BleDevice bleDevice = new BleDevice(device.name, device.mac);
                        found.add(bleDevice);
                        log("found " + bleDevice);
                        callback.a(bleDevice);
                    }
                }
            });
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanning = false;
                log("scan finished, " + found.size() + " found");
                callback.a(found);
            }
        }, Math.max(0, scanRule.getScanTimeout()));
    }

    public boolean a(BleDevice bleDevice) {
        return bleDevice != null && connectedDevice != null
                && connectedDevice.b().equals(bleDevice.b());
    }

    public void b(BleDevice bleDevice) {
        if (!a(bleDevice)) {
            return;
        }
        final BleDevice gone = connectedDevice;
        final BleGattCallback callback = gattCallback;
        connectedDevice = null;
        gattCallback = null;
        statusNotifyCallback = null;
        log("disconnected " + gone);
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The gatt is passed as null here, where the library passes the connection's
                    // BluetoothGatt.
                    callback.a(true, gone, null, 0);
                }
            });
        }
    }

    public void a(final BleDevice bleDevice, final BleGattCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.a();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bleDevice == null || !device.mac.equals(bleDevice.b())) {
                    callback.a(new BleException(102, "device not found"));
                    return;
                }
                connectedDevice = bleDevice;
                gattCallback = callback;
                statusNotifyCallback = null;
                device.onConnect();
                log("connected " + bleDevice);
                // The gatt argument is always null here, unlike the library, which passes the
                // BluetoothGatt of the new connection, so callers must not use it.
                callback.a(bleDevice, null, 0);
            }
        });
    }

    /** Writes in packets of at most 20 bytes, reporting each; the device acts on the whole value. */
    public void a(final BleDevice bleDevice, final String service, final String characteristic,
                  final byte[] data, final BleWriteCallback callback) {
        if (data == null || data.length == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.a(new BleException(101, "data is empty"));
                }
            });
            return;
        }
        if (!a(bleDevice) || !device.hasCharacteristic(service, characteristic)) {
            failAfterTimeout(callback, bleDevice, characteristic);
            return;
        }
        final int total = (data.length + PACKET_SIZE - 1) / PACKET_SIZE;
        for (int i = 0; i < total; i++) {
            final int current = i + 1;
            final byte[] packet = Arrays.copyOfRange(data, i * PACKET_SIZE, Math.min(data.length, (i + 1) * PACKET_SIZE));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.a(current, total, packet);
                }
            });
        }
        final byte[] answer = device.onWrite(service, characteristic, data);
        log("write " + characteristic + " " + data.length + " bytes");
        if (answer != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyCallback notify = statusNotifyCallback;
                    if (notify != null && a(bleDevice)) {
                        notify.a(answer);
                    }
                }
            });
        }
    }

    public void a(final BleDevice bleDevice, String service, String characteristic, final BleNotifyCallback callback) {
        if (!a(bleDevice) || !device.canNotify(service, characteristic)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.a(new BleException(103, "this characteristic not support notify"));
                }
            });
            return;
        }
        statusNotifyCallback = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.c();
            }
        });
    }

    public void a(BleDevice bleDevice, String service, String characteristic) {
        if (a(bleDevice) && device.canNotify(service, characteristic)) {
            statusNotifyCallback = null;
        }
    }

    public void j() {
        scanning = false;
        handler.removeCallbacksAndMessages(null);
        connectedDevice = null;
        gattCallback = null;
        statusNotifyCallback = null;
        log("destroyed");
    }

    /**
     * A write to a device that is not connected fails only after operateTimeout ms here, while the
     * library reports an unconnected device at once.
     */
    private void failAfterTimeout(final BleWriteCallback callback, BleDevice bleDevice, String characteristic) {
        final String reason = a(bleDevice) ? "characteristic " + characteristic + " not found" : "device not connected";
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.a(new BleException(100, reason + " (timeout " + operateTimeout + " ms)"));
            }
        }, a(bleDevice) ? 0 : operateTimeout);
    }

    private void log(String message) {
        if (logEnabled) {
            Log.i(TAG, message + (context == null ? " (not initialised)" : ""));
        }
    }
}
