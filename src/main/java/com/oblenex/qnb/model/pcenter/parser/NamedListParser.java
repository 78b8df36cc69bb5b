/*
 * Wraps a JSON reply in a ResultInfo carrying its code, message and a GoodsList of Product2
 * entries built from the "name" and "id" of each object in the "data" array. A non-zero code
 * leaves the goods list empty but still returns the ResultInfo, so callers tell success apart by
 * getCode. Only text that is not a JSON object yields null.
 */
package com.oblenex.qnb.model.pcenter.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.model.pcenter.beans.GoodsList;
import com.oblenex.qnb.util.Logger;

public class NamedListParser implements ResponseParser {
    public NamedListParser() {
    }

    public Object parseResponse(JSONObject json) {
        ResultInfo resultInfo = new ResultInfo();
        GoodsList goodsList = new GoodsList();
        List<Product2> nameL = new ArrayList();
        Product2 name;
        // A missing code reads as 0 and is treated as success.
        int code = json.optInt("code");
        resultInfo.setCode(code);
        if (code == 0) {
            JSONArray array = json.optJSONArray("data");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        name = new Product2();
                        name.setGoodsName((array.getJSONObject(i)).optString("name"));
                        name.setGoodsId((array.getJSONObject(i)).optString("id"));
                        nameL.add(name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Set in every case, so getObject never returns null for a parsed reply.
        goodsList.setGoods(nameL);
        resultInfo.setMessage(json.optString("message"));
        resultInfo.setObject(goodsList);
        return resultInfo;
    }

    @Override
    public Object parse(String response) {
        Object result = null;
        try {
            result = parseResponse(new JSONObject(response));
            return result;
        } catch (JSONException e) {
            Logger.error("Fly", "JSONException" + e.getMessage());
            return null;
        }
    }
}
