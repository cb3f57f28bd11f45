/*
 * Sorts linkage conditions into event, status and complex groups by the status
 * LinkageConditionHelper reports for each, and counts each group by distinct device. classify must
 * run before the count methods, and each call replaces every group, so counts reflect only the
 * latest list passed in.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 条件分类器：按执行类型分为 事件型、状态型、复合型 分别存储。
 */
public class ConditionClassifier{
    /**
     * Holds the very list passed to the last classify call, not a copy of it.
     */
    private List<LinkageCondition> allConditions;

    private List<LinkageCondition> complexConditions;

    private List<LinkageCondition> statusConditions;
    private List<LinkageCondition> eventConditions;

    public int countStatus() {
        return countDistinctDevices(statusConditions);
    }

    public int countEvent() {
        return countDistinctDevices(eventConditions);
    }

    public int countComplex() {
        return countDistinctDevices(complexConditions);
    }

    // 有设备id的条件按设备去重计数，无设备id的条件各计一次
    private int countDistinctDevices(List<LinkageCondition> conditions) {
        // Example: device ids "A", "A", "B" and one empty id give 3, because the repeated "A"
        // counts once and the condition without an id counts on its own.
        int n = 0;
        if (!CollectionUtil.isEmptyCollection(conditions)) {
            List<String> usedIds = new ArrayList<>();
            for (LinkageCondition condition : conditions) {
                String deviceId = condition.getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    if (!usedIds.contains(deviceId)) {
                        n++;
                        usedIds.add(deviceId);
                    }
                } else {
                    n++;
                }
            }
        }
        return n;
    }

    public void classify(List<LinkageCondition> conditions) {
        allConditions = conditions;
        // Fresh lists on every call, so conditions from an earlier classify never carry over into
        // the groups.
        eventConditions = new ArrayList<>();
        complexConditions = new ArrayList<>();
        statusConditions = new ArrayList<>();
        if (!CollectionUtil.isEmptyCollection(allConditions)) {
            for (LinkageCondition cond : allConditions) {
                ConditionStatus status = LinkageConditionHelper.getConditionStatus(cond);
                // A condition is placed in a group only for these three statuses.
                switch (status) {
                    case EVENT:
                        eventConditions.add(cond);
                        break;
                    case COMPLEX:
                        complexConditions.add(cond);
                        break;
                    case STATUS:
                        statusConditions.add(cond);
                        break;
                }
            }
        }
    }
}
