/*
 * Requests a lock's user changes and hands them to a listener. request reads the update time
 * cached for the lock address, builds the sync command from it and sends it asynchronously through
 * the base request. The base class later calls onMainThreadResult with a result code and the
 * parsed response. That callback reduces the response to a list of user auth entries plus the
 * response timestamp and passes both to the listener. The listener must be set before the response
 * arrives, or the result is dropped.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.utils.BleCmdUtil;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.request.BleUserSync;
import com.zenlavex.homemate.bo.lock.response.BleUserSyncResponse;
import com.zenlavex.homemate.sharedPreferences.BleKeyCache;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description  : 用户同步请求.</p>
 */
public class BleUserSyncRequest extends BleBaseRequest<BleUserSyncResponse> {
    private OnUserSyncListener onUserSyncListener;//用户同步监听

    /**
     * 用户同步请求
     *
     * @param extAddr 门锁mac
     */
    public void request(String extAddr) {
        // The time cached for this address goes into the command; the timestamp returned in the
        // response reaches the listener as updateTime.
        long time = BleKeyCache.getUpdateTime(extAddr);
        LockCommand command = BleCmdUtil.getUserSyncCmd(time);
        doRequestAsync(this, command);
    }

    @Override
    protected void onMainThreadResult(int result, BleUserSyncResponse response) {
        List<BleUserSync.BleUser> bleUsers = new ArrayList<>();
        List<BleUserSync.BleUserAuth> bleUserAuths = new ArrayList<>();
        long timestamp = 0;
        // With a null response or empty data the list stays empty, but the listener is still
        // called.
        if (response != null && !CollectionUtils.isEmpty(response.getData())) {
            bleUsers.addAll(response.getData());
            for (BleUserSync.BleUser bleUser : bleUsers) {
                // Each BleUser becomes one BleUserAuth, with its id copied to authorizedId and its
                // identify copied as is.
                BleUserSync.BleUserAuth bleUserAuth = new BleUserSync.BleUserAuth();
                bleUserAuth.setAuthorizedId(bleUser.getId());
                bleUserAuth.setIdentify(bleUser.getIdentify());
                bleUserAuths.add(bleUserAuth);
            }
        }
        // The timestamp is checked separately so that a response with an empty data list still
        // reports its time; a null response reports 0.
        if (response != null) {
            timestamp = response.getTimestamp();
        }
        if (onUserSyncListener != null) {
            onUserSyncListener.onUserSync(result, timestamp, bleUserAuths);
        }
    }

    /**
     * 设置用户同步监听
     *
     * @param onUserSyncListener 用户同步监听
     */
    public void setOnUserSyncListener(OnUserSyncListener onUserSyncListener) {
        this.onUserSyncListener = onUserSyncListener;
    }

    /**
     * <p>Description  : 用户同步监听.</p>
     */
    public interface OnUserSyncListener {
        /**
         * 用户同步监听回调.
         *
         * @param result  同步结果
         * @param updateTime 锁的更新时间
         * @param userAuths 用户列表
         */
        void onUserSync(int result, long updateTime, List<BleUserSync.BleUserAuth> userAuths);
    }
}
