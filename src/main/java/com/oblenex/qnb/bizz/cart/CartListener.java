package com.oblenex.qnb.bizz.cart;

import android.os.Bundle;

/**
 * 接口，整个购物车相关的页面都必须实现此接口，并通过CartListenerRegistry
 * 中的相应方法将自己添加到相关的监听队列中
 */
public interface CartListener {

    /**
     * 对应的页面必须实现此方法
     */
    public void onCartChanged(Bundle bundle);
}
