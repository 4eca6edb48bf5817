/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.norbevan.book.model.exception;

public class SyncDataException extends RuntimeException {

    public SyncDataException(String message) {
        super(message);
    }
}
