package com.zenlavex.searchgateway.exception;

/**
 * Thrown when a gateway packet can't be encrypted with the session key.
 */
public class HEncryptException extends Exception {

    public HEncryptException(String message) {
        super(message);
    }
}
