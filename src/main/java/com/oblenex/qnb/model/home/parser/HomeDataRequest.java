/*
 * Parses the home-page response into a ResultInfo carrying a HomeInfo. When code is 0, it reads
 * the city id and area name, then fills up to seven independent lists: two category lists, product
 * summaries from "fruits", icon entries, banners, advertisements and recommended Product2 items.
 * Each list is read with optJSONArray and set only when present and non-empty. A missing section
 * therefore leaves that field at its HomeInfo default without affecting the others. No message is
 * stored in the result.
 */
package com.oblenex.qnb.model.home.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oblenex.qnb.add_sz.bean.CategoryItem;
import com.oblenex.qnb.add_sz.bean.HomeBannerItem;
import com.oblenex.qnb.entity.BannerInfo;
import com.oblenex.qnb.entity.Product2;
import com.oblenex.qnb.entity.ResultInfo;
import com.oblenex.qnb.model.home.bean.HomeInfo;
import com.oblenex.qnb.model.home.bean.ProductInfo;
import com.oblenex.qnb.parser.ResponseParser;
import com.oblenex.qnb.util.Logger;

/**
 * 首页数据解析
 */
public class HomeDataRequest implements ResponseParser {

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
		HomeInfo homeInfo = new HomeInfo();
		try {
			int code = jsonObj.optInt("code");
			resultInfo.setCode(code);
			// A missing "code" reads as 0 and is handled as success.
			if (code == 0) {
				String data = jsonObj.optString("data");
				// This is the only step that can throw: if "data" is absent or not a JSON object,
				// every HomeInfo field stays unset.
				JSONObject dataObj = new JSONObject(data);
				// 城市编码和城市名
				homeInfo.setCityId(dataObj.optInt("city", -1));
				// The city id falls back to -1 when "city" is absent or not numeric, and the area
				// name falls back to an empty string.
				homeInfo.setCityName(dataObj.optString("area","")); 
				
				// 首页一级分类
				JSONArray jsonClassFication = dataObj.optJSONArray("classification");
				// Each entry gives a CategoryItem with image, name and numeric id; a missing
				// "fl_id" becomes 0.
				if (jsonClassFication != null && jsonClassFication.length() > 0) {
					ArrayList<CategoryItem> classificationImg = new ArrayList<CategoryItem>();
					for (int i = 0; i < jsonClassFication.length(); i++) {
						JSONObject jsonObjItem = jsonClassFication.optJSONObject(i);
						CategoryItem cs = new CategoryItem();
						cs.setImage(jsonObjItem.optString("fl_img"));
						cs.setTitle(jsonObjItem.optString("fl_name"));
						cs.setLink(jsonObjItem.optInt("fl_id"));
						classificationImg.add(cs);
					}
					homeInfo.setClassImage(classificationImg);
				}
				
				// 首页一级分类--添加的分类
				JSONArray jsonClassficationAnd = dataObj.optJSONArray("classification_and");
				// These are built the same way as the main categories but stored in a separate
				// field, so the two sets never mix.
				if (jsonClassficationAnd != null && jsonClassficationAnd.length() > 0) {
					ArrayList<CategoryItem> classificationa = new ArrayList<CategoryItem>();
					for (int i = 0; i < jsonClassficationAnd.length(); i++) {
						JSONObject jsonObje = jsonClassficationAnd.optJSONObject(i);
						CategoryItem ds = new CategoryItem();
						ds.setImage(jsonObje.optString("fl_img"));
						ds.setTitle(jsonObje.optString("fl_name"));
						ds.setLink(jsonObje.optInt("fl_id"));
						classificationa.add(ds);
					}
					homeInfo.setClassImageAdd(classificationa);
				}
				
				// Entries become ProductInfo summaries; the current price from "nowprice" is
				// stored in extra, not in a price field.
				JSONArray jsonArray = dataObj.optJSONArray("fruits");
				if (jsonArray != null && jsonArray.length() > 0) {
					ArrayList<ProductInfo> productInfos = new ArrayList<ProductInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjItem = jsonArray.optJSONObject(i);
						ProductInfo productInfo = new ProductInfo();
						productInfo.setCategoryImage(jsonObjItem.optString("img"));
						productInfo.setCategoryName(jsonObjItem.optString("name"));
						productInfo.setId(jsonObjItem.optString("id"));
						productInfo.setExtra(jsonObjItem.optString("nowprice"));
						productInfos.add(productInfo);
					}
					homeInfo.setCatList(productInfos);
				}
				// 首页图标分类
				JSONArray jsonArrayIcon = dataObj.optJSONArray("icon");
				// Icon entries keep image, label, link and a numeric id, which becomes 0 when
				// absent.
				if (jsonArrayIcon != null && jsonArrayIcon.length() > 0) {
					ArrayList<HomeBannerItem> homeBannerItems = new ArrayList<HomeBannerItem>();
					for (int i = 0; i < jsonArrayIcon.length(); i++) {
						JSONObject jsicon = jsonArrayIcon.optJSONObject(i);
						HomeBannerItem bannerJside = new HomeBannerItem();
						bannerJside.setImage(jsicon.optString("icon_img"));
						bannerJside.setTitle(jsicon.optString("icon_name"));
						bannerJside.setUrl(jsicon.optString("icon_url"));
						bannerJside.setId(jsicon.optInt("icon_id"));
						homeBannerItems.add(bannerJside);
					}
					homeInfo.setIconImage(homeBannerItems);
				}
				//banners数据
				JSONArray jsonBanners = dataObj.optJSONArray("banners");
				// Banners and advertisements both become BannerInfo but fill different fields. A
				// banner keeps its id, its picture as thumb and its link, while an ad keeps its id, its name as
				// title and its picture as bigImage.
				if (jsonBanners != null && jsonBanners.length() > 0) {
					ArrayList<BannerInfo> bannerList = new ArrayList<BannerInfo>();
					for (int i = 0; i < jsonBanners.length(); i++) {
						JSONObject jsonObjItem = jsonBanners.optJSONObject(i);
						BannerInfo bannerInfo = new BannerInfo();
						bannerInfo.setId(jsonObjItem.optString("id"));
						bannerInfo.setThumb(jsonObjItem.optString("shuffling_figure"));
						bannerInfo.setLink(jsonObjItem.optString("link"));
						bannerList.add(bannerInfo);
					}
					homeInfo.setImages(bannerList);
				}
				// 广告
				JSONArray jsonArrayAdv = dataObj.optJSONArray("adv");
				if (jsonArrayAdv != null && jsonArrayAdv.length() > 0) {
					ArrayList<BannerInfo> bannerAdv = new ArrayList<BannerInfo>();
					for (int i = 0; i < jsonArrayAdv.length(); i++) {
						JSONObject jsonObjItem = jsonArrayAdv.optJSONObject(i);
						BannerInfo bannerInfo = new BannerInfo();
						bannerInfo.setId(jsonObjItem.optString("adv_id"));
						bannerInfo.setTitle(jsonObjItem.optString("adv_name"));
						bannerInfo.setBigImage(jsonObjItem.optString("adv_img"));
						bannerAdv.add(bannerInfo);
					}
					homeInfo.setImagesAdv(bannerAdv);
				}
				// 首页商品列表
				JSONArray spList = dataObj.optJSONArray("recommend");
				// Recommended items are converted by Product2.fromJson in array order.
				if (spList != null && spList.length() > 0) {
					ArrayList<Product2> productList = new ArrayList<Product2>();
					for (int i = 0; i < spList.length(); i++) {
						productList.add(Product2.fromJson(spList
								.optJSONObject(i)));
					}
					homeInfo.setSpList(productList);
				}
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}
		// The HomeInfo is attached even after a failure, so the result object is never null.
		resultInfo.setObject(homeInfo);
		return resultInfo;
	}
}
