/*
 * Keeps the member-to-terminal selection for the presenter. It holds a source list captured at
 * init, a selected list edited in place by user id, and a separate map keyed by user id. The list
 * methods match users with StringUtils.isEqual on userId and change the selected list directly, so
 * callers holding that list see the changes. The map is filled only through recordUserTerminal and
 * is independent of both lists.
 */
package com.zenlavex.homemate.scenelinkage.familyMember;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.model.user.TerminalInfo;
import com.zenlavex.homemate.model.user.UserTerminal;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserTerminalStatistics {
    /**
     * 原有联动条件对应的userTerminals
     */
    private List<UserTerminal> mSourceUserTerminals;
    /**
     * 选择家庭成员后,维护的成员与终端的关系
     */
    private List<UserTerminal> mSelectedUserTerminals;

    /**
     * Empty user ids are never stored, and a later record for the same id replaces the earlier
     * one.
     */
    private Map<String, UserTerminal> mUserTerminalMap = new HashMap<>();

    public void setSourceUserTerminals(List<UserTerminal> sourceUserTerminals) {
        mSourceUserTerminals = sourceUserTerminals;
    }

    public List<UserTerminal> getSourceUserTerminals() {
        return mSourceUserTerminals;
    }

    /**
     * Requires the selected list to be set first, because the loop reads its size. Example: with
     * [A:{d1}], calling (A, {d2}) gives [A:{d2}], (A, empty) removes A, and (B, {d3}) appends B.
     */
    public void setSelectedUserTerminal(String userId, List<TerminalInfo> terminalInfos) {
        int index = -1;
        for (int i = 0; i < mSelectedUserTerminals.size(); i++) {
            UserTerminal ut = mSelectedUserTerminals.get(i);
            if (StringUtils.isEqual(userId, ut.getUserId())) {
                ut.setTerminalInfos(terminalInfos);
                index = i;
                break;
            }
        }

        if (CollectionUtils.isEmpty(terminalInfos)) {//终端为空,则移除相应的对象
            if (index >= 0 && index < mSelectedUserTerminals.size()) {
                mSelectedUserTerminals.remove(index);
            }
        } else {//终端不为空
            if (index == -1) {//添加到列表中
                UserTerminal userTerminal = new UserTerminal();
                userTerminal.setUserId(userId);
                userTerminal.setTerminalInfos(terminalInfos);
                if (mSelectedUserTerminals == null) {
                    mSelectedUserTerminals = new ArrayList<>();
                } else {
                    mSelectedUserTerminals.add(userTerminal);
                }
            }
        }
    }

    public void setSelectedUserTerminals(List<UserTerminal> selectedUserTerminals) {
        mSelectedUserTerminals = selectedUserTerminals;
    }

    public List<UserTerminal> getSelectedUserTerminals() {
        return mSelectedUserTerminals;
    }

    public void clearSelectedUserTerminals() {
        // Clears in place, so any caller holding this list sees it empty.
        mSelectedUserTerminals.clear();
    }

    public List<UserTerminal> removeSelectedUserTerminal(FamilyMember familyMember) {
        // A null member returns null and leaves the selection unchanged.
        List<UserTerminal> userTerminals = null;
        if (familyMember != null) {
            String userId = familyMember.getUserId();
            userTerminals = removeSelectedUserTerminal(userId);
        }
        return userTerminals;
    }

    /**
     * 移除用户id
     */
    public List<UserTerminal> removeSelectedUserTerminal(String userId) {
        // Removes only the first entry whose id matches. An empty or null id changes nothing. The
        // return value is the selected list itself, not the removed entry.
        int pos = -1;
        if (!TextUtils.isEmpty(userId)) {
            int size = mSelectedUserTerminals.size();
            UserTerminal userTerminal;
            for (int i = 0; i < size; i++) {
                userTerminal = mSelectedUserTerminals.get(i);
                String tmpUserId = userTerminal.getUserId();
                if (StringUtils.isEqual(userId, tmpUserId)) {
                    pos = i;
                    break;
                }
            }
            if (pos >= 0) {
                mSelectedUserTerminals.remove(pos);
            }
        }
        return mSelectedUserTerminals;
    }

    public void recordUserTerminal(UserTerminal userTerminal) {
        String userId = userTerminal.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            mUserTerminalMap.put(userId, userTerminal);
        }
    }

    public UserTerminal getUserTerminal(String userId) {
        // Returns null for an empty id or for an id that was never recorded.
        return !TextUtils.isEmpty(userId) && mUserTerminalMap.containsKey(userId) ? mUserTerminalMap.get(userId) : null;
    }

    public Map<String, UserTerminal> getUserTerminalMap() {
        return mUserTerminalMap;
    }
}
