/*
 * Wraps one list of Product2 entries, stored and returned as the same reference, with null
 * allowed.
 */
package com.oblenex.qnb.model.pcenter.beans;

import java.util.List;
import com.oblenex.qnb.entity.Product2;

/**
 * 名称列表（学校等），每项的 goodsName 为名称、goodsId 为编号
 */
public class GoodsList {

	private List<Product2> goods;

	public List<Product2> getGoods() {
		return goods;
	}

	public void setGoods(List<Product2> goods) {
		this.goods = goods;
	}
}
