/*
 * Turns a cart deletion response string into a ResultInfo holding the integer code, message and
 * data as strings. parse builds the JSONObject and hands it to parseJson, and it returns null when
 * the text is not valid JSON.
 */
package com.oblenex.qnb.model.mall.parser;

import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCartRequest implements ResponseParser{
	@Override
	public Object parse(String jsons) {
		Object obj = null;
		try {
			obj = parseJson(new JSONObject(jsons));
		} catch (JSONException e) {
			Logger.error("GetCodeParser", "JSONException" + e.getMessage());
		}
		return obj;
	}

	public Object parseJson(JSONObject json) {
		ResultInfo result = new ResultInfo();
		try {
			int code = json.getInt("code");
			result.setCode(code);
		} catch (JSONException e) {
			Logger.error("MovieSumbitDetail", "JSONException" + e.getMessage());
		}
		// These reads still run when code is missing, because optString gives an empty string
		// rather than throwing.
		result.setMessage(json.optString("message"));
		result.setData(json.optString("data"));
		return result;
	}

}
