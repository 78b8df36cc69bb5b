/*
 * Header row for a shop group in the cart, holding the shop's address and note plus the expanded
 * and editable flags that can be toggled after creation.
 */
package com.oblenex.qnb.model.shopcar.bean;

/**
 * 
 * 购物车分组头
 */
public class ShopGroupItem {
	private String address;// 店铺地址
	private String note;// 店铺备注
	private boolean expanded;// 是否打开,是否打开店铺
	private boolean editable;// 是否可用编辑状态判断
	/**
	 * address and note can only be set here, since the class has no setters for them.
	 */
	public ShopGroupItem(String address,String note,boolean expanded,boolean editable){
		this.address=address;
		this.note = note;
		this.expanded=expanded;
		this.editable=editable;
	}

	public ShopGroupItem() {
	}

	public String getAddress() {
		return address;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public String getNote() {
		return note;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

}
