/*
 * Turns a cart response string into a ResultInfo: parse builds the JSON object and hands it to
 * parseShops, which copies the code field and, for code 0, parses the shops array inside data into
 * Shop objects.
 */
package com.oblenex.qnb.model.shopcar.parser;

import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.entity.Shop;
import com.oblenex.qnb.model.home.bean.ProductInfo2;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车解析器
 */
public class CartResponse implements ResponseParser {
	
	public Object parseShops(JSONObject json){
		ArrayList<Shop> datas = new ArrayList<Shop>();
		ResultInfo resultInfo = new ResultInfo();
		new ProductInfo2();
		int code = json.optInt("code");
		resultInfo.setCode(code);
		try {
			// For any nonzero code only the code is set; the shop list is attached only when shops
			// exists and is non-empty.
			if (code == 0) {
				// data is read as text and parsed again; a missing or malformed value throws
				// JSONException, caught below, so the caller still gets the code.
				JSONObject object = new JSONObject(json.optString("data"));
				JSONArray array = object.optJSONArray("shops");
				if (array != null && array.length() > 0) {
					int len = array.length();
					for (int i = 0; i < len; i++) {
						Shop product = Shop.parseJson(array.optJSONObject(i));
						datas.add(product);
					}
					resultInfo.setObject(datas);
				}
			
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}

	@Override
	public Object parse(String response) {
		JSONObject json = null;
		try {
			json = new JSONObject(response);
			return parseShops(json);
		} catch (JSONException e) {
			Logger.error("Fly", "JSONException" + e.getMessage());
		}
		// Reached only when the response text is not valid JSON, so json is still null and null is
		// returned.
		return json;
	}
	
	
}
