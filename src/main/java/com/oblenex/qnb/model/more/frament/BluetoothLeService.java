/*
 * Bound Android service that owns one GATT connection to a Bluetooth LE device and reports its
 * events as broadcasts. A client binds through LocalBinder, calls initialize to obtain the
 * adapter, then calls connect with a device address. The gatt callback updates connectionState,
 * starts service discovery once connected, and broadcasts connection, discovery and data actions.
 * After the services-discovered broadcast the client can list services, write characteristics and
 * enable notifications, which later arrive through onCharacteristicChanged as data broadcasts.
 * Unbinding closes and drops the BluetoothGatt, so a new connect must follow.
 */
package com.oblenex.qnb.model.more.frament;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.oblenex.qnb.util.Logger;

import java.util.List;
import java.util.UUID;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */
public class BluetoothLeService extends Service {
    private final static String tag = BluetoothLeService.class
            .getSimpleName();
    /**
     * Characteristic UUID whose values broadcastUpdate decodes as a single integer instead of a
     * text and hex dump; the string comes from PitchCommands.
     */
    public static final UUID heartRateUuid = UUID
            .fromString(PitchCommands.heartRateUuid);
    /**
     * Descriptor looked up on a characteristic and written with ENABLE_NOTIFICATION_VALUE so that
     * the device starts sending notifications.
     */
    private static final UUID clientConfigUuid = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Address of the last device passed to connect. Together with a non-null bluetoothGatt, it
     * lets connect reuse the existing connection object.
     */
    private String deviceAddress;
    private BluetoothGatt bluetoothGatt;
    /**
     * Written from two places: connect sets STATE_CONNECTING, and the gatt callback sets
     * STATE_CONNECTED or STATE_DISCONNECTED.
     */
    private int connectionState = BluetoothProfile.STATE_DISCONNECTED;

