/*
 * Names the kinds of entity, each with a lowercase label returned by toString; Entity stores
 * ordinals, so reordering the constants changes saved strings.
 */
package com.norbevan.book.model;

import androidx.annotation.NonNull;

public enum EntityTypeEnum {
    LESSON("lesson"),
    QUESTION("question"),
    PARAGRAPH("paragraph"),
    COURSE("course"),
    ARTICLE("article"),
    CHAPTER("chapter");

    private String name;

    EntityTypeEnum(String name) {
        this.name = name;
    }

    @NonNull
    @Override
    public String toString() {
        return name;
    }
}
