/*
 * A dialog whose title, message and button texts are fixed at construction and put into the layout
 * in onCreate. Either button dismisses it before telling the optional listener which was pressed.
 * Closing it with the back key calls no listener method, since only onClick reaches it.
 */
package com.oblenex.qnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.oblenex.qnb.R;

/**
 * 确认对话框：标题、内容、确定和取消按钮，点击按钮后关闭并回调。
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private String title;
	private String message;
	private String okText;
	private String cancelText;
	private ConfirmDialogListener listener;

	public ConfirmDialog(Context context, String title, String message, String okText, String cancelText) {
		super(context);
		this.title = title;
		this.message = message;
		this.okText = okText;
		this.cancelText = cancelText;
	}

	public void setListener(ConfirmDialogListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView or the platform throws. It removes the default title bar
		// because the layout has its own title view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		((TextView) findViewById(R.id.dialog_message)).setText(message);
		Button ok = (Button) findViewById(R.id.dialog_ok);
		ok.setText(okText);
		ok.setOnClickListener(this);
		Button cancel = (Button) findViewById(R.id.dialog_cancel);
		cancel.setText(cancelText);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so the dialog closes even with no listener set. Any clicked view other
		// than dialog_ok is reported as cancel.
		dismiss();
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.dialog_ok) {
			listener.onConfirm();
		} else {
			listener.onCancel();
		}
	}

	public interface ConfirmDialogListener {
		void onConfirm();

		void onCancel();
	}
}
