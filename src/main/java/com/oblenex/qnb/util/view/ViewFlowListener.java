/*
 * Callback for a ViewFlow that is told of view switches, scroll offsets, reset requests and the
 * ViewFlow it is attached to.
 */
package com.oblenex.qnb.util.view;

public interface ViewFlowListener extends ViewFlow.ViewSwitchListener {

	void setViewFlow(ViewFlow viewFlow);
	
	void onScrolled(int l, int t, int oldl, int oldt);
	
	void reset();
}
