/*
 * Plain data holder for one product line in the shopping cart, carrying display text, price,
 * quantity, stock and the flags the cart uses for selection and validity. Only count, checked,
 * enabled, title and productId can change after construction; the other fields are fixed by the
 * constructor.
 */
package com.oblenex.qnb.model.shopcar.bean;

/**
 * 
 * 购物车中的商品项
 */
public class CartItem {

	private String id;
	private String image;// 商品图片
	private String spec;// 商品规格
	private String priceText;// 商品展示价格
	private double totalPrice;// 商品总计价格
	private int count;// 购买数量
	private int stock;
	private boolean enabled;// 是否有效商品
	private boolean checked;
	private String title;
	private String unit;//单位
	private double weight;
	private String productId;// 商品id
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Argument order differs from field declaration order: unit and weight sit between priceText
	 * and totalPrice, and checked comes before enabled, so positional calls must follow this
	 * signature. title is not set here.
	 */
	public CartItem(String id,String image,String spec,String priceText, String unit, double weight, double totalPrice, int count, int stock, boolean checked, boolean enabled) {
		super();
		this.id=id;
		this.image = image;
		this.spec = spec;
		this.priceText = priceText;
		this.unit = unit;
		this.weight = weight;
		this.totalPrice = totalPrice;
		this.count = count;
		this.stock = stock;
		this.checked = checked;
		this.enabled = enabled;
	}
	public CartItem() {
	}
	public String getImage() {
		return image;
	}
	public String getSpec() {
		return spec;
	}
	public String getPriceText() {
		return priceText;
	}
	public String getUnit() {
		return unit;
	}
	public double getTotalPrice() {
		return totalPrice;
	}
	public int getStock() {
		return stock;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getCount() {
		return count;
	}
	/**
	 * totalPrice is not recalculated here, so changing the quantity leaves getTotalPrice
	 * unchanged.
	 */
	public void setCount(int count) {
		this.count = count;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
