/*
 * Reads the "data" object of a JSON reply into a ContactInfo holding a URL, a shipping code and a
 * company name. Null is returned only when the text is not a JSON object.
 */
package com.oblenex.qnb.model.pcenter.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.model.pcenter.beans.ContactInfo;
import com.oblenex.qnb.util.Logger;

public class InvoiceParser implements ResponseParser {
    public Object parseInvoice(JSONObject json) {
        Logger.debug("xll", json.toString());
        ResultInfo resultInfo = new ResultInfo();
        ContactInfo name = new ContactInfo();
        // For a non-zero code the ContactInfo comes back with no fields set.
        if (json.optInt("code") == 0) {
            JSONObject jsonObject = json.optJSONObject("data");
            name.setUrl(jsonObject.optString("url"));
            // "invoice" fills the shipping code and "company" fills the express company.
            name.setShippingCode(jsonObject.optString("invoice"));
            name.setExpressCompany(jsonObject.optString("company"));
        }
        return name;
    }

    @Override
    public Object parse(String response) {
        Object result = null;
        try {
            result = parseInvoice(new JSONObject(response));
            return result;
        } catch (JSONException e) {
            Logger.error("Fly", "JSONException" + e.getMessage());
            return null;
        }
    }
}
