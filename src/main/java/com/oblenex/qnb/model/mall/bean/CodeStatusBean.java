/*
 * Carries screening and order data filled by the list, detail, order and state parsers. Each
 * parser sets only the fields its response holds, so the others stay null or 0. It is
 * Serializable, and toString prints every field.
 */
package com.oblenex.qnb.model.mall.bean;

import java.io.Serializable;
import java.util.List;

public class CodeStatusBean implements Serializable {
	private String id; //电影id
	/**
	 * Filled from sellername by the list and order parsers.
	 */
	private String place; //影院名称
	private String movieName; //电影名称
	private String startTime; //（放映开始时间）
	private String endTime; //（放映结束时间）
	/**
	 * endMoney holds nowprice and startMoney holds price, as the parsers map them.
	 */
	private double endMoney; //现价
	private double startMoney; //原价
	/**
	 * The list parser reads it with optInt, giving 0 if missing, and the detail parser reads it
	 * with Integer.parseInt.
	 */
	private int relast; //（剩余票数）
	/**
	 * Set only by the detail parser and read here only by toString.
	 */
	private int maxNum; //（最大点票数）
	private String img;
	private String hallId;  //（影厅id）
	/**
	 * Set only by the detail parser from sells_count, and read only by toString.
	 */
	private int sellsCount; //（卖出票数）
	/**
	 * Set only by the detail parser, and only when its response has a seller object; otherwise
	 * null.
	 */
	private MovieSeller movieSellers;
	/**
	 * address and phone are set by the order parser from selleraddress and sellerphone. The detail
	 * parser puts those values in movieSellers instead.
	 */
	private String address;
	private String phone;
	/**
	 * Set by the order parser to its own numbers list, which is the same list object across calls
	 * on that parser.
	 */
	private List<String> number;
	/**
	 * Holds data.state from the order parser or data.states from the state parser.
	 */
	private String state;
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<String> getNumber() {
		return number;
	}

	public void setNumber(List<String> number) {
		this.number = number;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public double getEndMoney() {
		return endMoney;
	}

	public void setEndMoney(double endMoney) {
		this.endMoney = endMoney;
	}

	public double getStartMoney() {
		return startMoney;
	}

	public void setStartMoney(double startMoney) {
		this.startMoney = startMoney;
	}

	public int getRelast() {
		return relast;
	}

	public void setRelast(int relast) {
		this.relast = relast;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getHallId() {
		return hallId;
	}

	public void setHallId(String hallId) {
		this.hallId = hallId;
	}

	public void setSellsCount(int sellsCount) {
		this.sellsCount = sellsCount;
	}

	public MovieSeller getMovieSellers() {
		return movieSellers;
	}

	public void setMovieSellers(MovieSeller movieSellers) {
		this.movieSellers = movieSellers;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The output is labelled MovieItem and prints id under mId.
		builder.append("MovieItem [mId=");
		builder.append(id);
		builder.append(", place=");
		builder.append(place);
		builder.append(", movieName=");
		builder.append(movieName);
		builder.append(", startTime=");
		builder.append(startTime);
		builder.append(", endTime=");
		builder.append(endTime);
		builder.append(", endMoney=");
		builder.append(endMoney);
		builder.append(", startMoney=");
		builder.append(startMoney);
		builder.append(", relast=");
		builder.append(relast);
		builder.append(", maxNum=");
		builder.append(maxNum);
		builder.append(", img=");
		builder.append(img);
		builder.append(", hallId=");
		builder.append(hallId);
		builder.append(", sells_count=");
		builder.append(sellsCount);
		builder.append(", movieSellers=");
		builder.append(movieSellers);
		builder.append(", phone=");
		builder.append(phone);
		builder.append(", address=");
		builder.append(address);
		builder.append(", number=");
		builder.append(number);
		builder.append(", state=");
		builder.append(state);
		builder.append("]");
		return builder.toString();
	}
	
}
