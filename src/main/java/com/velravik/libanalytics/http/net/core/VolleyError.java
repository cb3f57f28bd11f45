/*
 * Unchecked network error that can carry the failed reply in networkResponse; getMessage returns
 * the message passed to the constructor.
 */
package com.velravik.libanalytics.http.net.core;

public class VolleyError extends RuntimeException {
    public NetworkResponse networkResponse;
    private String message;
    public VolleyError() { super(); }
    public VolleyError(String message) { super(message); }
    public VolleyError(String message, Throwable cause) { super(message, cause); }
    public String getMessage() {
        return super.getMessage();
    }
}
