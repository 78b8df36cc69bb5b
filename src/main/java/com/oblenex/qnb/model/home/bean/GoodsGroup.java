/*
 * Plain carrier for a seller detail reply: title, image URL list, subtitle text and Product2
 * goods. No field has a default, so both lists stay null until set.
 */
package com.oblenex.qnb.model.home.bean;

import java.util.List;
import com.oblenex.qnb.entity.Product2;

/**
 * 商家详情（getSellerInfo）：名称、图片、介绍 HTML 与商品
 */
public class GoodsGroup {
	private String title;
	private List<String> images;
	private String subtitle;
	private List<Product2> goods;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public List<Product2> getGoods() {
		return goods;
	}

	public void setGoods(List<Product2> goods) {
		this.goods = goods;
	}
}
