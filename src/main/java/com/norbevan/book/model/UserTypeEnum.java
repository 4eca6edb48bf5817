/*
 * Lists the three kinds of user account: default, teacher and moderator.
 */
package com.norbevan.book.model;

public enum UserTypeEnum {
    DEFAULT,
    TEACHER,
    MODERATOR;
}
