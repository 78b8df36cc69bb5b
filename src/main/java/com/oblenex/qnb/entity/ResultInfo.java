/*
 * Holds the code, message and data text of a server reply, plus any object a parser attaches. Its
 * parse method fills a new ResultInfo from a JSON string, not the instance it is called on.
 */
package com.oblenex.qnb.entity;

import com.oblenex.qnb.parser.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回结果：code、message、data（文本）以及解析器放入的对象。
 * 作为解析器使用时读取返回的 code、message 和 data。
 */
public class ResultInfo implements ResponseParser {

	private int code;
	private String message;
	private String data;
	private Object object;

	public ResultInfo() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	@Override
	public Object parse(String jsonResponse) {
		ResultInfo result = new ResultInfo();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			// getInt throws when "code" is missing or not numeric, so such a reply makes parse
			// return null. Missing message or data become empty strings through optString.
			result.setCode(json.getInt("code"));
			result.setMessage(json.optString("message"));
			result.setData(json.optString("data"));
		} catch (JSONException e) {
			return null;
		}
		return result;
	}
}
