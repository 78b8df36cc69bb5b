/*
 * Converts between bytes and hex text, and keeps a shared back-press timer that asks for a second
 * press within two seconds before exiting.
 */
package com.oblenex.qnb.util;

import android.app.Activity;
import android.widget.Toast;

import com.oblenex.qnb.R;

public class ProtocolUtil {

	/**
	 * Reads the input as pairs of ASCII hex digits, e.g. the bytes of "1aFF" give {0x1a,
	 * (byte)0xFF = -1}; an odd length throws IllegalArgumentException and a non-hex pair throws
	 * NumberFormatException from parseInt.
	 */
	public static byte[] hexToBytes(byte[] strBytes) {
		if (strBytes.length % 2 != 0) {
			throw new IllegalArgumentException("长度不是偶数");
		}

		byte[] byteStr = new byte[strBytes.length / 2];
		for (int i = 0; i < strBytes.length; i += 2) {
			String s = new String(strBytes, i, 2);
			byteStr[i / 2] = (byte) Integer.parseInt(s, 16);
		}
		return byteStr;
	}

	/**
	 * Each char is written with Integer.toHexString and no padding, so 'A' gives "41" but a char
	 * below 0x10 gives a single digit.
	 */
	public static String stringToHex(String str) {
		char[] chars = str.toCharArray();
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			hex.append(Integer.toHexString(chars[i]));
		}
		return hex.toString();
	}
	
	
	/**
	 * Static, so one timer is shared by every activity that calls checkDoubleBackExit; starting at
	 * 0 makes the first press return true.
	 */
	private static long lastBackPressTime = 0;

	/**
	 * Returns true and shows the toast when more than 2000 ms have passed since the last true
	 * result; a press inside that window returns false and leaves the timestamp alone, e.g.
	 * presses at 5000 and 6500 give true then false.
	 */
	public static boolean checkDoubleBackExit(Activity activity){
		long time = System.currentTimeMillis();
		if(time > lastBackPressTime + 2000){
			Toast.makeText(activity, R.string.double_back_exit_ap, Toast.LENGTH_SHORT).show();
			lastBackPressTime = time;
			return true;
		}
		return false;
	}
}
