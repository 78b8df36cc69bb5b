/*
 * Turns a comment-list response into a ResultInfo whose code comes from the top-level "code" and
 * whose object is always a CommentList. The list is filled with CommentEntity items only when code
 * is 0 and data holds a non-empty "comment" array; parse builds the JSON object and hands it to
 * parseJson.
 */
package com.oblenex.qnb.model.home.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.home.bean.CommentEntity;
import com.oblenex.qnb.model.home.bean.CommentList;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

public class CommentListParser implements ResponseParser {

	@Override
	public Object parse(String content) {
		Object obj = null;
		try {
			JSONObject jsonObj = new JSONObject(content);
			obj = parseJson(jsonObj);
		} catch (JSONException e) {
			Logger.error("ccs", "JSONException" + e.getMessage());

		}
		// This is null only when content is not a JSON object; parseJson catches its own errors
		// and always returns a ResultInfo.
		return obj;
	}

	public Object parseJson(JSONObject jsonObj) {
		ResultInfo resultInfo = new ResultInfo();
		CommentList commentLists = new CommentList();
		try {
			// optInt gives 0 when "code" is absent, so a body with no code is treated as success.
			int code = jsonObj.optInt("code");
			resultInfo.setCode(code);
			if (code == 0) {
				JSONObject dataObjs = new JSONObject();
				String data = jsonObj.optString("data");
				// "data" is read as text and parsed again; an absent key gives an empty string,
				// which throws here and leaves the CommentList empty.
				JSONObject dataObj = new JSONObject(data);
				JSONArray comment = dataObj.optJSONArray("comment");
				if (comment != null && comment.length() > 0) {
					ArrayList<CommentEntity> commentLisst = new ArrayList<CommentEntity>();
					for (int i = 0; i < comment.length(); i++) {
						commentLisst.add(CommentEntity
								.fromJson(comment.optJSONObject(i)));
					}
					commentLists.setComments(commentLisst);
				}

			}
		} catch (JSONException je) {
			je.printStackTrace();
		}

		resultInfo.setObject(commentLists);
		return resultInfo;
	}
}
