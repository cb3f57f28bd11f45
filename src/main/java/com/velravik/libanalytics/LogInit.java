package com.velravik.libanalytics;

public class LogInit {
    public static Object getLogDir(Object obj) {
        return null;
    }
}
