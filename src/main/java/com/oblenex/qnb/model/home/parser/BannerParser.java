/*
 * Turns a JSON response into a ResultInfo carrying code, message and, on success, a BannerItem.
 * parse returns null and logs when the text is not valid JSON; otherwise parseJson builds the
 * result.
 */
package com.oblenex.qnb.model.home.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.home.bean.BannerItem;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

/**
 * 开屏广告（getOpenScreenAdv）：code 0 有广告，data {adv_id, adv_url, adv_img}；code 1 无广告
 */
public class BannerParser implements ResponseParser {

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
		// optInt gives 0 when code is absent or not numeric, so such a response is treated as
		// success and then handled by the data check below.
		int code = jsonObj.optInt("code");
		resultInfo.setCode(code);
		resultInfo.setMessage(jsonObj.optString("message"));
		JSONObject dataObj = jsonObj.optJSONObject("data");
		if (code == 0 && dataObj != null) {
			BannerItem item = new BannerItem();
			item.setAdvId(dataObj.optString("adv_id"));
			item.setJumpUrl(dataObj.optString("adv_url"));
			item.setImageUrl(dataObj.optString("adv_img"));
			resultInfo.setObject(item);
		} else if (code == 0) {
			resultInfo.setCode(1);
		}
		return resultInfo;
	}
}
