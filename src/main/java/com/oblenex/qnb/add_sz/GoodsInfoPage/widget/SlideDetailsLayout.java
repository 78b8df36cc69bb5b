/*
 * Two pages stacked vertically: the front page (first child) and the details behind it (second
 * child), each as tall as this layout. Dragging up past the bottom of the front page, or calling
 * smoothOpen, slides the details in; dragging down at the top of the details, or smoothClose,
 * slides back. The listener hears each change of state.
 */
package com.oblenex.qnb.add_sz.GoodsInfoPage.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlideDetailsLayout extends ViewGroup {

    /**
     * OPEN shows the details page (scrollY equals height); CLOSE shows the front page (scrollY 0).
     */
    public enum SlideState {
        OPEN, CLOSE
    }

    public interface SlideDetailsListener {
        void onSlideStateChanged(SlideState state);
    }

    /**
     * Length of every settle animation, in milliseconds.
     */
    private static final int DURATION = 300;
    /** Part of the height a drag must cover before releasing it switches the page. */
    private static final float SWITCH_RATIO = 0.2f;

    private SlideState state = SlideState.CLOSE;
    private SlideDetailsListener listener;
    /**
     * Smallest finger travel counted as a drag, so taps and small jitters still reach the
     * children.
     */
    private final int touchSlop;
    /**
     * Set on each ACTION_DOWN in onInterceptTouchEvent or onTouchEvent. Once a move is
     * intercepted, no new DOWN arrives, so onTouchEvent measures the drag from these values.
     */
    private float downY;
    private int downScroll;

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(SlideDetailsListener listener) {
        this.listener = listener;
    }

    public void smoothOpen(boolean smooth) {
        moveTo(SlideState.OPEN, smooth);
    }

    public void smoothClose(boolean smooth) {
        moveTo(SlideState.CLOSE, smooth);
    }

    /**
     * Scrolls to the target page, animated or at once. The state and the listener call change
     * before the animation ends, and the listener is called only when the state really changes, so
     * snapping back to the current state is silent.
     */
    private void moveTo(SlideState target, boolean smooth) {
        int targetScroll = target == SlideState.OPEN ? getHeight() : 0;
        if (smooth) {
            ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), targetScroll);
            animator.setDuration(DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollTo(0, (Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        } else {
            scrollTo(0, targetScroll);
        }
        if (state != target) {
            state = target;
            if (listener != null) {
                listener.onSlideStateChanged(state);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is forced to exactly this layout's size, so both pages fill the whole view.
        int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i sits at i times the height, so the front page covers 0 to height and the
            // details cover height to 2 times height, below it.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // After each layout the scroll is put back on the current page, so a size change never
        // leaves the view halfway.
        scrollTo(0, state == SlideState.OPEN ? height : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downScroll = getScrollY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (state == SlideState.CLOSE) {
                    // When closed, an upward drag beyond the slop is taken only once the front
                    // page can scroll no further down. Before that, the page scrolls itself.
                    return dy < -touchSlop && !getChildAt(0).canScrollVertically(1);
                }
                // When open, a downward drag is taken only once the details page is back at its
                // own top.
                return dy > touchSlop && !getChildAt(1).canScrollVertically(-1);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downScroll = getScrollY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Scroll follows the finger from where it was at DOWN and is clamped to 0 through
                // height, so the view never shows past either page.
                int scroll = downScroll - (int) (ev.getY() - downY);
                scrollTo(0, Math.max(0, Math.min(getHeight(), scroll)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With height 1000 the switch threshold is 200. Closed and dragged up 300, moved
                // is 300, so the view opens and animates from 300 to 1000. Dragged up only 150, it
                // settles back from 150 to 0 with no callback.
                int moved = getScrollY() - downScroll;
                if (state == SlideState.CLOSE && moved > getHeight() * SWITCH_RATIO) {
                    smoothOpen(true);
                } else if (state == SlideState.OPEN && -moved > getHeight() * SWITCH_RATIO) {
                    smoothClose(true);
                } else {
                    moveTo(state, true);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
