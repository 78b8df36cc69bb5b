/*
 * Turns a JSON reply into a list of Suggestion beans, one for each object in its "data" array. The
 * result is null when the text is not a JSON object or the reply's code is not 0.
 */
package com.oblenex.qnb.model.pcenter.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.model.pcenter.beans.Suggestion;
import com.oblenex.qnb.util.Logger;

public class CommentListParser implements ResponseParser {
    public Object parseComments(JSONObject json) {
        Logger.debug("xll", json.toString());
        List<Suggestion> suggestionList = new ArrayList<Suggestion>();
        // A missing "code" reads as 0 and is treated as success.
        if (json.optInt("code") == 0) {
            JSONArray array = json.optJSONArray("data");
            // With code 0 but no "data" array the result is an empty list, not null.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        Suggestion suggestion = new Suggestion();
                        // Fields are copied across names: "content" to name, "reply" to phone,
                        // "time" to email and "id" to content.
                        suggestion.setName((array.getJSONObject(i)).optString("content"));
                        suggestion.setPhone((array.getJSONObject(i)).optString("reply"));
                        suggestion.setEmail((array.getJSONObject(i)).optString("time"));
                        suggestion.setContent((array.getJSONObject(i)).optString("id"));
                        suggestionList.add(suggestion);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            suggestionList = null;
        }
        return suggestionList;
    }

    @Override
    public Object parse(String response) {
        Object result = null;
        try {
            result = parseComments(new JSONObject(response));
            return result;
        } catch (JSONException e) {
            Logger.error("Fly", "JSONException" + e.getMessage());
            return null;
        }
    }
}
