/*
 * Parses one screening's detail into a ResultInfo holding a CodeStatusBean, with an optional
 * MovieSeller for the cinema. parse returns null for invalid JSON. For code 0, parseJson fills the
 * bean from the data object and its nested seller object.
 */
package com.oblenex.qnb.model.mall.parser;

import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.mall.bean.CodeStatusBean;
import com.oblenex.qnb.model.mall.bean.MovieSeller;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetailParser implements ResponseParser {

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
			// The bean is made before the code check, so a nonzero code still yields an empty bean
			// as the result object.
			CodeStatusBean shopListBean = new CodeStatusBean();
			if (code == 0) {
				MovieSeller movieSellers = new MovieSeller();
				JSONObject data =  json.optJSONObject("data");
				JSONObject seller =  null != data ? data.optJSONObject("seller") : null;
				// The seller is attached only when both data and data.seller exist. Its id comes
				// from data, and the other fields come from seller.
				if(null != data && null != seller){
					movieSellers.setSellerId(data.optString("sellerid"));//影院id
					movieSellers.setAddress(seller.optString("selleraddress"));//影院地址
					movieSellers.setSellerName(seller.optString("sellername"));//影院名称
					movieSellers.setSellerPhone(seller.optString("sellerphone"));//影院电话
					shopListBean.setMovieSellers(movieSellers);
				}
				if(null != data){
					shopListBean.setMovieName(data.optString("name"));
					shopListBean.setImg(data.optString("img"));
					shopListBean.setStartTime(data.optString("filmbegintime"));
					shopListBean.setEndTime(data.optString("filmovertime"));
					// These values are read as strings and then parsed, and a missing key gives an
					// empty string. A NumberFormatException from parseInt or parseDouble is not a
					// JSONException, so it is not caught here and leaves parseJson.
					shopListBean.setRelast(Integer.parseInt(data.optString("overplus"))); //（剩余票数）
					shopListBean.setStartMoney(Double.parseDouble(data.optString("price"))); //原价
					shopListBean.setEndMoney(Double.parseDouble(data.optString("nowprice"))); //现价
					shopListBean.setSellsCount(Integer.parseInt(data.optString("sells_count"))); //（卖出票数）
					shopListBean.setMaxNum(Integer.parseInt(data.optString("maxnum"))); //（最大点票数）
					shopListBean.setHallId(data.optString("filmhallid"));//（影厅id）
				}

			}
			result.setObject(shopListBean);
			result.setMessage(json.optString("message"));
		} catch (JSONException e) {
			// If code is missing, getInt throws before setObject and setMessage run, so the result
			// has neither object nor message.
			Logger.error("Fly", "JSONException" + e.getMessage());
		}
		return result;
	}

}
