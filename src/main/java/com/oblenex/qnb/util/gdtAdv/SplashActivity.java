/*
 * Runs the startup screen and decides when to move on to MainActivity. onCreate sends a hot-list
 * request, which goes out only if a stored user and area exist, and an open-screen ad request. An
 * ad response with code 0 shows the app's own image, clickable when it has a jump address, and
 * posts a delayed message that calls goToMain; code 1 falls back to a SplashAD in the container.
 * The readyToLeave flag, set by goToMain, onPause and onResume, delays leaving until the activity
 * is in the foreground. A failure in any of the three requests shows a toast and a network dialog.
 */
package com.oblenex.qnb.util.gdtAdv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.oblenex.qnb.MainActivity;
import com.oblenex.qnb.R;
import com.oblenex.qnb.dialog.ConfirmDialog2;
import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.home.bean.BannerItem;
import com.oblenex.qnb.model.home.parser.BannerParser;
import com.oblenex.qnb.model.more.activities.LogisticsActivity;
import com.oblenex.qnb.model.more.parser.ErrorSubmitTask;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.DialogUtil;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.UserManager;

import java.lang.ref.WeakReference;

public class SplashActivity extends Activity implements SplashADListener {

	/**
	 * goToMain leaves only when this is already true; otherwise it just sets it, so a second
	 * trigger, or a resume, performs the exit.
	 */
	public boolean readyToLeave = false;
	private SplashAD splashAd;
	private ViewGroup splashContainer;
	private SimpleDraweeView splashHolder, qnbSplashHolder;
	private TextView skipView;
	private InfoPanel userInfo;
	private CityInfo2 cityInfo;
	private BannerItem advBean;
	private Activity activity;
	private SplashHandler handler;
	/**
	 * Delay in milliseconds, 4 seconds, between showing the app's own ad and posting message 257.
	 */
	private final int timeoutMs = 4000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		initViews();
		// Runs first because it sets userInfo, which loadOpenScreenAd reads to decide whether to
		// send member_id.
		loadHotList();
		loadOpenScreenAd();// 加载启动页面图片，如果失败，则加载广点通广告
		handler = new SplashHandler(this);// 设置超时引导容错
	}

	private void loadSplashAd() {
		// This activity is passed as the listener, so the SDK's results arrive in the onAD and
		// onNoAD methods below.
		createSplashAd(this, splashContainer, skipView, "YOUR_GDT_APP_ID",
				"YOUR_GDT_POS_ID", this, 0);
	}

	private void initViews() {

		setContentView(R.layout.activity_splash);
		splashContainer = (ViewGroup) findViewById(R.id.splash_container);
		skipView = (TextView) findViewById(R.id.skip_view);
		splashHolder = (SimpleDraweeView) findViewById(R.id.splash_holder);
		qnbSplashHolder = (SimpleDraweeView) findViewById(R.id.qnb_splash_holder);
	}

	private void createSplashAd(Activity activity, ViewGroup adContainer,
			View skipContainer, String appId, String posId,
			SplashADListener adListener, int fetchDelay) {
		splashAd = new SplashAD(activity, adContainer, skipContainer, appId,
				posId, adListener, fetchDelay);
	}

	@Override
	public void onADPresent() {
		Logger.warn("AD_DEMO", "SplashADPresent");
		// Hides the placeholder image once the SDK ad is on screen.
		splashHolder.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onADClicked() {
		Logger.warn("AD_DEMO", "SplashADClicked");
	}

	@Override
	public void onADTick(long millisUntilFinished) {
		Logger.warn("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
		// Rounds the remaining time to whole seconds: 3499 ms becomes 3 and 3500 ms becomes 4.
		skipView.setText(String.format("跳过广告 %d",
				Math.round(millisUntilFinished / 1000f)));
	}

	@Override
	public void onADDismissed() {
		Logger.warn("AD_DEMO", "SplashADDismissed");
		// Goes through goToMain rather than starting MainActivity here, so a dismissal while
		// paused waits for onResume.
		goToMain();
	}

	@Override
	public void onNoAD(int eCode) {
		// On failure the screen leaves at once and does not check readyToLeave.
		Logger.warn("AD_DEMO", "LoadSplashADFail, eCode=" + eCode);
		/** 如果加载广告失败，则直接跳转 */
		startActivity(new Intent(SplashActivity.this, MainActivity.class));
		this.finish();
	}

	private void goToMain() {
		// Example: the first goToMain after onResume finds the flag true and leaves; a goToMain
		// while paused finds it false and only sets it.
		if (readyToLeave) {
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			this.finish();
		} else {
			readyToLeave = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared so that a goToMain while paused only re-arms the flag instead of starting
		// MainActivity in the background.
		readyToLeave = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// True here only if goToMain ran while the activity was paused, so the deferred exit
		// happens now; otherwise the flag is armed for the next goToMain.
		if (readyToLeave) {
			goToMain();
		}
		readyToLeave = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home key events are consumed, so they cannot leave the splash screen.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void loadHotList() {
		userInfo = UserManager.getInstance(this).getUser();
		cityInfo = UserManager.getInstance(this).getArea();
		// Without both a stored user and area, no request is sent and nothing else happens.
		if (userInfo != null && cityInfo != null) {
			RequestBuilder bd = new RequestBuilder();
			RequestParams rp = new RequestParams();
			rp.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Index&a=gethotList");
			rp.addKey("member_id").addValue(userInfo.getMemberId() + "");
			rp.addKey("city_id").addValue(cityInfo.getId() + "");
			// setUrl gets a parser class name here, as in the other requests in this class, while
			// setBaseUrl holds the address.
			bd.setUrl(ErrorSubmitTask.class.getName());
			bd.setBuilder(rp);
			RequestSender.sendRequest(this, createHotListListener(),
					createErrorListener(), bd);
		}
	}

	private Response.Listener<Object> createHotListListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object response) {
				Logger.error(response.toString());
				Logger.verbose(" data success to " + response.toString());
				ResultInfo data = (ResultInfo) response;
				Logger.error("ERROR", data.getCode() + "");
				// Only code 1 changes state, by turning off AppConstants.isRefreshEnabled; other
				// codes are just logged.
				if (data.getCode() == 1) {
					AppConstants.isRefreshEnabled = false;
				}
			}
		};
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// All three requests share this listener, so any of them can show the toast and a
				// new dialog.
				AppConstants.isRefreshEnabled = false;
				DialogUtil.showToast(getApplicationContext(), "网络发生错误");
					new ConfirmDialog2(SplashActivity.this, "网络异常",
							"前往设置网络").setListener(new ConfirmDialog2.ConfirmListener() {
						@Override
						public void onConfirm() {
							// Starts MainActivity, then the roaming settings screen on top of it,
							// and then closes the splash screen.
							startActivity(new Intent(SplashActivity.this, MainActivity.class));
							startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
							finish();
						}
						@Override
						public void onCancel() {
							finish();
						}
					}).show();
			}
		};
	}

	public void loadOpenScreenAd() {
		RequestBuilder bd = new RequestBuilder();
		RequestParams rp = new RequestParams();
		rp.setBaseUrl("http://www.mall.example/jr/?m=Home&c=Index&a=getOpenScreenAdv");
		// userInfo comes only from loadHotList; member_id is left out when no user is stored.
		if (userInfo != null) {
			rp.addKey("member_id").addValue(userInfo.getMemberId() + "");
		}
		bd.setUrl(BannerParser.class.getName());
		bd.setBuilder(rp);
		RequestSender.sendRequest(this, createAdvListener(),
				createErrorListener(), bd);
	}

	public void reportAdClick() {
		RequestBuilder bd = new RequestBuilder();
		RequestParams rp = new RequestParams();
		rp.setBaseUrl("http://www.mall.example/jr/?a=clickAdv&c=Index&m=Home");
		// advBean is set before the click listener that calls this method is installed, so it is
		// not null here.
		rp.addKey("adv_id").addValue(advBean.getAdvId() + "");
		bd.setBuilder(rp);
		bd.setUrl(ResultInfo.class.getName());
		bd.setBuilder(rp);
		RequestSender.sendRequest(this, createClickListener(),
				createErrorListener(), bd);
	}

	private Response.Listener<Object> createClickListener() {
		return new Response.Listener<Object>() {

			// The response to the click report is ignored.
			@Override
			public void onResponse(Object response) {
			}
		};
	}

	private Response.Listener<Object> createAdvListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				Logger.error(response.toString());
				Logger.verbose(" data success to load" + response.toString());
				ResultInfo data = (ResultInfo) response;
				// Code 0 shows the app's own ad and code 1 falls back to the SDK ad; any other
				// code takes neither branch.
				if (data.getCode() == 0) {// 加载成功
					advBean = (BannerItem) data.getObject();
					splashHolder.setVisibility(View.INVISIBLE);
					qnbSplashHolder.setVisibility(View.VISIBLE);
					// A click listener is attached only when the jump address is not empty; the
					// click opens LogisticsActivity with it as the "url" extra after reporting the
					// click.
					if (!advBean.getJumpUrl().equals("")) {// 设置点击跳转
						qnbSplashHolder.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										reportAdClick();
										Intent intent = new Intent(activity,
												LogisticsActivity.class);
										String url = advBean.getJumpUrl();
										if (!TextUtils.isEmpty(url)) {
											intent.putExtra("url", url);
											startActivity(intent);
										}
									}
								});
					} else {
						// Without a jump address, taps on the image do nothing.
						qnbSplashHolder.setClickable(false);// 不支持点击
					}
					Uri uri = Uri.parse(advBean.getImageUrl());
					DraweeController controller = Fresco.newDraweeControllerBuilder()
									.setUri(uri).setAutoPlayAnimations(true)
									.build();
					qnbSplashHolder.setController(controller);
					// After timeoutMs the handler receives 257 and calls goToMain, which ends the
					// own-ad display.
					handler.sendEmptyMessageDelayed(257,
							timeoutMs);
				} else if (data.getCode() == 1) {// 如果加载失败，则加载广点通广告
					loadSplashAd();
				}
			}
		};
	}

	/**
	 * Holds the activity through a WeakReference and drops messages once it has been collected;
	 * only what 257 is acted on.
	 */
	private class SplashHandler extends Handler {
		WeakReference<SplashActivity> activityRef;

		private SplashHandler(SplashActivity activity) {
			activityRef = new WeakReference<SplashActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SplashActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				case 257:
					goToMain();
					break;
				default:
					break;
				}
			}
		}
	};

}
