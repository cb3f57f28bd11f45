package com.fenrofen.sdk;

/**
 * Receives the failure message of a P2P command.
 */
public interface FailureHandler extends StringErrorCallback {
    void onFailure(String errorMsg);
}
