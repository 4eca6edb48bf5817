/*
 * Key naming the flag that records that encrypted storage could not be set up; SecureStorage reads
 * and sets it.
 */
package com.norbevan.book.model.localproperties;

public interface NotSecureLocalPropertiesParams {

    String IS_SECURE_STORAGE_CANNOT_INITIALIZED = "IS_SECURE_STORAGE_CANNOT_INITIALIZED";
}
