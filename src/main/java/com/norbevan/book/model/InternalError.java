/*
 * Fixed error message strings for failures raised within the app itself, kept apart from the
 * server messages in ServerError.
 */
package com.norbevan.book.model;

public interface InternalError {
    String NOT_IMPLEMENTED = "this functionality has not been developed yet";
    String DATA_PROVIDER_NOT_FOUND = "data provider not found";
    String TYPE_MISMATCH = "type mismatch";
    String USER_NOT_AUTHORIZED = "user not authorized";
    String SPOILED_BY_DEVELOPER_REQUEST = "spoiled by developer request";
}
