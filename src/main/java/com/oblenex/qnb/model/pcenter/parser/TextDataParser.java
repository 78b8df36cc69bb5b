/*
 * Extracts the "data" field of a response as a string. A non-zero code yields an empty string,
 * while text that is not valid JSON makes parse return null, so callers can tell the two cases
 * apart.
 */
package com.oblenex.qnb.model.pcenter.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

public class TextDataParser implements ResponseParser {

	public Object parseJson(JSONObject jobj) {
		Logger.debug("xll", jobj.toString());
		int code = jobj.optInt("code");
		String string = "";
		if (code==0) {
			string = jobj.optString("data");
			System.out.println(string);
		}
		return string;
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
