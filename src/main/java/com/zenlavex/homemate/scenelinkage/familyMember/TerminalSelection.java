/*
 * Holds the in-memory terminal choice for the family member screen: a selected list, a family list
 * and a map keyed by user id. Callers set the lists before the clear, remove and update methods
 * run, and those methods edit the selected list in place. Users are matched by id through
 * DigitTextUtil.equalsNonNull. The map is filled only through putTerminal and is independent of
 * both lists.
 */
package com.zenlavex.homemate.scenelinkage.familyMember;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.model.user.TerminalInfo;
import com.zenlavex.homemate.model.user.UserTerminal;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DigitTextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 终端选择类
 *
 */
public class TerminalSelection {
    /**
     * 存储家庭成员的终端列表
     */
    private List<UserTerminal> familyTerminals;
    /**
     * Stays null until setSelectedTerminals runs. Edits here are made in place, so every holder of
     * this list sees them.
     */
    private List<UserTerminal> selectedTerminals;

    /**
     * Keyed by user id; putTerminal never stores an empty id.
     */
    private Map<String, UserTerminal> terminalMap = new HashMap<>();

    /**
     * Clears all selection.
     */
    public void clearSelected() {
        // Empties the list object itself, so any other reference to the same list is emptied too.
        selectedTerminals.clear();
    }

    public List<UserTerminal> getSelectedTerminals() {
        return selectedTerminals;
    }

    public List<UserTerminal> getFamilyTerminals() {
        return familyTerminals;
    }

    public UserTerminal getTerminalByUserId(String userId) {
        // Returns null for an empty id or an unknown user.
        if (!TextUtils.isEmpty(userId) && terminalMap.containsKey(userId)) {
            return terminalMap.get(userId);
        }
        return null;
    }

    public Map<String, UserTerminal> getTerminalMap() {
        return terminalMap;
    }

    public void putTerminal(UserTerminal userTerminal) {
        String userId = userTerminal.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            terminalMap.put(userId, userTerminal);
        }
    }

    /**
     * Returns null for a null member, otherwise the selected list after removal.
     */
    public List<UserTerminal> removeMemberTerminals(FamilyMember member) {
        if (member != null) {
            String userId = member.getUserId();
            return removeTerminal(userId);
        }
        return null;
    }

    public List<UserTerminal> removeTerminal(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            int position = -1;
            // Only the first terminal with this user id is removed. The same list object is
            // returned whether or not anything changed.
            for (int i = 0, size = selectedTerminals.size(); i < size; i++) {
                UserTerminal userTerminal = selectedTerminals.get(i);
                String existUserId = userTerminal.getUserId();
                if (DigitTextUtil.equalsNonNull(userId, existUserId)) {
                    position = i;
                    break;
                }
            }
            if (position >= 0) {
                selectedTerminals.remove(position);
            }
        }
        return selectedTerminals;
    }

    public void updateTerminalInfos(String userId, List<TerminalInfo> terminalInfos) {
        UserTerminal existUserTerminal = null;
        int position = -1;
        // Replaces the TerminalInfos of the first selected terminal whose user id matches.
        for (int i = 0; i < selectedTerminals.size(); i++) {
            UserTerminal userTerminal = selectedTerminals.get(i);
            String existUserId = userTerminal.getUserId();
            if (DigitTextUtil.equalsNonNull(userId, existUserId)) {
                position = i;
                existUserTerminal = selectedTerminals.get(i);
                existUserTerminal.setTerminalInfos(terminalInfos);
                break;
            }
        }
        // Empty or null infos deselect the user; for example, user A found at index 2 with an
        // empty list is removed from index 2.
        if (CollectionUtil.isEmptyCollection(terminalInfos)) {
            if (position >= 0 && position < selectedTerminals.size()) {
                selectedTerminals.remove(position);
            }
        } else {
            // Non-empty infos for a user not yet selected add a new UserTerminal to the end of the
            // list.
            if (position == -1) {
                existUserTerminal = new UserTerminal();
                existUserTerminal.setUserId(userId);
                existUserTerminal.setTerminalInfos(terminalInfos);
                if (selectedTerminals == null) {
                    selectedTerminals = new ArrayList<>();
                } else {
                    selectedTerminals.add(existUserTerminal);
                }
            }
        }


    }

    /**
     * 设置已选中的终端
     */
    public void setSelectedTerminals(List<UserTerminal> selectedTerminals) {
        // Keeps the caller's list itself rather than a copy.
        this.selectedTerminals = selectedTerminals;
    }

    public void setFamilyTerminals(List<UserTerminal> familyTerminals) {
        this.familyTerminals = familyTerminals;
    }
}
