package com.zenlavex.searchgateway.exception;

/**
 * Thrown when a gateway packet can't be decrypted with the session key.
 */
public class HDecryptException extends Exception {

    public HDecryptException(String message) {
        super(message);
    }
}
