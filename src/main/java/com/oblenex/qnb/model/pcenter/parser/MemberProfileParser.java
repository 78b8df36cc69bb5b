/*
 * Parses a member profile response into a ResultInfo holding an InfoPanel. parse delegates to
 * parseText, which builds the JSON itself and returns null whenever a JSONException is thrown.
 */
package com.oblenex.qnb.model.pcenter.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.InfoPanel;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.parser.ResponseParser;

public class MemberProfileParser implements ResponseParser {

    @Override
    public Object parse(String rawText) {
        return parseText(rawText);
    }

    public ResultInfo parseText(String rawText){
        ResultInfo resultInfo = null;

        try {
            JSONObject jobj = new JSONObject(rawText);
            // The ResultInfo is created only after the text is parsed, so malformed input returns
            // null.
            resultInfo = new ResultInfo();
            InfoPanel panel = new InfoPanel();

            int code = jobj.optInt("code");
            String message = jobj.optString("message");

            resultInfo.setMessage(message);
            resultInfo.setCode(code);
            // On a non-zero code the panel stays empty but is still attached, and the code and
            // message remain available on the result.
            if (code == 0) {
                JSONObject json = jobj.optJSONObject("data");

                panel.setMemberName(json.optString("member_name"));
                panel.setMemberId(json.optInt("member_id"));
                panel.setPhone(json.optString("phone"));
                panel.setTrueName(json.optString("member_truename"));
                panel.setJoinYear(json.optString("join_year"));
                panel.setSchoolId(json.optString("school_id"));
                panel.setSchoolName(json.optString("school_name"));
                // Every profile value is copied as a string except member_id, which optInt reads
                // as an int, giving 0 when it is absent or not a number. The redpackage_scale
                // value goes to RedRatio.
                panel.setCreditDiyong(json.optString("credit_diyong"));
                panel.setCreditRatio(json.optString("credit_ratio"));
                panel.setIdCard(json.optString("id_card"));
                panel.setSex(json.optString("sex"));
                panel.setInviteCode(json.optString("invite_code"));
                panel.setRedRatio(json.optString("redpackage_scale"));
                panel.setIsDelayUser(json.optString("is_delay_user"));
                panel.setMessageRed(json.optString("message_red"));
                panel.setIsHavePro(json.optString("ishavepro"));

            }
            resultInfo.setObject(panel);
        } catch (JSONException e) {
            resultInfo = null;
        }
        return resultInfo;
    }

}
