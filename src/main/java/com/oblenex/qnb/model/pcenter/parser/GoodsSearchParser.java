/*
 * Parses a goods search response into a ResultInfo wrapping an OrderResult, using the order beans
 * as containers. When the code is 0, parseJson reads three parts of "data" into one shared
 * OrderDetail: the "goods" array becomes OrderItemSpec entries, the "price" object becomes a
 * ShippingInfo, and "query" becomes the remark. parse builds the JSONObject and returns null on
 * any JSONException, including those thrown inside parseJson.
 */
package com.oblenex.qnb.model.pcenter.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.model.pcenter.beans.OrderResult;
import com.oblenex.qnb.model.pcenter.beans.OrderResult.OrderDetail;
import com.oblenex.qnb.model.pcenter.beans.OrderResult.OrderDetail.OrderItemSpec;
import com.oblenex.qnb.model.pcenter.beans.OrderResult.OrderDetail.ShippingInfo;
import com.oblenex.qnb.util.Logger;

public class GoodsSearchParser implements ResponseParser {

	public Object parseJson(JSONObject jobj) throws JSONException {
		ResultInfo resultInfo = new ResultInfo();
		OrderResult result = new OrderResult();
		OrderDetail orderDetail = new OrderDetail();
		
		int code = jobj.optInt("code");
		String message = jobj.optString("message");
		
		resultInfo.setMessage(message);
		resultInfo.setCode(code);
		
		if (code == 0) {
			
			// "data" is read as a string and parsed again
			String dataStr = jobj.optString("data");
			// If "data" is absent, optString gives an empty string and this constructor throws.
			// The exception leaves parseJson, so parse returns null instead of a ResultInfo.
			JSONObject dataObj = new JSONObject(dataStr);
			
			JSONArray goodArray = dataObj.optJSONArray("goods");
			if (goodArray != null && goodArray.length() > 0) {
				List<OrderItemSpec> orderList = new ArrayList<OrderItemSpec>();
				for (int i = 0; i < goodArray.length(); i++) {
					JSONObject obj = goodArray.optJSONObject(i);

					// Fields are stored as read: gname to name, gprice to value, id to quantity,
					// gorder to image, and gimg to unit.
					OrderItemSpec item = new OrderItemSpec();
					item.setName(obj.optString("gname"));
					item.setValue(obj.optString("gprice"));
					item.setQuantity(obj.optInt("id"));
					item.setImage(obj.optString("gorder"));
					item.setUnit(obj.optString("gimg"));
					orderList.add(item);
				}
				orderDetail.setItems(orderList);
				result.setDetail(orderDetail);
			}
			
			JSONObject priceObj = dataObj.optJSONObject("price");
			if (priceObj != null && priceObj.length() > 0) {
					// An empty price object is skipped, which leaves the detail without shipping
					// information.
					ShippingInfo shipping = new ShippingInfo();
					shipping.setZip(priceObj.optString("bt_name"));
					shipping.setRegion(priceObj.optString("price"));
					shipping.setCode(priceObj.optInt("ppaper"));
					shipping.setName(priceObj.optString("condom"));
					shipping.setPhone(priceObj.optString("tissue"));
					shipping.setAddress(priceObj.optString("Extension"));
					orderDetail.setShipping(shipping);
					result.setDetail(orderDetail);
			}
			
			String queryStr = dataObj.optString("query");
			if (queryStr != null) {
				orderDetail.setRemark(queryStr);
				result.setDetail(orderDetail);
			}
		}	
		resultInfo.setObject(result);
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
