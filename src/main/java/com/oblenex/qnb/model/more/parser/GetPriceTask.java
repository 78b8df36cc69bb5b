/*
 * Parses the consumables price reply into a ResultInfo. Its code and message always come from the
 * top level, and its object is a ConsumableInfo only when code is 0, otherwise null.
 */
package com.oblenex.qnb.model.more.parser;

import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.more.bean.ConsumableInfo;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPriceTask implements ResponseParser {


    /**
     * A JSONException from malformed input is logged, and null is returned instead of a
     * ResultInfo.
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
        ConsumableInfo consumableInfo = null;
        info.setMessage(msg);
        info.setCode(code);
        // Only code 0 reads data, and optString turns a missing key into an empty string:
        // {"code":0,"data":{"paper":"2"}} gives paper "2" and leaves the other three empty.
        if (code == 0) {
            consumableInfo = new ConsumableInfo();
            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
            if (jsonObject1 == null) {
                jsonObject1 = new JSONObject();
            }
            consumableInfo.setPaper(jsonObject1.optString("paper"));
            consumableInfo.setCondom(jsonObject1.optString("condom"));
            consumableInfo.setTissue(jsonObject1.optString("tissue"));
            consumableInfo.setDelay(jsonObject1.optString("delay"));
        }
        info.setObject(consumableInfo);
        return info;
    }

}
