/*
 * Stand-in for FastBle's BleScanCallback (library not served). Member names are the ones the app
 * overrides: a(boolean) = scan started, a(BleDevice) = a matching device found, a(List) = scan
 * finished with every device found. Called on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void a(boolean success);

    public abstract void a(BleDevice device);

    public abstract void a(List<BleDevice> devices);
}
