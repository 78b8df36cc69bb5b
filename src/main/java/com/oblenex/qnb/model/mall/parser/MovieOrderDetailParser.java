/*
 * Parses an order detail response into a ResultInfo whose object is a CodeStatusBean with movie,
 * cinema, state and a list of number strings. parse returns null for invalid JSON, and parseJson
 * maps fields only when code is 0.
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

public class MovieOrderDetailParser implements ResponseParser {

	/**
	 * Created once per parser instance. Every parseJson call appends to this same list and then
	 * hands the list itself to the bean.
	 */
	private List<String> numbers = new ArrayList<String>();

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
		try {
			int code = json.getInt("code");
			result.setCode(code);
			CodeStatusBean shopListBean = new CodeStatusBean();
			JSONObject data =  json.optJSONObject("data");
			// number is looked up before the code check but is used only when code is 0.
			JSONArray number = null != data ? data.optJSONArray("number") : null;
			if (code == 0) {
				if(null != data){
					shopListBean.setMovieName(data.optString("name"));
					shopListBean.setImg(data.optString("img"));
					shopListBean.setStartTime(data.optString("filmbegintime"));
					shopListBean.setHallId(data.optString("filmhallid"));
					shopListBean.setPlace(data.optString("sellername"));
					shopListBean.setPhone(data.optString("sellerphone"));
					shopListBean.setAddress(data.optString("selleraddress"));
					shopListBean.setState(data.optString("state"));
				}

				if(null != number){
					for (int i = 0; i < number.length(); ++i) {
						// String.valueOf turns each element into text whatever its JSON type, so
						// the number 12 becomes "12".
						numbers.add(String.valueOf(number.get(i)));
					}
					shopListBean.setNumber(numbers);
				}
			}
			result.setObject(shopListBean);
			result.setMessage(json.optString("message"));
		} catch (JSONException e) {
			Logger.error("MovieSumbitDetail", "JSONException" + e.getMessage());
		}
		return result;
	}

}
