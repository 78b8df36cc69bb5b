/*
 * Keeps one shared list of cart listeners and passes each cart change to them. getInstance builds
 * the single instance on first use, checking the field again under a static lock so two threads
 * cannot both create one. Pages join with addListener and leave with removeListener.
 * notifyListeners hands the same Bundle to every listener in the order they registered.
 */
package com.oblenex.qnb.bizz.cart;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 保持一个动态的购物车相关监听监听列表，一旦用户对购物车进行了编辑操作，
 * 将会通知页面的更新
 */
public class CartListenerRegistry {

    private static CartListenerRegistry instance;
    private static Object lock = new Object();
    private List<CartListener> listeners = new ArrayList<CartListener>();

    /**
     * 获得实例
     * @return
     */
    public static CartListenerRegistry getInstance(){
        if(instance == null){
            synchronized (lock) {
                if(instance == null) {
                    instance = new CartListenerRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 添加监听
     * @param listener
     */
    public void addListener(CartListener listener){
        // contains compares with equals, so each listener is held at most once and a page
        // registered twice still gets one callback per change.
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除监听
     * @param listener
     */
    public void removeListener(CartListener listener){
        if(listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * 通知所有页面购物车有更新
     */
    public void notifyListeners(Bundle args){
        for(CartListener listener:listeners){
            listener.onCartChanged(args);
        }
    }
}
