/*
 * Abstract base for book content types; it passes an id and entity type to Entity unchanged.
 */
package com.norbevan.book.model.book;

import com.norbevan.book.model.Entity;
import com.norbevan.book.model.EntityTypeEnum;

public abstract class BookEntity extends Entity {

    public BookEntity(int id, EntityTypeEnum type) {
        super(id, type);
    }
}
