/*
 * Stand-in for ConvenientBanner (library not served): a pager of pages made by Holders, one per
 * data item, with an indicator of page images and optional looping, manual paging and automatic
 * turning. Member names are the ones the app calls: a(int[]{unselected, selected}) = indicator
 * images, a(PageIndicatorAlign) = indicator position, a(creator, data) = pages, a(ms) = start
 * turning every ms, a() = stop turning.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one Holder-made page per data item in a ViewPager, with a row of indicator images
 * underneath that follows the selected page. When looping is on and there is more than one item,
 * the adapter repeats the items 200 times and opens in the middle. A posted Runnable moves on one
 * page every turningTime ms until a() stops it or the view is detached.
 */
public class ConvenientBanner<T> extends LinearLayout {

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    /** Pages repeated this many times when looping, so the pager can be swiped past the ends. */
    private static final int LOOP_ROUNDS = 200;

    private final PagingPager pager;
    private final LinearLayout indicator;
    private final List<T> data = new ArrayList<T>();
    private CBViewHolderCreator creator;
    private int[] indicatorIds;
    private boolean canLoop = true;
    private boolean turning;
    private long turningTime;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (turning && pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
                int next = pager.getCurrentItem() + 1;
                pager.setCurrentItem(next < pager.getAdapter().getCount() ? next : 0, true);
                postDelayed(this, turningTime);
            }
        }
    };

    private static class PagingPager extends ViewPager {
        boolean manualPageable = true;

        PagingPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return manualPageable && super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return manualPageable && super.onTouchEvent(event);
        }
    }

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new PagingPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
    }

    public ConvenientBanner a(int[] pageIndicatorIds) {
        indicatorIds = pageIndicatorIds;
        buildIndicator();
        return this;
    }

    /**
     * The align argument is ignored and the indicator is always centred, whereas the library's
     * setPageIndicatorAlign can also place it left or right.
     */
    public ConvenientBanner a(PageIndicatorAlign align) {
        indicator.setGravity(Gravity.CENTER_HORIZONTAL);
        return this;
    }

    public void setManualPageable(boolean manualPageable) {
        pager.manualPageable = manualPageable;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        if (creator != null) {
            a(creator, new ArrayList<T>(data));
        }
    }

    public ConvenientBanner a(CBViewHolderCreator holderCreator, List<T> items) {
        creator = holderCreator;
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        final boolean looping = canLoop && data.size() > 1;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return looping ? data.size() * LOOP_ROUNDS : data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                int index = position % data.size();
                Holder<T> holder = (Holder<T>) creator.a();
                View page = holder.a(getContext());
                holder.a(getContext(), index, data.get(index));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (looping) {
            pager.setCurrentItem(data.size() * (LOOP_ROUNDS / 2), false);
        }
        buildIndicator();
        return this;
    }

    public ConvenientBanner a(long autoTurningTime) {
        removeCallbacks(turn);
        turningTime = autoTurningTime;
        turning = true;
        postDelayed(turn, autoTurningTime);
        return this;
    }

    public void a() {
        turning = false;
        removeCallbacks(turn);
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        if (indicatorIds == null || indicatorIds.length < 2 || data.size() < 2) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            int margin = (int) (4 * getResources().getDisplayMetrics().density);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            indicator.addView(dot, params);
        }
        showIndicator();
    }

    private void showIndicator() {
        if (data.isEmpty()) {
            return;
        }
        int selected = pager.getCurrentItem() % data.size();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(indicatorIds[i == selected ? 1 : 0]);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
