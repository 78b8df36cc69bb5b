/*
 * The cart selection handed from the cart to the order screen as a Serializable extra: the
 * comma-joined ids, counts, types and specs, the names and the prices of the chosen products.
 */
package com.oblenex.qnb.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartOrderItem implements Serializable {
	private String id;
	private String price;
	private String num;
	private String totalPrice;
	private String attrIds;
	private ArrayList<String> tags;
	private List<String> images;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getAttrIds() {
		return attrIds;
	}

	public void setAttrIds(String attrIds) {
		this.attrIds = attrIds;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}
}
