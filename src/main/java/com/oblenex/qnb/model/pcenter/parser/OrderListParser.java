/*
 * Parses an order-list response into a ResultInfo holding a HomeInfo whose items are Order
 * objects. Each order in "data" has a nested "sellers" array, and each seller has a "product"
 * array, so parseJson builds a three-level tree of Order, Seller and Goods. Values pass downward:
 * each seller's type is its order id, and each goods entry takes its status from its seller's
 * state and its order id from its order. parse returns null on malformed text.
 */
package com.oblenex.qnb.model.pcenter.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.model.home.bean.HomeInfo;
import com.oblenex.qnb.model.pcenter.beans.Goods;
import com.oblenex.qnb.model.pcenter.beans.Order;
import com.oblenex.qnb.model.pcenter.beans.Seller;
import com.oblenex.qnb.util.Logger;

public class OrderListParser implements ResponseParser {

	public Object parseJson(JSONObject jobj) {
		Logger.debug("xll", jobj.toString());
		ResultInfo resultInfo = new ResultInfo();
		HomeInfo homeInfo = new HomeInfo();

		int code = jobj.optInt("code");
		resultInfo.setCode(code);

		// A non-zero code or an empty data array still returns the HomeInfo, with its items left
		// unset.
		if (code == 0) {
			JSONArray jsarray = new JSONArray();
			jsarray = jobj.optJSONArray("data");
			if (jsarray != null && jsarray.length() > 0) {
				List<Order> orderList = new ArrayList<Order>();
				for (int i = 0; i < jsarray.length(); i++) {
					JSONObject jsonObj = jsarray.optJSONObject(i);
					// refund is stored as payType, process as invoice and order_num as note.
					Order order = new Order();
					order.setOrderId(jsonObj.optString("orderid"));
					order.setAddressId(jsonObj.optString("addressid"));
					order.setBuyTime(jsonObj.optString("buytime"));
					order.setFilm(jsonObj.optString("film"));
					order.setSharePhone(jsonObj.optString("share_phone"));
					order.setPayMoney(jsonObj.optString("paymoney"));
					order.setProductId(jsonObj.optString("productid"));
					order.setProductNum(jsonObj.optString("productnum"));
					order.setProductPrice(jsonObj.optString("productprice"));
					order.setScorePrice(jsonObj.optString("scoreprice"));
					order.setState(jsonObj.optString("state"));
					order.setTotalPrice(jsonObj.optString("totalprice"));
					order.setPayType(jsonObj.optString("refund"));
					order.setInvoice(jsonObj.optString("process"));
					order.setPushId(jsonObj.optString("push_id"));
					order.setNote(jsonObj.optString("order_num"));
					JSONArray sellerJS = jsonObj.optJSONArray("sellers");
					List<Seller> sellerList = new ArrayList<Seller>();
					// orders without a sellers array are skipped
					if (null != sellerJS) {
						// A sellers array that is present but empty still adds the order, with an
						// empty seller list.
						for (int j = 0; j < sellerJS.length(); j++) {
							Seller seller = new Seller();
							JSONObject sjsonObj = sellerJS.optJSONObject(j);
							seller.setType(order.getOrderId());
							// The seller's state is stored in its logo field. The goods below read
							// it back through getLogo, so it must be set before the product loop.
							seller.setLogo(sjsonObj.optString("state"));
							seller.setSellerName(sjsonObj
									.optString("seller_name"));
							seller.setSellerId(sjsonObj.optString("seller_id"));
							JSONArray goodsJAry = sjsonObj
									.optJSONArray("product");
							List<Goods> goodList = new ArrayList<Goods>();
							// A missing product array leaves the seller with an empty goods list.
							for (int k = 0; goodsJAry != null && k < goodsJAry.length(); k++) {
								Goods goods = new Goods();
								JSONObject goodsJsonObj = goodsJAry
										.optJSONObject(k);
								goods.setQrCode(goodsJsonObj.optString("code"));
								goods.setComment(goodsJsonObj
										.optString("comment"));
								goods.setCommentMark(goodsJsonObj
										.optString("commentMark"));
								goods.setFlag(goodsJsonObj.optString("flag"));
								goods.setImg(goodsJsonObj.optString("img"));
								// The goods name comes from product_flag, and the comment value
								// fills both comment and isComment.
								goods.setName(goodsJsonObj
										.optString("product_flag"));
								goods.setAmount(goodsJsonObj
										.optString("product_num"));
								goods.setPrice(goodsJsonObj
										.optString("product_price"));
								goods.setProId(goodsJsonObj
										.optString("product_id"));
								goods.setAttribute(goodsJsonObj
										.optString("attr_name"));
								// With a seller state of "2" and an order id of "A1", every goods
								// entry under that seller gets status "2" and order id "A1".
								goods.setGoodsStatus(seller.getLogo());
								goods.setOrderId(order.getOrderId());
								goods.setIsComment(goodsJsonObj
										.optString("comment"));
								goods.setRefund(goodsJsonObj
										.optString("refund"));
								goodList.add(goods);
							}
							seller.setGoodsList(goodList);
							sellerList.add(seller);
						}
						order.setSellers(sellerList);
						orderList.add(order);
					}
				}
				homeInfo.setItems(orderList);
			}
		}
		resultInfo.setObject(homeInfo);
		return resultInfo;
	}

	@Override
	public Object parse(String text) {
		Object object = null;
		try {
			JSONObject jobj = new JSONObject(text);
			object = parseJson(jobj);
		} catch (JSONException e) {
			Logger.error("Fly", "JSONException" + e.getMessage());
		}
		return object;

	}

}
