package com.oblenex.qnb.model.home.bean;

/**
 * 爆款/外卖订单详情（hot_Order、wm_Order）
 */
public class ProductBrief {
	private String title; // 商品id
	private String color; // 商品名称
	private String spec; // 订单状态
	private String unit; // 实付金额
	private String brand; // 数量
	private String packing; // 订单编码
	private String size; // 须知 HTML
	private String material; // 商品图片

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getPacking() {
		return packing;
	}

	public void setPacking(String packing) {
		this.packing = packing;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}
}
