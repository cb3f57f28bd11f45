/*
 * Tracks pending linkage conditions and counts how many distinct devices they touch.
 * getSuccessCode counts over the current pending add, modify and delete lists. status adds up the
 * count for every batch passed to onListsUpdated, and getFailCode returns it.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class ConditionBindList extends SceneBindLists<LinkageCondition> {

    @Override
    public int calcStatus(List<LinkageCondition> list, boolean addToTotalCount) {
        // Example: conditions on devices A, A and B plus one with an empty id give 2; a null or
        // empty list gives 0.
        if (CollectionUtil.isEmptyCollection(list)) {
            return 0;
        } else {
            List<String> deviceIdList = new ArrayList<>();
            for (LinkageCondition condition : list) {
                String deviceId = condition.getDeviceId();
                //把为空的过滤掉
                if (!TextUtils.isEmpty(deviceId) && !deviceIdList.contains(deviceId)) {
                    deviceIdList.add(deviceId);
                }
            }
            MyLogger.hlog().d("当前设备的个数：" + deviceIdList.size());
            if (!deviceIdList.isEmpty()) {
                return deviceIdList.size();
            }
        }
        return 0;
    }

    @Override
    public int getSuccessCode() {
        List<LinkageCondition> list = new ArrayList<>();
        list.addAll(pendingAdd);
        list.addAll(pendingModify);
        list.addAll(pendingDelete);
        return calcStatus(list, false);
    }

    @Override
    public int getFailCode() {
        return status;
    }

    @Override
    public void onListsUpdated(List<LinkageCondition> added, List<LinkageCondition> modified, List<LinkageCondition> deleted) {
        super.onListsUpdated(added, modified, deleted);
        List<LinkageCondition> allPending = new ArrayList<>();
        allPending.addAll(added);
        allPending.addAll(modified);
        allPending.addAll(deleted);
        // Adds to the running status rather than replacing it, so repeated updates keep counting.
        status += calcStatus(allPending, true);
    }

    @Override
    protected boolean containsItem(LinkageCondition item, List<LinkageCondition> items) {
        // Matches only a condition with the same device id and condition id whose content differs
        // according to LinkageCondition.isEqual, that is, a changed copy of the same condition.
        String deviceId = item.getDeviceId();
        String conditionId = item.getLinkageConditionId();
        for (LinkageCondition condition : items) {
            if (condition.getDeviceId().equals(deviceId) &&
                    condition.getLinkageConditionId().equals(conditionId) &&
                    !LinkageCondition.isEqual(item, condition)) {
                return true;
            }
        }
        return false;
    }
}
