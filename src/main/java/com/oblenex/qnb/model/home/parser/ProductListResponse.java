/*
 * Parses a category-and-product listing into a ResultInfo holding a HotOrderList. When code is 0,
 * the "class" array becomes ParentClass entries, each with SubClass children from its "second"
 * array, and the "product" array becomes Product2 items. The top-level message is stored in every
 * case.
 */
package com.oblenex.qnb.model.home.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.home.bean.HotOrderList;
import com.oblenex.qnb.model.home.bean.ParentClass;
import com.oblenex.qnb.model.home.bean.SubClass;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

public class ProductListResponse implements ResponseParser {

	@Override
	public Object parse(String content) {
		Object obj = null;
		try {
			JSONObject jsonObj = new JSONObject(content);
			obj = parseJson(jsonObj);
		} catch (JSONException e) {
			Logger.error("Fly", "JSONException" + e.getMessage());

		}
		return obj;
	}

	public Object parseJson(JSONObject jsonObj) {
		ResultInfo resultInfo = new ResultInfo();
		HotOrderList hotOrderList = new HotOrderList();
		try {
			int code = jsonObj.optInt("code");
			resultInfo.setCode(code);
			if (code == 0) {
				String data = jsonObj.optString("data");
				JSONObject dataObj = new JSONObject(data);
				// 分类及其二级分类
				JSONArray jsonArray = dataObj.optJSONArray("class");

				// Both arrays are read with optJSONArray, so a missing or non-array key only
				// leaves that list unset; only a bad "data" value can throw.
				if (jsonArray != null && jsonArray.length() > 0) {
					ArrayList<ParentClass> classz = new ArrayList<ParentClass>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjItem = jsonArray.optJSONObject(i);
						// Non-object entries are skipped, so classz can be shorter than the JSON
						// array.
						if (jsonObjItem != null) {
							ParentClass parentClass = new ParentClass();
							parentClass.setId(jsonObjItem.optString("id"));
							parentClass.setName(jsonObjItem.optString("name"));
							JSONArray arr = jsonObjItem.optJSONArray("second");

							// A parent without children is still added, with subClasses left
							// unset.
							if (arr != null && arr.length() > 0) {
								ArrayList<SubClass> subClasses = new ArrayList<SubClass>();
								for (int j = 0; j < arr.length(); j++) {
									JSONObject sj = arr
											.optJSONObject(j);
									SubClass subClass = new SubClass();
									subClass.setId(sj.optString("id"));
									subClass.setName(sj.optString("name"));
									// Each child carries its id, name and image URL; for example,
									// {"id":"3","name":"x","img_url":"u"} gives a SubClass with
									// those three strings.
									subClass.setImgUrl(sj.optString("img_url"));
									subClasses.add(subClass);
								}
								parentClass.setSubClasses(subClasses);

							}
							classz.add(parentClass);
						}
					}
					// This is set only when "class" had at least one entry, and the list may still
					// be empty if every entry was skipped.
					hotOrderList.setSupClasses(classz);
				}

				JSONArray spList = dataObj.optJSONArray("product");
				if (spList != null && spList.length() > 0) {
					ArrayList<Product2> productList = new ArrayList<Product2>();
					for (int i = 0; i < spList.length(); i++) {
						productList.add(Product2.fromJson(spList
								.optJSONObject(i)));
					}
					hotOrderList.setSpList(productList);
				}

			}
		} catch (JSONException je) {
			je.printStackTrace();
		}

		// The message is read from the top level, so it is present even when code is non-zero or
		// parsing failed.
		resultInfo.setMessage(jsonObj.optString("message"));
		resultInfo.setObject(hotOrderList);

		return resultInfo;
	}
}
