package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * The family screens' form of DeleteFamilyRequest: dissolves a family; the reply goes to
 * onDeleteFamilyResult.
 */
public abstract class DeleteFamily extends DeleteFamilyRequest {

    @Override
    public final void onDeleteResult(BaseEvent event) {
        onDeleteFamilyResult(event);
    }

    public void stopRequestMessage() {
        stopProcessResult();
    }

    public abstract void onDeleteFamilyResult(BaseEvent event);
}
