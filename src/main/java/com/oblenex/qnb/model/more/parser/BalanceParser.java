/*
 * Parses a balance reply into a ResultInfo, attaching a Quad built from the data object when code
 * is 0 and null otherwise.
 */
package com.oblenex.qnb.model.more.parser;

import com.oblenex.qnb.entity.Quad;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceParser implements ResponseParser {


    /**
     * Malformed JSON is logged and gives null instead of a ResultInfo.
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
        int code = jsonObject.optInt("code");//状态码
        String msg = jsonObject.optString("message");
        JSONObject object;
        info.setMessage(msg);
        info.setCode(code);
        Quad quad = null;
        if (code == 0) {
            object = jsonObject.optJSONObject("data");
            // The Quad slots follow this mapping, not the order of the calls: first is type,
            // second is amount, third is scores and fourth is free_count. Each is a string that is
            // empty when its key is missing.
            quad = new Quad();
            quad.setFirst(object.optString("type"));
            quad.setThird(object.optString("scores"));
            quad.setSecond(object.optString("amount"));
            quad.setFourth(object.optString("free_count"));
        }
        info.setObject(quad);
        return info;
    }
}
