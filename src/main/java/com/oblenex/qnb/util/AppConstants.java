/*
 * Process-wide mutable statics for the current user and session token, screen metrics, request
 * parameter strings, and flags and pending ids. Any code may reassign them, and they return to
 * these initial values whenever the process restarts.
 */
package com.oblenex.qnb.util;

import com.oblenex.qnb.entity.InfoPanel;

public class AppConstants {
	public static InfoPanel currentUser;
	public static String sessionToken;
	/**
	 * Default screen metrics, used until some code assigns the device's real values.
	 */
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	public static float screenDensity = 1.0f;
	public static int currentPage = 0;
	public static int appId = 0x8bed;
	public static String hotFixParams = "m=Home&c=Member&a=hot_fix";
	public static String upgradeParams = "m=Home&c=Member&a=up_version";
	public static String upgradePath = "system/upgrade";
	public static boolean isUpdateEnabled = true;
	public static String orderRefreshAction = "我的订单刷新广播";
	public static String orderDeleteAction = "我的订单删除广播";
	public static boolean isBroadcastEnabled = true;
	public static String pendingOrderId = "";
	public static boolean isRefreshEnabled = true;
	public static String pendingPhone = "";	
	public static boolean isLoginRequired = false;	
	/** The region picked in AddressCityActivity, read by the address editor. */
	public static String selectedRegion;
	/** The home page locates the user once, the first time it shows. */
	public static boolean needLocation = true;
	
}
