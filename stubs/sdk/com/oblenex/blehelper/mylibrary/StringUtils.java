/*
 * Stand-in for StringUtils of the maker's helper library com.oblenex.blehelper (not published).
 */
package com.oblenex.blehelper.mylibrary;

public class StringUtils {

    /** True for null, "" and blanks; callers then use "0" instead of parsing a number. */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }
}
