package com.fenrofen.sdk;

/**
 * Receives a failure message.
 */
public interface StringErrorCallback {
    /**
     * Only text is delivered; the forwarders supply -1 as the code.
     */
    void onFailure(String errMsg);
}
