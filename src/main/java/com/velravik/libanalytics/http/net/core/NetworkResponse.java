/*
 * Network reply that carries only its HTTP status code.
 */
package com.velravik.libanalytics.http.net.core;

public class NetworkResponse {
    public int statusCode;
}
