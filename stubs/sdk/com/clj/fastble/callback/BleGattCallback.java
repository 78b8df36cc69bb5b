/*
 * Stand-in for FastBle's BleGattCallback (library not served). Member names are the ones the app
 * overrides: a() = connecting, a(BleException) = connect failed, a(BleDevice, BluetoothGatt, int) =
 * connected, a(boolean isActive, BleDevice, BluetoothGatt, int) = disconnected. Called on the main
 * thread; the simulated device has no BluetoothGatt, so that argument is null.
 */
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback {

    public abstract void a();

    public abstract void a(BleException exception);

    public abstract void a(BleDevice device, BluetoothGatt gatt, int status);

    public abstract void a(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
