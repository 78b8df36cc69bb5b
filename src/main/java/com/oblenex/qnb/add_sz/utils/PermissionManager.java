/*
 * Runs the runtime permission flow for storage, fine location and camera through one shared
 * instance. requestPermissions must come first: it seeds the static pending list, narrows it to
 * what is still ungranted and asks the system for those. The activity's permission result is then
 * passed to onPermissionsResult. That method rebuilds the pending list from the denied entries and
 * reports through exactly one PermissionCallback method.
 */
package com.oblenex.qnb.add_sz.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.oblenex.qnb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 权限管理类
 */
public class PermissionManager {

	/**
	 * Static and shared across calls. It is null until the first request and afterwards holds the
	 * permissions still to ask for, so a later request only repeats denied ones.
	 */
	private static List<String> pendingPermissions;
	private static PermissionManager instance = null;

	private void addRequiredPermissions(List<String> pendingPermissions) {
		//存储
		pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		//定位
		pendingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		//拍照
		pendingPermissions.add(Manifest.permission.CAMERA);

	}

	/**
	 * getInstance
	 *
	 * @return 返回值: PermissionManager
	 * 功 能：获取对象唯一实例
	 */
	public static PermissionManager getInstance() {
		if (instance == null) {
			instance = new PermissionManager();
		}
		return instance;
	}

	/**
	 * needsRuntimePermission
	 *
	 * @return 返回值: boolean
	 * 功 能：是否需要动态权限
	 */
	public boolean needsRuntimePermission() {
		// Runtime grants exist from API 23; below that, install-time grants are treated as
		// granted.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * findUngrantedPermissions
	 *
	 * @param activity
	 * @param requiredPermissions
	 * @return 返回值: List<String>
	 * 功 能：查询未授予的权限
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public List<String> findUngrantedPermissions(Activity activity, List<String> requiredPermissions) {
		List<String> notGrantedPermissions = new ArrayList<>();
		for (String item : requiredPermissions) {
			int checkResult = activity.checkSelfPermission(item);
			if (checkResult != PackageManager.PERMISSION_GRANTED) {
				notGrantedPermissions.add(item);
			}
		}
		return notGrantedPermissions;
	}

	/**
	 * requestPermissions
	 *
	 * @param activity
	 * @param requestCode
	 * @param callback
	 * 功 能：申请权限
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void requestPermissions(Activity activity, int requestCode, PermissionCallback callback) {
		// The defaults are added only once. Later calls reuse the list left by the last result,
		// and an empty list stays non-null, so it is not refilled.
		if (pendingPermissions == null) {
			pendingPermissions = new ArrayList<>();
			addRequiredPermissions(pendingPermissions);
		}

		if (needsRuntimePermission()) {
			pendingPermissions = findUngrantedPermissions(activity, pendingPermissions);
			if (pendingPermissions != null && pendingPermissions.size() > 0) {
				activity.requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]),
						requestCode);
			} else {
				callback.onAllGranted();
			}
		} else {
			callback.onAllGranted();
		}
	}

	/**
	 * onPermissionsResult
	 *
	 * @param activity
	 * @param permissionNames
	 * @param grantResults
	 * @param callbacks
	 * 功 能：处理权限申请结果
	 */
	public void onPermissionsResult(Activity activity, String[] permissionNames, int[] grantResults,
									PermissionCallback callbacks) {
		// Reset here so the next requestPermissions asks only for what this result denied.
		pendingPermissions = new ArrayList<>();
		ArrayList<String> rationalPermissions = new ArrayList<>();
		ArrayList<String> deniedPermissions = new ArrayList<>();
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED && needsRuntimePermission()) {
				// A denied permission for which this returns false is treated as a permanent
				// denial and gets the message instead of a rationale.
				boolean isShowTip = activity.shouldShowRequestPermissionRationale(permissionNames[i]);

				pendingPermissions.add(permissionNames[i]);
				if (isShowTip) {
					rationalPermissions.add(permissionNames[i]);
				} else {
					deniedPermissions.add(permissionNames[i]);
				}
			}
		}
		// 因为只要有一个权限被拒绝，就以下代码就会只执行一个回调。
		if (rationalPermissions.size() > 0) {
			// Rationale outranks denial: if any permission can still be explained, the denied ones
			// are not reported this round.
			callbacks.onRationaleRequired();
		} else if (deniedPermissions.size() > 0) {
			// 若已勾选不再提示权限，则弹窗提示缺少权限
			ArrayList<String> rawPermissionNames = new ArrayList<>();
			// Only the five listed permissions map to labels; any other denied name is left out of
			// the message.
			for (int i = 0; i < deniedPermissions.size(); i++) {
				String permission = deniedPermissions.get(i);
				if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
					rawPermissionNames.add(activity.getString(R.string.permission_storage));
				} else if (Manifest.permission.GET_ACCOUNTS.equals(permission)) {
					rawPermissionNames.add(activity.getString(R.string.permission_accounts));
				} else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
					rawPermissionNames.add(activity.getString(R.string.permission_location));
				} else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
					rawPermissionNames.add(activity.getString(R.string.permission_audio));
				} else if (Manifest.permission.CAMERA.equals(permission)) {
					rawPermissionNames.add(activity.getString(R.string.permission_camera));
				}
			}
			// Strips the list brackets and turns commas into the enumeration mark, so [Storage,
			// Camera] becomes "Storage、 Camera" with the space kept.
			String raw = rawPermissionNames.toString().replace("[", "").replace("]", "").replace(",", "、");
			String name = activity.getString(R.string.app_name);
			// permission_message takes the app name, the joined labels and a double-quote
			// character, in that order.
			callbacks.onPermissionsDenied(String.format(activity.getString(R.string.permission_message), name, raw,
					"\""));
		} else {
			// Reached when nothing was denied, and for every result below API 23.
			callbacks.onAllGranted();
		}
	}

	public interface PermissionCallback {
		void onAllGranted();

		void onRationaleRequired();

		void onPermissionsDenied(String denyMessage);
	}

}
