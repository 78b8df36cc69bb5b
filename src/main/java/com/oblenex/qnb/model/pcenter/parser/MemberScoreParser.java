/*
 * Reads a member points response into a PointsResult. It takes the data object's url, member_name,
 * member_scores and member_coupon fields, and stores the last one as MyRed. parse returns null on
 * malformed text.
 */
package com.oblenex.qnb.model.pcenter.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.PointsResult;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

public class MemberScoreParser implements ResponseParser {

	public Object parseJson(JSONObject jobj) {
		Logger.debug("xll", jobj.toString());
		PointsResult pointsResult = new PointsResult();
		int code = jobj.optInt("code");

		if (jobj != null) {
			// A non-zero code or a missing data object still returns a PointsResult, with none of
			// its fields set.
			if (code==0) {
				JSONObject jsonobj = jobj.optJSONObject("data");
				if (jsonobj != null) {
					pointsResult.setUrl(jsonobj.optString("url"));
					pointsResult.setMemberName(jsonobj.optString("member_name"));
					pointsResult.setMemberScores(jsonobj.optString("member_scores"));
					pointsResult.setMyRed(jsonobj.optString("member_coupon"));
				}
			}
		} else {
			pointsResult = null; 
		}
		return pointsResult;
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
