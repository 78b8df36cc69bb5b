/*
 * Gives no-op start and repeat callbacks, so subclasses of this abstract listener need only
 * implement onAnimationEnd.
 */
package com.oblenex.qnb.add_sz.Food.animations;

import android.view.animation.Animation;

public abstract class EmptyAnimationListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
