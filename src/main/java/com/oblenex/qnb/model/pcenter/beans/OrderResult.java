/*
 * Plain data holders for one query result: OrderResult wraps a single OrderDetail, which in turn
 * holds the list of OrderItemSpec entries, one ShippingInfo and a free-text remark. Nothing is
 * validated or initialized, so every reference field reads null and every int field reads 0 until
 * its setter has run. Callers that walk from OrderResult down to an item must check each level for
 * null.
 */
package com.oblenex.qnb.model.pcenter.beans;

import java.util.List;

/**
 * 售货机的商品查询结果。
 */
public class OrderResult {

	/**
	 * Null until setDetail runs; getDetail hands back the same object it was given, so changes
	 * made through it show here too.
	 */
	private OrderDetail detail;

	public OrderDetail getDetail() {
		return detail;
	}

	public void setDetail(OrderDetail detail) {
		this.detail = detail;
	}

	/**
	 * 商品列表、价格信息和公告
	 */
	public static class OrderDetail {

		/**
		 * Kept as given to setItems, not copied, so the caller's list and this one are the same
		 * and later edits to either show in both.
		 */
		private List<OrderItemSpec> items;
		private ShippingInfo shipping;
		private String remark;

		public List<OrderItemSpec> getItems() {
			return items;
		}

		public void setItems(List<OrderItemSpec> items) {
			this.items = items;
		}

		public ShippingInfo getShipping() {
			return shipping;
		}

		public void setShipping(ShippingInfo shipping) {
			this.shipping = shipping;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		/**
		 * 一种商品，JSON 键：name gname，value gprice，quantity id，image gorder，unit gimg
		 */
		public static class OrderItemSpec {

			private String name;
			private String value;
			/**
			 * An int, so a missing value reads as 0 rather than null, unlike the String fields
			 * beside it.
			 */
			private int quantity;
			private String image;
			private String unit;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getValue() {
				return value;
			}

			public void setValue(String value) {
				this.value = value;
			}

			public void setQuantity(int quantity) {
				this.quantity = quantity;
			}

			public String getImage() {
				return image;
			}

			public void setImage(String image) {
				this.image = image;
			}

			public String getUnit() {
				return unit;
			}

			public void setUnit(String unit) {
				this.unit = unit;
			}
		}

		/**
		 * 价格信息，JSON 键：zip bt_name（"ordinary" 为普通模式），region price，code ppaper，name condom，
		 * phone tissue，address Extension
		 */
		public static class ShippingInfo {

			private String zip;
			private String region;
			/**
			 * Like quantity, a primitive int that stays 0 until setCode runs.
			 */
			private int code;
			private String name;
			private String phone;
			private String address;

			public String getZip() {
				return zip;
			}

			public void setZip(String zip) {
				this.zip = zip;
			}

			public void setRegion(String region) {
				this.region = region;
			}

			public int getCode() {
				return code;
			}

			public void setCode(int code) {
				this.code = code;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getPhone() {
				return phone;
			}

			public void setPhone(String phone) {
				this.phone = phone;
			}

			public String getAddress() {
				return address;
			}

			public void setAddress(String address) {
				this.address = address;
			}
		}
	}
}
