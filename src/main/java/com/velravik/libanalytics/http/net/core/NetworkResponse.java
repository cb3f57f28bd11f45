package com.velravik.libanalytics.http.net.core;

public class NetworkResponse {
    public static final int statusCode = 0;
}
