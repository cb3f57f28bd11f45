package com.velravik.sdk.database.xutils.exception;

/**
 * A table operation failed (unknown column, unreadable field).
 */
public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
