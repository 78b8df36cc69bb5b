/*
 * Serves the history and shopcar tables of the database opened by JuLongDbHelper to
 * ContentResolver calls, under the same authority and paths as JiadianContentProvider. A static
 * UriMatcher turns each URI into the HISTORY or SHOPCAR code. Every operation picks its table from
 * that code and throws IllegalArgumentException for anything else. Writes notify observers of the
 * URI, and query cursors are registered on that same URI, so open cursors learn of inserts,
 * deletes and updates.
 */
package com.oblenex.qnb.dao;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.oblenex.qnb.dao.DbContracts.HistoryContract;
import com.oblenex.qnb.dao.DbContracts.ShopCarContract;

import java.util.HashMap;

public class JuLongContentProvider extends ContentProvider {

    // All URI
    private static final int HISTORY = 0x0002;
    /**
     * Match codes from uriMatcher. Paths must equal "history" or "shopcar" exactly; a trailing row
     * id or the "historys" path gives NO_MATCH.
     */
    private static final int SHOPCAR = 0x0003;
    private JuLongDbHelper dbHelper = null;
    public static final Uri contentUri = Uri.parse("content://com.hylsmart.julong.provider");
    /**
     * Assigned in onCreate. Serves both notifyChange and each cursor's notification registration.
     */
    private ContentResolver resolver;

    // A projection map used to select columns from the database
    private static HashMap<String, String> historyProjectionMap;
    /**
     * Map keys are the column names callers may ask for and values are the SQL used. A null
     * projection selects all mapped columns, and shopcar's "type" column is not mapped, so it is
     * never returned.
     */
    private static HashMap<String, String> shopcarProjectionMap;

    // Uri matcher
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Same string as DbContracts.AUTHORITY, so the contract content URIs resolve to these
        // codes.
        uriMatcher.addURI("com.oblenex.qnb.provider", "history", HISTORY);
        uriMatcher.addURI("com.oblenex.qnb.provider", "shopcar", SHOPCAR);

        historyProjectionMap = new HashMap<String, String>();

        historyProjectionMap.put("id", "id");
        historyProjectionMap.put(HistoryContract.TYPE, HistoryContract.TYPE);
        historyProjectionMap.put(HistoryContract.NAME, HistoryContract.NAME);
        historyProjectionMap.put(HistoryContract.PRO_ID, HistoryContract.PRO_ID);

        shopcarProjectionMap = new HashMap<String, String>();
        shopcarProjectionMap.put("id", "id");
        shopcarProjectionMap.put(ShopCarContract.COUNT, ShopCarContract.COUNT);
        shopcarProjectionMap.put(ShopCarContract.ICON, ShopCarContract.ICON);
        shopcarProjectionMap.put(ShopCarContract.MARKET_PRICE, ShopCarContract.MARKET_PRICE);
        shopcarProjectionMap.put(ShopCarContract.PRICE, ShopCarContract.PRICE);
        shopcarProjectionMap.put(ShopCarContract.NAME, ShopCarContract.NAME);
        shopcarProjectionMap.put(ShopCarContract.PRO_ID, ShopCarContract.PRO_ID);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // getInstance returns one shared helper for the process, so every provider operation uses
        // the same database.
        dbHelper = JuLongDbHelper.getInstance(context);
        resolver = context.getContentResolver();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {

            case HISTORY:
                // isPk false means no WHERE text is added here; filtering comes only from the
                // caller's selection.
                applyProjection(false, qb, HistoryContract.TABLE_NAME,
                        historyProjectionMap, null);

                break;
            case SHOPCAR:
                applyProjection(false, qb, ShopCarContract.TABLE_NAME,
                        shopcarProjectionMap, null);

                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // groupBy and having are null; sortOrder goes through unchanged.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null,sortOrder);

        // Lets observers of this URI refresh when a later write calls notifyChange on it.
        c.setNotificationUri(resolver, uri);
        return c;
    }
    /**
     * 判断是否需要拼接SQL
     * @param isPk
     * @param qb
     * @param table
     * @param projection
     * @param pkName
     */
    private void applyProjection(boolean isPk, SQLiteQueryBuilder qb,
                                 String table, HashMap<String, String> projection, String pkName) {
        qb.setTables(table);
        qb.setProjectionMap(projection);

        // pkName is appended verbatim as WHERE text; no call in this class sets isPk.
        if (isPk) {
            qb.appendWhere(pkName);
        }
    }

    @Override
    public String getType(Uri uri) {
        // The same MIME type string is returned for every URI.
        return "vnd.android.cursor.dir/vnd.paradise.appInfos";
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {

        Uri result = null;

        switch (uriMatcher.match(uri)) {
            case HISTORY:
                result = insertHistory(uri, initialValues);
                break;
            case SHOPCAR:
                result = insertShopcar(uri, initialValues);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Skipped when a helper throws, so observers hear only of inserts that created a row.
        resolver.notifyChange(uri, null);
        return result;
    }

    private Uri insertHistory(Uri uri, ContentValues initialValues) {
        ContentValues values;

        if (initialValues != null) {
            // Copies the input so the caller's values stay untouched; null input becomes an empty
            // set.
            values = new ContentValues(initialValues);
        } else {

            values = new ContentValues();
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        long rowID = db.insert(HistoryContract.TABLE_NAME, null, values);

        // insert returns -1 on failure, so only a positive id is treated as success. It is
        // appended to historyDirUri to form the returned URI.
        if (rowID > 0) {

            return ContentUris.withAppendedId(HistoryContract.historyDirUri,
                    rowID);
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    private Uri insertShopcar(Uri uri, ContentValues initialValues) {

        ContentValues values;

        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {

            values = new ContentValues();
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        long rowID = db.insert(ShopCarContract.TABLE_NAME, null, values);

        if (rowID > 0) {

            // The new row id is appended to the shop-car dir URI; any failure reaches the
            // SQLException below.
            return ContentUris.withAppendedId(ShopCarContract.contentDirUri,
                    rowID);
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {

        // Opened before the URI match, so an unknown URI still opens the database before the
        // exception.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int count;

        switch (uriMatcher.match(uri)) {

            case HISTORY:
                count = deleteRows(db, HistoryContract.TABLE_NAME, where, whereArgs);
                break;

            case SHOPCAR:
                // Passing null as where removes every row in the shopcar table.
                count = deleteRows(db, ShopCarContract.TABLE_NAME, where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Called whatever the count, including zero deleted rows.
        resolver.notifyChange(uri, null);
        return count;
    }

    private int deleteRows(SQLiteDatabase db, String tableName, String where,
                           String[] whereArgs) {
        int count;
        count = db.delete(tableName, where, whereArgs);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
                      String[] whereArgs) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {

            case HISTORY: {
                // Each branch returns after notifying; only unmatched URIs fall through to the
                // exception after the switch.
                int count = updateRows(db, HistoryContract.TABLE_NAME, values, where, whereArgs);
                resolver.notifyChange(uri, null);
                return count;
            }
            case SHOPCAR: {
                int count = updateRows(db, ShopCarContract.TABLE_NAME, values, where, whereArgs);
                resolver.notifyChange(uri, null);
                return count;
            }
        }

        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private int updateRows(SQLiteDatabase db, String tableName,
                           ContentValues values, String where, String[] whereArgs) {

        int count = db.update(tableName, values, where, whereArgs);

        return count;
    }

}
