/*
 * Extends SceneBindLists with bookkeeping for group members. The base lists pendingAdd,
 * pendingModify and pendingDelete hold members that await a server outcome, their succeeded
 * counterparts collect confirmed ones, and allBinds holds the intended membership. Each result
 * method follows one pattern: reported successes leave the pending list and join the succeeded
 * list without duplicates, and failure statuses are copied by device id onto what stays pending. A
 * result code of 1 with no successes and no failures sets status 1 on every pending member
 * locally. Deletes are matched by groupMemberId, because the server answers with
 * GroupMemberDeleteReturn objects rather than members.
 */
package com.zenlavex.homemate.model.bind.group;

import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.group.GroupMemberDeleteReturn;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.bind.scene.SceneBindLists;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberBindState extends SceneBindLists<GroupMember> {
    /**
     * Reports no item as contained, whatever the arguments.
     */
    @Override
    protected boolean containsItem(GroupMember groupMember, List<GroupMember> groupMemberList) {
        return false;
    }

    /**
     * Returns 0 for any input.
     */
    @Override
    public int calcStatus(List<GroupMember> groupMembers, boolean flag) {
        CollectionUtils.isEmptyCollection(groupMembers);
        return 0;
    }

    /**
     * Despite the name, counts the members still pending across add, modify and delete.
     */
    @Override
    public int getSuccessCode() {
        return pendingAdd.size() + pendingModify.size() + pendingDelete.size();
    }

    /**
     * Counts the members confirmed across the three succeeded lists; the manager exposes this as
     * getDeleteCount.
     */
    @Override
    public int getFailCode() {
        return addSucceeded.size() + modifySucceeded.size() + deleteSucceeded.size();
    }

    /**
     * Copies onto each member of members the status of the first member of sources with the same device
     * id. Members with no match keep their status, and a null or empty list on either side does
     * nothing.
     */
    private void updateStatusByDeviceId(List<GroupMember> members, List<GroupMember> sources) {
        if (!CollectionUtils.isEmptyCollection(members) && !CollectionUtils.isEmptyCollection(sources)) {
            for (GroupMember groupMember : members) {
                for (GroupMember source : sources) {
                    if (StringUtil2.isEqual(groupMember.getDeviceId(), source.getDeviceId())) {
                        MyLogger.hlog().i("设置失败状态码：" + source.getStatus());
                        groupMember.setStatus(source.getStatus());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Overwrites the status of every member in list with i; used when the server answers code 1
     * without any per-member lists.
     */
    private void applyLocalStatus(List<GroupMember> list, int i) {
        if (!CollectionUtils.isEmptyCollection(list)) {
            for (GroupMember groupMember : list) {
                MyLogger.hlog().i("本地未收到服务器消息，手动设置的状态：" + i);
                groupMember.setStatus(i);
            }
        }
    }

    /**
     * Applies a modify reply to pendingModify. Example: with pendingModify [A, B, C], successes
     * [A] and failures [B with status 5], A leaves pendingModify, B takes status 5, C is
     * unchanged, and A joins modifySucceeded unless it is already there. removeAll compares with
     * GroupMember.equals, and successes itself is edited in place when it overlaps
     * modifySucceeded.
     */
    public void handleAddResult(int code, List<GroupMember> successes, List<GroupMember> failures) {
        if (successes != null && !successes.isEmpty()) {
            pendingModify.removeAll(successes);

            updateStatusByDeviceId(pendingModify, failures);
            if (!modifySucceeded.isEmpty()) {
                successes.removeAll(modifySucceeded);
            }
            modifySucceeded.addAll(successes);
        } else if (code == 1 && CollectionUtils.isEmptyCollection(failures)) {
            applyLocalStatus(pendingModify, code);
        } else {
            updateStatusByDeviceId(pendingModify, failures);
        }
    }

    public void addMembers(int code, List<GroupMember> successes, List<GroupMember> failures) {
        if (successes != null && !successes.isEmpty()) {
            // Every pending add has its groupMemberId blanked before the successes are removed,
            // including the adds that stay pending.
            if (!CollectionUtils.isEmptyCollection(pendingAdd)) {
                for (GroupMember groupMember : pendingAdd) {
                    groupMember.setGroupMemberId("");
                }
            }
            // Removal relies on GroupMember.equals, so which pending adds drop out depends on the
            // fields that method compares.
            pendingAdd.removeAll(successes);

            updateStatusByDeviceId(pendingAdd, failures);
            if (!addSucceeded.isEmpty()) {
                successes.removeAll(addSucceeded);
            }
            addSucceeded.addAll(successes);

            MyLogger.commLog().d("addGroupMemberSuccess()-successBindList:" + successes + ",\nmAddGroupMembers:" + pendingAdd);
        } else if (code == 1 && CollectionUtils.isEmptyCollection(failures)) {
            applyLocalStatus(pendingAdd, code);
        } else {
            updateStatusByDeviceId(pendingAdd, failures);
        }
    }

    /**
     * Maps delete returns onto pendingDelete members by groupMemberId, ignoring case, and gives
     * each matched member the return's status. Unmatched returns are dropped, a null or empty
     * input yields an empty list, and each pendingDelete member needs a non-null groupMemberId.
     */
    private List<GroupMember> findMembersForDeletion(List<GroupMemberDeleteReturn> list) {
        List<GroupMember> groupMembers = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(list)) {
            for (GroupMemberDeleteReturn deleteReturn : list) {
                for (GroupMember member : pendingDelete) {
                    if (member.getGroupMemberId().equalsIgnoreCase(deleteReturn.getGroupMemberId())) {
                        member.setStatus(deleteReturn.getStatus());
                        groupMembers.add(member);
                        break;
                    }
                }
            }
        }
        return groupMembers;
    }

    public void deleteMembers(int status, List<GroupMemberDeleteReturn> successes, List<GroupMemberDeleteReturn> failures) {
        // Built first, so matched failures receive their returned status even when no successes
        // arrive; the later copy by device id applies those statuses again within pendingDelete.
        List<GroupMember> failedMembers = findMembersForDeletion(failures);
        if (successes != null && !successes.isEmpty()) {
            List<GroupMember> successMembers = findMembersForDeletion(successes);
            pendingDelete.removeAll(successMembers);
            updateStatusByDeviceId(pendingDelete, failedMembers);
            if (!deleteSucceeded.isEmpty()) {
                successMembers.removeAll(deleteSucceeded);
            }
            deleteSucceeded.addAll(successMembers);
        } else if (status == 1 && CollectionUtils.isEmptyCollection(failures)) {
            applyLocalStatus(pendingDelete, status);
        } else {
            updateStatusByDeviceId(pendingDelete, failedMembers);
        }
    }

    /**
     * Clears the six pending and succeeded lists; allBinds and resetModify are kept.
     */
    public void reset4() {
        MyLogger.commLog().w("reset()");
        pendingAdd.clear();
        addSucceeded.clear();

        pendingModify.clear();
        modifySucceeded.clear();

        pendingDelete.clear();
        deleteSucceeded.clear();
    }

    /**
     * Returns the base resetModify list, not allBinds.
     */
    public List<GroupMember> getMembers() {
        return resetModify;
    }

    /**
     * Replaces the contents of allBinds with the elements of groupMembers; a null or empty
     * argument just clears it.
     */
    public void setPendingMembers(List<GroupMember> groupMembers) {
        allBinds.clear();
        if (!CollectionUtils.isEmptyCollection(groupMembers)) {
            allBinds.addAll(groupMembers);
        }
    }
}
