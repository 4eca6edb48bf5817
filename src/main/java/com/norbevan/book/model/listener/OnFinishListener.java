/*
 * Single callback that receives a result object and an error string together.
 */
package com.norbevan.book.model.listener;

public interface OnFinishListener {

  void onFinish(Object object, String error);
}
