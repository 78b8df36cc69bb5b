/*
 * Stand-in for FastBle's BleDevice (library not served): a device a scan found, known by its name
 * and MAC address. The app calls only b() (the MAC address, sent to the server as bt_id).
 */
package com.clj.fastble.data;

public class BleDevice {

    private final String name;
    private final String mac;

    public BleDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    /** The MAC address. */
    public String b() {
        return mac;
    }

    @Override
    public String toString() {
        return name + " " + mac;
    }
}
