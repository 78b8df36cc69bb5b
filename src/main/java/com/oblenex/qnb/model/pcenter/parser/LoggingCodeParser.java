/*
 * Logs a JSON reply in full and returns its integer "code" field, which is 0 when absent; text
 * that is not a JSON object gives null.
 */
package com.oblenex.qnb.model.pcenter.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

public class LoggingCodeParser implements ResponseParser {
    public LoggingCodeParser() {
    }

    public Object loggingAndParseCode(JSONObject json) {
        Logger.debug("xll", json.toString());
        // The log comes before the read, so even replies without a code are recorded.
        return Integer.valueOf(json.optInt("code"));
    }

    @Override
    public Object parse(String response) {
        Object result = null;
        try {
            result = loggingAndParseCode(new JSONObject(response));
            return result;
        } catch (JSONException e) {
            Logger.error("Fly", "JSONException" + e.getMessage());
            return null;
        }
    }
}
