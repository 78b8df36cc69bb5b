/*
 * Reads a member coupon response into a Record, storing the data object's url, member_name and
 * member_coupon as its time, title and content. parse returns null on malformed text.
 */
package com.oblenex.qnb.model.pcenter.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.model.pcenter.beans.Record;
import com.oblenex.qnb.util.Logger;

public class MemberCouponParser implements ResponseParser {

	public Object parseJson(JSONObject jobj) {
		Logger.debug("xll", jobj.toString());
		Record record = new Record();
		int code = jobj.optInt("code");

		if (jobj != null) {
			// A non-zero code or a missing data object returns a Record with no fields set, rather
			// than null.
			if (code==0) {
				JSONObject jsonobj = jobj.optJSONObject("data");
				if (jsonobj != null) {
					record.setTime(jsonobj.optString("url"));
					record.setTitle(jsonobj.optString("member_name"));
					record.setContent(jsonobj.optString("member_coupon"));
				}
			}
		} else {
			record = null; 
		}
		return record;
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
