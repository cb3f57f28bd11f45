/*
 * Builds group change requests (rename, room change, adding and deleting members) and reports the
 * outcome to a subclass through onGroupResult and to eventDataListener. sendGroupRequest keeps the
 * member lists it sent, because onAsyncException needs them to build a failure event shaped like a
 * server reply. That event holds a failAddList of the members not added and a
 * groupMemberDeleteList with one status entry per member to delete. Replies are matched by serial
 * only, and isUpdateData can end handling before the callbacks run.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.group.GroupMemberDeleteReturn;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.GroupEvent;
import com.zenlavex.homemate.event.SetGroupEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:封装创建或修改组的请求模块
 *
 */

public abstract class GroupSettingModel extends BaseRequest2 {
    private static final String TAG = GroupSettingModel.class.getSimpleName();
    private Context context;
    /**
     * Lists from the last sendGroupRequest; each call replaces them, and rename or room changes
     * set them to null.
     */
    private List<GroupMember> addMembers;
    private List<GroupMember> deleteMembers;

    public GroupSettingModel(Context context) {
        this.context = context;
    }

    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        final GroupEvent event = new SetGroupEvent(311, serial, errorCode);
        Map<String, List<GroupMember>> addGroupMemberMap = new HashMap<>();
        Map<String, List<GroupMemberDeleteReturn>> deleteGroupMemberMap = new HashMap<>();
        // A null or empty add list leaves the map empty rather than holding an empty list.
        if (!CollectionUtils.isEmptyCollection(addMembers)) {
            addGroupMemberMap.put("failAddList", addMembers);
        }

        List<GroupMemberDeleteReturn> returnList = new ArrayList<>();
        // Each member to delete gets its own entry with the error code as its status; for two
        // members and error 1, the list holds two entries, both with status 1.
        if (CollectionUtils.isNotEmptyCollection(deleteMembers)) {
            for (GroupMember groupMember : deleteMembers) {
                GroupMemberDeleteReturn groupMemberDeleteReturn = new GroupMemberDeleteReturn();
                groupMemberDeleteReturn.setGroupMemberId(groupMember.getGroupMemberId());
                groupMemberDeleteReturn.setStatus(errorCode);
                returnList.add(groupMemberDeleteReturn);
            }
        }

        if (!CollectionUtils.isEmptyCollection(returnList)) {
            deleteGroupMemberMap.put("groupMemberDeleteList", returnList);
        }

        event.setAddGroupMemberMap(addGroupMemberMap);
        event.setDeleteGroupMemberMap(deleteGroupMemberMap);
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(SetGroupEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            // Unsubscribes before isUpdateData, so an early return still leaves this instance
            // unsubscribed, but without stopRequest or the callbacks.
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            int errorCode = event.getResult();
            onGroupResult(event.getUid(), errorCode, event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e(
                    "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * Sends only the id and new name, with no member changes.
     */
    public void renameGroup(String groupId, String name) {
        DeviceGroup deviceGroup = new DeviceGroup();
        deviceGroup.setGroupId(groupId);
        deviceGroup.setGroupName(name);
        sendGroupRequest(deviceGroup, null, null);
    }

    public void setGroupRoom(String groupId, String roomId) {
        DeviceGroup deviceGroup = new DeviceGroup();
        deviceGroup.setGroupId(groupId);
        deviceGroup.setRoomId(roomId);
        sendGroupRequest(deviceGroup, null, null);
    }


    public abstract void onGroupResult(String uid, int errorCode, SetGroupEvent setGroupEvent);


    /**
     * The lists are stored before the command is built, so a failure reported during
     * doRequestAsync already sees them.
     */
    public void sendGroupRequest(DeviceGroup deviceGroup, List<GroupMember> addMembers, List<GroupMember> deleteMembers) {
        this.addMembers = addMembers;
        this.deleteMembers = deleteMembers;
        Command command = ServerRequestBuilder.modifyGroupMembers(context, deviceGroup, addMembers, deleteMembers);
        doRequestAsync(context, this, command);
    }

}
