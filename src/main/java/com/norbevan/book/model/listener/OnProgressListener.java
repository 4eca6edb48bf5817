/*
 * Callback that reports progress as one integer status value.
 */
package com.norbevan.book.model.listener;

public interface OnProgressListener {
    void onProgress(int status);
}
