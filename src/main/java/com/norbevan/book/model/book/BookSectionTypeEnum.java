/*
 * Section kind for chapters and paragraphs; DEFAULT is its only value.
 */
package com.norbevan.book.model.book;

public enum BookSectionTypeEnum {
    DEFAULT;
}
