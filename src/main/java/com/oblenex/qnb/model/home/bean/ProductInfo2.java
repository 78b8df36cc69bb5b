/*
 * Detail holder for a hot-sale product, parallel to ProductDetail but with its own field names,
 * such as couponRation and userCoupon where ProductDetail has couponRatio and isUseCoupon, plus
 * video, school, weight, buyNotice and url. Unlike ProductDetail it does not implement
 * Serializable, although its catBeans elements do. Values are stored as received; no field is
 * derived from another.
 */
package com.oblenex.qnb.model.home.bean;

import java.util.List;

/**
 * 爆款商品详情（gethotInfo）
 */
public class ProductInfo2 {
	private String couponRation;
	private String userCoupon;
	private String video;
	private String name;
	private String intro;
	private String price;
	private String nowprice;
	/**
	 * wePrice is a double, so an unset value reads as 0.0, while the unset string fields such as
	 * price read as null.
	 */
	private double wePrice;
	/**
	 * onceMin and onceMax are strings; parse both before comparing, because as text "10" sorts
	 * before "9".
	 */
	private String onceMin;
	private String onceMax;
	private String school;
	private String weight;
	private String overtime;
	private String sellsCount;
	/**
	 * isAttrs is a string flag kept apart from catBeans; nothing here checks that the flag and the
	 * list agree.
	 */
	private String isAttrs;
	/**
	 * buyNotice is stored as received with no formatting applied.
	 */
	private String buyNotice;
	/**
	 * url is kept as given, with no check that it is well formed.
	 */
	private String url;
	private List<ProductAttrGroup> catBeans;
	/**
	 * images is null until set, so guard before reading its size.
	 */
	private List<String> images;

	public String getCouponRation() {
		return couponRation;
	}

	public void setCouponRation(String couponRation) {
		this.couponRation = couponRation;
	}

	public String getUserCoupon() {
		return userCoupon;
	}

	public void setUserCoupon(String userCoupon) {
		this.userCoupon = userCoupon;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setNowprice(String nowprice) {
		this.nowprice = nowprice;
	}

	public double getWePrice() {
		return wePrice;
	}

	public void setWePrice(double wePrice) {
		this.wePrice = wePrice;
	}

	public String getOnceMin() {
		return onceMin;
	}

	public void setOnceMin(String onceMin) {
		this.onceMin = onceMin;
	}

	public String getOnceMax() {
		return onceMax;
	}

	public void setOnceMax(String onceMax) {
		this.onceMax = onceMax;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getOvertime() {
		return overtime;
	}

	public void setOvertime(String overtime) {
		this.overtime = overtime;
	}

	public String getSellsCount() {
		return sellsCount;
	}

	public void setSellsCount(String sellsCount) {
		this.sellsCount = sellsCount;
	}

	public String getIsAttrs() {
		return isAttrs;
	}

	public void setIsAttrs(String isAttrs) {
		this.isAttrs = isAttrs;
	}

	public String getBuyNotice() {
		return buyNotice;
	}

	public void setBuyNotice(String buyNotice) {
		this.buyNotice = buyNotice;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<ProductAttrGroup> getCatBeans() {
		return catBeans;
	}

	public void setCatBeans(List<ProductAttrGroup> catBeans) {
		this.catBeans = catBeans;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}
}
