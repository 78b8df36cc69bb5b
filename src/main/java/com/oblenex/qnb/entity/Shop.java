/*
 * One shop of the server cart (CartResponse "data.shops[]"): the seller id and name and the cart
 * products of that seller. parseJson reads sellerid, sellername and the "goods" array; each good
 * carries id, name, img, weprice and its chosen specs "attrs" (id, name, attr_name).
 */
package com.oblenex.qnb.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.oblenex.qnb.model.home.bean.ProductAttrBean;

public class Shop {
	private String shopId;
	private String shopName;
	private List<CartProduct> products;

	public static Shop parseJson(JSONObject json) {
		Shop shop = new Shop();
		shop.shopId = json.optString("sellerid");
		shop.shopName = json.optString("sellername");
		shop.products = new ArrayList<CartProduct>();
		JSONArray goods = json.optJSONArray("goods");
		for (int i = 0; goods != null && i < goods.length(); i++) {
			JSONObject good = goods.optJSONObject(i);
			CartProduct product = new CartProduct();
			product.setProductId(good.optString("id"));
			product.setProductName(good.optString("name"));
			product.setImg(good.optString("img"));
			product.setWePrice(good.optString("weprice", "0"));
			List<ProductAttrBean> attrs = new ArrayList<ProductAttrBean>();
			JSONArray attrArray = good.optJSONArray("attrs");
			for (int j = 0; attrArray != null && j < attrArray.length(); j++) {
				JSONObject attrJson = attrArray.optJSONObject(j);
				ProductAttrBean attr = new ProductAttrBean();
				attr.setId(attrJson.optString("id"));
				attr.setCatName(attrJson.optString("name"));
				attr.setAttrName(attrJson.optString("attr_name"));
				attrs.add(attr);
			}
			product.setAttrs(attrs);
			shop.products.add(product);
		}
		return shop;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public List<CartProduct> getProducts() {
		return products;
	}
}
