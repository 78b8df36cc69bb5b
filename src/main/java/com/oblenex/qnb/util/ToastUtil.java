/*
 * Toast subclass that reuses one shared instance. makeToast builds a standard toast with makeText
 * on the application context, copies its view and the duration onto the shared instance, and
 * returns that instance, so each call replaces what the previous one showed. The shared instance
 * keeps the application context of the context passed on the first call.
 */
package com.oblenex.qnb.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

/** 
 * toast 管理类   
 */
public class ToastUtil extends Toast{
	
	/**
	 * Construct an empty Toast object.  You must call {@link #setView} before you
	 * can call {@link #show}.
	 *
	 * @param context The context to use.  Usually your {@link android.app.Application}
	 *                or {@link android.app.Activity} object.
	 */
	public ToastUtil(Context context) {
		super(context);
	}

	/**
	 * Created lazily by the first makeToast call and never replaced after that.
	 */
	private static ToastUtil instance;
	
	/**
	 * Returns the same object every time, so a caller holding an earlier result sees it changed by
	 * later calls.
	 */
	public static ToastUtil makeToast(Context context, CharSequence text, int duration){
		if(instance == null){
			instance = new ToastUtil(context.getApplicationContext());
		}
		Toast tmp = Toast.makeText(context.getApplicationContext(), text, duration);
		View tmpView = tmp.getView();
		instance.setView(tmpView);
		instance.setDuration(duration);
		return instance;
	}
	
    /**
     * getText throws Resources.NotFoundException for an unknown id before anything else happens.
     */
    public static Toast makeToast(Context context, int resId, int duration)
                            throws Resources.NotFoundException {
        return makeToast(context, context.getResources().getText(resId), duration);
    }
	
    /**
     * Both showToast overloads always use LENGTH_LONG.
     */
    public static void showToast(Context context, int resId){
	    ToastUtil.makeToast(context, resId, Toast.LENGTH_LONG).show();
    }
    
    public static void showToast(Context context, String text){
	    ToastUtil.makeToast(context, text, Toast.LENGTH_LONG).show();
    }
	
    @Override public void show() {
    	super.show();
    }

}
