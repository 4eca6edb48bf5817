/*
 * Lists the three theme options LIGHT, DARK and SYSTEM, with no extra data attached.
 */
package com.norbevan.book.model;

public enum ThemeEnum {
    LIGHT,
    DARK,
    SYSTEM;
}