    /**
     * GATT 事件回调：连接状态、服务发现及特征值的读取与变化。
     */
    @SuppressLint("NewApi")
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // Only the connected and disconnected states are handled; other transitions are ignored.
        // Discovery is started through the bluetoothGatt field rather than the gatt argument, so
        // it depends on connect having stored that object.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            String intentAction;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
                connectionState = BluetoothProfile.STATE_CONNECTED;
                broadcastAction(intentAction);
                Logger.warn(tag, "Connected to GATT server.");
                // Attempts to discover services after successful connection.
                Logger.warn(tag, "Attempting to start service discovery:"
                        + bluetoothGatt.discoverServices());

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                intentAction = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
                connectionState = BluetoothProfile.STATE_DISCONNECTED;
                Logger.warn(tag, "Disconnected from GATT server.");
                broadcastAction(intentAction);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Only a successful discovery is broadcast. Any other status is just logged, so
            // listeners waiting for the discovered action hear nothing on failure.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
            } else {
                Logger.debug(tag, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            // Failed reads are dropped silently. Successful reads and notified changes both go out
            // under the same data-available action.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate("com.example.bluetooth.le.ACTION_DATA_AVAILABLE",
                        characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            broadcastUpdate("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {

        }

    };

    /**
     * Sends a bare intent carrying only the action, so receivers learn of the event but get no
     * extras.
     */
    private void broadcastAction(final String action) {
        sendBroadcast(new Intent(action));
    }

    /**
     * 收到数据时广播更新
     */
    private void broadcastUpdate(final String action,
                                 final BluetoothGattCharacteristic characteristic) {
        // Every call broadcasts exactly one intent. The extra is attached only for the heart rate
        // characteristic or a non-empty value, so an empty value from any other characteristic is
        // broadcast without data.
        final Intent intent = new Intent(action);

        if (heartRateUuid.equals(characteristic.getUuid())) {
            // 心率格式 : 是否是 16 (uint16)
            int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            int format;
            // Bit 0x01 of the flags byte at the start of the value chooses the width, and the value
            // is read at byte offset 1. With flags 0x00 the bit is clear, so one unsigned byte is
            // read; with 0x01, two bytes are read.
            if ((flag & 0x01) != 0) {
                format = BluetoothGattCharacteristic.FORMAT_UINT16;
                Logger.error(tag, "Heart rate format UINT16.");
            } else {
                format = BluetoothGattCharacteristic.FORMAT_UINT8;
                Logger.error(tag, "Heart rate format UINT8.");
            }
            final int heartRate = characteristic.getIntValue(format, 1);
            Logger.error(tag, String.format("Received heart rate: %d", heartRate));
            intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", String.valueOf(heartRate));
        } else {
            byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                final StringBuilder stringBuilder = new StringBuilder(data.length);
                // Each byte becomes two hex digits and a space, and Formatter prints a negative
                // byte as unsigned. Bytes {0x41, 0x42} give "AB" on one line and "41 42 " on the
                // next, and -1 gives FF.
                for (byte byteChar : data) {
                    stringBuilder.append(String.format("%02X ", byteChar));
                }
                // new String(data) decodes with the platform default charset, so bytes that are
                // not valid text show as replacement characters above the hex.
                intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", new String(data) + "\n"
                        + stringBuilder.toString());
            }

        }
        sendBroadcast(intent);
    }

    /**
     * Returned from onBind so that a bound component in the same process can call this service's
     * methods directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // After using a given device, you should make sure that
        // BluetoothGatt.close() is called
        // such that resources are cleaned up properly. Here close() is
        // invoked when the UI is disconnected from the Service.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Created once per service instance. Although it is declared after onBind, as an instance
     * field it is assigned before any method can run.
     */
    private final IBinder binder = new LocalBinder();

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        // For API level 18 and above, get a reference to BluetoothAdapter
        // through
        // BluetoothManager.
        if (bluetoothManager == null) {
            // The manager is looked up once and cached, while the adapter is fetched again on
            // every call, so initialize may be repeated.
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Logger.info(tag,
                        "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Logger.info(tag, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * Connects to the GATT server hosted on the Blue tooth LE device.
     *
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The
     * connection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public boolean connect(final String address) {
        // Fails fast when initialize has not produced an adapter or no address is given.
        if (bluetoothAdapter == null || address == null) {
            Logger.debug(tag,
                    "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Previously connected device. Try to reconnect.
        if (deviceAddress != null && address.equals(deviceAddress)
                && bluetoothGatt != null) {
            Logger.error(tag,
                    "Trying to use an existing mBluetoothGatt for connection.");
            // Reuse path: asks the existing BluetoothGatt to reconnect instead of creating a new
            // one, and returns its result directly.
            if (bluetoothGatt.connect()) {
                connectionState = BluetoothProfile.STATE_CONNECTING;
                return true;
            } else {
                return false;
            }
        }

        BluetoothDevice device = bluetoothAdapter
                .getRemoteDevice(address);

        if (device == null) {
            Logger.debug(tag, "Device not found.  Unable to connect.");
            return false;
        }
        // 直接连接到设备，不使用 AutoConnect
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        Logger.error(tag, "Trying to create a new connection.");
        // The address is remembered so that a later connect with the same address takes the reuse
        // path above. State stays connecting until the callback reports.
        deviceAddress = address;
        connectionState = BluetoothProfile.STATE_CONNECTING;
        return true;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The
     * disconnection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect() {
        // Returns without effect when there is no connection object. Otherwise the outcome arrives
        // later as a disconnected broadcast, and the BluetoothGatt is kept for reuse by connect.
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Logger.debug(tag, "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.disconnect();
    }

    /**
     * After using a given BLE device, the app must call this method to ensure
     * resources are released properly.
     */
    public void close() {
        // Releases the BluetoothGatt and clears the field. After close, the write, notification
        // and service methods return early, and connect has to create a new connection.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /**
     * 向设备写入特征值
     *
     * @param characteristic The characteristic to write to.
     */
    public boolean writeCharacteristic(
            BluetoothGattCharacteristic characteristic) {
        // Returns false without writing when there is no adapter or connection. Otherwise it
        // returns whether the platform accepted the write request; the outcome of the write itself
        // is reported nowhere.
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Logger.debug(tag, "BluetoothAdapter not initialized1");
            return false;
        }

        return bluetoothGatt.writeCharacteristic(characteristic);
    }

    public void setNotification(BluetoothGattCharacteristic bluetoothGattCharacteristic, boolean response, boolean enable) {
        // Enabling is passed on to enableCharacteristicNotification, and its boolean result
        // is not returned to the caller.
        if (bluetoothAdapter == null || bluetoothGatt == null || bluetoothGattCharacteristic == null) {
            return;
        }
        if (enable) {
            this.enableCharacteristicNotification(bluetoothGattCharacteristic);
        } else {
            bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, false);
            BluetoothGattDescriptor clientConfig = bluetoothGattCharacteristic
                    .getDescriptor(clientConfigUuid);
            if (clientConfig != null) {
                clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                bluetoothGatt.writeDescriptor(clientConfig);
            }
        }
    }

    /**
     * Retrieves a list of supported GATT services on the connected device.
     * This should be
     * invoked only after {@code BluetoothGatt#discoverServices()} completes
     * successfully.
     *
     * @return A {@code List} of supported services.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        // Returns null rather than an empty list when no connection object exists, so callers must
        // check for null.
        if (bluetoothGatt == null)
            return null;

        return bluetoothGatt.getServices();
    }

    /**
     * 开启通知：BluetoothGatt.setCharacteristicNotification
     * makes it call your
     * BluetoothGattCallback.onCharacteristicChanged(...) method.
     *
     * @param characteristic The characteristic to enable
     */
    protected final boolean enableCharacteristicNotification(
            BluetoothGattCharacteristic characteristic) {
        boolean success = false;
        BluetoothGatt gatt = bluetoothGatt;
        if (gatt == null || characteristic == null) {
            return false;
        }
        // Characteristics without the notify property are refused before any state changes.
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
            return false;
        }
        Logger.error("BLE", "gatt.setCharacteristicNotification("
                + characteristic.getUuid() + ", true)");
        gatt.setCharacteristicNotification(characteristic, true);
        // 只有在ENABLE_NOTIFICATION_VALUE你启用通知才会被发送到你的
        // BluetoothGattCallback.onCharacteristicChanged().
        BluetoothGattDescriptor clientConfig = characteristic
                .getDescriptor(clientConfigUuid);
        // Without this descriptor the method returns false, even though local notification was
        // already enabled above. With it, the result only says whether the write was queued; the
        // outcome is never reported, since no descriptor-write callback is handled.
        if (clientConfig != null) {
            clientConfig
                    .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            Logger.verbose("BLE",
                    "Enabling notifications for "
                            + characteristic.getUuid()
            );
            Logger.error(
                    "BLE",
                    "gatt.writeDescriptor(" + clientConfigUuid
                            + ", value=0x01-00)"
            );
            success = gatt.writeDescriptor(clientConfig);
        }
        return success;

    }
}
