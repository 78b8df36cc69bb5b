/*
 * Home-screen base that needs two back presses within two seconds to exit, and shuts down
 * BleHelper on the way out.
 */
package com.oblenex.qnb.util.activities;

import android.widget.Toast;

import com.oblenex.blehelper.mylibrary.BleHelper;
import com.oblenex.qnb.R;

public class BaseHomeActivity extends BaseActivity {
    /**
     * 上次按下返回键的时间
     */
    private long lastBackPressTime;

    @Override
    public void onBackPressed() {
        if (!handleDoubleBackPress()) {
            // Leaving a home screen also shuts down the shared Bluetooth helper.
            BleHelper.getInstance().shutdown();
            super.onBackPressed();
        }
    }

    /**
     * 完成连续2次按下返回键退出
     *
     * @return true -- 继续处理返回事件; false -- 退出Activity.
     */
    public boolean handleDoubleBackPress() {
        long now = System.currentTimeMillis();
        // Example with the 2000 ms window: a press at t=0 shows the toast and returns true. A
        // second press at t=1500 returns false and exits, while one at t=2500 would start a new
        // window. Because lastBackPressTime starts at 0, the first press always shows the toast.
        if (now - lastBackPressTime > 2000) {
            Toast.makeText(this, R.string.double_back_exit_ap, Toast.LENGTH_SHORT).show();
            lastBackPressTime = now;
            return true;//处理事件
        }
        return false;//不处理事件
    }
}
