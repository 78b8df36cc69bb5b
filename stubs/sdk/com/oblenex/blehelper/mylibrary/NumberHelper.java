/*
 * Stand-in for NumberHelper of the maker's helper library com.oblenex.blehelper (not published).
 */
package com.oblenex.blehelper.mylibrary;

public class NumberHelper {

    /** The number given as text, rounded as the pattern ("0.00") shows it, as a double. */
    public static double formatToDouble(String value, String pattern) {
        return Double.parseDouble(NumberFormatUtil.format(value, pattern));
    }
}
