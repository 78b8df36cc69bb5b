package com.oblenex.qnb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.oblenex.qnb.R;

/**
 * 确认对话框（确定/取消），点击按钮后关闭并回调。
 */
public class ConfirmDialog2 extends Dialog implements View.OnClickListener {

	private String title;
	private String message;
	private ConfirmListener listener;

	public ConfirmDialog2(Activity activity, String title, String message) {
		super(activity);
		this.title = title;
		this.message = message;
	}

	public ConfirmDialog2 setListener(ConfirmListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		((TextView) findViewById(R.id.dialog_message)).setText(message);
		Button ok = (Button) findViewById(R.id.dialog_ok);
		ok.setText(R.string.dialog_ok);
		ok.setOnClickListener(this);
		Button cancel = (Button) findViewById(R.id.dialog_cancel);
		cancel.setText(R.string.dialog_cancel);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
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

	public interface ConfirmListener {
		void onConfirm();

		void onCancel();
	}
}
