/*
 * Device helpers built on the app-wide context from AppContext: they read the telephony device id,
 * or null when no telephony service exists, and open the dialer through PhoneIntents.
 */
package com.oblenex.qnb.add_sz.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.oblenex.qnb.add_sz.utils.app.AppContext;

/**
 * @desc 手机相关工具类
 */
public final class PhoneUtil {

	@SuppressLint("HardwareIds")
	public static String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null ? tm.getDeviceId() : null;
	}

	public static void dial(String phoneNumber) {
		AppContext.getContext().startActivity(PhoneIntents.createDialIntent(phoneNumber));
	}

}
