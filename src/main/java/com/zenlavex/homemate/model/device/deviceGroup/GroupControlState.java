/*
 * Holds one group's control state for DeviceGroupCache: the command parameter, member uids, the
 * per-gateway local results map and the handler message id. localResults starts as an empty map,
 * so recording replies needs no extra setup.
 */
package com.zenlavex.homemate.model.device.deviceGroup;

import com.zenlavex.homemate.model.control.CtrlCmdParam;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupControlState {
    public int version = 1;
    public CtrlCmdParam ctrlCmdParam;
    public List<String> memberUids;
    public Map<String, Integer> localResults;
    public int what;
    public boolean isRemoteAfterLocalFail;

    public GroupControlState() {
        localResults = new HashMap<>(10);
    }

    public void clearResults() {
        if (CollectionUtil.isNotEmptyMap(localResults)) {
            localResults.clear();
        }
    }

    public boolean isComplete() {
        boolean isComplete = true;
        do {
            // No members counts as complete; with members, it is complete only when there are at
            // least as many results as members, e.g. 3 members and 2 results gives false.
            if (!CollectionUtil.isNotEmptyCollection(memberUids)) {
                break;
            }
            if (!CollectionUtil.isNotEmptyMap(localResults)) {
                isComplete = false;
                break;
            }
            if (memberUids.size() > localResults.size()) {
                isComplete = false;
                break;
            }
        } while (false);
        return isComplete;
    }

    public void putResult(String uid, int errorCode) {
        if (localResults != null) {
            localResults.put(uid, errorCode);
        }
    }

    @Override
    public String toString() {
        return "SceneParam{" +
                "mCtrlCmdParam=" + ctrlCmdParam +
                ", mUids=" + memberUids +
                ", localControlResults=" + localResults +
                ", what=" + what +
                ", isRemoteCtrlAfterLocalFail=" + isRemoteAfterLocalFail +
                '}';
    }
}
