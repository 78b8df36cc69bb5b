/*
 * One entry of the home page category grid: image path, name and the category id it opens.
 */
package com.oblenex.qnb.add_sz.bean;

public class CategoryItem {

    private String image;
    private String title;
    private int link;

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

    public int getLink() {
        return link;
    }

    public void setLink(int link) {
        this.link = link;
    }
}
