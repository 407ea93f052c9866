/*
 * Formats money values as strings that use '.' as the decimal separator and drop zero fractions.
 */
package com.veltalix.myrunner.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class RoundUtils {
    public static String roundCost(Double cost) {
        DecimalFormat df = new DecimalFormat("#0.00");
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        // Forcing '.' keeps output such as 3.46 the same in locales whose decimal separator is a
        // comma.
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);

        return df.format(cost);
    }

    public static String getCostInteger(Double cost) {
        String mCost = roundCost(cost);
        // For example, 5.0 formats to "5.00" and becomes "5", while "5.50" is kept as it is.
        if (mCost.endsWith(".00")) {
            mCost = mCost.substring(0, mCost.indexOf(".00"));
        }
        return mCost;
    }

    public static String normalizeCost(String price) {
        double d = Double.parseDouble(price);
        // For example, "12.0" returns "12", and "12.5" has one decimal and becomes "12.50".
        if (Math.abs(d - (int) d) <= 0.000000001) {
            return String.valueOf((int) d);
        } else {
            if (countOfDecimals(price) == 1)
                price += "0";
            return price;
        }
    }

    public static int countOfDecimals(String s) {
        // Counts the digits after the last '.', or returns 0 when there is none.
        for (int i = s.length() - 1; i >= 0; i--) {
            if (s.charAt(i) == '.') {
                return s.length() - i - 1;
            }
        }
        return 0;
    }
}
