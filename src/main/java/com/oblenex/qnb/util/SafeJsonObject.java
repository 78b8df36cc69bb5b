/*
 * JSONObject subclass whose constructor parses the text through the superclass, plus a static
 * helper that reads a string field and falls back to an empty string.
 */
package com.oblenex.qnb.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeJsonObject extends JSONObject {

	/**
	 * The super call has to come first, so parsing has already happened by the time the
	 * null-or-empty check runs.
	 */
	public SafeJsonObject(String jsonString) throws JSONException {
		super(jsonString);
		if (isNullOrEmpty(jsonString)) {
			System.out.println("json is null");
		}
	}

	private boolean isNullOrEmpty(String jsonString) {
		boolean result = jsonString == null;
		if (!result) {
			result = jsonString.length() == 0;
		}
		return result;
	}
	
	/**
	 * Returns "" when the key is null, empty or absent from json, and otherwise the value from
	 * optString; json itself must not be null.
	 */
	public static String getStringOrEmpty(JSONObject json, String key){
		String result = "";
		if(!TextUtils.isEmpty(key)){
			if(json.has(key)){
				System.out.println(json.optString(key));
				result = json.optString(key);
			}
		}
		return result;
	}
}
