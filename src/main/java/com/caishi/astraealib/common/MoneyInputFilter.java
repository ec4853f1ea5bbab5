/*
 * Each edit is judged by the whole resulting text, not by the typed characters alone.
 */
package com.caishi.astraealib.common;

import android.text.InputFilter;
import android.text.Spanned;

/** Accepts only an amount: digits with at most one point and two decimals. */
public class MoneyInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // null keeps the edit and "" drops the inserted text. "12.34" passes, while "12.345" or
        // "1.2.3" fails; "" and "." also match.
        return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
    }
}
