/*
 * Plain carrier for the home screen reply: city id and name, two category image lists, category
 * products, icon banners, two banner lists, special products and orders. Every list starts null
 * and is set only through its setter. Screens that read just some fields, such as the order or
 * favourites users, must check for null before use.
 */
package com.oblenex.qnb.model.home.bean;

import java.util.List;
import com.oblenex.qnb.add_sz.bean.CategoryItem;
import com.oblenex.qnb.add_sz.bean.HomeBannerItem;
import com.oblenex.qnb.entity.BannerInfo;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.model.pcenter.beans.Order;

/**
 * 首页数据（HomeDataRequest）；订单列表（OrderListParser）与收藏列表（HomeBeanListParser）也借用它承载
 */
public class HomeInfo {
	/**
	 * Stays 0 until set, so 0 cannot be told apart from a reply without a city.
	 */
	private int cityId;
	private String cityName;
	private List<CategoryItem> classImage;
	private List<CategoryItem> classImageAdd;
	private List<ProductInfo> catList;
	private List<HomeBannerItem> iconImage;
	private List<BannerInfo> images;
	private List<BannerInfo> imagesAdv;
	private List<Product2> spList;
	/**
	 * The order list carried when this object holds order results. Home replies may leave it null.
	 */
	private List<Order> items;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public List<CategoryItem> getClassImage() {
		return classImage;
	}

	public void setClassImage(List<CategoryItem> classImage) {
		this.classImage = classImage;
	}

	public List<CategoryItem> getClassImageAdd() {
		return classImageAdd;
	}

	public void setClassImageAdd(List<CategoryItem> classImageAdd) {
		this.classImageAdd = classImageAdd;
	}

	public List<ProductInfo> getCatList() {
		return catList;
	}

	public void setCatList(List<ProductInfo> catList) {
		this.catList = catList;
	}

	public List<HomeBannerItem> getIconImage() {
		return iconImage;
	}

	public void setIconImage(List<HomeBannerItem> iconImage) {
		this.iconImage = iconImage;
	}

	public List<BannerInfo> getImages() {
		return images;
	}

	public void setImages(List<BannerInfo> images) {
		this.images = images;
	}

	public List<BannerInfo> getImagesAdv() {
		return imagesAdv;
	}

	public void setImagesAdv(List<BannerInfo> imagesAdv) {
		this.imagesAdv = imagesAdv;
	}

	public List<Product2> getSpList() {
		return spList;
	}

	public void setSpList(List<Product2> spList) {
		this.spList = spList;
	}

	public List<Order> getItems() {
		return items;
	}

	public void setItems(List<Order> items) {
		this.items = items;
	}
}
