package com.norbevan.book.model.listener;

public interface OnEventListener {
    void onEvent(Object object);
}
