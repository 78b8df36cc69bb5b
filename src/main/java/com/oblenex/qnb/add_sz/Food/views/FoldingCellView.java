/*
 * Stacks a back view and a front view in one RelativeLayout, both pinned to the bottom, with the
 * front added last so it draws over the back. animateFront plays an animation on the front view
 * only. Clipping is turned off so that animated children can draw outside the cell.
 */
package com.oblenex.qnb.add_sz.Food.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class FoldingCellView extends RelativeLayout {

	private View openView, closeView;

	public FoldingCellView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		setClipToPadding(false);
		setClipChildren(false);
	}

	public FoldingCellView(View openView, View closeView, Context context) {
		super(context);

		this.openView = openView;
		this.closeView = closeView;

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		setClipToPadding(false);
		setClipChildren(false);

		if (this.closeView != null) {// does not set width/height to child, up
										// to client

			addView(this.closeView);
			// Layout params are read after addView, which gives the child RelativeLayout params if
			// it had none or another type, so the cast holds. The cell then takes the back view's
			// height.
			LayoutParams rParams = (LayoutParams) this.closeView
					.getLayoutParams();
			rParams.addRule(ALIGN_PARENT_BOTTOM);
			this.closeView.setLayoutParams(rParams);
			layoutParams.height = rParams.height;

		}

		if (this.openView != null) {

			addView(this.openView);
			LayoutParams rParams = (LayoutParams) this.openView
					.getLayoutParams();
			rParams.addRule(ALIGN_PARENT_BOTTOM);
			this.openView.setLayoutParams(rParams);

		}

		setLayoutParams(layoutParams);
	}

	public View getBackView() {
		return closeView;
	}

	public View getFrontView() {
		return openView;
	}

	public void animateFront(Animation animation) {
		if (openView != null) {
			openView.startAnimation(animation);
		}
	}

}
