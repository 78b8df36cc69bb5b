package com.oblenex.qnb.bizz.cart;

import android.content.Context;
import android.os.Bundle;

import com.oblenex.qnb.model.mall.bean.Product;

/**
 * Cart business logic, all operations to shopping cart data should
 * by access the manager, and the manager will update all related
 * pages, so that all data will be consistent
 */
public class CartManager{
    private static CartManager instance;
    private static Object lock = new Object();
    private CartStore store;

    /**
     * Get the instance
     * @return
     */
    public static CartManager getInstance(){
        if(instance == null){
            synchronized (lock) {
                if(instance == null) {
                    instance = new CartManager();
                }
            }
        }
        return instance;
    }

    private CartManager(){
        store = new CartStore();
    }

    public void init(Context context){
        store.loadFromDb(context);
    }

    public void updateProduct(boolean isAdd, Product product, boolean isAddOne){
        if(store.addProduct(product)) {
        	CartListenerRegistry.getInstance().notifyListeners(new Bundle());
        }else {
            store.updateQuantity(isAdd, product, isAddOne);
        	CartListenerRegistry.getInstance().notifyListeners(new Bundle());
        }
    }
}
