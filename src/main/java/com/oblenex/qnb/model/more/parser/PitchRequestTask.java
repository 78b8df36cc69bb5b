/*
 * Parses the reply to a pitch request into a ResultInfo, attaching a PitchRequestResponse when
 * code is 0 and null otherwise. Unlike the other parsers here, it builds a SafeJsonObject from the
 * raw text and reads the data fields through SafeJsonObject.getStringOrEmpty. Code and message
 * still come from the plain optInt and optString calls.
 */
package com.oblenex.qnb.model.more.parser;

import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.more.bean.PitchRequestResponse;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.SafeJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求撮合Task
 */

public class PitchRequestTask implements ResponseParser {


    /**
     * The catch compiles only because the SafeJsonObject constructor declares JSONException. On
     * malformed input the error is logged and null is returned.
     */
    @Override
    public Object parse(String json) {
        Object info = null;
        try {
            SafeJsonObject object = new SafeJsonObject(json);
            info = parseJson(object);
        } catch (JSONException e) {
            Logger.error("Fly", "JSONException" + e.getMessage());
        }
        return info;
    }

    public Object parseJson(JSONObject jsonObject) {
        ResultInfo info = new ResultInfo();
        int code = jsonObject.optInt("code");//状态码
        String msg = jsonObject.optString("message");
        PitchRequestResponse response = null;
        info.setMessage(msg);
        info.setCode(code);
        // A non-zero code leaves the object null, so callers can read failure details only from
        // the message.
        if (code == 0) {
            JSONObject jsonData = jsonObject.optJSONObject("data");
            response = new PitchRequestResponse();
            response.setOrderId(SafeJsonObject.getStringOrEmpty(jsonData, "order_id"));
            response.setStatus(SafeJsonObject.getStringOrEmpty(jsonData, "status"));
            response.setCost(SafeJsonObject.getStringOrEmpty(jsonData, "cost"));
            response.setPass(SafeJsonObject.getStringOrEmpty(jsonData, "pass"));
            response.setTip(SafeJsonObject.getStringOrEmpty(jsonData, "tip"));
            response.setDeviceType(SafeJsonObject.getStringOrEmpty(jsonData, "device_type"));
        }
        info.setObject(response);
        return info;
    }

}
