/*
 * Static helpers for linkage rules: they build and pick device-trigger conditions of linkage type
 * 8, sort conditions by key number and then creation time, and reorder outputs so that each run of
 * equal delay lists "tts play" first, then security commands, then the rest. The methods share no
 * state.
 */
package com.zenlavex.homemate.smartscene.manager;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.CommandNames;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 联动工具类
 *
 */

public class LinkageHelper {

    /**
     * Returns null for a null or empty list, or for one with no type-8 condition. Among type-8
     * conditions it keeps the lowest keyNo and breaks ties by the smaller createTime, so (2, t5),
     * (1, t9), (1, t3) picks (1, t3). It then attaches every type-8 condition, the chosen one
     * included, as that condition's sub-conditions.
     */
    public static LinkageCondition selectLatestCondition(List<LinkageCondition> linkageConditions) {
        LinkageCondition latestCondition = null;
        if (CollectionUtil.isNotEmptyCollection(linkageConditions)) {
            int subCount = 0;
            long latestCreateTime = 0;
            List<LinkageCondition> subLinkageConditions = new ArrayList<LinkageCondition>(linkageConditions.size());

            int latestKeyNo = -1;
            for (LinkageCondition linkageCondition : linkageConditions) {
                if (linkageCondition.getLinkageType() == 8) {
                    subCount++;
                    subLinkageConditions.add(linkageCondition);
                    int keyNo = linkageCondition.getKeyNo();
                    long createTime = linkageCondition.getCreateTime();
                    // -1 means nothing is chosen yet, so the first type-8 condition is always
                    // taken.
                    if (latestKeyNo == -1 || latestKeyNo > keyNo || latestKeyNo == keyNo && latestCreateTime > createTime) {
                        latestKeyNo = keyNo;
                        latestCondition = linkageCondition;
                        latestCreateTime = createTime;
                    }
                }
            }
            if (subCount > 0) {
                latestCondition.setSubLinkageConditions(subLinkageConditions);
            }
        }
        return latestCondition;
    }

    /**
     * 联动条件
     *
     * @param linkage
     * @param parentDevice
     * @param deviceId
     * @return
     */
    public static LinkageCondition createDeviceCondition(Linkage linkage, Device parentDevice, String deviceId, int keyNo) {
        // The given deviceId goes into authorizedId, and deviceId holds the parent's id. A null
        // parent only logs a warning and a null linkage leaves linkageId unset.
        LinkageCondition condition = new LinkageCondition();
        condition.setAuthorizedId(deviceId);
        if (parentDevice != null) {
            condition.setDeviceId(parentDevice.getDeviceId());
        } else {
            MyLogger.kLog().w("MixPad device is null.");
        }
        condition.setUid("");
        condition.setKeyNo(keyNo);
        condition.setLinkageType(8);
        condition.setCondition(0);
        if (linkage != null) {
            condition.setLinkageId(linkage.getLinkageId());
        }
        return condition;
    }

    public static boolean isTtsOrSongCommand(String command) {
        return StringUtil2.isEqual(command, "tts play")
                || StringUtil2.isEqual(command, "song control");
    }

    /**
     * Only adjacent outputs with equal delayTime form a group, so equal delays split by another
     * value stay apart. Each bucket keeps its input order. For example, delays 0, 0, 5 with
     * commands other, tts play and a security command give tts play, other, security. A null or
     * empty list is returned unchanged.
     */
    public static List<LinkageOutput> groupOutputsByDelay(List<LinkageOutput> outputs) {
        if (CollectionUtil.isNotEmptyCollection(outputs)) {
            int size = outputs.size();
            List<LinkageOutput> newOutputs = new ArrayList<>(size);
            List<LinkageOutput> otherOutputs = new ArrayList<>();
            List<LinkageOutput> ttsOutputs = new ArrayList<>();
            List<LinkageOutput> alarmAndBeeOutputs = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                LinkageOutput output = outputs.get(i);
                int delayTime = output.getDelayTime();
                String command = output.getCommand();
                // The security check runs first, so a command that matches it never lands in the
                // tts bucket.
                if (CommandNames.isSecurityCommand(command)) {
                    alarmAndBeeOutputs.add(output);
                } else if (StringUtil2.isEqual(command, "tts play")) {
                    ttsOutputs.add(output);
                } else {
                    otherOutputs.add(output);
                }
                // A group closes at the last element or when the next delay differs, and its
                // buckets are then flushed and emptied.
                if (i == size - 1) {
                    newOutputs.addAll(ttsOutputs);
                    newOutputs.addAll(alarmAndBeeOutputs);
                    newOutputs.addAll(otherOutputs);
                } else if (outputs.get(i + 1).getDelayTime() != delayTime) {
                    newOutputs.addAll(ttsOutputs);
                    newOutputs.addAll(alarmAndBeeOutputs);
                    newOutputs.addAll(otherOutputs);
                    ttsOutputs.clear();
                    alarmAndBeeOutputs.clear();
                    otherOutputs.clear();
                }
            }
            ttsOutputs.clear();
            alarmAndBeeOutputs.clear();
            otherOutputs.clear();
            return newOutputs;
        } else {
            return outputs;
        }
    }

    /**
     * Sorts the given list in place and returns that same list, by ascending keyNo and then
     * ascending createTime.
     */
    public static List<LinkageCondition> sortConditions(List<LinkageCondition> conditions) {
        Collections.sort(conditions, new Comparator<LinkageCondition>() {
            @Override
            public int compare(LinkageCondition lhs, LinkageCondition rhs) {
                int result = lhs.getKeyNo() - rhs.getKeyNo();
                if (result > 0) {
                    return 1;
                } else if (result == 0) {
                    return Long.compare(lhs.getCreateTime(), rhs.getCreateTime());
                }
                return -1;
            }
        });
        return conditions;
    }
}
