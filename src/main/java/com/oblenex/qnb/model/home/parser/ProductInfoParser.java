/*
 * Parses a product-detail response into a ResultInfo holding a ProductDetail, the code and the
 * message. Detail fields are filled only when code is 0 and the message is exactly "Success";
 * otherwise the object is an empty ProductDetail. Scalar fields come first, then specification
 * groups from "attrs", then the picture list from "img", then recommended Product2 items from
 * "recommend". "attrs" and "img" are parsed with constructors that throw on missing or malformed
 * text, so an error there stops the remaining steps while keeping what was already set.
 */
package com.oblenex.qnb.model.home.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.home.bean.ProductAttrBean;
import com.oblenex.qnb.model.home.bean.ProductAttrGroup;
import com.oblenex.qnb.model.home.bean.ProductDetail;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

public class ProductInfoParser implements ResponseParser {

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
		ProductDetail productDetail = new ProductDetail();
		// This is read before the try so it serves both as the success check and as the message
		// stored at the end, whatever happens inside.
		String msg=jsonObj.optString("message");
		try {
			int code = jsonObj.optInt("code");
			resultInfo.setCode(code);
			// Both conditions are required, and the "Success" comparison is case-sensitive, so
			// code 0 with any other message yields an empty detail.
			if (code == 0&&"Success".equals(msg)) {
				JSONObject dataObjs = new JSONObject();
				String data = jsonObj.optString("data");
				JSONObject dataObj = new JSONObject(data);
				// Several setters take keys that differ from their own names, for example
				// couponLimit from "video_url" and rating from "weprice", so trace a field by its
				// JSON key. Counts default to "0" and text to an empty string when absent.
				productDetail.setCouponRatio(dataObj.optString("coupon_ration",""));
				productDetail.setIsUseCoupon(dataObj.optString("can_use_coupon",""));
				productDetail.setId(dataObj.optString("id",""));
				productDetail.setName(dataObj.optString("name",""));
				productDetail.setIntro(dataObj.optString("intro",""));
				productDetail.setPrice(dataObj.optString("price",""));
				productDetail.setRating(dataObj.optDouble("weprice",0));
				productDetail.setBrandName(dataObj.optString("weight_shuiguo",""));
				productDetail.setNowPrice(dataObj.optString("nowprice",""));
				productDetail.setCouponLimit(dataObj.optString("video_url",""));
				productDetail.setOvertime(dataObj.optString("overtime",""));
				productDetail.setMaxNum(dataObj.optString("maxnum","0"));
				productDetail.setSalesCount(dataObj.optString("sells_count","0"));
				productDetail.setTotalCount(dataObj.optString("total_count","0"));
				productDetail.setSellsReal(dataObj.optString("sells_real","0"));
				productDetail.setOnceMax(dataObj.optString("oncemax","0"));
				productDetail.setOnceMin(dataObj.optString("oncemin","0"));
				// A fixed notice text stands in when "cue" is absent.
				productDetail.setShipping(dataObj.optString("cue","暂无须知"));
				productDetail.setFreight(dataObj.optString("school", ""));
				productDetail.setCouponMoney(dataObj.optString("attrs_is_nil","0"));
				productDetail.setSellerId(dataObj.optString("sellerid",""));
				productDetail.setComment(dataObj.optString("comment",""));
				productDetail.setCommentMark(dataObj.optString("commentMark",""));
				productDetail.setIsCollect(dataObj.optString("is_collec",""));
				productDetail.setSellerName(dataObj.optString("sellername",""));

				// 规格参数
				JSONArray jsonArray = new JSONArray(
						dataObj.optString("attrs"));
				// Each group becomes a ProductAttrGroup holding ProductAttrBean entries in JSON
				// order; a group whose "attr" array is empty is not added.
				ArrayList<ProductAttrGroup> attrList = new ArrayList<ProductAttrGroup>();
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						ProductAttrGroup productAttrBean = new ProductAttrGroup();
						JSONObject obj = jsonArray.optJSONObject(i);
						productAttrBean.setGroupName(obj.optString("name"));
						JSONArray jsonArr = new JSONArray(
								obj.optString("attr"));
						ArrayList<ProductAttrBean> attr = new ArrayList<ProductAttrBean>();
						if (jsonArr != null && jsonArr.length() > 0) {
							for(int j=0;j<jsonArr.length();j++)
							{
								ProductAttrBean ps = new ProductAttrBean();
								JSONObject objd = jsonArr.optJSONObject(j);
								ps.setAttrName(objd.optString("attr_name"));
								ps.setCatName(objd.optString("name"));
								ps.setBinding(objd.optString("binding"));
								ps.setPriceMoves(objd.optString("price_moves"));
								ps.setCatId(objd.optString("cat_id"));
								ps.setId(objd.optString("id"));
								attr.add(ps);
								
							}
							
							productAttrBean.setAttrs(attr);
							attrList.add(productAttrBean);
						}
						// The same list object is set on every pass, so the detail ends with all
						// kept groups. With an empty "attrs" array, catBeans is never set.
						productDetail.setCatBeans(attrList);
					}

				}
				// 商品图片
				JSONArray piclist = new JSONArray(
						dataObj.optString("img"));
				// "img" must be array text; an absent key throws and skips the recommendations
				// too. Elements are kept in order as strings.
				List<String> picList =new ArrayList<String>();
				if (piclist != null) {
					for (int p = 0; p < piclist.length(); p++) {
						picList.add(String.valueOf(piclist.get(p)));
					}
					productDetail.setImages(picList);
				}
				
				
				// Recommendations are optional: optJSONArray gives null when the key is absent,
				// leaving spList unset.
				JSONArray spList = dataObj.optJSONArray("recommend");
				if (spList != null && spList.length() > 0) {
					ArrayList<Product2> productList = new ArrayList<Product2>();
					for (int i = 0; i < spList.length(); i++) {
						productList.add(Product2.fromJson(spList
								.optJSONObject(i)));
					}
					productDetail.setSpList(productList);
				}

			}
		} catch (JSONException je) {
			je.printStackTrace();
		}

		// The message and object are attached even when parsing failed or the success check did
		// not pass.
		resultInfo.setMessage(msg);
		resultInfo.setObject(productDetail);
		return resultInfo;
	}
}
