/*
 * Parses a state query response into a ResultInfo whose object is a CodeStatusBean carrying only
 * data.states, and only when code is 0. parse returns null for text that is not valid JSON.
 */
package com.oblenex.qnb.model.mall.parser;

import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.mall.bean.CodeStatusBean;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeStateParser implements ResponseParser {

	@Override
	public Object parse(String jsons) {
		Object obj = null;
		try {
			obj = parseJson(new JSONObject(jsons));
		} catch (JSONException e) {
			Logger.error("ShowTwoCodeParser", "JSONException" + e.getMessage());
		}
		return obj;
	}

	public Object parseJson(JSONObject json) {
		ResultInfo result = new ResultInfo();
		// The bean is always set on the result, and its state stays null when code is nonzero,
		// data is absent or code cannot be read.
		CodeStatusBean obj =  new CodeStatusBean();
		try {
			int code = json.getInt("code");
			result.setCode(code);
			if (code == 0) {
				JSONObject tempJsonObject = json.optJSONObject("data");
				if(null != tempJsonObject){
					obj.setState(tempJsonObject.optString("states"));
				}
			}
		} catch (JSONException e) {
			Logger.error("MovieSumbitDetail", "JSONException" + e.getMessage());
		}
		result.setObject(obj);
		result.setMessage(json.optString("message"));
		return result;
	}

}
