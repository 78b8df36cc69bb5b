/*
 * Holds a category tree and a flat item list side by side; for school picking, HotOrderResult sets
 * only spList and never touches supClasses, which then stays null.
 */
package com.oblenex.qnb.model.home.bean;

import java.util.List;
import com.oblenex.qnb.entity.Product2;

/**
 * 分类与商品列表；选校时 spList 为学校（goodsId=学校id，goodsName=学校名）
 */
public class HotOrderList {
	private List<ParentClass> supClasses;
	private List<Product2> spList;

	public List<ParentClass> getSupClasses() {
		return supClasses;
	}

	public void setSupClasses(List<ParentClass> supClasses) {
		this.supClasses = supClasses;
	}

	public List<Product2> getSpList() {
		return spList;
	}

	public void setSpList(List<Product2> spList) {
		this.spList = spList;
	}

}
