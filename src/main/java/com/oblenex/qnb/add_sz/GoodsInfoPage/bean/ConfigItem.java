/*
 * Key/value pair for one spec row, with no setters; the no-argument constructor leaves both fields
 * null.
 */
package com.oblenex.qnb.add_sz.GoodsInfoPage.bean;

public class ConfigItem {
    private String key;
    private String value;

    public ConfigItem() {
    }

    public ConfigItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}
