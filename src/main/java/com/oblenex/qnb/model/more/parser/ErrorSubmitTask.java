/*
 * Turns an error-submit reply into a ResultInfo that carries only the reply's code and message.
 */
package com.oblenex.qnb.model.more.parser;

import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorSubmitTask implements ResponseParser {


    /**
     * Malformed JSON is logged and yields null instead of a ResultInfo, so callers must check for
     * null.
     */
    @Override
    public Object parse(String json) {
        Object info = null;
        try {
            JSONObject moduleObj = new JSONObject(json);
            info = parseJson(moduleObj);
        } catch (JSONException e) {
            Logger.error("Fly", "JSONException" + e.getMessage());
        }
        return info;
    }

    public Object parseJson(JSONObject jsonObject) {
        ResultInfo info = new ResultInfo();
        // optInt yields 0 for a missing or non-numeric code, which the sibling parsers treat as
        // success.
        int code = jsonObject.optInt("code");//状态码
        String msg = jsonObject.optString("message");
        info.setMessage(msg);
        info.setCode(code);
        return info;
    }

}
