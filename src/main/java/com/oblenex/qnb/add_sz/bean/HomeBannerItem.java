/*
 * One home page navigation icon: image path, name, target URL and id.
 */
package com.oblenex.qnb.add_sz.bean;

public class HomeBannerItem {

    private String image;
    private String title;
    private String url;
    private int id;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setId(int id) {
        this.id = id;
    }
}
