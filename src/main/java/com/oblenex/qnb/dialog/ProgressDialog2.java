/*
 * Horizontal progress dialog with a range of 0 to 100 and the dialog_downloading message. A cancel
 * is passed on to the caller's DialogListener.
 */
package com.oblenex.qnb.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.oblenex.qnb.R;

/**
 * 下载进度对话框（0..100），取消时回调 DialogListener。
 */
public class ProgressDialog2 extends ProgressDialog {

	public ProgressDialog2(Context context, final DialogListener listener) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		setMax(100);
		setMessage(context.getString(R.string.dialog_downloading));
		// listener must be non-null, as it is called unchecked on cancel, for example by the back
		// key. A plain dismiss does not trigger it.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
	}

	public interface DialogListener {
		void onCancel();
	}
}
