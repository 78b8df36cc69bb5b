/*
 * Stand-in for NumberFormatUtil of the maker's helper library com.oblenex.blehelper (not
 * published).
 */
package com.oblenex.blehelper.mylibrary;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatUtil {

    /** Formats a number given as text with a DecimalFormat pattern such as "0.00" (half-up); text that is no number formats as 0. */
    public static String format(String value, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        BigDecimal number;
        try {
            number = new BigDecimal(value == null ? "0" : value.trim());
        } catch (NumberFormatException e) {
            number = BigDecimal.ZERO;
        }
        return format.format(number);
    }
}
