/*
 * Part of the FastBle stand-in (library not served): the simulated paper-vending machine a scan
 * finds, as the app's vending flow expects it. Its name (system property stub.ble.name, default
 * "QNB") and MAC (stub.ble.mac, default C8:FD:19:00:00:01) are settings; each of its four stocks
 * starts at stub.ble.stock (default 10).
 *
 * GATT table: ffc0/ffc1 takes the password; ffe5/ffe9 takes commands; ffe0/ffe4 notifies status.
 * A dispense command is the frame 5A 05 00 group slot 00 xor (xor of the bytes before it):
 * 01 31 paper, 01 30 cover, 01 33 tissue, 02 30 handkerchief. It is obeyed only after a password
 * was written in this connection and while the stock lasts. Any other write on ffe9 is a status
 * query, answered on ffe4 with the frame 5A 0B AC s0 s1 s2 s3 s4 s5 s6 sum, where s0 = cover
 * stock, s1 = handkerchief stock, s2 = tissue stock, s3 = 01 while tissue is left, s4 = 01 (paper
 * unit ready), s5 = 01 (no paper fault), s6 = 01 while paper is left.
 */
package com.clj.fastble;

import java.util.Locale;

class VendingDevice {

    static final String PASSWORD_SERVICE = "0000ffc0-0000-1000-8000-00805f9b34fb";
    static final String PASSWORD_CHAR = "0000ffc1-0000-1000-8000-00805f9b34fb";
    static final String COMMAND_SERVICE = "0000ffe5-0000-1000-8000-00805f9b34fb";
    static final String COMMAND_CHAR = "0000ffe9-0000-1000-8000-00805f9b34fb";
    static final String STATUS_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    static final String STATUS_CHAR = "0000ffe4-0000-1000-8000-00805f9b34fb";

    private static final int PAPER = 0;
    private static final int COVER = 1;
    private static final int TISSUE = 2;
    private static final int HANDKERCHIEF = 3;

    final String name;
    final String mac;
    private final int[] stock = new int[4];
    private boolean unlocked;

    VendingDevice() {
        name = System.getProperty("stub.ble.name", "QNB");
        mac = System.getProperty("stub.ble.mac", "C8:FD:19:00:00:01");
        int start;
        try {
            start = Integer.parseInt(System.getProperty("stub.ble.stock", "10").trim());
        } catch (NumberFormatException e) {
            start = 10;
        }
        start = Math.max(0, Math.min(start, 0x7F));
        for (int i = 0; i < stock.length; i++) {
            stock[i] = start;
        }
    }

    boolean hasCharacteristic(String service, String characteristic) {
        String s = lower(service);
        String c = lower(characteristic);
        return (PASSWORD_SERVICE.equals(s) && PASSWORD_CHAR.equals(c))
                || (COMMAND_SERVICE.equals(s) && COMMAND_CHAR.equals(c))
                || (STATUS_SERVICE.equals(s) && STATUS_CHAR.equals(c));
    }

    boolean canNotify(String service, String characteristic) {
        return STATUS_SERVICE.equals(lower(service)) && STATUS_CHAR.equals(lower(characteristic));
    }

    void onConnect() {
        unlocked = false;
    }

    /**
     * Takes a complete write; returns the frame to notify on ffe4, or null when the write asks for
     * no answer.
     */
    byte[] onWrite(String service, String characteristic, byte[] data) {
        if (PASSWORD_CHAR.equals(lower(characteristic))) {
            unlocked = data != null && data.length > 0;
            return null;
        }
        int item = dispenseItem(data);
        if (item >= 0) {
            if (unlocked && stock[item] > 0) {
                stock[item]--;
            }
            return null;
        }
        return statusFrame();
    }

    private int dispenseItem(byte[] data) {
        if (data == null || data.length != 7 || (data[0] & 0xFF) != 0x5A || data[1] != 0x05) {
            return -1;
        }
        int xor = 0;
        for (int i = 0; i < 6; i++) {
            xor ^= data[i] & 0xFF;
        }
        if (xor != (data[6] & 0xFF)) {
            return -1;
        }
        int group = data[3] & 0xFF;
        int slot = data[4] & 0xFF;
        if (group == 0x01 && slot == 0x31) {
            return PAPER;
        } else if (group == 0x01 && slot == 0x30) {
            return COVER;
        } else if (group == 0x01 && slot == 0x33) {
            return TISSUE;
        } else if (group == 0x02 && slot == 0x30) {
            return HANDKERCHIEF;
        }
        return -1;
    }

    private byte[] statusFrame() {
        int[] status = {
                stock[COVER],
                stock[HANDKERCHIEF],
                stock[TISSUE],
                stock[TISSUE] > 0 ? 0x01 : 0x00,
                0x01,
                0x01,
                stock[PAPER] > 0 ? 0x01 : 0x00
        };
        byte[] frame = new byte[11];
        frame[0] = 0x5A;
        frame[1] = 0x0B;
        frame[2] = (byte) 0xAC;
        int sum = 0;
        for (int i = 0; i < status.length; i++) {
            frame[3 + i] = (byte) status[i];
            sum += status[i];
        }
        frame[10] = (byte) (sum & 0x7F);
        return frame;
    }

    private static String lower(String uuid) {
        return uuid == null ? "" : uuid.toLowerCase(Locale.US);
    }
}
