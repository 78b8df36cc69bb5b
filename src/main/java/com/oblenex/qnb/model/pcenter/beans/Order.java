/*
 * Mutable holder for one order as the client sees it: flat string fields for ids, prices and
 * status, the receiver's ExpressInfo, and two nested lists of Seller and Goods. All numbers stay
 * strings as received. The list setters accept any List but store a fresh ArrayList copy, so later
 * changes to the caller's list do not reach the order. The getters hand out that stored list
 * itself, so edits through them do change the order.
 */
package com.oblenex.qnb.model.pcenter.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单。film：0 团购，1 电影，2 爆款，3 宝币；state 为订单状态的文字；payType 为退款标记（JSON refund），
 * invoice 为退货进度（JSON process），note 为商品件数（JSON order_num）。
 */
public class Order {

	private String orderId;
	private String addressId;
	private String buyTime;
	/**
	 * Kept as a string, so compare it as text rather than as a number.
	 */
	private String film;
	private String sharePhone;
	private String payMoney;
	private String productId;
	private String productNum;
	private String productPrice;
	private String scorePrice;
	private String state;
	private String totalPrice;
	private String payType;
	private String invoice;
	private String pushId;
	private String note;
	private String expressPrice;
	private String extMsg;
	/**
	 * Receiver name, phone and address for this order; null until setAddr is called.
	 */
	private ExpressInfo addr;
	private ArrayList<Seller> sellers;
	private ArrayList<Goods> goodsList;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public String getFilm() {
		return film;
	}

	public void setFilm(String film) {
		this.film = film;
	}

	public String getSharePhone() {
		return sharePhone;
	}

	public void setSharePhone(String sharePhone) {
		this.sharePhone = sharePhone;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductNum() {
		return productNum;
	}

	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getScorePrice() {
		return scorePrice;
	}

	public void setScorePrice(String scorePrice) {
		this.scorePrice = scorePrice;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getExpressPrice() {
		return expressPrice;
	}

	public void setExpressPrice(String expressPrice) {
		this.expressPrice = expressPrice;
	}

	public String getExtMsg() {
		return extMsg;
	}

	public void setExtMsg(String extMsg) {
		this.extMsg = extMsg;
	}

	public ExpressInfo getAddr() {
		return addr;
	}

	public void setAddr(ExpressInfo addr) {
		this.addr = addr;
	}

	public ArrayList<Seller> getSellers() {
		return sellers;
	}

	public void setSellers(List<Seller> sellers) {
		// Null stays null rather than becoming an empty list, so callers of getSellers need to
		// check for null. For example, passing a list of two sellers stores a new ArrayList
		// holding the same two Seller objects, not copies of them.
		this.sellers = sellers == null ? null : new ArrayList<Seller>(sellers);
	}

	public ArrayList<Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<Goods> goodsList) {
		// Same copy rule as setSellers: the Goods objects are shared, only the list is new, and
		// null is kept as null.
		this.goodsList = goodsList == null ? null : new ArrayList<Goods>(goodsList);
	}

	@Override
	public String toString() {
		// Prints only five fields, leaving out the address, phone and nested lists; null fields
		// print as "null".
		return "Order{orderId=" + orderId + ", film=" + film + ", state=" + state
				+ ", totalPrice=" + totalPrice + ", payMoney=" + payMoney + "}";
	}
}
