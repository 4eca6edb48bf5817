/*
 * Lists feedback categories, each bound to a string resource id. toString looks the text up
 * through MainActivity.getInstance(), so that instance must be available, and the text follows the
 * current resource configuration.
 */
package com.norbevan.book.model;

import androidx.annotation.NonNull;

import com.norbevan.book.MainActivity;
import com.norbevan.book.R;

public enum FeedbackTypeEnum {
    NONE(R.string.select),
    PAYMENT_PROBLEM(R.string.payment_problem),
    PRO_VERSION_CONNECTION_PROBLEM(R.string.pro_version_connection_problem),
    TECHNICAL_PROBLEM(R.string.technical_problem),
    LEARNING_QUESTION(R.string.learning_question),
    OTHER(R.string.other);

    private final int textId;
    FeedbackTypeEnum(int textId) {
        this.textId = textId;
    }

    public int getTextId() {
        return textId;
    }

    @NonNull
    @Override
    public String toString() {
        return MainActivity.getInstance().getString(textId);
    }
}
