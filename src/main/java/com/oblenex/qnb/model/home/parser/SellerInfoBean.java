/*
 * Parses a seller response into a ResultInfo carrying a GoodsGroup: the seller name as title,
 * image URLs, "content" as subtitle, and Product2 items from "product". Fields are filled in
 * order, so a failure in one step leaves later fields unset while earlier ones keep their values.
 * The GoodsGroup is attached even then.
 */
package com.oblenex.qnb.model.home.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.home.bean.GoodsGroup;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

public class SellerInfoBean implements ResponseParser {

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
		GoodsGroup goodsGroup = new GoodsGroup();
		try {
			int code = jsonObj.optInt("code");
			resultInfo.setCode(code);
			if (code == 0) {
				JSONObject dataObjs = new JSONObject();
				String data = jsonObj.optString("data");
				JSONObject dataObj = new JSONObject(data);
				// This is set before the image parse, so the title survives a bad "imgs" value.
				goodsGroup.setTitle(dataObj.optString("sellername",""));
				
				// "imgs" must be a JSON array in text form; if it is absent or malformed this
				// throws, jumping to the catch and skipping the subtitle and products.
				JSONArray jsonArray = new JSONArray(
                        dataObj.optString("imgs"));
				List<String> imgList =new ArrayList<String>();
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each element is stored through String.valueOf, so numbers become their
						// text form.
						imgList.add(String.valueOf(jsonArray.get(i)));
					}
					goodsGroup.setImages(imgList);
				}
				goodsGroup.setSubtitle(dataObj.optString("content",""));
				
				// optJSONArray returns null for a missing or non-array key, so goods stay unset
				// rather than failing.
				JSONArray spList = dataObj.optJSONArray("product");
				if (spList != null && spList.length() > 0) {
					ArrayList<Product2> productList = new ArrayList<Product2>();
					for (int i = 0; i < spList.length(); i++) {
						productList.add(Product2.fromJson(spList
								.optJSONObject(i)));
					}
					goodsGroup.setGoods(productList);
				}
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}

		resultInfo.setObject(goodsGroup);
		return resultInfo;
	}
}
