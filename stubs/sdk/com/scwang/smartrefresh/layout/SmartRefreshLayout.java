/*
 * Stand-in for SmartRefreshLayout (library not served): a container around one content view.
 * Pulling the content down (when it is at its top) past a threshold refreshes it; pulling it up
 * (when it is at its end, and loading is enabled) loads more. The listeners are called, and the
 * header or footer made by the default creators is shown until the caller finishes the refresh
 * or the load.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Turns a vertical drag on content that cannot scroll further that way into a refresh (down) or a
 * load-more (up) once released past 60 dp, showing the header or footer until g or d ends it.
 * Unlike the library, nothing follows the finger: the content stays in place and the header or
 * footer only switches between hidden and shown, with no pull or release animation.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreater headerCreater;
    private static DefaultRefreshFooterCreater footerCreater;

    private View header;
    private View footer;
    private int[] primaryColorIds;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean loadmoreEnabled = true;
    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    private boolean dragging;

    private final Runnable finishRefresh = new Runnable() {
        @Override
        public void run() {
            refreshing = false;
            header.setVisibility(GONE);
        }
    };

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        headerCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        footerCreater = creater;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        RefreshHeader madeHeader = headerCreater != null ? headerCreater.createRefreshHeader(context, this) : null;
        RefreshFooter madeFooter = footerCreater != null ? footerCreater.createRefreshFooter(context, this) : null;
        header = madeHeader instanceof View ? (View) madeHeader : new ClassicsHeader(context);
        footer = madeFooter instanceof View ? (View) madeFooter : new ClassicsFooter(context);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        applyColors();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing || loading) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                View content = content();
                if (dy > touchSlop && (content == null || !content.canScrollVertically(-1))) {
                    dragging = true;
                } else if (dy < -touchSlop && loadmoreEnabled
                        && (content == null || !content.canScrollVertically(1))) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                dragging = false;
                if (dy > triggerDistance) {
                    startRefresh();
                } else if (dy < -triggerDistance && loadmoreEnabled) {
                    startLoadmore();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRefresh() {
        if (refreshing || loading) {
            return;
        }
        removeCallbacks(finishRefresh);
        refreshing = true;
        header.setVisibility(VISIBLE);
        if (refreshListener != null) {
            refreshListener.a_(this);
        }
    }

    private void startLoadmore() {
        if (refreshing || loading) {
            return;
        }
        loading = true;
        footer.setVisibility(VISIBLE);
        if (loadmoreListener != null) {
            loadmoreListener.a(this);
        }
    }

    private void applyColors() {
        if (primaryColorIds == null || header == null) {
            return;
        }
        for (View view : new View[]{header, footer}) {
            if (primaryColorIds.length > 0) {
                view.setBackground(new ColorDrawable(ContextCompat.getColor(getContext(), primaryColorIds[0])));
            }
            if (primaryColorIds.length > 1 && view instanceof TextView) {
                ((TextView) view).setTextColor(ContextCompat.getColor(getContext(), primaryColorIds[1]));
            }
        }
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        primaryColorIds = colorIds;
        applyColors();
        return this;
    }

    @Override
    public RefreshLayout b(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout b(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public boolean l() {
        return refreshing;
    }

    @Override
    public boolean m() {
        return loading;
    }

    @Override
    public RefreshLayout g(int delayed) {
        if (refreshing) {
            removeCallbacks(finishRefresh);
            postDelayed(finishRefresh, Math.max(0, delayed));
        }
        return this;
    }

    @Override
    public RefreshLayout e(boolean enable) {
        loadmoreEnabled = enable;
        return this;
    }

    /**
     * The success flag is ignored here, whereas the library's footer shows a failed-load state
     * when it is false.
     */
    @Override
    public RefreshLayout d(boolean success) {
        loading = false;
        footer.setVisibility(GONE);
        return this;
    }
}
