/*
 * Keeps per-group control state in a ConcurrentHashMap keyed by group id: the command parameter,
 * member uids, the handler message id and local results per gateway. saveParam is the only method
 * that creates an entry; setGroupMembers, setWhat and recordResult change nothing for a group not
 * yet saved, so callers must save first. Lookups on an absent group return null or -1, which
 * DeviceGroupControl uses to tell a released group apart.
 */
package com.zenlavex.homemate.model.device.deviceGroup;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.control.CtrlCmdParam;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceGroupCache {

    private ConcurrentHashMap<String, GroupControlState> groups;

    public DeviceGroupCache() {
        groups = new ConcurrentHashMap<>();
    }

    public DeviceGroupCache setGroupMembers(String groupId, List<String> members) {
        if (groups.containsKey(groupId)) {
            GroupControlState groupState = groups.get(groupId);
            if (groupState != null) {
                groupState.memberUids = members;
            }
        }
        return this;
    }

    /**
     * 存储设备组的控制命令参数
     */
    public DeviceGroupCache saveParam(CtrlCmdParam param) {
        GroupControlState state;
        // Saving again for a known group keeps its state object, with its members and message id,
        // and only empties the local results, so a repeated command starts counting replies
        // afresh.
        if (groups.containsKey(param.getGroupId())) {
            state = groups.get(param.getGroupId());
            if (state != null) {
                state.clearResults();
            } else {
                state = new GroupControlState();
            }
        } else {
            state = new GroupControlState();
        }
        state.ctrlCmdParam = param;
        groups.put(param.getGroupId(), state);
        return this;
    }

    public CtrlCmdParam getParam(String groupId) {
        if (groups.containsKey(groupId)) {
            GroupControlState groupState = groups.get(groupId);
            if (groupState != null) {
                return groupState.ctrlCmdParam;
            }
        }
        return null;
    }

    public List<String> getMembers(String groupId) {
        if (groups.containsKey(groupId)) {
            GroupControlState groupState = groups.get(groupId);
            if (groupState != null) {
                return groupState.memberUids;
            }
        }
        return null;
    }

    public int getWhat(String groupId) {
        if (groups.containsKey(groupId)) {
            GroupControlState groupState = groups.get(groupId);
            if (groupState != null) {
                return groupState.what;
            }
        }
        // -1 means no entry; a freshly saved group reports 0 until setWhat runs.
        return -1;
    }

    public boolean isAllResultsReceived(String groupId) {
        if (groups.containsKey(groupId)) {
            GroupControlState groupState = groups.get(groupId);
            if (groupState != null && groupState.localResults != null && groupState.memberUids != null) {
                // Completion is judged by count only: with members [A, B], results {A} gives 1 <
                // 2, logs B as missing and returns false; once B replies, 2 >= 2 returns true.
                if (groupState.localResults.size() >= groupState.memberUids.size()) {
                    return true;
                } else {
                    for (String uid : groupState.memberUids) {
                        if (!groupState.localResults.containsKey(uid)) {
                            MyLogger.kLog().d(String.format(Locale.ENGLISH, "Not receive %s hub control deivceGroup(%s) result", uid, groupId));
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean recordResult(String gatewayUid, String groupId, int errorCode) {
        if (groups.containsKey(groupId)) {
            GroupControlState groupState = groups.get(groupId);
            // Returns false after the group is removed, so late gateway replies are dropped rather
            // than recreating state.
            if (groupState != null && groupState.localResults != null) {
                groupState.localResults.put(gatewayUid, errorCode);
                return true;
            }
        }
        return false;
    }

    public void clear() {
        groups.clear();
    }

    public void remove(String groupId) {
        // Removing drops the whole state, so a later getWhat for this group gives -1.
        groups.remove(groupId);
    }

    public DeviceGroupCache setWhat(String groupId, int what) {
        if (groups.containsKey(groupId)) {
            GroupControlState groupState = groups.get(groupId);
            if (groupState != null) {
                groupState.what = what;
            }
        }
        return this;
    }

}
