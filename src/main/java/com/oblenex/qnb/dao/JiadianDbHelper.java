/*
 * Creates and opens the SQLite database "jiadian.db" at version 301 for JiadianContentProvider.
 * getInstance is synchronized and keeps the first helper it builds, so all callers share one
 * helper and its connection. onCreate creates the history and shopcar tables, each with an
 * autoincrement "id" key. onUpgrade is empty, so raising the version leaves existing tables as
 * they are.
 */
package com.oblenex.qnb.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblenex.qnb.dao.DbContracts.HistoryContract;
import com.oblenex.qnb.dao.DbContracts.ShopCarContract;

public class JiadianDbHelper extends SQLiteOpenHelper {

	private static JiadianDbHelper instance = null;

    public JiadianDbHelper(Context context) {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    /**
     * The context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static synchronized JiadianDbHelper getInstance(Context context){
        if(instance == null)
            instance = new JiadianDbHelper(context);
        return instance;
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		createSchema(db);
	}

	private void createSchema(SQLiteDatabase db) {
		createTables(db);
	}


	private void createTables(SQLiteDatabase db){

        // Column names come from DbContracts, while the key column is the literal "id" that the
        // providers' projection maps and HistoryDao's queries use.
        String sql = "CREATE TABLE " + HistoryContract.TABLE_NAME + "(" +
                "id" + " INTEGER PRIMARY KEY AUTOINCREMENT " + " ," +
                HistoryContract.TYPE + " INTEGER ," +
                HistoryContract.PRO_ID + " TEXT ," +
                HistoryContract.NAME + " TEXT " +
                ")";

        db.execSQL(sql);
        // count, prices and the other shopcar fields are stored as TEXT; only type and id are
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


	private static final String DATABASE_NAME = "jiadian.db";

	private static final int DATABASE_VERSION = 301;

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
