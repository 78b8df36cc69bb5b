/*
 * Serializable holder for four string values from the consumables price reply; GetPriceTask fills
 * it through the setters, one per JSON key of the same name under data.
 */
package com.oblenex.qnb.model.more.bean;

import java.io.Serializable;

/**
 * 消耗品信息
 */
public class ConsumableInfo implements Serializable {
    private String paper;//卫生纸
    private String condom;
    private String tissue;//纸巾
    private String delay;

    public void setPaper(String paper) {
        this.paper = paper;
    }

    public void setCondom(String condom) {
        this.condom = condom;
    }

    public void setTissue(String tissue) {
        this.tissue = tissue;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }
}
