/*
 * Stand-in for FastBle's BleWriteCallback (library not served). Member names are the ones the app
 * overrides: a(current, total, justWrite) = one packet (of at most 20 bytes) written,
 * a(BleException) = the write failed. Called on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    public abstract void a(int current, int total, byte[] justWrite);

    public abstract void a(BleException exception);
}
