/*
 * Dialog built with a caller-given theme that keeps the context it was created with and adds
 * nothing to the default creation.
 */
package com.oblenex.qnb.util.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

@SuppressLint("NewApi")
public class LocationDialog extends Dialog {
	Context context;
	
 	public LocationDialog(Context context, int theme) {
		super(context,theme);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
