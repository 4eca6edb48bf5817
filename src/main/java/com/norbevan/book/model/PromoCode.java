/*
 * Pairs a code string with a discount amount; two codes are equal only when both the string and
 * the discount match.
 */
package com.norbevan.book.model;

import androidx.annotation.Nullable;

public class PromoCode {
    private String value;
    private int discount;

    public PromoCode(String value, int discount) {
        this.value = value;
        this.discount = discount;
    }

    public String getValue() {
        return value;
    }

    public int getDiscount() {
        return discount;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof PromoCode)) return false;
        PromoCode otherCode = ((PromoCode) obj);

        // value must be non-null here, or equals throws NullPointerException.
        return value.equals((otherCode.getValue())) &&
               discount == otherCode.getDiscount();
    }
}
