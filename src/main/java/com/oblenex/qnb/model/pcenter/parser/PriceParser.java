/*
 * Reads a price response into a ResultInfo holding a PointsResult, storing the data object's price
 * in the memberScores field. parse logs and returns null on malformed text.
 */
package com.oblenex.qnb.model.pcenter.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.PointsResult;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

public class PriceParser implements ResponseParser {

	public Object parseJson(JSONObject jobj) {
		Logger.debug("ccs", jobj.toString());
		ResultInfo resultInfo = new ResultInfo();
		PointsResult pointsResult = new PointsResult();

		int code = jobj.optInt("code");
		resultInfo.setCode(code);

		if (code == 0) {
			JSONObject jsonobj = jobj.optJSONObject("data");
			if (jsonobj != null) {
				pointsResult.setMemberScores(jsonobj.optString("price"));
			}
		}
		// The message and the PointsResult are set regardless of the code, so a failed response
		// still carries an empty PointsResult.
		resultInfo.setMessage(jobj.optString("message"));
		resultInfo.setObject(pointsResult);
		return resultInfo;
	}

	@Override
	public Object parse(String rawText) {
		Object result = null;
		try {
			JSONObject jobj = new JSONObject(rawText);
			result = parseJson(jobj);
		} catch (JSONException e) {
			Logger.error("ccs", "JSONException" + e.getMessage());
		}
		return result;
	}

}
