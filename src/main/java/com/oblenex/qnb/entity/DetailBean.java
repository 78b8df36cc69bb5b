/*
 * Serializable record of id, title, content, addTime and status strings; only content has a getter,
 * and the rest can be set only.
 */
package com.oblenex.qnb.entity;

import java.io.Serializable;

public class DetailBean implements Serializable {
    private String id;
    private String title;
    private String content;
    private String addTime;
    private String status;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
