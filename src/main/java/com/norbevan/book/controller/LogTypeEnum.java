/*
 * Package-private log categories that pick the prefix in LogController.log.
 */
package com.norbevan.book.controller;

enum LogTypeEnum {
    DEBUG,
    WEB,
    ERROR
}
