package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * The member screens' form of QueryFamilyRoomAuthorityRequest: the rooms a member may use; the
 * reply (a QueryFamilyRoomAuthroityEvent) goes to onQueryRoomAuthorityResult.
 */
public abstract class QueryFamilyRoomAuthority extends QueryFamilyRoomAuthorityRequest {

    @Override
    public final void onQueryResult(BaseEvent event) {
        onQueryRoomAuthorityResult(event);
    }

    public abstract void onQueryRoomAuthorityResult(BaseEvent event);
}
