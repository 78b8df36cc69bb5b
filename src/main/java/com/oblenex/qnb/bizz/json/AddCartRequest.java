/*
 * ResponseParser that turns a JSON response string into a ResultInfo holding code, data and
 * message. parse builds the JSONObject and hands it to parseJson. Malformed text is only logged
 * and yields null.
 */
package com.oblenex.qnb.bizz.json;

import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCartRequest implements ResponseParser {

	public AddCartRequest() {

	}

	public Object parseJson(JSONObject json) {
		ResultInfo home = new ResultInfo();
		try {
			// A missing or non-integer code is only logged, and the ResultInfo keeps its default
			// code. Data and message are still filled, as empty strings when they are absent.
			int code = json.getInt("code");
			home.setCode(code);
		} catch (JSONException e) {
			Logger.error(" cyw ", "JSONException" + e.getMessage());
		}
		home.setData(json.optString("data"));
		home.setMessage(json.optString("message"));
		return home;
	}

	@Override
	public Object parse(String jsonResponse) {
		JSONObject dataJSN = null;
		Object object = null;
		try {
			dataJSN = new JSONObject(jsonResponse);
			object = parseJson(dataJSN);
		} catch (JSONException e) {
			Logger.error("Fly", "JSONException" + e.getMessage());
		}
		return object;
	}
}
