/*
 * Creates and opens the SQLite database "julong.db" at version 301 for JuLongContentProvider.
 * getInstance is synchronized and returns the first helper it built, so all callers share one
 * connection. onCreate builds the history and shopcar tables, each keyed by an autoincrement "id".
 * onUpgrade drops both tables and runs onCreate again, so a version change wipes all saved search
 * history and cart rows.
 */
package com.oblenex.qnb.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblenex.qnb.dao.DbContracts.HistoryContract;
import com.oblenex.qnb.dao.DbContracts.ShopCarContract;

public class JuLongDbHelper extends SQLiteOpenHelper {
	
	private static JuLongDbHelper instance = null;

    public JuLongDbHelper(Context context) {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    /**
     * Only the first call's context is used to build the helper; later calls just return it.
     */
    public static synchronized JuLongDbHelper getInstance(Context context){
        if(instance == null)
            instance = new JuLongDbHelper(context);
        return instance;
    }
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		createSchema(db);
	}
	
	private void createSchema(SQLiteDatabase db) {
		createTables(db);	
	}

	/**
	 * 创建表
	 * @param db
	 */
	private void createTables(SQLiteDatabase db){

        // The key column is the literal "id", matching the providers' projection maps and
        // HistoryDao's "id DESC" sort.
        String sql = "CREATE TABLE " + HistoryContract.TABLE_NAME + "(" +
                "id" + " INTEGER PRIMARY KEY AUTOINCREMENT " + " ," +
                HistoryContract.TYPE + " INTEGER ," +
                HistoryContract.PRO_ID + " TEXT ," +
                HistoryContract.NAME + " TEXT " +
                ")";

        db.execSQL(sql);
        // shopcar keeps count, prices, icon, name and pro_id as TEXT; only id and type are
        // INTEGER.
        sql = "CREATE TABLE " + ShopCarContract.TABLE_NAME + "(" +
                "id" + " INTEGER PRIMARY KEY AUTOINCREMENT " + " ," +
                ShopCarContract.TYPE + " INTEGER ," +
                ShopCarContract.PRO_ID + " TEXT ," +
                ShopCarContract.ICON + " TEXT ," +
                ShopCarContract.MARKET_PRICE + " TEXT ," +
                ShopCarContract.PRICE + " TEXT ," +
                ShopCarContract.COUNT + " TEXT ," +
                ShopCarContract.NAME + " TEXT " +
                ")";
        db.execSQL(sql);
    }


	private static final String DATABASE_NAME = "julong.db";

	private static final int DATABASE_VERSION = 301;

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
        // IF EXISTS keeps each drop from failing when a table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + HistoryContract.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ShopCarContract.TABLE_NAME);

        // Recreates both tables empty with the current schema.
        onCreate(db);
	}

}
