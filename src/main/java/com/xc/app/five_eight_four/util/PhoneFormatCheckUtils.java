/*
 * Checks a mainland mobile number against one anchored regular expression.
 */
package com.xc.app.five_eight_four.util;

import java.util.regex.Pattern;

/**
 * 手机号格式校验
 */
public class PhoneFormatCheckUtils {

    /** 大陆手机号：13x、14[5-9]、15x(除154)、16[2567]、17[0-8]、18x、19x(除194)，共11位 */
    private static final Pattern CHINA_PHONE = Pattern.compile(
            "^1(3\\d|4[5-9]|5[0-35-9]|6[2567]|7[0-8]|8\\d|9[0-35-9])\\d{8}$");

    public static boolean isChinaPhoneLegal(String phone) {
        // The whole string must match, so spaces, dashes or a +86 prefix make it false.
        return CHINA_PHONE.matcher(phone).matches();
    }
}
