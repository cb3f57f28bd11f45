package com.zenlavex.homemate.exception;

/**
 * A packet body or a stored value could not be decrypted (wrong key, damaged data).
 */
public class DecryptException extends Exception {

    public DecryptException(String message) {
        super(message);
    }

    public DecryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
