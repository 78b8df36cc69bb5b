/*
 * Serializable record of title, content, image, link and remark strings; only image has a getter,
 * and the rest can be set only.
 */
package com.oblenex.qnb.entity;

import java.io.Serializable;

public class DetailBean implements Serializable {
    private String title;
    private String content;
    private String image;
    private String link;
    private String remark;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
