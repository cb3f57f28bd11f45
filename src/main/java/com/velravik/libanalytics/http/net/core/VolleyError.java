package com.velravik.libanalytics.http.net.core;

public class VolleyError {
    public static final NetworkResponse networkResponse = null;
    private String message;
    public String getMessage() {
        return message;
    }
}
