package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * The member screens' form of ModifyAdminAuthorityRequest: sets or clears a member's admin right
 * (cmd 231), taking the member before the family; the reply goes to onModifyAdminResult.
 */
public abstract class ModifyAdminAuthority extends ModifyAdminAuthorityRequest {

    /**
     * @param userId the member whose right changes
     */
    @Override
    public void modifyAdminAuthority(String userId, String familyId, int isAdmin) {
        super.modifyAdminAuthority(familyId, userId, isAdmin);
    }

    @Override
    public final void onResult(BaseEvent baseEvent) {
        onModifyAdminResult(baseEvent);
    }

    public abstract void onModifyAdminResult(BaseEvent event);
}
