/*
 * Process-wide in-memory store of screen state values, by key.
 */
package com.oblenex.qnb.add_sz.utils.helper;

import java.util.HashMap;
import java.util.Map;

public class StateCache {

    private static final StateCache INSTANCE = new StateCache();

    private final Map<String, Object> values = new HashMap<String, Object>();

    public static StateCache getInstance() {
        return INSTANCE;
    }

    public void remove(String key) {
        values.remove(key);
    }
}
