package com.oblenex.qnb.model.home.bean;

/**
 * 开屏广告（getOpenScreenAdv）
 */
public class BannerItem {
	private String title; // 广告id
	private String subtitle; // 点击跳转地址，空串为不跳转
	private String url; // 图片地址

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
