/*
 * Two ways to lay out the book: paragraph by paragraph, or as a list.
 */
package com.norbevan.book.model.book;

public enum BookViewTypeEnum {
    BY_PARAGRAPH,
    LIST;
}
