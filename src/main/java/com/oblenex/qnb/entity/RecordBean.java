/*
 * Serializable holder of seven string fields filled through setters; only url and img can be
 * read back, the rest have setters but no getters here.
 */
package com.oblenex.qnb.entity;

import java.io.Serializable;

public class RecordBean implements Serializable {
    private String id;
    private String title;
    private String startTime;
    private String endTime;
    private String url;
    private String img;
    private String status;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
