/*
 * Parses a refund response into a ResultInfo with the code, the message and, when the data key
 * holds an object, a RefundBean. Unlike the movie parsers, data is read whatever the code value is.
 */
package com.oblenex.qnb.model.mall.parser;

import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.mall.bean.RefundBean;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundParser implements ResponseParser {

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
		} catch (JSONException e) {
			// A missing code is only logged. Parsing continues, so the refund fields and message
			// are still read.
			Logger.error(" cyw ", "JSONException" + e.getMessage());
		}
		if(json.optJSONObject("data") != null){
			JSONObject jsonTemp = json.optJSONObject("data");
			RefundBean refundBean = new RefundBean();
			// order_id and order_no are set only when present, otherwise leaving those bean fields
			// null. refund_id and flag fall back to empty strings.
			if (jsonTemp.has("order_id")) {
				refundBean.setOrderId(jsonTemp.optString("order_id")); //退单的小订单号
			}

			if (jsonTemp.has("order_no")) {
				refundBean.setOrderNo(jsonTemp.optString("order_no")); //退单的大订单号
			}
			refundBean.setRefundId(jsonTemp.optString("refund_id")); //（退款单号）
			refundBean.setFlag(jsonTemp.optString("flag")); //退单状态
			result.setObject(refundBean);
		}
		result.setMessage(json.optString("message"));
		return result;
	}

}
