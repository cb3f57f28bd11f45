package com.velravik.libanalytics.http;

public class Logger {
    public static void logError(String str, String str1) {
    }
    public static void logWrite(String str, String str1) {
    }
}
