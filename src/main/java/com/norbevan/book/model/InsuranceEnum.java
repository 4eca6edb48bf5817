/*
 * Insurance options held by User, which starts at NO and is reset to NO by clear.
 */
package com.norbevan.book.model;

public enum InsuranceEnum {
    NO,
    OSAGO,
    KASKO,
    OSAGO_WITH_KASKO,
}
