/*
 * EventBus event for the group-buy detail screen: type "1" add to cart, "2" open the store,
 * "3" buy now.
 */
package com.oblenex.qnb.add_sz.utils.event;

public class ShowMessageEvent {

    private final String type;

    public ShowMessageEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
