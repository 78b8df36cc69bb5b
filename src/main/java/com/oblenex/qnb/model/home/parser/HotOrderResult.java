/*
 * Parses a school list response into a ResultInfo whose object is a HotOrderList, each school
 * stored as a Product2 with goodsId and goodsName. parse returns null on malformed JSON, while
 * parseJson returns a ResultInfo in every case, with spList left null unless code is 0.
 */
package com.oblenex.qnb.model.home.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.home.bean.HotOrderList;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

/**
 * 商品可配送的学校列表（hotOrder_fruits）：data.school[] {id, name}
 */
public class HotOrderResult implements ResponseParser {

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
		HotOrderList hotOrderList = new HotOrderList();
		int code = jsonObj.optInt("code");
		resultInfo.setCode(code);
		if (code == 0) {
			JSONObject dataObj = jsonObj.optJSONObject("data");
			// When code is 0, a missing data object or school array yields an empty list, not
			// null.
			JSONArray schools = dataObj == null ? null : dataObj.optJSONArray("school");
			ArrayList<Product2> schoolList = new ArrayList<Product2>();
			if (schools != null) {
				for (int i = 0; i < schools.length(); i++) {
					JSONObject item = schools.optJSONObject(i);
					Product2 school = new Product2();
					school.setGoodsId(item.optString("id"));
					school.setGoodsName(item.optString("name"));
					// Entries keep the server's order, so list index i matches school i.
					schoolList.add(school);
				}
			}
			hotOrderList.setSpList(schoolList);
		}
		// message is read for every code, success or not.
		resultInfo.setMessage(jsonObj.optString("message"));
		// The HotOrderList is attached even on failure, so callers receive a non-null object and
		// must check the code.
		resultInfo.setObject(hotOrderList);
		return resultInfo;
	}
}
