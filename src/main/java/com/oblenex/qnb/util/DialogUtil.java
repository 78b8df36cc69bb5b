/*
 * Shows a short toast, first cancelling the one from the previous call so that repeated messages
 * replace each other instead of queueing.
 */
package com.oblenex.qnb.util;

import android.content.Context;
import android.widget.Toast;

public class DialogUtil {
	
	private static Toast toast;
	
	public static void showToast(Context context, String msg) {

		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
