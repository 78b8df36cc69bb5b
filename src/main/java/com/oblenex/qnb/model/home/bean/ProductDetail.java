/*
 * Flat holder for a group-buy product's detail: prices, purchase limits, counts, coupon settings,
 * seller and comment data, spec groups, images and a related Product2 list. Nearly every field is
 * a string kept exactly as received; rating is the single numeric field. Implementing Serializable
 * lets the object and its nested ProductAttrGroup lists be serialized as one graph, which by the
 * language's rules also needs each element of spList to be serializable. All list fields start out
 * null until a setter assigns them.
 */
package com.oblenex.qnb.model.home.bean;

import java.io.Serializable;
import java.util.List;
import com.oblenex.qnb.entity.Product2;

/**
 * 团购商品详情（getProductInfo）
 */
public class ProductDetail implements Serializable {
	/**
	 * couponRatio, isUseCoupon and couponMoney are independent strings; nothing here keeps them
	 * consistent, so check isUseCoupon before relying on the other two.
	 */
	private String couponRatio;
	private String isUseCoupon;
	private String id;
	private String name;
	private String intro;
	/**
	 * price and nowPrice are two separate strings; neither is derived from the other in this
	 * class.
	 */
	private String price;
	/**
	 * A rating that is never set stays 0.0 and cannot be told apart from a real zero rating.
	 */
	private double rating;
	private String brandName;
	private String nowPrice;
	private String couponLimit;
	private String overtime;
	private String maxNum;
	/**
	 * salesCount, totalCount and sellsReal are three unrelated count strings; no sum or difference
	 * is kept between them.
	 */
	private String salesCount;
	private String totalCount;
	private String sellsReal;
	/**
	 * onceMax and onceMin are strings, so compare them only after parsing: as text "10" sorts
	 * before "9".
	 */
	private String onceMax;
	private String onceMin;
	private String shipping;
	private String freight;
	private String couponMoney;
	private String sellerId;
	/**
	 * comment and commentMark are stored as received with no link between them here.
	 */
	private String comment;
	private String commentMark;
	private String isCollect;
	private String sellerName;
	/**
	 * catBeans is null until set; callers iterating it need a null check.
	 */
	private List<ProductAttrGroup> catBeans;
	private List<String> images;
	/**
	 * spList reuses Product2, the same type HotOrderResult fills with schools.
	 */
	private List<Product2> spList;

	public String getCouponRatio() {
		return couponRatio;
	}

	public void setCouponRatio(String couponRatio) {
		this.couponRatio = couponRatio;
	}

	public String getIsUseCoupon() {
		return isUseCoupon;
	}

	public void setIsUseCoupon(String isUseCoupon) {
		this.isUseCoupon = isUseCoupon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public double getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}

	public void setCouponLimit(String couponLimit) {
		this.couponLimit = couponLimit;
	}

	public void setOvertime(String overtime) {
		this.overtime = overtime;
	}

	public void setMaxNum(String maxNum) {
		this.maxNum = maxNum;
	}

	public String getSalesCount() {
		return salesCount;
	}

	public void setSalesCount(String salesCount) {
		this.salesCount = salesCount;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getSellsReal() {
		return sellsReal;
	}

	public void setSellsReal(String sellsReal) {
		this.sellsReal = sellsReal;
	}

	public String getOnceMax() {
		return onceMax;
	}

	public void setOnceMax(String onceMax) {
		this.onceMax = onceMax;
	}

	public String getOnceMin() {
		return onceMin;
	}

	public void setOnceMin(String onceMin) {
		this.onceMin = onceMin;
	}

	public String getShipping() {
		return shipping;
	}

	public void setShipping(String shipping) {
		this.shipping = shipping;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getCouponMoney() {
		return couponMoney;
	}

	public void setCouponMoney(String couponMoney) {
		this.couponMoney = couponMoney;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCommentMark() {
		return commentMark;
	}

	public void setCommentMark(String commentMark) {
		this.commentMark = commentMark;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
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

	public List<Product2> getSpList() {
		return spList;
	}

	public void setSpList(List<Product2> spList) {
		this.spList = spList;
	}
}
