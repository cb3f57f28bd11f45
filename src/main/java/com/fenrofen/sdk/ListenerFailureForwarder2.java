/*
 * Reports a failure to the holder's callback with code -1 and the same message. The callback is
 * read when the failure arrives.
 */
package com.fenrofen.sdk;

public final class ListenerFailureForwarder2 implements FailureHandler {
    public final PetDogAlarmAdapter holder;

    public ListenerFailureForwarder2(PetDogAlarmAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(String stringVariable) {
        this.holder.callback.onFailed(-1, stringVariable);
    }
}
