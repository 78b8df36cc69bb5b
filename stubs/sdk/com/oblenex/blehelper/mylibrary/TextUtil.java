/*
 * Stand-in for TextUtil of the maker's helper library com.oblenex.blehelper (not published).
 */
package com.oblenex.blehelper.mylibrary;

public class TextUtil {

    /** True for null, "" and blanks; callers then skip parsing the text as a number. */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }
}
