/*
 * Parses a single-order response into a ResultInfo whose object is an Order. When the code is 0,
 * parseJson reads the "data" object in order: the consignee address, the order state, a goods list
 * with each item's attribute pairs, and then the order's ids, times and prices. parse builds the
 * JSONObject and returns null on malformed text.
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
import com.oblenex.qnb.model.home.bean.ProductAttrBean;
import com.oblenex.qnb.model.pcenter.beans.ExpressInfo;
import com.oblenex.qnb.model.pcenter.beans.Goods;
import com.oblenex.qnb.model.pcenter.beans.Order;
import com.oblenex.qnb.util.Logger;

public class OrderDetailParser implements ResponseParser {

	public Object parseJson(JSONObject jobj) {

		ResultInfo resultInfo = new ResultInfo();
		HomeInfo homeInfo = new HomeInfo();

		int code = jobj.optInt("code");
		resultInfo.setCode(code);

		// With any other code the ResultInfo carries only the code, and no object is set.
		if (code == 0) {
			JSONObject jsonObje = jobj.optJSONObject("data");
			Order order = new Order();
			order.setExpressPrice(jsonObje.optString("expressprice"));
			order.setExtMsg(jsonObje.optString("extmsg"));
			ExpressInfo info = new ExpressInfo();
			JSONObject jadd = jsonObje.optJSONObject("address");
			// Without an address object, no ExpressInfo is attached to the order.
			if (null != jadd) {
				info.setAddress(jadd.optString("address")); 
				info.setName(jadd.optString("name"));// 收货人姓名
				info.setPhone(jadd.optString("phone"));// 电话
				order.setAddr(info);// 收货人信息
			}
			order.setState(jsonObje.optString("state"));
			JSONArray gary = jsonObje.optJSONArray("goods");
			List<Goods> list = new ArrayList<Goods>();
			// A missing goods array yields an empty goods list.
			for (int i = 0; gary != null && i < gary.length(); i++) {
				Goods goos = new Goods();
				JSONObject jo = gary.optJSONObject(i);
				goos.setComment(jo.optString("comment"));
				goos.setCommentMark(jo.optString("commentMark"));
				goos.setFlag(jo.optString("flag"));
				goos.setImg(jo.optString("img"));
				goos.setName(jo.optString("name"));
				// The item's code field is stored as its QR code, and its film field is stored as
				// its goods type.
				goos.setQrCode(jo.optString("code"));
				goos.setGoodType(jo.optString("film"));
				// An absent or empty attrs array still gives each Goods an empty attribute list,
				// not null.
				JSONArray arr = jo.optJSONArray("attrs");
				List<ProductAttrBean> attrlist = new ArrayList<ProductAttrBean>();
				if(arr!=null&&arr.length()>0){
					for (int j = 0; j < arr.length(); j++) {
						JSONObject obj = arr.optJSONObject(j);
						ProductAttrBean bean = new ProductAttrBean();
						bean.setCatName(obj.optString("cat_name"));
						bean.setAttrName(obj.optString("attr_name"));
						attrlist.add(bean);
					}
				}
				goos.setProductAttrs(attrlist);
				// Each item's status is copied from the order state, so the state must be read
				// before this loop.
				goos.setGoodsStatus(order.getState());
				list.add(goos);
			}
			order.setGoodsList(list);
			order.setOrderId(jsonObje.optString("orderid"));
			order.setAddressId(jsonObje.optString("addressid"));
			order.setBuyTime(jsonObje.optString("buytime"));
			order.setFilm(jsonObje.optString("film"));
			order.setPayMoney(jsonObje.optString("paymoney"));
			order.setProductId(jsonObje.optString("productid"));
			order.setProductNum(jsonObje.optString("productnum"));
			order.setProductPrice(jsonObje.optString("productprice"));
			order.setScorePrice(jsonObje.optString("scoreprice"));
			order.setTotalPrice(jsonObje.optString("totalprice"));
			// The refund field feeds payType and process feeds invoice, the same key-to-setter
			// pairing the order list parser uses.
			order.setPayType(jsonObje.optString("refund"));
			order.setInvoice(jsonObje.optString("process"));
			resultInfo.setObject(order);
		}
		return resultInfo;
	}

	@Override
	public Object parse(String rawText) {

		Object result = null;
		try {
			JSONObject jobj = new JSONObject(rawText);
			result = parseJson(jobj);
		} catch (JSONException e) {
			Logger.error("Fly", "JSONException" + e.getMessage());
		}
		return result;
	}

}
