/*
 * Formats numbers as strings with exactly two fraction digits.
 */
package com.quasavan.lib.utils;

import java.text.DecimalFormat;

public class CommonUtils {

    public static String formatPrice(double price) {
        return reservedTwoDecimal(price);
    }

    public static String reservedTwoDecimal(double num) {
        // This pattern drops a leading zero, so 0.5 formats as ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        return df.format(num);
    }
}
