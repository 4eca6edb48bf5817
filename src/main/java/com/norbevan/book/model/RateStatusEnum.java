/*
 * A reader's vote on a comment; CommentObject.setRateStatus reports whether the vote changed.
 */
package com.norbevan.book.model;

public enum RateStatusEnum {
    NEUTRAL,
    DISLIKE,
    LIKE
}
