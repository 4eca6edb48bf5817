/*
 * Message strings for server-side failures such as null responses, device id limits, login errors
 * and bad tokens; the text of WRONG_EMAIL_OR_PASSWORD mentions only the password.
 */
package com.norbevan.book.model;

public interface ServerError {
    String SERVER_RETURN_NULL = "Server side response is null";
    String DEVICE_ID_MISMATCH = "device id mismatch";
    String TOO_MANY_DEVICE_IDS = "too many device ids";
    String EMAIL_NOT_REGISTERED = "email not registered";
    String EMAIL_NOT_ACTIVATED = "email not activated";
    String WRONG_EMAIL_OR_PASSWORD = "password incorrect";
    String TOKEN_IS_INCORRECT = "token is incorrect";
    String CHECK_INTERNET_CONNECTION = "check internet connection";
    String NOT_IMPLEMENTED = "method not implemented or worked incorrect on server side";
}
