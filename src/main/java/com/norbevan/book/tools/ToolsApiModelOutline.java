/*
 * An empty final class that declares no members and has no behaviour.
 */
package com.norbevan.book.tools;

public final class ToolsApiModelOutline {
}
