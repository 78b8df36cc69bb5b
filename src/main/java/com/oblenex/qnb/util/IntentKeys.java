/*
 * Extra-key strings that Navigator passes to putExtra; the fields are non-final statics, so
 * reassigning one changes the key for every Intent built after that.
 */
package com.oblenex.qnb.util;

public class IntentKeys {
	public static String redirectTypeKey = "redirect_type";
	public static String proListKey = "pro_list";
	public static String flagKey = "flag";
	public static String tabIdKey = "tab_id";
	public static String styleKey = "stylish";
	public static String locCityKey = "loccity";
	public static String productKey = "product";
	public static String urlKey = "url";
	public static String pathKey = "path";
	public static String itemKey = "item";
	/** The product (group-buy Product2 or food bean) handed to an order screen. */
	public static String PRODUCT = "goods";
}
