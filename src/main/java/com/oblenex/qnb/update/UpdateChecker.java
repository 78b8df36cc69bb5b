/*
 * Asks the app server for the newest version (AppConstants.upgradeParams) and, when it is newer
 * than the installed versionCode, offers it in a dialog; accepting downloads the APK (DownloadMgr
 * with DownloadService) and opens the installer when it is complete. The answer's data is
 * {"version_code": int, "version_name", "content", "url": the APK}. With showResult, "up to date"
 * and a failed check are shown as toasts too; without it (the silent check at start-up) only a
 * newer version shows.
 */
package com.oblenex.qnb.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.request.RequestBuilder;
import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.request.RequestSender;
import com.oblenex.qnb.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;

public class UpdateChecker {

	private static UpdateChecker instance;

	private Context context;

	private UpdateChecker() {
	}

	/**
	 * The context given last is used for the dialogs, so pass the showing activity.
	 */
	public static synchronized UpdateChecker getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateChecker();
		}
		instance.context = context;
		return instance;
	}

	/**
	 * listener, when not null, also hears how the download ends.
	 */
	public void checkUpdate(final DownloadMgr.DownloadListener listener, final boolean showResult) {
		if (!AppConstants.isUpdateEnabled) {
			return;
		}
		final Context ctx = context;
		RequestParams params = new RequestParams();
		params.setBaseUrl("http://www.appserver.example/jr/?" + AppConstants.upgradeParams);
		RequestBuilder builder = new RequestBuilder();
		builder.setBuilder(params);
		builder.setUrl(ResultInfo.class.getName());
		RequestSender.sendRequest(ctx, new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				ResultInfo result = (ResultInfo) response;
				try {
					if (result.getCode() != 0) {
						throw new JSONException(result.getMessage());
					}
					JSONObject data = new JSONObject(result.getData());
					int installed = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
					if (data.getInt("version_code") > installed) {
						offer(ctx, data, listener);
					} else if (showResult) {
						Toast.makeText(ctx, R.string.update_latest, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException | PackageManager.NameNotFoundException e) {
					if (showResult) {
						Toast.makeText(ctx, R.string.update_check_failed, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (showResult) {
					Toast.makeText(ctx, R.string.update_check_failed, Toast.LENGTH_SHORT).show();
				}
			}
		}, builder);
	}

	private void offer(final Context ctx, JSONObject data, final DownloadMgr.DownloadListener listener) {
		final String url = data.optString("url");
		new AlertDialog.Builder(ctx)
				.setTitle(ctx.getString(R.string.update_found, data.optString("version_name")))
				.setMessage(data.optString("content"))
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(ctx, url, listener);
					}
				})
				.setNegativeButton(R.string.update_later, null)
				.show();
	}

	private void download(final Context ctx, String url, final DownloadMgr.DownloadListener listener) {
		new DownloadMgr(ctx, url, new DownloadMgr.DownloadListener() {
			@Override
			public void onComplete() {
				File apk = DownloadService.apkFile(ctx);
				if (!signedAsInstalled(ctx, apk)) {
					onFailed();
					return;
				}
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(install);
				if (listener != null) {
					listener.onComplete();
				}
			}

			@Override
			public void onFailed() {
				Toast.makeText(ctx, R.string.update_download_failed, Toast.LENGTH_SHORT).show();
				if (listener != null) {
					listener.onFailed();
				}
			}

			@Override
			public void onCancel() {
				if (listener != null) {
					listener.onCancel();
				}
			}
		}).start();
	}

	private static boolean signedAsInstalled(Context ctx, File apk) {
		PackageManager pm = ctx.getPackageManager();
		PackageInfo downloaded = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (downloaded == null || downloaded.signatures == null || downloaded.signatures.length == 0
				|| !ctx.getPackageName().equals(downloaded.packageName)) {
			return false;
		}
		try {
			Signature[] installed = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			return Arrays.equals(installed, downloaded.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
