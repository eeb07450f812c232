/*
 * Validates a Chinese ID number: 15 digits need only a real past birth date, while 18 characters
 * also need the weighted check character.
 */
package com.xc.app.five_eight_four.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 身份证号校验：18位（出生日期与校验码）或15位
 */
public class IdcardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean isIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        String id = idcard.trim().toUpperCase();
        if (id.matches("\\d{15}")) {
            return isDate("19" + id.substring(6, 12));
        }
        if (!id.matches("\\d{17}[\\dX]") || !isDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum of the first 17 digits mod 11 indexes CHECK_CODES. A remainder of 2
        // requires a final X, which toUpperCase lets a lowercase x satisfy.
        return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects dates such as 19990230 instead of rolling them into March.
        format.setLenient(false);
        try {
            return format.parse(yyyyMMdd).getTime() < System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }
}
