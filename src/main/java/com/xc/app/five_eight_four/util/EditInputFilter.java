/*
 * Input filter that builds the text an edit would produce and rejects the edit unless the result
 * is a plain decimal with at most two fraction digits and no more than MAX_VALUE.
 */
package com.xc.app.five_eight_four.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入过滤：最多两位小数，不超过MAX_VALUE
 */
public class EditInputFilter implements InputFilter {

    /**
     * Static and shared by every filter instance, so changing it affects all of them.
     */
    public static double MAX_VALUE = Double.MAX_VALUE;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The would-be text is the kept prefix, then the inserted characters, then the kept
        // suffix.
        String text = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        // Clearing the field is always allowed.
        if (text.isEmpty()) {
            return null;
        }
        // At least one digit must come before the dot, so an entry such as .5 is rejected.
        if (!text.matches("\\d+(\\.\\d{0,2})?") || Double.parseDouble(text) > MAX_VALUE) {
            // Returning the replaced range keeps the old text; for example, typing 5 after 1.23
            // gives 1.235, which fails the pattern.
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
