/*
 * Holds the members of one device group in a GroupMemberBindManager cache, lets callers add or
 * remove members there, and sends the cached changes through the inherited bind flow. Every edit
 * pushes the cache's current member list to onMembersUpdated. bindMembers sends only additions and
 * setMembers sends additions and deletions. Each result is stored in lastResult and fed back into
 * the cache; onFinish2 then reports it with the cache's valid and invalid members through
 * onBindResult before cancelling pending work.
 */
package com.zenlavex.homemate.model.bind.group;

import android.content.Context;

import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.group.GroupMemberDeleteReturn;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.event.AddGroupEvent;
import com.zenlavex.homemate.event.SetGroupEvent;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.GroupMemberComparator;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 组成员绑定Presenter
 */
public abstract class GroupMemberPresenter extends GroupBindPresenter {

    private Context context3;
    private GroupMemberBindManager memberCache;
    private DeviceGroup group2;
    private GroupMemberDao groupMemberDao;
    /**
     * Last result code from either callback; it stays -1 until the first result, so a finish
     * before any result reports -1.
     */
    private int lastResult = -1;

    /**
     * Loads stored members at once when a group is given; without one, setGroup must be called
     * before loadMembers or binding.
     */
    public GroupMemberPresenter(Context context, DeviceGroup group) {
        super(context);
        context3 = context;
        group2 = group;
        memberCache = new GroupMemberBindManager();
        groupMemberDao = GroupMemberDao.getInstance();
        if (group2 != null) {
            loadMembers();
        }
    }

    private void updateMembers(List<GroupMember> members) {
        onMembersUpdated(members);
    }

    /**
     * The cache lists are collected before a success result resets the cache, so onBindResult
     * still receives the outcome of this bind.
     */
    private void finishWithResult(int result) {

        List<GroupMember> validMembers = new ArrayList<>();
        List<GroupMember> invalidMembers = new ArrayList<>();
        memberCache.collectMembers(validMembers, invalidMembers);

        if (result == 0) {
            reset3();
        }

        // On result 26 the group and its members are deleted locally by group id before the result
        // is reported.
        if (result == 26) {
            DeviceGroupDao.getInstance().deleteByGroupId(group2.getGroupId());
            GroupMemberDao.getInstance().deleteByGroupId(group2.getGroupId());
        }

        onBindResult(result, group2, validMembers, invalidMembers);
    }

    /**
     * 加载场景成员
     */
    public void loadMembers() {
        // Throws NullPointerException when no group is set; otherwise it replaces the cache with
        // the stored members and pushes that same list to onMembersUpdated.
        if (group2 != null) {
            List<GroupMember> members = groupMemberDao.getGroupMembersByGroupId(group2.getGroupId());
            memberCache.setMembers(members);
            updateMembers(members);
        } else {
            throw new NullPointerException("Please set scene.");
        }
    }

    /**
     * 添加或移除一个成员
     *
     * @param member
     */
    public void addOrRemoveMember(GroupMember member) {
        // Members whose group member id passes StringUtil2.isValidId go through addMember, all
        // others through onAddMember; either way the cache's current list is pushed to
        // onMembersUpdated afterwards.
        if (isValidDeviceId(member.getGroupMemberId())) {
            memberCache.addMember(member);
            List<GroupMember> addMembers = memberCache.getAddMembers();
            updateMembers(addMembers);
        } else {
            memberCache.onAddMember(member);
            List<GroupMember> addMembers = memberCache.getAddMembers();
            updateMembers(addMembers);
        }
    }

    /**
     * 添加多个设备
     *
     * @param members
     */
    public void addOrRemoveMembers(List<GroupMember> members) {
        // A null list is ignored; each member is handled as in addOrRemoveMember, so
        // onMembersUpdated runs once per member.
        if (members != null) {
            for (GroupMember member : members) {
                addOrRemoveMember(member);
            }
        }
    }

    /**
     * 重新加载成员。
     */
    public void reloadMembers() {
        MyLogger.hlog().d();
        // Stays null without a group or DAO, and that null is passed on to the cache.
        List<GroupMember> members = null;
        if (group2 != null && groupMemberDao != null) {
            members = groupMemberDao.getGroupMembersByGroupId(group2.getGroupId());
        }
        memberCache.deleteMembers(members);
    }

