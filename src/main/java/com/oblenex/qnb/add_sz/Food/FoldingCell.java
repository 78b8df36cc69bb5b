/*
 * A list row with two faces: the folded title view (first child) and the unfolded content view
 * (second child). Unfolding drops the content down, folding brings the title back;
 * skipAnimation switches at once (used when a recycled row is rebound).
 */
package com.oblenex.qnb.add_sz.Food;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

public class FoldingCell extends RelativeLayout {

    private static final int ANIMATION_DURATION = 300;

    private boolean unfolded;

    public FoldingCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getContentView().setVisibility(View.GONE);
        getTitleView().setVisibility(View.VISIBLE);
    }

    private View getTitleView() {
        return getChildAt(0);
    }

    private View getContentView() {
        return getChildAt(1);
    }

    public void unfold(boolean skipAnimation) {
        if (unfolded) {
            return;
        }
        unfolded = true;
        getTitleView().setVisibility(View.GONE);
        getContentView().setVisibility(View.VISIBLE);
        if (!skipAnimation) {
            ScaleAnimation drop = new ScaleAnimation(1f, 1f, 0f, 1f);
            drop.setDuration(ANIMATION_DURATION);
            getContentView().startAnimation(drop);
        }
    }

    public void fold(boolean skipAnimation) {
        if (!unfolded) {
            return;
        }
        unfolded = false;
        getContentView().setVisibility(View.GONE);
        getTitleView().setVisibility(View.VISIBLE);
        if (!skipAnimation) {
            ScaleAnimation rise = new ScaleAnimation(1f, 1f, 0f, 1f);
            rise.setDuration(ANIMATION_DURATION);
            getTitleView().startAnimation(rise);
        }
    }

    public void toggle(boolean skipAnimation) {
        if (unfolded) {
            fold(skipAnimation);
        } else {
            unfold(skipAnimation);
        }
    }
}
