/*
 * Parses a home product-list response into a ResultInfo holding a HomeInfo, whose product list
 * comes from the "data" array. parse builds the JSONObject and returns null on malformed text.
 */
package com.oblenex.qnb.model.pcenter.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.model.home.bean.HomeInfo;
import com.oblenex.qnb.util.Logger;

public class HomeBeanListParser implements ResponseParser {

	public Object parseJson(JSONObject jobj) {
		Logger.debug("xll", jobj.toString());
		ResultInfo resultInfo = new ResultInfo();
		HomeInfo homeInfo = new HomeInfo();

		int code = jobj.optInt("code");
		resultInfo.setCode(code);

		if (code == 0) {
			JSONArray jsarray = new JSONArray();
			jsarray = jobj.optJSONArray("data");
			if (jsarray != null && jsarray.length() > 0) {
				List<Product2> spList = new ArrayList<Product2>();
				for (int i = 0; i < jsarray.length(); i++) {
					JSONObject jsonObj = jsarray.optJSONObject(i);
					try {
						// Each element is converted by Product2.fromJson. An element that throws
						// JSONException is skipped, and the remaining elements are still added.
						Product2 sp = Product2.fromJson(jsonObj);
						spList.add(sp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				homeInfo.setSpList(spList);
			}
		}
		// The HomeInfo is attached even when the code is non-zero or the array is empty, and in
		// those cases its product list is left unset.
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
