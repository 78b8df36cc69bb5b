/*
 * Holds one parsed nearby-search reply from the Baidu LBS service: the status and size fields and
 * the list of toilet entries that NearbyResult builds from the JSON.
 */
package com.oblenex.qnb.util.baiduMap.bean;

import java.util.List;

/**
 * 百度Lbs搜索厕所的响应数据
 */

public class NearbyResponse {


    private int status;
    private int total;
    private int size;
    private List<WcItem> contents;


    /**
     * Returns null when the reply had no usable contents array, because NearbyResult only sets the
     * list when that array is present and non-empty.
     */
    public List<WcItem> getContents() {
        return contents;
    }

    public void setContents(List<WcItem> contents) {
        this.contents = contents;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSize(int size) {
        this.size = size;
    }


    @Override
    public String toString() {

        return "BaiduLbsBean{" +
                "status=" + status +
                ", total=" + total +
                ", size=" + size +
                ", mLbsContent=" + contents+
                '}';
    }

}
