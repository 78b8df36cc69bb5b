/*
 * Parses an order detail response into a ResultInfo holding a ProductBrief copied from the data
 * object. parse gives null for invalid JSON; parseJson copies each key with optString, so a
 * missing key yields an empty string.
 */
package com.oblenex.qnb.model.home.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.home.bean.ProductBrief;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

/**
 * 爆款/外卖订单详情（hot_Order、wm_Order）：data {product_id, name, state, paymoney, num, orderid, cue, img}
 */
public class OrderDetailParser implements ResponseParser {

	@Override
	public Object parse(String content) {
		Object obj = null;
		try {
			JSONObject jsonObj = new JSONObject(content);
			obj = parseJson(jsonObj);
		} catch (JSONException e) {
			Logger.error("Fly", "JSONException" + e.getMessage());
		}
		return obj;
	}

	public Object parseJson(JSONObject jsonObj) {
		ResultInfo resultInfo = new ResultInfo();
		// A missing or non-numeric code reads as 0 and is then decided by whether data exists.
		int code = jsonObj.optInt("code");
		resultInfo.setCode(code);
		resultInfo.setMessage(jsonObj.optString("message"));
		JSONObject dataObj = jsonObj.optJSONObject("data");
		// Code 0 with no data object becomes code 1 with no object, so success always comes with a
		// ProductBrief.
		if (code == 0 && dataObj != null) {
			ProductBrief brief = new ProductBrief();
			brief.setProductId(dataObj.optString("product_id"));
			brief.setProductName(dataObj.optString("name"));
			brief.setState(dataObj.optString("state"));
			brief.setPayMoney(dataObj.optString("paymoney"));
			brief.setNum(dataObj.optString("num"));
			brief.setOrderId(dataObj.optString("orderid"));
			brief.setCue(dataObj.optString("cue"));
			brief.setImg(dataObj.optString("img"));
			resultInfo.setObject(brief);
		} else if (code == 0) {
			resultInfo.setCode(1);
		}
		return resultInfo;
	}
}
