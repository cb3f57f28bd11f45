package com.zenlavex.homemate.exception;

/**
 * Data could not be encrypted (bad key).
 */
public class EncryptException extends Exception {

    public EncryptException(String message) {
        super(message);
    }

    public EncryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
