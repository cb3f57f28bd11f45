/*
 * Grants room and device permissions to a queue of family members one at a time, through two
 * request objects that call each other from their results. For each member, modifyAuthorityRoom
 * runs first; its success triggers modifyAuthority with a single permission for the device id, and
 * that success takes the next member. An empty queue ends the chain with onSuccess. A failed
 * result ends it with onFailure and leaves the rest of the queue in place.
 */
package com.zenlavex.homemate.device.ap.v2;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.authority.AuthorityPermission;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.family.ModifyAuthorityRoomRequest;
import com.zenlavex.homemate.model.family.ModifyAuthorityUserRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberAuthorizer {

    private ModifyAuthorityUserRequest familyCallback;
    private List<FamilyMember> members;
    /**
     * The member being processed, shared by both result handlers so that the second request
     * targets the same user as the first.
     */
    private FamilyMember currentMember;
    private ModifyAuthorityRoomRequest authorityCallback;
    private Device device;
    private AuthorizeCallback callback;
    /**
     * Filled from FamilyPrefs.getCurrentFamilyId() and passed as the second argument of both
     * requests.
     */
    private String currentUserId;


    public interface AuthorizeCallback {
        void onSuccess();

        void onFailure();
    }

    public MemberAuthorizer(Device device, AuthorizeCallback callback) {
        this.members = new ArrayList<>();
        this.device = device;
        this.currentUserId = FamilyPrefs.getCurrentFamilyId();
        this.callback = callback;
        // Both handlers must exist before addMembers runs, since each one calls the other.
        initCallbacks();
    }

    private void initCallbacks() {
        familyCallback = new ModifyAuthorityUserRequest() {
            @Override
            public void onResult(BaseEvent baseEvent) {
                if (baseEvent.isSuccess()) {
                    if (CollectionUtils.isNotEmptyCollection(members)) {
                        currentMember = members.remove(0);
                        authorityCallback.modifyAuthorityRoom(currentMember.getUserId(), currentUserId, device.getRoomId(), 1);
                    } else {
                        //全部授权成功
                        callback.onSuccess();
                    }

                } else {
                    callback.onFailure();
                }
            }
        };

        authorityCallback = new ModifyAuthorityRoomRequest() {

            @Override
            public void onResult(BaseEvent baseEvent) {
                if (baseEvent.isSuccess()) {
                    List<AuthorityPermission> permissions = new ArrayList<>();
                    AuthorityPermission permission = new AuthorityPermission();
                    permission.setValue(device.getDeviceId());
                    permission.setFlag(true);
                    permissions.add(permission);
                    familyCallback.modifyAuthority(currentMember.getUserId(), currentUserId, 1, permissions);
                } else {
                    callback.onFailure();
                }
            }
        };
    }

    /**
     * Example with [A, B]: room request for A, then device request for A, then room request for B,
     * then device request for B, then onSuccess. An empty list calls onSuccess at once.
     */
    public void addMembers(List<FamilyMember> newMembers) {
        members.addAll(newMembers);
        if (CollectionUtils.isNotEmptyCollection(members)) {
            currentMember = members.remove(0);
            authorityCallback.modifyAuthorityRoom(currentMember.getUserId(), currentUserId, device.getRoomId(), 1);
        } else {
            //全部授权成功
            callback.onSuccess();
        }
    }
}
