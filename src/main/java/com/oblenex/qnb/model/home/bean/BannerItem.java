/*
 * Plain holder for one open-screen advert: its id, image URL and tap target. All three are set
 * through setters by whatever reads the reply.
 */
package com.oblenex.qnb.model.home.bean;

/**
 * 开屏广告（getOpenScreenAdv）
 */
public class BannerItem {
	private String advId; // 广告id
	private String jumpUrl; // 点击跳转地址，空串为不跳转
	private String imageUrl; // 图片地址

	public String getAdvId() {
		return advId;
	}

	public void setAdvId(String advId) {
		this.advId = advId;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
