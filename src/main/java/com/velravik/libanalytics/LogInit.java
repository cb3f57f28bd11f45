package com.velravik.libanalytics;

public class LogInit {
    public Object getLogDir(Object obj) {
        return null;
    }
}
