package com.norbevan.book.model.listener;

public abstract class OnPropertyChangeListener {

    public Class getSourceClass() {
        return OnPropertyChangeListener.class;
    }

    public abstract void onChanged(Object value);
}
