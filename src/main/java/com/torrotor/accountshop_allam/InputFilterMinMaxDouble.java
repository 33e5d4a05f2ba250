package com.torrotor.accountshop_allam;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an edit only when the whole text it would give is a number between min and max.
 */
public class InputFilterMinMaxDouble implements InputFilter {
    private final double min, max;

    public InputFilterMinMaxDouble(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        try {
            double value = parse(text);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a number: the edit is dropped
        }
        return "";
    }

    double parse(String text) {
        return Double.parseDouble(text);
    }
}
