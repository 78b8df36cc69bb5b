/*
 * ConfirmDialog with its button texts taken from the dialog_ok and dialog_cancel string resources.
 * Its setListener returns the dialog so it can be chained into show().
 */
package com.oblenex.qnb.dialog;

import android.app.Activity;

import com.oblenex.qnb.R;

/**
 * 确认对话框（确定/取消），点击按钮后关闭并回调；按钮文字固定，setListener 可链式调用。
 */
public class ConfirmDialog2 extends ConfirmDialog {

	public ConfirmDialog2(Activity activity, String title, String message) {
		super(activity, title, message, activity.getString(R.string.dialog_ok),
				activity.getString(R.string.dialog_cancel));
	}

	/**
	 * An overload, not an override: it accepts only ConfirmListener and returns this.
	 */
	public ConfirmDialog2 setListener(ConfirmListener listener) {
		super.setListener(listener);
		return this;
	}

	public interface ConfirmListener extends ConfirmDialogListener {
	}
}
