/*
 * Reads the user's score, coupon and, when flagged, default address from a profile response.
 * Scores go to subtitle, coupon to remark, and the "default" flag to title of an OrderScoreInfo.
 * Only when that flag is "1" is an Address built from the same data object and attached as the
 * profile.
 */
package com.oblenex.qnb.model.home.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.home.bean.OrderScoreInfo;
import com.oblenex.qnb.model.pcenter.beans.Address;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

/**
 * 获取用户资料
 */
public class UserProfileParser implements ResponseParser {

	@Override
	public Object parse(String content) {
		Object obj = null;
		try {
			JSONObject jsonObj = new JSONObject(content);
			obj = parseJson(jsonObj);
		} catch (JSONException e) {
			Logger.error("Fly", "JSONException" + e.getMessage());

		}

		return obj;
	}

	public Object parseJson(JSONObject jsonObj) {
		ResultInfo resultInfo = new ResultInfo();
		OrderScoreInfo scoreInfo = new OrderScoreInfo();
		try {
			int code = jsonObj.optInt("code");
			resultInfo.setCode(code);
			if (code == 0) {
				JSONObject dataObjs = new JSONObject();
				String data = jsonObj.optString("data");
				JSONObject dataObj = new JSONObject(data);
				scoreInfo.setScores(dataObj.optString("scores"));
				scoreInfo.setCoupon(dataObj.optString("coupon"));

				scoreInfo.setIsDefault(dataObj.optString("default"));

				// 默认地址
				if ("1".equals(scoreInfo.getIsDefault())) {

					Address address = new Address();
					address.setIsDefault(scoreInfo.getIsDefault());
					address.setId(dataObj.optString("id"));
					address.setName(dataObj.optString("name"));
					address.setZip(dataObj.optString("zip"));
					address.setPhone(dataObj.optString("phone"));

					String region = dataObj.optString("region");
					StringBuilder sBuilder = new StringBuilder();

					// "region" must be a JSON array in text form; if it is absent or malformed
					// this throws, and the address is never attached because setProfile comes
					// later.
					JSONArray sia = new JSONArray(region);
					// Parts are joined in order with no separator, so ["A","B","C"] gives "ABC".
					for (int i = 0; i < sia.length(); i++) {
						if (sia.get(i)!=null) {
							sBuilder.append(sia.get(i));
						}
						
					}

					address.setRegion("" + sBuilder);
					address.setAddress(dataObj.optString("address"));
					scoreInfo.setAddress(address);
				}
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}

		resultInfo.setObject(scoreInfo);

		// The message is taken from the top level, so it is set even when code is non-zero or
		// parsing failed.
		resultInfo.setMessage(jsonObj.optString("message"));
		return resultInfo;
	}
}
