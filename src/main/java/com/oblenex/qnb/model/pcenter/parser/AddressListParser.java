/*
 * Turns an address-list response into a ResultInfo holding a list of Address beans. parse builds a
 * JSONObject from the raw text and passes it to parseJson. Malformed text is logged and yields
 * null. parseJson copies the code, and only a code of 0 produces a result, with one Address for
 * each usable element of the "data" array.
 */
package com.oblenex.qnb.model.pcenter.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.model.pcenter.beans.Address;
import com.oblenex.qnb.util.Logger;

public class AddressListParser implements ResponseParser {

	public Object parseJson(JSONObject jobj) {
		Logger.debug("xll", jobj.toString());
		ResultInfo resultInfo = new ResultInfo();
		List<Address> list = new ArrayList<Address>();

		int code = jobj.optInt("code");
		resultInfo.setCode(code);
		// optInt gives 0 when "code" is absent, so a response without a code counts as success.
		// Any other code makes the method return null rather than a ResultInfo.
		if (code==0) {
			JSONArray jsonarray = jobj.optJSONArray("data");
			if (jsonarray != null) {
				for (int i = 0; i < jsonarray.length(); i++) {
					// The try sits inside the loop, so an element that is not a JSON object drops
					// only that address and the rest are still collected.
					try {
						Address address = new Address();
						address.setId(jsonarray.getJSONObject(i).optString(
								"id"));
						address.setName(jsonarray.getJSONObject(i).optString(
								"name"));
						address.setAddress(jsonarray.getJSONObject(i).optString(
								"address"));
						address.setZip(jsonarray.getJSONObject(i).optString(
								"zip"));
						address.setPhone(jsonarray.getJSONObject(i).optString(
								"phone"));
						address.setIsDefault(jsonarray.getJSONObject(i)
								.optString("default"));
						address.setRegionNum(jsonarray.getJSONObject(i)
								.optString("path"));
						JSONArray jsonArray = jsonarray.getJSONObject(i)
								.optJSONArray("region");
						// each region name is prefixed with a comma
						String region ="";
						// A region array of ["North","East"] gives ",North,East", and a missing
						// region array leaves the string empty.
						for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
							region+=","+jsonArray.getString(j);
						}
						address.setRegion(region);
						list.add(address);
					} catch (JSONException e) {
						e.printStackTrace();
					} 

				}
			}
			resultInfo.setObject(list);
		} else {
			resultInfo = null;
		}
		return resultInfo;
	}

	@Override
	public Object parse(String rawText) {
		Object result = null;
		try {
			JSONObject jobj = new JSONObject(rawText);
			result = parseJson(jobj);
		} catch (JSONException e) {
			Logger.error("Fly", "JSONException" + e.getMessage());
		}
		return result;
	}

}
