/*
 * Serializable banner image record holding id, title, thumbnail, large-image and link strings; the fixed
 * serialVersionUID keeps stored forms readable across builds while the fields stay compatible.
 */
package com.oblenex.qnb.entity;

import java.io.Serializable;

public class BannerInfo implements Serializable {

    /**
     * 数据序列化时设置的一个常量值,防止数据同步的问题
     */
    private static final long serialVersionUID = -6513376489718618855L;

    private String id;

    private String title;

    private String thumb;

    private String bigImage;

    private String link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }


    /**
     * Prints under the name "ImageEntity" with each field single-quoted; this is the only place
     * the title is read back.
     */
    @Override
    public String toString() {
        return "ImageEntity{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", thumb='" + thumb + '\'' +
                ", bigImage='" + bigImage + '\'' +
                '}';
    }
}
