/*
 * Reads a banner-list response into a plain List of KeyValue pairs, each with a link URL as its
 * key and an image URL as its value. parse builds the JSONObject and returns null on malformed
 * text. parseJson fills a ResultInfo but returns the list, not the ResultInfo.
 */
package com.oblenex.qnb.model.pcenter.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.model.pcenter.beans.KeyValue;
import com.oblenex.qnb.util.Logger;

public class BannerListParser implements ResponseParser {

	public Object parseJson(JSONObject jobj) {
		ResultInfo resultInfo = new ResultInfo();
		
		List<KeyValue> list = new ArrayList<KeyValue>();
		
		int code = jobj.optInt("code");
		String message = jobj.optString("message");
		
		resultInfo.setMessage(message);
		resultInfo.setCode(code);
		
		// Any code other than 0, or a missing "data" array, gives an empty list, and the code and
		// message do not reach the caller.
		if (code == 0) {	
			JSONArray jsonarray = jobj.optJSONArray("data");
			for (int i = 0; jsonarray != null && i < jsonarray.length(); i++) {
				KeyValue keyValue = new KeyValue();
				JSONObject jsonObject = null;
				try {
					jsonObject = jsonarray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				keyValue.setKey(jsonObject.optString("url"));
				keyValue.setValue(jsonObject.optString("imgurl"));
				list.add(keyValue);
			}
		}	
		return list;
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
