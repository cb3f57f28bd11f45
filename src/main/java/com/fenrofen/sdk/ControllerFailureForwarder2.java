/*
 * Turns a message-only failure into the holder's callback failure with fixed code -1, reading
 * holder.callback at the moment it fires.
 */
package com.fenrofen.sdk;

public final class ControllerFailureForwarder2 implements StringErrorCallback {
    public final FoodShortageSettingCallback holder;

    public ControllerFailureForwarder2(FoodShortageSettingCallback param) {
        this.holder = param;
    }

    @Override
    public void onFailure(String message) {
        this.holder.callback.onFailed(-1, message);
    }
}
