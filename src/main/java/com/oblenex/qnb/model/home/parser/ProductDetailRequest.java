/*
 * Parses a product-detail response into a ResultInfo carrying a ProductInfo2, the response message
 * and the code. Fields are filled only when code is 0 and the message equals "Success". Scalar
 * fields come first, then specification groups from "attrs", then the picture list from "img". A
 * missing or malformed "attrs" throws and skips the pictures, but fields set before it remain.
 */
package com.oblenex.qnb.model.home.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.home.bean.ProductAttrBean;
import com.oblenex.qnb.model.home.bean.ProductAttrGroup;
import com.oblenex.qnb.model.home.bean.ProductInfo2;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

/**
 * 商品详情
 */
public class ProductDetailRequest implements ResponseParser {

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
		ProductInfo2 productInfo2 = new ProductInfo2();
		String msg=jsonObj.optString("message");
		try {
			int code = jsonObj.optInt("code");
			resultInfo.setCode(code);
			// Both conditions must hold; any other message leaves ProductInfo2 empty while the
			// code and message are still returned.
			if (code == 0&&"Success".equals(msg)) {
				JSONObject dataObjs = new JSONObject();
				String data = jsonObj.optString("data");
				JSONObject dataObj = new JSONObject(data);
				productInfo2.setCouponRation(dataObj.optString("coupon_ration",""));
				productInfo2.setUserCoupon(dataObj.optString("can_use_coupon",""));
				productInfo2.setVideo(dataObj.optString("video_url",""));
				
				productInfo2.setName(dataObj.optString("name",""));
				productInfo2.setIntro(dataObj.optString("intro",""));
				productInfo2.setPrice(dataObj.optString("price",""));
				productInfo2.setNowprice(dataObj.optString("nowprice",""));
				productInfo2.setWePrice(dataObj.optDouble("weprice",0));
				productInfo2.setOnceMin(dataObj.optString("oncemin","0"));
				productInfo2.setOnceMax(dataObj.optString("oncemax","0"));
				productInfo2.setSchool(dataObj.optString("school",""));
				productInfo2.setWeight(dataObj.optString("weight_shuiguo",""));
				productInfo2.setOvertime(dataObj.optString("overtime",""));
				productInfo2.setSellsCount(dataObj.optString("sells_count",""));
				// isAttrs defaults to "1" when "attrs_is_nil" is absent, while the other text
				// fields default to an empty string.
				productInfo2.setIsAttrs(dataObj.optString("attrs_is_nil","1"));
				productInfo2.setBuyNotice(dataObj.optString("cue",""));
				productInfo2.setUrl(dataObj.optString("url",""));
				
				// 规格参数
				JSONArray jsonArray = new JSONArray(
						dataObj.optString("attrs"));
				// Groups whose "attr" array is empty are left out; each kept group holds its
				// ProductAttrBean entries in JSON order.
				ArrayList<ProductAttrGroup> attrList = new ArrayList<ProductAttrGroup>();
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						ProductAttrGroup productAttrBean = new ProductAttrGroup();
						JSONObject obj = jsonArray.optJSONObject(i);
						productAttrBean.setGroupName(obj.optString("name"));
						// Each group's "attr" must be array text; a bad one throws and ends all
						// remaining parsing.
						JSONArray jsonArr = new JSONArray(obj.optString("attr"));
						ArrayList<ProductAttrBean> listd = new ArrayList<ProductAttrBean>();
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
								listd.add(ps);
							}
							 productAttrBean.setAttrs(listd);//规格参数
							 attrList.add(productAttrBean);
						}
						// The same list is set on every pass, so catBeans ends up with all kept
						// groups, and it is never set when "attrs" is an empty array.
						productInfo2.setCatBeans(attrList);
					}

				}
				// 商品图片
				JSONArray piclist = new JSONArray(
						dataObj.optString("img"));
				// Picture entries are kept as strings in array order.
				List<String> picList =new ArrayList<String>();
				if (piclist != null) {
					for (int p = 0; p < piclist.length(); p++) {
						picList.add(String.valueOf(piclist.get(p)));
					}
					productInfo2.setImages(picList);
				}
				
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}

		// The message and object are attached whatever the outcome above.
		resultInfo.setMessage(msg);
		resultInfo.setObject(productInfo2);
		return resultInfo;
	}
}
