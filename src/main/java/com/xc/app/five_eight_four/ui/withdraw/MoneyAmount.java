/*
 * Converts between yuan strings and whole fen (hundredths), and formats fen back as yuan text with
 * thousands separators.
 */
package com.xc.app.five_eight_four.ui.withdraw;

import java.text.DecimalFormat;

public class MoneyAmount {
    /**
     * 将元转成分 @param yuanStr 元 @return Long...
     */
    public static Long yuanToFee(String yuanStr) {
        // 去除字符串中的"$", "￥", ","然后转成分
        String regex = "\\$|\\￥|\\,";
        // Strips dollar and yuan signs and commas, e.g. "￥1,234.5" becomes "1234.5".
        String number = yuanStr.replaceAll(regex, "");
        Long tmp = 0L;
        int indexDian = number.indexOf(".");
        int zhenshu = number.length();
        if (indexDian == -1) {
            tmp = Long.valueOf(number + "00");
        } else {
            // Counts the point plus the digits after it: "1234.5" gives 6 - 4 = 2.
            int xiaoshu = zhenshu - indexDian;
            // Two or more decimals; any beyond two are dropped, not rounded, so "1.239" becomes
            // 123.
            if (xiaoshu >= 3) {
                tmp = Long.valueOf(number.substring(0, indexDian + 3).replace(".", ""));
            } else if (xiaoshu == 2) {
                // One decimal: "1234.5" becomes "12345" + "0" = 123450.
                tmp = Long.valueOf(number.substring(0, indexDian + 2).replace(".", "") + "0");
            } else {
                // A trailing point such as "5." gives 500. Text that is not a whole number after
                // this step makes Long.valueOf throw NumberFormatException.
                tmp = Long.valueOf(number.substring(0, indexDian + 1).replace(".", "") + "00");
            }
        }
        return tmp;
    }

    /**
     * 将分为单位的转换为元 （除100） @param amount @return */

    public static String feeToYuan(Long amount) {
        try {
            amount.toString().matches("\\-?[0-9]+");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Formatting works on the digits without the sign, which is restored at the end.
        String currency = amount.toString();
        boolean isMinus = false;
        if (currency.charAt(0) == '-') {// 是否是负数
            currency = currency.substring(1);
            isMinus = true;
        }
        StringBuffer buffer = new StringBuffer();
        int len = currency.length();
        // One or two digits are padded: 5 gives 0.05 and 42 gives 0.42.
        if (len == 1) {
            buffer.append("0.0").append(currency);
        } else if (len == 2) {
            buffer.append("0.").append(currency);
        } else {
            String split1 = currency.substring(0, len - 2);
            // Walks the integer digits from the right, adding a comma before every fourth, seventh
            // and later third digit, then reverses. For 1234567, split1 is "12345", built as
            // "543,21", reversed to "12,345", then ".67" is appended.
            for (int i = 1; i <= split1.length(); i++) {
                if (i != 1 && (i - 1) % 3 == 0) {
                    buffer.append(",");
                }
                buffer.append(split1.substring(split1.length() - i, split1.length() - i + 1));
            }
            buffer.reverse().append(".").append(currency.substring(len - 2));
        }
        if (isMinus) {
            currency = "-" + buffer.toString();
        } else {
            currency = buffer.toString();
        }
        return currency;
    }

    /**
     * Sample fee: 0.1% of the amount, plus 2 below 1334, plus 0.15% below 166667, otherwise plus
     * 25. For 12 the fee is about 2.012, formatted as 2.01.
     */
    public static void main(String[] args) {
        Double feeVlue = Double.parseDouble("123");//传入进来的的值
        Double backFeelVlue = Double.parseDouble("12");
        Double chargeFee = 0.00;//收费
        if (backFeelVlue < 1334) {
            chargeFee = backFeelVlue * 0.001 + 2;
        } else if (backFeelVlue < 166667) {
            chargeFee = backFeelVlue * 0.001 + backFeelVlue * 0.0015;
        } else {
            chargeFee = backFeelVlue * 0.001 + 25;
        }
        System.out.print(chargeFee + "--------------");
        DecimalFormat df = new DecimalFormat("0.00");
        String ss = df.format(chargeFee);
        System.out.print(ss + "--------------");
    }
}
