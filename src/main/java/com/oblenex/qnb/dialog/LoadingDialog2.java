/*
 * Built on an Activity; only indeterminate mode is preset.
 */
package com.oblenex.qnb.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 处理中对话框，标题和内容由调用者设置
 */
public class LoadingDialog2 extends ProgressDialog {

	public LoadingDialog2(Activity activity) {
		super(activity);
		setIndeterminate(true);
	}
}
