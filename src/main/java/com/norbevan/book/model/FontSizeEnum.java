/*
 * Pairs each font size choice with a scale factor and a string resource label; the factors run
 * from 0.5 for VERY_SMALL through 1 for DEFAULT up to 1.4 for VERY_BIG.
 */
package com.norbevan.book.model;

import com.norbevan.book.R;

public enum FontSizeEnum {
    VERY_SMALL(0.5, R.string.very_small),
    SMALL(0.75, R.string.small),
    DEFAULT(1, R.string.default_font_size),
    BIG(1.2, R.string.big),
    VERY_BIG(1.4, R.string.very_big);

    private double scale;
    private int stringId;

    FontSizeEnum(double scale, int stringId) {
        this.scale = scale;
        this.stringId = stringId;
    }

    public double getScale() {
        return scale;
    }

    public int getStringId() {
        return stringId;
    }
}
