package com.velravik.libanalytics.http.net.core;

public class VolleyError {
    public NetworkResponse networkResponse;
    private String message;
    public String getMessage() {
        return message;
    }
}
