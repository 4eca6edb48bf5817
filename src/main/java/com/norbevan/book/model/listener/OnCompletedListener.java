package com.norbevan.book.model.listener;

public abstract class OnCompletedListener {
    public abstract void onSuccess(Object object);

    public void onFailed(String error) {
        onSuccess(null);
    }
}
