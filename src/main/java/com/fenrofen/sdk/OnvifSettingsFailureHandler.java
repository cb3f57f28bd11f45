/*
 * Reports an ONVIF settings failure to the callback held by the given OnvifSettingsCallback,
 * always as code -1 with the message unchanged.
 */
package com.fenrofen.sdk;

public final class OnvifSettingsFailureHandler implements FailureHandler {

    public final OnvifSettingsCallback settingsCallback;

    public OnvifSettingsFailureHandler(OnvifSettingsCallback onvifSettingsCallback) {
        this.settingsCallback = onvifSettingsCallback;
    }

    @Override
    public void onFailure(String message) {
        this.settingsCallback.callback.onFailed(-1, message);
    }
}
