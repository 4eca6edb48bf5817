/*
 * Completion callback whose default failure handling drops the error text and reports success with
 * null.
 */
package com.norbevan.book.model.listener;

public abstract class OnCompletedListener<T> {
    public abstract void onSuccess(T object);

    public void onFailed(String error) {
        onSuccess(null);
    }
}
