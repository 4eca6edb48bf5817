/*
 * Prints log lines to standard output, each with the prefix for its LogTypeEnum value.
 */
package com.norbevan.book.controller;

public class LogController {

    public static final String DEBUG_TAG = "NORBEVAN: DEBUG: ";
    public static final String DEBUG_WEB = "NORBEVAN: WEB: ";
    public static final String DEBUG_ERROR = "NORBEVAN: ERROR: ";

    /**
     * A null type throws NullPointerException at the switch; each of the three constants has its
     * own case.
     */
    public static void log(LogTypeEnum type, String message) {
        switch (type) {
            case DEBUG:
                System.out.println(DEBUG_TAG + message);
                break;
            case WEB:
                System.out.println(DEBUG_WEB + message);
                break;
            case ERROR:
                System.out.println(DEBUG_ERROR + message);
                break;
            default:
                break;
        }
    }
}
