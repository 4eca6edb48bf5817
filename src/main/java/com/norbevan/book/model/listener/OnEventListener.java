/*
 * Event callback that also works as an androidx Consumer, with accept forwarding to onEvent.
 */
package com.norbevan.book.model.listener;

import androidx.core.util.Consumer;

public interface OnEventListener<T> extends Consumer<T> {
    void onEvent(T object);

    default void accept(T object) {
        onEvent(object);
    }
}
