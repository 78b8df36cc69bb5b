/*
 * Base for the app's screens. It owns a main-thread Handler that turns load messages into two
 * flags, loading and failed, and redraws loading_layout from them. It also stores the header
 * settings and applies them to common_header. Subclasses call startLoading, which shows the
 * spinner and then runs their loadData, and loadData must end by sending MSG_LOAD_SUCCESS or
 * MSG_LOAD_FAILED. Header setters and load messages may arrive before the view exists: the values
 * are kept and applied again in onViewCreated, and the header ones also in onStart.
 */
package com.oblenex.qnb.util.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblenex.qnb.R;

/**
 * 所有页面Fragment的基类：标题栏（布局中 include 的 common_header）、加载状态（include 的
 * loading_layout）和加载消息的处理。
 */
public abstract class CommonFragment extends Fragment {

	/** 网络异常 */
	public static final int MSG_NETWORK_ERROR = 2306;
	/** 数据加载完成，显示内容 */
	public static final int MSG_LOAD_SUCCESS = 2307;
	/** 显示加载中 */
	public static final int MSG_SHOW_LOADING = 2308;
	/** 隐藏加载中 */
	public static final int MSG_HIDE_LOADING = 2309;
	/** 数据加载失败 */
	public static final int MSG_LOAD_FAILED = 2310;

	/** 标题栏左侧显示返回键，点击关闭页面 */
	public static final int TITLE_MODE_BACK = 0;
	/** 标题栏只显示标题 */
	public static final int TITLE_MODE_PLAIN = 1;

	/**
	 * Bound to the main looper, so messages sent from network callbacks still touch views on the
	 * UI thread.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NETWORK_ERROR:
				loading = false;
				showLoadState();
				// A network error clears loading but leaves failed as it was, so the layout either
				// hides or keeps showing the failure.
				showMessage(R.string.common_network_error, Toast.LENGTH_SHORT);
				break;
			case MSG_LOAD_SUCCESS:
				loading = false;
				failed = false;
				showLoadState();
				break;
			case MSG_SHOW_LOADING:
				loading = true;
				failed = false;
				showLoadState();
				break;
			case MSG_HIDE_LOADING:
				loading = false;
				showLoadState();
				break;
			case MSG_LOAD_FAILED:
				loading = false;
				failed = true;
				showLoadState();
				// The toast is only a fallback for layouts that have no loading layout to show the
				// failure text.
				if (getView() == null || getView().findViewById(R.id.loadingLayout) == null) {
					showMessage(R.string.common_load_failed, Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		}
	};

	private boolean loading;
	private boolean failed;

	private CharSequence title;
	private int titleMode = TITLE_MODE_PLAIN;
	private int leftResId;
	private View.OnClickListener leftListener;
	private int rightResId;
	private View.OnClickListener rightListener;

	/**
	 * 加载页面数据，子类覆盖；完成后发送 MSG_LOAD_SUCCESS 或 MSG_LOAD_FAILED。
	 */
	protected void loadData() {
		// Reports success at once, so a subclass that loads nothing simply shows its content.
		handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
	}

	/**
	 * 显示加载中，并在消息队列中执行 fragment 的 loadData。
	 */
	protected void startLoading(final CommonFragment fragment) {
		// The message and the post run in order on the same queue, so the loading state is drawn
		// before loadData starts.
		fragment.handler.sendEmptyMessage(MSG_SHOW_LOADING);
		fragment.handler.post(new Runnable() {
			@Override
			public void run() {
				// Skips loading if the fragment was detached before the post ran.
				if (fragment.getActivity() != null) {
					fragment.loadData();
				}
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showHeader();
		showLoadState();
	}

	@Override
	public void onStart() {
		super.onStart();
		showHeader();
	}

	public void setTitle(int resId) {
		setTitle(getString(resId));
	}

	public void setTitle(String text) {
		title = text;
		showHeader();
	}

	public void setTitleMode(int mode) {
		titleMode = mode;
		showHeader();
	}

	public void setLeftButton(int resId, View.OnClickListener listener) {
		leftResId = resId;
		leftListener = listener;
		showHeader();
	}

	public void setRightButton(int resId, View.OnClickListener listener) {
		rightResId = resId;
		rightListener = listener;
		showHeader();
	}

	public void showMessage(String message, int style) {
		if (getActivity() != null && message != null) {
			// Any style other than LENGTH_LONG is shown short.
			Toast.makeText(getActivity(), message,
					style == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
		}
	}

	public void showMessage(int resId, int style) {
		if (getActivity() != null) {
			showMessage(getString(resId), style);
		}
	}

	private void showHeader() {
		View view = getView();
		if (view == null) {
			return;
		}
		TextView titleView = (TextView) view.findViewById(R.id.header_title);
		if (titleView != null && title != null) {
			titleView.setText(title);
		}
		ImageView leftIcon = (ImageView) view.findViewById(R.id.header_left_icon);
		if (leftIcon != null) {
			// An explicit left button wins over the back mode; in plain mode with no button, the
			// icon is left as the layout had it.
			if (leftResId != 0) {
				leftIcon.setImageResource(leftResId);
				leftIcon.setOnClickListener(leftListener);
				leftIcon.setVisibility(View.VISIBLE);
			} else if (titleMode == TITLE_MODE_BACK) {
				leftIcon.setImageResource(R.drawable.back);
				leftIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getActivity() != null) {
							getActivity().finish();
						}
					}
				});
				leftIcon.setVisibility(View.VISIBLE);
			}
		}
		if (rightResId != 0) {
			// 右侧按钮：字符串资源显示为文字，图片资源显示为图标
			boolean text = "string".equals(getResources().getResourceTypeName(rightResId));
			TextView rightText = (TextView) view.findViewById(R.id.header_rignt_text);
			ImageView rightIcon = (ImageView) view.findViewById(R.id.header_right_icon);
			if (text && rightText != null) {
				rightText.setText(rightResId);
				rightText.setOnClickListener(rightListener);
				rightText.setVisibility(View.VISIBLE);
			} else if (!text && rightIcon != null) {
				rightIcon.setImageResource(rightResId);
				rightIcon.setOnClickListener(rightListener);
				rightIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	private void showLoadState() {
		View view = getView();
		if (view == null) {
			return;
		}
		View loadingView = view.findViewById(R.id.loadingLayout);
		if (loadingView == null) {
			return;
		}
		ProgressBar progress = (ProgressBar) view.findViewById(R.id.loadingLayoutProgress);
		TextView text = (TextView) view.findViewById(R.id.loadingLayoutText);
		if (loading) {
			loadingView.setVisibility(View.VISIBLE);
			// Clears the retry handler so that taps during loading do not start a second load.
			loadingView.setOnClickListener(null);
			progress.setVisibility(View.VISIBLE);
			text.setText(R.string.common_loading);
		} else if (failed) {
			loadingView.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			text.setText(R.string.common_load_failed);
			loadingView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the failure message reloads through the same startLoading path.
					startLoading(CommonFragment.this);
				}
			});
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}
}
