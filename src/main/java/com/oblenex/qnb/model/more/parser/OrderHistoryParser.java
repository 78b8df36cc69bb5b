/*
 * Parses the user's order history reply into a ResultInfo. When code is 0 and data is a non-empty
 * array, its object is an ArrayList of Profile, one per object element, with twelve order fields
 * stored in the numbered slots value1 to value12.
 */
package com.oblenex.qnb.model.more.parser;

import com.oblenex.qnb.entity.Profile;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户订单信息
 */
public class OrderHistoryParser implements ResponseParser {


    /**
     * The raw reply text is logged before parsing; malformed JSON is logged and null is returned.
     */
    @Override
    public Object parse(String json) {
        Logger.info("json:" + json);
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
        info.setMessage(msg);
        info.setCode(code);
        if (code == 0) {
            // 处理数组(自已封装一种数据类型)
            JSONArray array;
            try {
                // getJSONArray throws when data is missing or is not an array, and the catch below
                // then leaves setObject uncalled. An empty array also leaves it uncalled, so
                // callers get code and message with no list attached.
                array = jsonObject.getJSONArray("data");
                if (array != null && array.length() > 0) {
                    ArrayList<Profile> profileList = new ArrayList<>();
                    Profile profile;
                    for (int j = 0; j < array.length(); j++) {
                        // optJSONObject returns null for an element that is not an object, and
                        // such elements are skipped. The list can therefore be shorter than the
                        // array: three elements, one of them a number, give two profiles.
                        JSONObject jsonObject1 = array.optJSONObject(j);
                        if (jsonObject1 != null) {
                            profile = new Profile();
                            // Slot order matches key order: value1 is id, value2 is order_no,
                            // value3 is member_id, and so on through value12, which is bt_id.
                            profile.setId(jsonObject1.optString("id"));
                            profile.setOrderNo(jsonObject1.optString("order_no"));
                            profile.setMemberId(jsonObject1.optString("member_id"));
                            profile.setUserName(jsonObject1.optString("user_name"));
                            profile.setOrderTime(jsonObject1.optString("order_time"));
                            profile.setOrderAmount(jsonObject1.optString("order_amount"));
                            profile.setName(jsonObject1.optString("name"));
                            profile.setAddr(jsonObject1.optString("addr"));
                            profile.setIsFree(jsonObject1.optString("is_free"));
                            profile.setType(jsonObject1.optString("type"));
                            profile.setOrderStatus(jsonObject1.optString("order_status"));
                            profile.setBtId(jsonObject1.optString("bt_id"));
                            profileList.add(profile);
                        }

                    }
                    info.setObject(profileList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return info;
    }
}
