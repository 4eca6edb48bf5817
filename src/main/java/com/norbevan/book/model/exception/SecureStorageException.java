/*
 * Unchecked exception raised when encrypted preference storage cannot be set up.
 */
package com.norbevan.book.model.exception;

public class SecureStorageException extends RuntimeException {

    public SecureStorageException(String message) {
        super(message);
    }
}
