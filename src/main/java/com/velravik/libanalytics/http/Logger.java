/*
 * Error and write log hooks that take a tag and a message; both do nothing.
 */
package com.velravik.libanalytics.http;

public class Logger {
    public static void logError(String tag, String msg) {
    }
    public static void logWrite(String tag, String msg) {
    }
}
