package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * The family screens' form of LeaveFamilyRequest: the user leaves a family; the reply goes to
 * onLeaveFamilyResult.
 */
public abstract class LeaveFamily extends LeaveFamilyRequest {

    @Override
    public final void onResult(BaseEvent baseEvent) {
        onLeaveFamilyResult(baseEvent);
    }

    public void stopRequestMessage() {
        stopProcessResult();
    }

    public abstract void onLeaveFamilyResult(BaseEvent event);
}