    public void reset3() {
        MyLogger.commLog().w("reset()");
        memberCache.resetState();
    }

    public void resetMembers() {
        MyLogger.commLog().w("resetGroupMember()");
        memberCache.resetGroupMembers();
    }

    /**
     * 设置Group。
     *
     * @param group
     */
    public void setGroup(DeviceGroup group) {
        // Also writes the group onto the cached members through setGroupIdToMembers.
        group2 = group;
        memberCache.setGroupIdToMembers(group);
    }

    /**
     * 绑定结果。
     *
     * @param result
     */
    @Override
    public void onAddGroupResult(int result, AddGroupEvent event) {
        // Stored first so that onFinish2, called at the end, reports this code.
        lastResult = result;
        List<GroupMember> successBindList = null;
        List failBindList = null;
        // A timeout passes a null event, leaving both lists null.
        if (event != null) {
            successBindList = event.getGroupMemberAddSuccessList();
            failBindList = event.getGroupMemberAddFailList();
        }
        MyLogger.hzqLog().d("onAddGroupMember-> result: "
                + result + ", successBindList: " + successBindList + ", failBindList: " + failBindList);

        // Success codes 0 and 71 are applied only when the success list is not empty, and only
        // then is the group replaced by the event's group.
        if (result == 0 || result == 71) {
            if (!CollectionUtil.isEmptyCollection(successBindList)) {
                memberCache.addMembersResult(result, successBindList, failBindList);
                group2 = event.getGroup();
            }
        }
        // Code 1, or a null event and thus two null lists, is recorded in the cache as result 1; a
        // timeout takes this path.
        if (result == 1 || (successBindList == null && failBindList == null)) {
            memberCache.addMembersResult(1, successBindList, failBindList);
        }
        onFinish2();
    }

    @Override
    protected void onFinish2() {
        MyLogger.wlog().i("--GroupMemberPersenter -- onFinish()--realResult:" + lastResult);
        finishWithResult(lastResult);
        super.onFinish2();
    }

    /**
     * 绑定结果。
     *
     * @param result
     */
    @Override
    public void onSetGroupResult(int result, SetGroupEvent event) {
        lastResult = result;
        List<GroupMember> successBindList = null;
        List failBindList = null;
        List<GroupMemberDeleteReturn> deleteSuccessList = null;
        List<GroupMemberDeleteReturn> deleteFailList = null;
        if (event != null) {
            successBindList = event.getGroupMemberAddSuccessList();
            failBindList = event.getGroupMemberAddFailList();
            deleteSuccessList = event.getGroupMemberDeleteSuccessList();
            deleteFailList = event.getGroupMemberDeleteFailList();
        }
        MyLogger.wlog().i("--GroupMemberPersenter onAddGroupMember--result = " + result + "," + failBindList);

        // With a success code, all four lists are applied when any one of them is non-empty, and
        // the event's group is taken.
        if (result == 0 || result == 71) {
            if (CollectionUtil.isNotEmptyCollection(successBindList)
                    || CollectionUtil.isNotEmptyCollection(failBindList)
                    || CollectionUtil.isNotEmptyCollection(deleteSuccessList)
                    || CollectionUtil.isNotEmptyCollection(deleteFailList)) {
                memberCache.addMembersResult(result, successBindList, failBindList);
                memberCache.deleteMembersResult(result, deleteSuccessList, deleteFailList);
                group2 = event.getGroup();
            }
        }

        // Additions and deletions fall back separately: code 1, or a pair of null lists, is
        // recorded as result 1 for that side.
        if (result == 1 || (successBindList == null && failBindList == null)) {
            memberCache.addMembersResult(1, successBindList, failBindList);
        }

        if (result == 1 || (deleteSuccessList == null && deleteFailList == null)) {
            memberCache.deleteMembersResult(1, deleteSuccessList, deleteFailList);
        }
        onFinish2();
    }

