/*
 * Commands written to the vending machine's ffe9 characteristic, as hex text that the fragments
 * turn into bytes. A frame is 5A, the count of the bytes that follow, a zero byte, a group and
 * slot (or the command byte), a zero byte for dispense frames, and the XOR of all earlier bytes.
 * The device answers a status query with a frame holding AC and seven status bytes on ffe4.
 */
package com.oblenex.qnb.model.more.frament;

/**
 * 售货机蓝牙指令
 */
public class PitchCommands {
    /** 心率特征 (标准 BLE 心率测量特征)，BluetoothLeService 按整数解析该特征的数据 */
    public static final String heartRateUuid = "00002a37-0000-1000-8000-00805f9b34fb";

    /** 出纸巾(卫生纸) */
    public static final String PAPER = "5A05000131006F";
    /** 出套 */
    public static final String COVER = "5A05000130006E";
    /** 出湿巾 / 延时湿巾 */
    public static final String TISSUE = "5A05000133006D";
    /** 出手帕纸 */
    public static final String HANDKERCHIEF = "5A05000230006D";

    /** 状态查询 */
    public static final String QUERY = "5A0300ACF5";
    /** 普通模式(纸巾和套)的状态查询 */
    public static final String QUERY_ORDINARY = "5A0301ACF4";
    /** 设备故障(FF FF FF)后的复位 */
    public static final String RESET = "5A0300AAF3";
}
