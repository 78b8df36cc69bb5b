/*
 * Mutable holder for one contact record made of name, email, phone and address strings, each with
 * a plain getter and setter and no checks, so any field stays null until it is set.
 */
package com.oblenex.qnb.model.more.bean;

/**
 * 物品信息
 */
public class GoodsItem {
    private String name;//姓名
    private String email;//邮箱
    private String phone;            // 电话
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
