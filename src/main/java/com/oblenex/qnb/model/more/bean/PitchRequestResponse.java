/*
 * Mutable holder for the data object of a successful pitch request reply. PitchRequestTask creates
 * it only when the reply code is 0 and copies each field from the snake_case key with the same
 * meaning, such as order_id into orderId and device_type into deviceType; every value is kept as
 * the raw string.
 */
package com.oblenex.qnb.model.more.bean;

/**
 * 请求撮合返回数据
 */
public class PitchRequestResponse {
    private String orderId;//申请的id
    private String status;//申请状态
    private String cost;            // 是否花费
    private String pass;            // 密码
    private String tip;             // 提示语
    private String deviceType;          //连接的设备类型

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

}
