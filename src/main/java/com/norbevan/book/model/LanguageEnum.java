/*
 * Maps app languages to resource codes and display names. toString gives the code, such as "uk"
 * for UA, not the display name.
 */
package com.norbevan.book.model;

import androidx.annotation.NonNull;

public enum LanguageEnum {
    EN("en", "English"),
    UA("uk", "Українська"),
    RU("ru", "Русский");

    private String fullName;

    private String resourceName;

    LanguageEnum(String resourceName, String fullName) {
        this.resourceName = resourceName;
        this.fullName = fullName;
    }

    @NonNull
    @Override
    public String toString() {
        return resourceName;
    }

    /**
     * Unrecognised codes fall back to UA; a null argument throws NullPointerException from the
     * string switch.
     */
    public static LanguageEnum fromName(String text) {
        switch (text) {
            case "en":
                return EN;
            case "ru":
                return RU;
            case "uk":
            default:
                return UA;
        }
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * Builds a new array on each call and leaves out EN.
     */
    public static LanguageEnum[] getSupportedLanguages() {
        return new LanguageEnum[] {
                UA,
                RU
        };
    }
}
