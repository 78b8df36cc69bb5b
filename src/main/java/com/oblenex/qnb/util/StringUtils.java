/*
 * Static helpers for input checks, login and network state, and screen size; only
 * loadScreenMetrics keeps anything, writing it into AppConstants.
 */
package com.oblenex.qnb.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

/**
 * 字符串校验、登录与网络状态、屏幕尺寸
 */
public class StringUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** 11位手机号 */
	public static boolean isPhoneNumber(String text) {
		// A 1, then a digit from 3 to 9, then nine more digits, matching the whole string: 11
		// characters in all, so a leading space fails.
		return text != null && text.matches("^1[3-9]\\d{9}$");
	}

	/** 正数，可带小数 */
	public static boolean isValidNumber(String text) {
		// Digits, optionally followed by a dot and more digits: "3.5" passes, while ".5", "3." and
		// "-1" do not.
		return text != null && text.matches("^\\d+(\\.\\d+)?$");
	}

	/** 是否有已登录的用户 */
	public static boolean isLoggedIn(Context context) {
		return UserManager.getInstance(context).getUser() != null;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// False when the service is missing, no network is active, or the active one is not yet
		// connected.
		return info != null && info.isConnected();
	}

	/** 把屏幕宽高和密度存入 AppConstants */
	public static void loadScreenMetrics(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		AppConstants.screenWidth = metrics.widthPixels;
		AppConstants.screenHeight = metrics.heightPixels;
		AppConstants.screenDensity = metrics.density;
	}
}
