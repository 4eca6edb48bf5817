/*
 * Change callback for a value, where getSourceClass returns this base class unless a subclass
 * overrides it.
 */
package com.norbevan.book.model.listener;

public abstract class OnPropertyChangeListener<T> {

    public Class getSourceClass() {
        return OnPropertyChangeListener.class;
    }

    public abstract void onChanged(T value);
}
