/*
 * Reads the local cart table through the ContentResolver into Product entities, newest id first.
 * Each row's product id, name, icon, price and count are mapped. A blank price becomes 0 and a
 * blank count becomes 1. Any error while reading is logged and ends the scan, and the rows read so
 * far are still returned.
 */
package com.oblenex.qnb.dao;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.oblenex.qnb.dao.DbContracts.ShopCarContract;
import com.oblenex.qnb.model.mall.bean.Product;
import com.oblenex.qnb.util.Logger;

import java.util.ArrayList;
import java.util.List;

/*
 * 读取本地购物车表 shopcar，每行为一个商品
 */
public class ShopCarDao extends BaseDao {

    private ContentResolver resolver;

    public ShopCarDao(Context context) {
        super(context);
        resolver = context.getContentResolver();
    }

    @Override
    public List<Entity> queryAll() {
        List<Entity> entities = new ArrayList<Entity>();
        // No projection and no selection, so every column of every row is read, ordered by the id
        // column descending.
        Cursor cursor = resolver.query(ShopCarContract.contentUri, null, null, null, "id" + " DESC");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Product product = new Product();
                    product.setGoodsId(cursor.getString(cursor.getColumnIndex(ShopCarContract.PRO_ID)));
                    product.setGoodsName(cursor.getString(cursor.getColumnIndex(ShopCarContract.NAME)));
                    product.setImgUrl(cursor.getString(cursor.getColumnIndex(ShopCarContract.ICON)));
                    String price = cursor.getString(cursor.getColumnIndex(ShopCarContract.PRICE));
                    // Price and count are stored as text. An empty or null value falls back to 0
                    // and 1, while a non-numeric value throws NumberFormatException, which the
                    // catch below turns into a log line.
                    product.setPrice(TextUtils.isEmpty(price) ? 0 : Double.parseDouble(price));
                    String count = cursor.getString(cursor.getColumnIndex(ShopCarContract.COUNT));
                    product.setQuantity(TextUtils.isEmpty(count) ? 1 : Integer.parseInt(count));
                    entities.add(product);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.info("Query database Exception====" + e.getMessage());
        } finally {
            // Closed in finally whether the loop ended normally or threw. query may return null,
            // hence the check.
            if (cursor != null) {
                cursor.close();
            }
        }
        return entities;
    }
}
