package com.velravik.sdk.database.xutils.exception;

public class DbException extends RuntimeException {
    public DbException() { super(); }
    public DbException(String message) { super(message); }
    public DbException(String message, Throwable cause) { super(message, cause); }
}
