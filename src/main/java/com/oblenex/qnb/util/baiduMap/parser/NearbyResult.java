/*
 * Turns the text of a Baidu LBS nearby-search reply into a NearbyResponse. parse builds the
 * JSONObject and hands it to parseJson. parseJson copies status and size, then maps each object in
 * the contents array to a WcItem, including the two location values. Missing fields fall back to
 * opt defaults, and malformed input yields null from parse.
 */
package com.oblenex.qnb.util.baiduMap.parser;

import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;
import com.oblenex.qnb.util.baiduMap.bean.NearbyResponse;
import com.oblenex.qnb.util.baiduMap.bean.WcItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近
 */

public class NearbyResult implements ResponseParser {

	public Object parseJson(JSONObject root) {
		NearbyResponse mNearbyResponse = new NearbyResponse();

		// optInt yields 0 for a missing or non-numeric status or size, so a reply without them
		// still parses.
		mNearbyResponse.setStatus(root.optInt("status"));
		mNearbyResponse.setSize(root.optInt("size"));

		JSONArray contentJsonArray = null;
		try {
			// A missing or non-array contents key throws here; the catch leaves the array null, so
			// the reply comes back with null contents.
			contentJsonArray = root.getJSONArray("contents");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// An empty array is treated like a missing one: no list is created and contents stays
		// null.
		if (contentJsonArray != null && contentJsonArray.length() > 0) {
			ArrayList<WcItem> mLbsContentList = new ArrayList<>();
			for (int i = 0; i < contentJsonArray.length(); i++) {
				// 遍历array
				JSONObject contentsJsonObject = contentJsonArray.optJSONObject(i);
				// Elements that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				if (contentsJsonObject != null) {
					WcItem mContents = new WcItem();
					mContents.setBuildingName(contentsJsonObject.optString("building_name"));
					mContents.setBuildingImg(contentsJsonObject.optString("building_img"));
					mContents.setDistance(contentsJsonObject.optInt("distance"));
					mContents.setAddress(contentsJsonObject.optString("address"));
					mContents.setTitle(contentsJsonObject.optString("title"));
					JSONArray location = new JSONArray();
					location = contentsJsonObject.optJSONArray("location");

					// 解析 经纬度 数据
					if (location != null) {
						try {
							// The array is [longitude, latitude]. If it holds only one item,
							// llt is set and the exception on index 1 leaves lat null.
							mContents.setLlt(location.getString(0));
							mContents.setLat(location.getString(1));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}


					mLbsContentList.add(mContents);
				}
				// The same list object is set again on each pass, so the final contents holds
				// every item added in the loop.
				mNearbyResponse.setContents(mLbsContentList);
			}
		}
		return mNearbyResponse;
	}

	@Override
	public Object parse(String json) {
		// 转换完整的Json数据为JsonObject
		Object result;
		try {
			// Returns null instead of throwing when the text is not a JSON object, so callers must
			// check the result.
			result = parseJson(new JSONObject(json));
		} catch (JSONException e) {
			Logger.error("Fly", "JSONException" + e.getMessage());
			result = null;
		}
		return result;
	}


}
