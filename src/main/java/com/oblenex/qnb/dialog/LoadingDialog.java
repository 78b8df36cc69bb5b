/*
 * Progress dialog preset with the common_loading text. A touch outside does not close it, though
 * it stays cancelable by the back key.
 */
package com.oblenex.qnb.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.oblenex.qnb.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setMessage(context.getString(R.string.common_loading));
		setCanceledOnTouchOutside(false);
	}
}
