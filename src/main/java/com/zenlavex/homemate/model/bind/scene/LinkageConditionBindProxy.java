/*
 * Bind proxy for linkage conditions that counts results by distinct device instead of by entry.
 * Success counting adds the number of distinct devices in the successful add, modify and delete
 * lists to the inherited successCount. The fail count is the number of distinct devices across the
 * still-pending add, modify and delete lists. Change detection compares a condition with a list by
 * device id and condition id.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class LinkageConditionBindProxy extends BindProxy<LinkageCondition> {

    @Override
    public void resetSuccessCount(List<LinkageCondition> addSuccess, List<LinkageCondition> modifySuccess, List<LinkageCondition> deleteSuccess) {
        // The base class updates the count first; the distinct-device count of the three success
        // lists combined is then added, so a device found in several lists counts once. All three
        // lists must be non-null for addAll.
        super.resetSuccessCount(addSuccess, modifySuccess, deleteSuccess);
        List<LinkageCondition> list = new ArrayList<>();
        list.addAll(addSuccess);
        list.addAll(modifySuccess);
        list.addAll(deleteSuccess);
        successCount += getCurrentCount(list, true);
    }

    @Override
    public int getCurrentCount(List<LinkageCondition> lists, boolean isSuccess) {
        // Counts distinct non-empty device ids: devA, devA, an empty id and devB give 2, and a
        // null or empty list gives 0.
        int count = 0;
        if (!CollectionUtils.isEmpty(lists)) {
            List<String> deviceIds = new ArrayList<>();
            for (LinkageCondition linkageCondition : lists) {
                String deviceId = linkageCondition.getDeviceId();
                if (!TextUtils.isEmpty(deviceId) && !deviceIds.contains(deviceId)) {
                    deviceIds.add(deviceId);
                }
            }
            MyLogger.hlog().d("当前设备的个数：" + deviceIds.size());
            if (!deviceIds.isEmpty()) {
                count = deviceIds.size();
            }
        }
        return count;
    }

    @Override
    public int getSuccessCount() {
        return successCount;
    }

    @Override
    public int getFailCount() {
        // Failures are whatever is still pending in the add, modify and delete lists, counted by
        // distinct device.
        List<LinkageCondition> lists = new ArrayList<>();
        lists.addAll(mAddBinds);
        lists.addAll(mModifyBinds);
        lists.addAll(mDeleteBinds);
        return getCurrentCount(lists, false);
    }

    /**
     * Condition ids of the listed entries are dereferenced, so they must be non-null; a null id on
     * the current condition makes equals false, so it matches nothing.
     */
    @Override
    protected boolean isBindChanged(LinkageCondition linkageCondition, List<LinkageCondition> linkageConditions) {
        LinkageCondition curSceneBind = linkageCondition;
        String curDeviceId = curSceneBind.getDeviceId();
        String curBindId = curSceneBind.getLinkageConditionId();
        for (LinkageCondition bind : linkageConditions) {
            LinkageCondition sceneBind = bind;
            // A bind counts as the same only when both device id and condition id match. A null
            // device id matches only another null device id. The method returns true at the first differing
            // match and false when nothing matches.
            if (TextUtils.equals(sceneBind.getDeviceId(), curDeviceId) && sceneBind.getLinkageConditionId().equals(curBindId)) {
                //同一绑定关系，比较内容是否变化
                if (!LinkageCondition.isEqual(curSceneBind, sceneBind)) {
                    return true;
                }
            }
        }
        return false;
    }
}
