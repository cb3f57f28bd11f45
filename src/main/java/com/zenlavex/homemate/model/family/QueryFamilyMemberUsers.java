/*
 * Shares one family member query among many listeners. A lazily created singleton owns a single
 * QueryFamilyUsers, and its result callback is passed on to every registered listener. Callers
 * register with addQueryFamilyMemberUsersListener and start the query through
 * queryFamilyMemberUsers. release drops all listeners and stops the pending request.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询家庭成员，结果分发给所有监听者
 */
public class QueryFamilyMemberUsers {
    private static QueryFamilyMemberUsers sQueryFamilyMemberUsers;
    /**
     * This is a plain list, so a listener added twice is notified twice, and each remove call
     * drops one occurrence.
     */
    private List<OnQueryFamilyMemberUsersListener> mOnQueryFamilyMemberUsersListeners = new ArrayList<OnQueryFamilyMemberUsersListener>();

    private QueryFamilyMemberUsers() {
    }

    public static QueryFamilyMemberUsers getInstance() {
        // The instance is created on first use, and later calls return the same one.
        if (sQueryFamilyMemberUsers == null) {
            sQueryFamilyMemberUsers = new QueryFamilyMemberUsers();
        }
        return sQueryFamilyMemberUsers;
    }

    public void queryFamilyMemberUsers(String userId, String familyId) {
        // Each call reuses the same request object, so results for every call go to the listeners
        // registered at the time the reply arrives.
        mQueryFamilyUsers.queryFamilyUsers(userId, familyId);
    }

    public void addQueryFamilyMemberUsersListener(OnQueryFamilyMemberUsersListener onQueryFamilyMemberUsersListener) {
        if (onQueryFamilyMemberUsersListener != null) {
            mOnQueryFamilyMemberUsersListeners.add(onQueryFamilyMemberUsersListener);
        }
    }

    public void removeQueryFamilyMemberUsersListener(OnQueryFamilyMemberUsersListener onQueryFamilyMemberUsersListener) {
        if (onQueryFamilyMemberUsersListener != null) {
            mOnQueryFamilyMemberUsersListeners.remove(onQueryFamilyMemberUsersListener);
        }
    }

    public void release() {
        mOnQueryFamilyMemberUsersListeners.clear();
        BaseRequest.stopRequests(mQueryFamilyUsers);
    }


    /**
     * The field initialiser runs during construction, so this exists before any method uses it
     * even though it is declared last.
     */
    private QueryFamilyUsers mQueryFamilyUsers = new QueryFamilyUsers() {
        @Override
        public void onQueryFamilyUserResult(List<FamilyMember> familyUsers, int result) {
            // Listeners must not add or remove listeners inside the callback. The for-each over
            // the ArrayList would otherwise throw ConcurrentModificationException.
            if (CollectionUtils.isNotEmpty(mOnQueryFamilyMemberUsersListeners)) {
                for (OnQueryFamilyMemberUsersListener onQueryFamilyMemberUsersListener : mOnQueryFamilyMemberUsersListeners) {
                    if (onQueryFamilyMemberUsersListener != null) {
                        onQueryFamilyMemberUsersListener.onQueryFamilyMemberUserResult(result, familyUsers);
                    }
                }
            }
        }

    };

    public interface OnQueryFamilyMemberUsersListener {
        void onQueryFamilyMemberUserResult(int result, List<FamilyMember> familyUsers);
    }
}
