/*
 * Stand-in for FastBle's BleNotifyCallback (library not served). Member names are the ones the app
 * overrides: c() = notifications enabled, a(BleException) = enabling failed, a(byte[]) = the
 * characteristic notified a value. Called on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {

    public abstract void c();

    public abstract void a(BleException exception);

    public abstract void a(byte[] data);
}
