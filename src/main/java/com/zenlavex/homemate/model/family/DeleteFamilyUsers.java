package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * The member screens' form of DeleteFamilyUserRequest: removes a member from the family; the reply
 * (a DeleteFamilyUserEvent) goes to onDeleteFamilyMembersResult.
 */
public abstract class DeleteFamilyUsers extends DeleteFamilyUserRequest {

    public void deleteFamilyUsers(String userId) {
        deleteFamilyUser(userId);
    }

    @Override
    public final void onDeleteUserResult(BaseEvent event) {
        onDeleteFamilyMembersResult(event);
    }

    public abstract void onDeleteFamilyMembersResult(BaseEvent event);
}
