/*
 * Parses a hot-product response into a ResultInfo whose object is an ArrayList of Product2 built
 * from data's "hotList" array. The object is set only when code is 0 and that array is non-empty;
 * otherwise it is left as ResultInfo creates it. No message is stored.
 */
package com.oblenex.qnb.model.home.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.home.bean.ProductInfo2;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

/**
 * 热门商品列表解析
 */
public class ProductList implements ResponseParser {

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
		// The list is created up front but attached only after at least one item has been added.
		ArrayList<Product2> productList = new ArrayList<Product2>();
		ResultInfo resultInfo = new ResultInfo();
		ProductInfo2 productInfo2 = new ProductInfo2();
		try {
			int code = jsonObj.optInt("code");
			resultInfo.setCode(code);
			if (code == 0) {
				String data = jsonObj.optString("data");
				JSONObject dataObj = new JSONObject(data);
				
				JSONArray hotList = dataObj.optJSONArray("hotList");
				if (hotList != null && hotList.length() > 0) {
					for (int i = 0; i < hotList.length(); i++) {
						productList.add(Product2.fromJson(hotList
								.optJSONObject(i)));
					}
					// This sits inside the check, so an empty "hotList" gives a result with no
					// list attached.
					resultInfo.setObject(productList);
				}

			}
		} catch (JSONException je) {
			je.printStackTrace();
		}

		return resultInfo;
	}
}
