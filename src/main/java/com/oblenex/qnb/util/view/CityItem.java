/*
 * Plain holder for a city's display name and the letter that groups and sorts it in the list.
 */
package com.oblenex.qnb.util.view;

public class CityItem {
    private String name; // 名称
    private String sortLetter;  // 分组用的首字母

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }
}
