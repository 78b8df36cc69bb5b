/*
 * Stand-in for ConvenientBanner's CBViewHolderCreator (library not served; the app named it
 * com.bigkoo.convenientbanner.a.a_2): a() makes a new Holder for a page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator {

    Object a();
}
