/*
 * Reports a message-only failure to the callback held by a FollowBabySwitchCallback as onFailed
 * with code -1. The holder's callback field is read when the failure arrives.
 */
package com.fenrofen.sdk;

public final class FollowBabySwitchErrorForwarder implements StringErrorCallback {

    public final FollowBabySwitchCallback followBabySwitch;

    public FollowBabySwitchErrorForwarder(FollowBabySwitchCallback followBabySwitch) {
        this.followBabySwitch = followBabySwitch;
    }

    @Override
    public final void onFailure(String errorMsg) {
        followBabySwitch.callback.onFailed(-1, errorMsg);
    }
}
