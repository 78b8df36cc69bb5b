/*
 * Reads, inserts and deletes search-history rows through the ContentResolver at
 * HistoryContract.contentUri, and turns each row into a SkuKey. Both query methods walk the cursor
 * newest id first and skip rows whose name is empty. They log and swallow any exception, so the
 * caller gets a non-null list of the rows read so far, and the cursor is closed in finally.
 * Inserts go through a one-operation batch applied under DbContracts.AUTHORITY. Deletes match on
 * type, or on name and type, and log the number of rows removed.
 */
package com.oblenex.qnb.dao;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.oblenex.qnb.entity.SkuKey;
import com.oblenex.qnb.dao.DbContracts.HistoryContract;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.OperationBatch;

import java.util.ArrayList;
import java.util.List;

/*
 * 实现搜索字段的DB操作
 */
public class HistoryDao extends BaseDao {

    /**
     * Taken from the context in the constructor, which calls getContentResolver directly, so the
     * context must be non-null even though BaseDao accepts null.
     */
    private ContentResolver resolver;

    public HistoryDao(Context context) {
        super(context);
        resolver = context.getContentResolver();
    }

    @Override
    public List<Entity> queryAll() {
        List<Entity> entities = new ArrayList<Entity>();
        // A null projection asks for every column in the provider's history projection map. "id
        // DESC" puts the highest autoincrement id, the latest insert, first.
        Cursor cursor = resolver.query(DbContracts.HistoryContract.contentUri, null, null, null, "id"+" DESC");
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        SkuKey history = new SkuKey();
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        int type = cursor.getInt(cursor.getColumnIndex(HistoryContract.TYPE));
                        String name = cursor.getString(cursor.getColumnIndex(HistoryContract.NAME));

                        // Rows with a null or empty name are dropped, so the list can be shorter
                        // than the cursor.
                        if (!TextUtils.isEmpty(name)) {
                            history.setId(id);
                            history.setType(type);
                            history.setName(name);

                            entities.add(history);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Any failure ends the scan early; entities collected before it are still returned.
            Logger.info("Query database Exception====" + e.getMessage());
        } finally {
            // 当一页Cursor使用完之后，一定要手动关闭
            if (cursor != null) {
                cursor.close();
            }
        }

        return entities;
    }

    /**
     * 根据条件查询
     * @param columnName
     * @param args
     * @return
     */
    public List<Entity> queryByColumn(String columnName,String[] args) {
        List<Entity> entities = new ArrayList<Entity>();
        // columnName becomes part of the SQL text, so it must be a real column such as
        // HistoryContract.NAME. The value is bound through the single ? placeholder, so args
        // should hold exactly one element.
        Cursor cursor = resolver.query(DbContracts.HistoryContract.contentUri,
                null, columnName + "=?",args,"id"+" DESC");
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        SkuKey history = new SkuKey();
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        int type = cursor.getInt(cursor.getColumnIndex(HistoryContract.TYPE));
                        String name = cursor.getString(cursor.getColumnIndex(HistoryContract.NAME));

                        if (!TextUtils.isEmpty(name)) {
                            history.setId(id);
                            history.setType(type);
                            history.setName(name);

                            entities.add(history);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Logger.info("Query database Exception====" + e.getMessage());
        } finally {
            // 当一页Cursor使用完之后，一定要手动关闭
            if (cursor != null) {
                cursor.close();
            }
        }

        return entities;
    }


    @Override
    public void insert(Entity entity) {
        ArrayList<ContentProviderOperation> batch = OperationBatch.newArrayList();
            // The entity must be a SkuKey; any other Entity subclass makes this cast throw
            // ClassCastException.
            ContentValues contentValues = this.toContentValues((SkuKey) entity);
            batch.add(ContentProviderOperation.newInsert(HistoryContract.contentUri)
                    .withValues(contentValues)
                    .build());

        try {
            // Failures are only printed and not rethrown, so the caller cannot tell whether the
            // row was stored.
            resolver.applyBatch(DbContracts.AUTHORITY,batch);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }finally {
            batch.clear();
        }
    }

    /**
     * Only type and name are written. The provider fills id by autoincrement, and pro_id is left
     * null.
     */
    private ContentValues toContentValues(SkuKey skuKey){
        ContentValues contentValues = new ContentValues();
        contentValues.put(HistoryContract.TYPE, skuKey.getType());//历史搜索
        contentValues.put(HistoryContract.NAME, skuKey.getName());
        return contentValues;
    }

    @Override
    public void deleteByType(String type) {
        int result;
        // type is bound as a string parameter into "type = ?". The returned count is only logged.
        result = resolver.delete(DbContracts.HistoryContract.contentUri, 
        		HistoryContract.TYPE+" = ?" +" ",
                new String[]{String.valueOf(type)});
        
        Logger.info("清空总行数为====" + result);
    }

  /**
   * 根据_name和type删除
   * @param _name
   * @param type
   */
	public void deleteByNameAndType(String _name, int type) {
		int result;
		// Both values are bound as parameters, so only rows matching this exact name and type are
		// removed.
		result = resolver.delete(DbContracts.HistoryContract.contentUri, HistoryContract.NAME+" = ? "+" and "+HistoryContract.TYPE+" = ? ",
				new String[] { String.valueOf(_name), String.valueOf(type) });

		Logger.info("删除行数为==" + result);
	}
}
