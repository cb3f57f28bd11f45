package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * The join screens' form of QueryFamilyInfoRequest: one family's details by id; the reply goes to
 * onQueryFamilyInfoResult.
 */
public abstract class QueryFamilyInfo extends QueryFamilyInfoRequest {

    public void queryFamilyByFamilyId(String familyId) {
        queryFamilyInfo(familyId);
    }

    @Override
    public final void onResult(BaseEvent baseEvent) {
        onQueryFamilyInfoResult(baseEvent);
    }

    public void stopRequestMessage() {
        stopProcessResult();
    }

    public abstract void onQueryFamilyInfoResult(BaseEvent event);
}
