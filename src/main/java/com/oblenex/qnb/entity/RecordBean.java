/*
 * Serializable holder of seven string fields filled through setters; only code and extra can be
 * read back, the rest have setters but no getters here.
 */
package com.oblenex.qnb.entity;

import java.io.Serializable;

public class RecordBean implements Serializable {
    private String name;
    private String value;
    private String url;
    private String label;
    private String code;
    private String extra;
    private String note;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
