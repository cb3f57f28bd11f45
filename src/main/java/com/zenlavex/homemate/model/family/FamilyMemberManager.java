/*
 * Singleton front for family-member queries: it owns one QueryFamilyUsersRequest and passes each
 * loaded result to every registered FamilyMembersListener. Callers add a listener, then call
 * queryUsersByFamily or queryUsersByFamilyIds. Results arrive through onUsersLoaded with the
 * result code and the member list. release clears the listeners and stops the wrapped request.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberManager {

    /**
     * A plain list, so a listener added twice is called twice for each result.
     */
    private List<FamilyMembersListener> listeners = new ArrayList<>();

    private QueryFamilyUsersRequest usersRequest;

    private static FamilyMemberManager instance;

    private FamilyMemberManager() {
        usersRequest = new QueryFamilyUsersRequest() {

            @Override
            public void onUsersLoaded(List<FamilyMember> familyMemberList, int result) {
                if (CollectionUtils.isNotEmptyCollection(listeners)) {
                    // Iterates over a copy, so a listener may remove itself or add another while
                    // being notified.
                    for (FamilyMembersListener listener : new ArrayList<>(listeners)) {
                        if (listener != null) {
                            listener.onFamilyMembersResult(result, familyMemberList);
                        }
                    }
                }
            }
        };
    }

    public static FamilyMemberManager getInstance() {
        if (instance == null) {
            instance = new FamilyMemberManager();
        }
        return instance;
    }


    public void addListener(FamilyMembersListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 查询家庭下所有成员用户信息
     *
     * @param userId
     */
    public void queryUsersByFamilyIds(String userId, List<String> familyIds) {
        usersRequest.queryUsersByFamilyIds(userId, familyIds);
    }


    /**
     * 查询家庭下所有成员用户信息
     *
     * @param familyId
     */
    public void queryUsersByFamily(String userId, String familyId) {
        usersRequest.queryUsersByFamily(userId, familyId);
    }


    public void release() {
        listeners.clear();
        // Also stops the wrapped request's pending queries, not only the listeners.
        BaseRequest2.stopRequests(usersRequest);
    }

    public void removeListener(FamilyMembersListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }


    public interface FamilyMembersListener {
        void onFamilyMembersResult(int resultCode, List<FamilyMember> familyMembers);
    }
}
