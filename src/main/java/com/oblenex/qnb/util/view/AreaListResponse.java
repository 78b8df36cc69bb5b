/*
 * Turns a JSON reply text into a list of CityInfo2 entries, one per element of its "data" array.
 * The parse entry point builds the JSONObject and hands it to parseCities, which reads each
 * element's city id and name.
 */
package com.oblenex.qnb.util.view;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.CityInfo2;
import com.oblenex.qnb.parser.ResponseParser;

public class AreaListResponse implements ResponseParser {
    public Object parseCities(JSONObject jsonObj) {
        List<CityInfo2> cities = new ArrayList<CityInfo2>();
        // Stays -1 when "code" is missing or not an int, so the reply is treated as a failure and
        // an empty list is returned.
        int errorId = -1;

        try {
            errorId = jsonObj.getInt("code");
        } catch (JSONException e) {

        }
        if (errorId == 0) {
            JSONArray cityInfos = jsonObj.optJSONArray("data");
            if (cityInfos != null) {
                int length = cityInfos.length();
                for (int i = 0; i < length; i++) {
                    CityInfo2 cityInfo = new CityInfo2();
                    cityInfo.setId(cityInfos.optJSONObject(i).optInt("cityid"));
                    String name = cityInfos.optJSONObject(i).optString("cityname");
                    // The name always ends up holding "市": "北京" becomes "北京市", while "北京市" is kept
                    // as it is.
                    if (name.contains("市")) {
                        cityInfo.setName(name);
                    } else {
                        cityInfo.setName(name + "市");
                    }

                    cities.add(cityInfo);
                }
            }
        }

        return cities;
    }

    @Override
    public Object parse(String data) {
        Object object = null;

        try {
            // Gives null for text that is not valid JSON, and a list, possibly empty, otherwise.
            object = parseCities(new JSONObject(data));
        } catch (JSONException e) {
        }

        return object;
    }
}
