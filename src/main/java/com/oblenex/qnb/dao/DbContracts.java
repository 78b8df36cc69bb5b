/*
 * Defines the provider authority, content URIs, table names and column names for the shop-car and
 * search-history tables. The DAO, the content providers and the database helpers all share these
 * names. Neither contract names the "id" primary key column; the helpers create it and other code
 * refers to it by that literal string.
 */
package com.oblenex.qnb.dao;

import android.net.Uri;
import android.provider.BaseColumns;

/*
 * DbContracts,数据库相关契约
 * 定义以下内容：
 * 1.数据库表名
 * 2.表字段名
 * 3.相关其他内容
 */
public class DbContracts {
	
	public static final String AUTHORITY = "com.oblenex.qnb.provider";
	
	public static final class ShopCarContract implements BaseColumns {
		/**
		 * contentUri matches the providers' "shopcar" path. The dir URI with a trailing slash
		 * serves as the base for the row URI returned after a shop-car insert.
		 */
		public static final Uri contentUri = Uri.parse("content://"+ AUTHORITY +"/shopcar");
		public static final Uri contentDirUri = Uri.parse("content://"+ AUTHORITY +"/shopcar/");
	    public ShopCarContract() {}

	    // Table contents
	    public static final String TABLE_NAME = "shopcar";
	    public static final String TYPE = "type";
	    public static final String COUNT = "count";         //商品数量
	    public static final String PRO_ID = "pro_id";         //商品ID
	    public static final String ICON = "icon"; 
	    public static final String MARKET_PRICE = "market_price";
	    public static final String PRICE = "price";
	    public static final String NAME = "name";         

	}

	/*
	 * 搜索记录表
	 */
	public static final class HistoryContract implements BaseColumns {
		public static final Uri contentUri = Uri.parse("content://"+ AUTHORITY +"/history");
		/**
		 * Used only as the base of the row URI returned after a history insert. The providers'
		 * matchers register only the "history" and "shopcar" paths.
		 */
		public static final Uri historyDirUri = Uri.parse("content://"+ AUTHORITY +"/historys/");
	    public HistoryContract() {}

	    // Table contents
	    public static final String TABLE_NAME = "history";
	    public static final String TYPE = "type";
	    public static final String NAME = "name";         //搜索内容
	    public static final String PRO_ID = "pro_id";         //商品ID

	}

}
