/*
 * Stand-in for ConvenientBanner's Holder (library not served; the app named it
 * com.bigkoo.convenientbanner.a.b_2): makes one page's view, a(context), and shows an item in it,
 * a(context, position, item).
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    View a(Context context);

    void a(Context context, int position, T data);
}
