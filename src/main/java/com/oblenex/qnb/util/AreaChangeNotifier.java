/*
 * Process-wide singleton that fans an area change out to registered listeners. Callers get it
 * through getInstance and register with addListener. notifyAreaChanged then passes the city and
 * level unchanged to each listener in the order they were registered.
 */
package com.oblenex.qnb.util;

import java.util.ArrayList;
import java.util.List;

import com.oblenex.qnb.entity.CityInfo2;

/**
 * 通知更地址改变
 *
 */
public class AreaChangeNotifier {

	private static AreaChangeNotifier instance = null;
	private static Object lock = new Object();
	private List<Object> cities = new ArrayList<Object>();
	private List<AreaChangeListener> listeners = new ArrayList<AreaChangeListener>();
	private List<Object> provinces = new ArrayList<Object>();
	private List<Object> districts = new ArrayList<Object>();
	private List<Object> streets = new ArrayList<Object>();
	private List<Object> communities = new ArrayList<Object>();
	private List<Object> extras = new ArrayList<Object>();
	
	public interface AreaChangeListener{
		public void onAreaChanged(CityInfo2 city, int level);
	}
	
	
	private AreaChangeNotifier(){}
	
	/**
	 * Double-checked: the unlocked test skips the lock once the instance exists, and the second
	 * test inside the lock keeps two threads that both saw null from creating two instances.
	 */
	public static AreaChangeNotifier getInstance(){
		if(instance == null){
			synchronized (lock) {
				if(instance == null){
					instance = new AreaChangeNotifier();
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * contains compares with equals, so registering the same listener twice keeps a single entry,
	 * and that listener is called once per notification.
	 */
	public void addListener(AreaChangeListener listener){
		if(!listeners.contains(listener)){
			listeners.add(listener);
		}
	}
	
	
	public void removeListener(AreaChangeListener listener){
		listeners.remove(listener);
	}
	
	
	public void notifyAreaChanged(CityInfo2 city, int level){
		// The size is read once, so a listener added while the loop runs is not called in this
		// pass.
		int count = listeners.size();
		for(int i = 0; i < count; i++){
			AreaChangeListener listener = listeners.get(i);
			listener.onAreaChanged(city, level);
		}
    }
}
