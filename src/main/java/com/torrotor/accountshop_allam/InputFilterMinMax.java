package com.torrotor.accountshop_allam;

/**
 * Keeps an edit only when the whole text it would give is a whole number between min and max.
 */
public class InputFilterMinMax extends InputFilterMinMaxDouble {

    public InputFilterMinMax(int min, int max) {
        super(min, max);
    }

    @Override
    double parse(String text) {
        return Integer.parseInt(text);
    }
}
