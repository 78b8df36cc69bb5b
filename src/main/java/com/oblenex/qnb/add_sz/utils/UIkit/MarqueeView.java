/*
 * Flips through a list of text lines vertically, one line every few seconds; a tap reports the
 * line shown.
 */
package com.oblenex.qnb.add_sz.utils.UIkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * A ViewFlipper whose children are rebuilt by each startWithList call. It flips only while more
 * than one line is present.
 */
public class MarqueeView extends ViewFlipper {

    /**
     * Milliseconds between flips. Of each 3000 ms cycle, 500 ms (ANIM_DURATION) is spent sliding.
     */
    private static final int FLIP_INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        // Incoming lines move from one own height below (1f) to rest (0f), and outgoing lines move
        // from 0f to one height above (-1f), so the text scrolls upward.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Vertical-only translation, measured in the view's own height; X stays 0 at both ends.
     */
    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    /**
     * Stops and clears any earlier run first, so a second call replaces the lines rather than
     * appending. An empty list leaves no child, and a single line shows without flipping.
     */
    public void startWithList(List<String> lines) {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < lines.size(); i++) {
            // The loop index changes each pass, so it is copied into a final local the anonymous
            // listener can capture.
            final int position = i;
            final TextView line = new TextView(getContext());
            line.setText(lines.get(i));
            line.setSingleLine(true);
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so a listener set after startWithList still gets clicks.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, line);
                    }
                }
            });
            addView(line);
        }
        if (lines.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
