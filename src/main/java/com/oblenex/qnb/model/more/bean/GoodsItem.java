/*
 * Mutable holder for one vending-machine item (title, price, image, device command code) and the
 * older name, email, phone and address strings; plain getters and setters, null until set.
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

    private String title;   // 显示名称
    private String price;   // 价格
    private String image;   // 图片
    private String code;    // 出货指令

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
