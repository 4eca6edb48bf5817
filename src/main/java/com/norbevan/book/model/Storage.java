/*
 * Empty interface with no members, so implementing it requires nothing.
 */
package com.norbevan.book.model;

public interface Storage {
}
