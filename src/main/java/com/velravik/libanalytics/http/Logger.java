package com.velravik.libanalytics.http;

public class Logger {
    public void logError(String str, String str1) {
    }
    public void logWrite(String str, String str1) {
    }
}
