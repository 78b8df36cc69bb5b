/*
 * Support fragment with a main-looper handler whose messages go to handleMessage; subclasses
 * find their views in initViews and set up their helpers in initData.
 */
package com.oblenex.qnb.add_sz.utils.Base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseFragment.this.handleMessage(msg);
        }
    };

    protected abstract void handleMessage(Message msg);

    protected abstract void initViews();

    protected abstract void initData();
}
