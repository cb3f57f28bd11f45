package com.velravik.libanalytics;

public class Log4a {
    public static void flush() {
    }
}
