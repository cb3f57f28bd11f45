/*
 * Sends a save-group command for a device group and its member list, then waits on the main thread
 * for the matching AddGroupEvent with command 310. addGroupMembers keeps the member list, builds
 * the command with ServerRequestBuilder.saveGroup and sends it through doRequestAsync. The event
 * handler ignores replies whose serial is not tracked or whose command differs. For a matching
 * reply it unregisters, and unless isUpdateData says otherwise, it stops the request and passes
 * the event to onAddResult and any eventDataListener. A failure is turned into an AddGroupEvent
 * that carries the stored members and is posted to EventBus.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.AddGroupEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.GroupEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AddGroupRequest extends BaseRequest2 {
    /**
     * Kept from the last addGroupMembers call. It is read only to fill the failure event's member
     * map.
     */
    private List<GroupMember> groupMembers;
    private Context context;

    public AddGroupRequest(Context context) {
        this.context = context;
    }

    public final void onEventMainThread(AddGroupEvent event) {
        long reSerial = event.getSerial();
        if (!needProcess(reSerial) || event.getCmd() != 310) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }

        unregisterEvent(this);
        int result = event.getResult();
        if (!isUpdateData(reSerial, result)) {
            stopRequest(reSerial);
            result = event.getResult();
            onAddResult(event.getUid(), result, event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        MyLogger.sLog().d("add group fail result = " + baseEvent.getResult());
        // The synthetic event reuses command 310 and the failing serial, so it matches the command
        // check in onEventMainThread.
        GroupEvent event = new AddGroupEvent(310, baseEvent.getSerial(), baseEvent.getResult());
        Map<String, List<GroupMember>> groupManageMap = new HashMap<>();
        // With a null or empty member list the map is still attached, but without the
        // "groupMemberAddList" key.
        if (!CollectionUtils.isEmptyCollection(groupMembers)) {
            groupManageMap.put("groupMemberAddList", groupMembers);
        }
        event.setAddGroupMemberMap(groupManageMap);
        EventBus.getDefault().post(event);
    }

    public void addGroupMembers(DeviceGroup deviceGroup, List<GroupMember> groupMembers) {
        this.groupMembers = groupMembers;
        Command message = ServerRequestBuilder.saveGroup(context, deviceGroup, groupMembers);
        doRequestAsync(context, this, message);
    }

    /**
     * Stops the request and unregisters, so a late reply no longer reaches onAddResult.
     */
    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 添加设备到群组异步请求处理的回调接口文件
     */
    public abstract void onAddResult(String uid, int result, AddGroupEvent groupEvent);
}
