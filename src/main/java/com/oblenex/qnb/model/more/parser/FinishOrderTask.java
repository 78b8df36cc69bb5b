/*
 * Parses a list reply into a ResultInfo whose object is always a List of PitchItem, empty when
 * code is not 0 or data is not an array. Each array element carries an adv object, copied into a
 * RecordBean, and a joke object, copied into a DetailBean. Both are attached to one PitchItem
 * together with an optional flag.
 */
package com.oblenex.qnb.model.more.parser;

import com.oblenex.qnb.entity.DetailBean;
import com.oblenex.qnb.entity.PitchItem;
import com.oblenex.qnb.entity.RecordBean;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinishOrderTask implements ResponseParser {


    /**
     * Malformed JSON is logged and null is returned; this is the only case in which no ResultInfo
     * comes back.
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
        JSONArray jsonArray;
        JSONObject jsonObject1, jsonTemp;
        List<PitchItem> pitchItems = new ArrayList<>();
        PitchItem pitchItem;
        info.setMessage(msg);
        info.setCode(code);
        if (code == 0) {
            jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null) {
                // Every index adds exactly one PitchItem, even when the element could not be read,
                // so list positions match array positions. An unreadable element yields an item
                // with no record, detail or name.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject1 = null;
                    try {
                        jsonObject1 = (JSONObject) jsonArray.get(i);
                    } catch (JSONException | ClassCastException e1) {
                        e1.printStackTrace();
                    }
                    pitchItem = new PitchItem();
                    if (jsonObject1 != null) {
                        RecordBean recordBean = new RecordBean();
                        jsonTemp = jsonObject1.optJSONObject("adv");
                        if (jsonTemp == null) {
                            jsonTemp = new JSONObject();
                        }
                        recordBean.setId(jsonTemp.optString("id"));
                        recordBean.setTitle(jsonTemp.optString("title"));
                        recordBean.setStartTime(jsonTemp.optString("start_time"));
                        recordBean.setEndTime(jsonTemp.optString("end_time"));
                        recordBean.setUrl(jsonTemp.optString("url"));
                        recordBean.setImg(jsonTemp.optString("img"));
                        recordBean.setStatus(jsonTemp.optString("status"));
                        pitchItem.setRecord(recordBean);
                        DetailBean detailBean = new DetailBean();
                        jsonTemp = jsonObject1.optJSONObject("joke");
                        if (jsonTemp == null) {
                            jsonTemp = new JSONObject();
                        }
                        detailBean.setId(jsonTemp.optString("id"));
                        detailBean.setTitle(jsonTemp.optString("title"));
                        detailBean.setContent(jsonTemp.optString("content"));
                        detailBean.setAddTime(jsonTemp.optString("add_time"));
                        detailBean.setStatus(jsonTemp.optString("status"));
                        // The name is set only when flag is present, so items from replies without
                        // it keep PitchItem's default name.
                        if (jsonObject1.has("flag")) {
                            pitchItem.setName(jsonObject1.optString("flag"));
                        }
                        pitchItem.setDetail(detailBean);

                    }
                    pitchItems.add(pitchItem);
                }

            }
        }
        info.setObject(pitchItems);
        return info;
    }
}
