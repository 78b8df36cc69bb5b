/*
 * Serializable item that combines a DetailBean, a RecordBean and a name; both nested beans
 * implement Serializable, so the whole item serializes together.
 */
package com.oblenex.qnb.entity;

import java.io.Serializable;

public class PitchItem implements Serializable {

    private DetailBean detail;
    private RecordBean record;
    private String name;

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public void setRecord(RecordBean record) {
        this.record = record;
    }
    public void setName(String name) {
        this.name = name;
    }

    public RecordBean getRecord() {
        return record;
    }

    public String getName() {
        return name;
    }
}
