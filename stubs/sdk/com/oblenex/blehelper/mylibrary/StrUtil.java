/*
 * Stand-in for StrUtil of the maker's helper library com.oblenex.blehelper (not published).
 */
package com.oblenex.blehelper.mylibrary;

public class StrUtil {

    /** True for null, "" and blanks; callers then use a default ("0") instead of parsing. */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }
}
