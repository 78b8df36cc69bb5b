/*
 * Builds a ResultInfo that carries the response code and message plus a new, empty InfoPanel.
 * parse turns the raw text into a JSONObject and returns null if that fails.
 */
package com.oblenex.qnb.model.pcenter.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

public class EmptyMemberParser implements ResponseParser {

	public Object parseJson(JSONObject jobj) {
		ResultInfo resultInfo = new ResultInfo();
		InfoPanel panel = new InfoPanel();
		
		int code = jobj.optInt("code");
		resultInfo.setCode(code);
		resultInfo.setMessage(jobj.optString("message"));
		
		// the "data" object is read but not stored; the panel stays empty
		if (code ==0) {
			jobj.optJSONObject("data");
			Logger.debug(">>>>>>>", "fromJson: member_name");
		}
		
		// The panel is attached whatever the code, so callers always receive an InfoPanel and must
		// check the code to tell success from failure.
		resultInfo.setObject(panel);
		
		return resultInfo;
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
