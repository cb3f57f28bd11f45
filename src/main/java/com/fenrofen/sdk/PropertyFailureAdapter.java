/*
 * Sends a message-only failure to the callback of the held SleetDelayStringCallback, using code -1
 * for every failure.
 */
package com.fenrofen.sdk;

public final class PropertyFailureAdapter implements StringErrorCallback {
    public final SleetDelayStringCallback propertyHolder;

    public PropertyFailureAdapter(SleetDelayStringCallback payload) {
        this.propertyHolder = payload;
    }

    @Override
    public void onFailure(String message) {
        this.propertyHolder.callback.onFailed(-1, message);
    }
}
