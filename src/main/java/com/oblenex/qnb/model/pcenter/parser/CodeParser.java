/*
 * Reduces a JSON reply to its integer "code" field, returning null when the text is not a JSON
 * object.
 */
package com.oblenex.qnb.model.pcenter.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

public class CodeParser implements ResponseParser {
    public Object parseCode(JSONObject json) {
        // optInt yields 0 when "code" is missing or cannot be read as a number.
        return Integer.valueOf(json.optInt("code"));
    }

    @Override
    public Object parse(String response) {
        Object result = null;
        try {
            result = parseCode(new JSONObject(response));
            return result;
        } catch (JSONException e) {
            Logger.error("Fly", "JSONException" + e.getMessage());
            return null;
        }
    }
}