    /**
     * Passes the pending deletions too, but the add-only path of bind2 sends only the additions.
     */
    public void bindMembers() {
        List<GroupMember> addMembers = memberCache.getAddedMembers();
        List<GroupMember> deleteMembers = memberCache.getPendingMembers();

        bind2(group2, addMembers, deleteMembers, true);
    }

    public void addMemberList(List<GroupMember> groupMembers) {
        // Replaces the cache contents with the given list and pushes the resulting list to
        // onMembersUpdated.
        memberCache.setAll(groupMembers);
        List<GroupMember> addMembers = memberCache.getAddMembers();
        updateMembers(addMembers);
    }

    /**
     * Cancels pending requests and timeouts, then resets the cache state.
     */
    public void cancelAndReset() {
        cancel();
        reset3();
    }

    public void setMembers() {
        List<GroupMember> addMembers = memberCache.getAddedMembers();
        List<GroupMember> deleteMembers = memberCache.getPendingMembers();
        bind2(group2, addMembers, deleteMembers, false);//添加和删除
    }

    protected abstract void onMembersUpdated(List<GroupMember> members);

    protected abstract void onBindResult(int result, DeviceGroup group, List<GroupMember> validMembers, List<GroupMember> invalidMembers);

    public List<GroupMember> getMembers() {
        return memberCache.getAddMembers();
    }

    /**
     * 返回设备id
     */
    public ArrayList<String> getDeviceIds() {
        // Each member's device id is mapped through findRelatedDeviceId and collected in a set, so
        // duplicates collapse and order is not kept; with no members the method returns null
        // rather than an empty list.
        Set<String> deviceIds = new HashSet<String>();
        List<GroupMember> groupMembers = memberCache.getAddMembers();
        if (groupMembers != null && !groupMembers.isEmpty()) {
            String deviceId;
            DeviceDao2 deviceDao = DeviceDao2.getInstance();
            for (GroupMember member : groupMembers) {
                deviceId = member.getDeviceId();
                deviceId = deviceDao.findRelatedDeviceId(deviceId);
                deviceIds.add(deviceId);
            }
            return new ArrayList<>(deviceIds);
        }
        return null;
    }

    public int getMemberCount() {
        // Returns the cache's delete count.
        return memberCache.getDeleteCount();
    }

    public boolean isValidDeviceId(String deviceId) {
        return StringUtil2.isValidId(deviceId);
    }


    /**
     * 保存成员
     *
     * @return 是否存在重复的数据
     */
    public boolean saveGroupMembers() {
        // Builds a quoted, comma-separated id list from the sorted members; for devices A and B it
        // becomes 'A','B'.
        StringBuffer deviceIds = new StringBuffer();
        List<GroupMember> currentList = memberCache.getAddMembers();
        // Sorts the list returned by getAddMembers in place before the ids are joined.
        Collections.sort(currentList, new GroupMemberComparator());
        String deviceId = null;
        int size = currentList.size();
        for (int i = 0; i < size; i++) {
            GroupMember groupMember = currentList.get(i);
            if (groupMember != null) {
                if (i == (size - 1)) {
                    deviceId = "'" + groupMember.getDeviceId() + "'";
                    deviceIds.append(deviceId);
                } else {
                    deviceId = "'" + groupMember.getDeviceId() + "',";
                    deviceIds.append(deviceId);
                }
            }
        }
        // Requires a group to be set; the DAO check is scoped by the current family id and the
        // group id, sent as an empty string when null, and also receives the member count.
        return DeviceGroupDao.getInstance().hasDuplicateMembers(FamilyPrefs.getCurrentFamilyId(),
                group2.getGroupId() == null ? "" : group2.getGroupId(),
                deviceIds.toString(), size);

    }

    /**
     * Delegates to the cache's checkAddFinished, passing countOneFailed through unchanged.
     */
    public boolean hasAddChanges(boolean countOneFailed) {
        return memberCache.checkAddFinished(countOneFailed);
    }

    /**
     * Same for deletions, through checkDeleteFinished.
     */
    public boolean hasDeleteChanges(boolean countOneFailed) {
        return memberCache.checkDeleteFinished(countOneFailed);
    }
}
