/*
 * A product as the lists, the detail pages and the order screens pass it around (Serializable, so
 * it travels in Intent extras). fromJson reads one item of a product list: id (required), name,
 * img, nowprice (price), price (original price), sells_count and comment.
 */
package com.oblenex.qnb.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * fromJson fills only seven fields. The rest keep the Java defaults (null, 0, 0.0, false) until
 * their setters run. Every field is a string, a primitive or an ArrayList<String>, all of which
 * serialize, so the object can travel in an Intent.
 */
public class Product2 implements Serializable {
	private String goodsId; // 商品 id (id)
	private String goodsName; // 名称 (name)
	private double price; // 现价 (nowprice)
	private double ogPrice; // 原价 (price)
	private String imgUrl; // 图片 (img)
	private String sold; // 销量 (sells_count)
	private String ratingCount; // 评价数 (comment)
	/**
	 * Stays 0 after fromJson until setQuantity is called.
	 */
	private int quantity; // 购买数量
	/**
	 * onceMin, onceMax and totalCount are strings, so any comparison with the int quantity must
	 * parse them first.
	 */
	private String onceMin; // 单次最少购买数
	private String onceMax; // 单次最多购买数
	private String totalCount; // 限购总数
	private String sellsReal; // 实际已售
	private double wePrice; // 单价
	/**
	 * A whole percentage. It stays 0, and canUseCoupon stays false, after fromJson until set.
	 */
	private int couponRatio; // 红包抵用比例 (百分数)
	private boolean canUseCoupon; // 能否使用红包
	private String attrId; // 所选规格 id (attr_id)
	private String weight; // 每份重量
	private String sellerName; // 商家名称
	private String buyNotice; // 购买须知
	/**
	 * setSchoolIds keeps the caller's list itself, so later edits to that list show here too.
	 */
	private ArrayList<String> schoolIds; // 可配送学校 id
	private String salesCount; // 月销量
	private float commentMark; // 评分
	private String sellerId; // 商家链接

	/**
	 * "id" is required: getString throws JSONException when it is missing, and the exception goes
	 * to the caller. The other keys are optional. Missing name or img give "", missing nowprice or
	 * price give 0, and missing sells_count or comment give "0". For example,
	 * {"id":7,"nowprice":"12.5"} yields goodsId "7", price 12.5, ogPrice 0 and sold "0", since
	 * getString renders numbers as text and optDouble parses numeric strings.
	 */
	public static Product2 fromJson(JSONObject json) throws JSONException {
		Product2 product = new Product2();
		product.goodsId = json.getString("id");
		product.goodsName = json.optString("name");
		product.imgUrl = json.optString("img");
		product.price = json.optDouble("nowprice", 0);
		product.ogPrice = json.optDouble("price", 0);
		product.sold = json.optString("sells_count", "0");
		product.ratingCount = json.optString("comment", "0");
		return product;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * ogPrice, sold and ratingCount have getters but no setters, so fromJson is their only source.
	 */
	public double getOgPrice() {
		return ogPrice;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getSold() {
		return sold;
	}

	public String getRatingCount() {
		return ratingCount;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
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

	public double getWePrice() {
		return wePrice;
	}

	public void setWePrice(double wePrice) {
		this.wePrice = wePrice;
	}

	public int getCouponRatio() {
		return couponRatio;
	}

	public void setCouponRatio(int couponRatio) {
		this.couponRatio = couponRatio;
	}

	public boolean getCanUseCoupon() {
		return canUseCoupon;
	}

	public void setCanUseCoupon(boolean canUseCoupon) {
		this.canUseCoupon = canUseCoupon;
	}

	public String getAttrId() {
		return attrId;
	}

	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public String getBuyNotice() {
		return buyNotice;
	}

	public void setBuyNotice(String buyNotice) {
		this.buyNotice = buyNotice;
	}

	public ArrayList<String> getSchoolIds() {
		return schoolIds;
	}

	public void setSchoolIds(ArrayList<String> schoolIds) {
		this.schoolIds = schoolIds;
	}

	public void setSalesCount(String salesCount) {
		this.salesCount = salesCount;
	}

	public void setCommentMark(float commentMark) {
		this.commentMark = commentMark;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}
}
