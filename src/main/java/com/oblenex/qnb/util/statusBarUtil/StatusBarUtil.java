/*
 * Colours the status bar of an activity. alpha (0..255) darkens the colour: 0 keeps it as it is,
 * 255 makes it black. Before Lollipop the system bar cannot be coloured and nothing changes.
 */
package com.oblenex.qnb.util.statusBarUtil;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

	public static void setColor(Activity activity, int color, int alpha) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		float keep = 1 - alpha / 255f;
		window.setStatusBarColor(Color.argb(255, (int) (Color.red(color) * keep + 0.5),
				(int) (Color.green(color) * keep + 0.5), (int) (Color.blue(color) * keep + 0.5)));
	}
}
