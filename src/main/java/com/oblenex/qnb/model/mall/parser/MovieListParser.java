/*
 * Parses a movie listing response into a ResultInfo whose object is a list of CodeStatusBean, one
 * per element of the data array. parse builds the JSONObject and returns null for invalid JSON,
 * and parseJson fills in the code, message and list.
 */
package com.oblenex.qnb.model.mall.parser;

import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.mall.bean.CodeStatusBean;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieListParser implements ResponseParser {

	@Override
	public Object parse(String jsons) {
		Object obj = null;
		try {
			obj = parseJson(new JSONObject(jsons));
		} catch (JSONException e) {
			Logger.error("Fly", "JSONException" + e.getMessage());
		}
		return obj;
	}

	public Object parseJson(JSONObject json) {
		ResultInfo result = new ResultInfo();
		// The list is created before any parsing, so the result always holds a list. It stays
		// empty when code is nonzero, data is absent or reading code throws.
		List<CodeStatusBean> obj =  new ArrayList<CodeStatusBean>();
		try {
			JSONObject jsonTemp;
			CodeStatusBean shopListBean;
			int code = json.getInt("code");
			result.setCode(code);
			// Only code 0 leads to reading entries. Any other code leaves the list empty but still
			// records the code and message.
			if (code == 0) {
				JSONArray taskArray = json.optJSONArray("data");
				if(null != taskArray){
					for (int i = 0; i < taskArray.length(); ++i) {
						shopListBean = new CodeStatusBean();
						jsonTemp = taskArray.optJSONObject(i);
						shopListBean.setId(jsonTemp.optString("id")); //电影id
						shopListBean.setMovieName(jsonTemp.optString("name")); //电影名称
						shopListBean.setPlace(jsonTemp.optString("sellername")); //影院名称
						shopListBean.setStartTime(jsonTemp.optString("filmbegintime")); //（放映开始时间）
						shopListBean.setEndTime(jsonTemp.optString("filmovertime")); //（放映结束时间）
						// optDouble gives NaN when the key is missing or not numeric, and optInt
						// below gives 0.
						shopListBean.setStartMoney(jsonTemp.optDouble("price")); //原价
						shopListBean.setEndMoney(jsonTemp.optDouble("nowprice")); //现价
						shopListBean.setRelast(jsonTemp.optInt("overplus")); //（剩余票数）
						obj.add(shopListBean);
					}
				}
			}
		} catch (JSONException e) {
			Logger.error("Fly", "JSONException" + e.getMessage());
		}
		result.setMessage(json.optString("message"));
		result.setObject(obj);
		return result;
	}

}
