/*
 * Contract for order screens whose data can be reloaded on demand.
 */
package com.oblenex.qnb.model.pcenter.fragment;

public interface OrderFragment {
	
	
	/***
	 * 刷新数据
	 */
	public void refresh();
}
