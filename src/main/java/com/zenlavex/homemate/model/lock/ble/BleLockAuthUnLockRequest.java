/*
 * Sends a BLE lock authorized-unlock command (cmd 246) and stores what the reply carries before
 * reporting it. On success the payload may hold an authorizedUnlock record, an optional code and a
 * doorUserBind; each one present is parsed with Gson and saved. The parsed objects go to
 * OnBleAuthUnLockListener together with the result. Failures report the result with both objects
 * null.
 */
package com.zenlavex.homemate.model.lock.ble;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.lock.AutonomouslyLockAuthUnLock;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import org.json.JSONObject;

/**
 * 蓝牙智能锁开锁(授权开锁和临时授权开锁)
 */

public class BleLockAuthUnLockRequest extends BaseRequest {

    private OnBleAuthUnLockListener onBleAuthUnLockListener;


    public OnBleAuthUnLockListener getOnBleAuthUnLockListener() {
        return onBleAuthUnLockListener;
    }

    public void setOnBleAuthUnLockListener(OnBleAuthUnLockListener onBleAuthUnLockListener) {
        this.onBleAuthUnLockListener = onBleAuthUnLockListener;
    }

    public void startAuthUnlock(BleLockAuthUnLock authUnLock) {
        cmd = 246;
        Command command = CmdManager.bleAuthUnlock(mContext, authUnLock);
        doRequestAsync(mContext, this, command);
    }

    /**
     * Same command and cmd as startAuthUnlock, built from an AutonomouslyLockAuthUnLock instead.
     */
    public void startAuthUnlocl(AutonomouslyLockAuthUnLock authUnLock) {
        cmd = 246;
        Command command = CmdManager.bleAuthUnlock(mContext, authUnLock);
        doRequestAsync(mContext, this, command);
    }


    /**
     * success: 同步授权数据(如果返回有授权数据)
     *
     * @param event
     */
    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        JSONObject object = event.getPayloadJson();
        MyLogger.jLog().d("object=" + object.toString());

        AuthUnlockData authUnlockData = null;
        // isNull is true when the key is absent or JSON null; in that case authUnlockData stays
        // null and nothing is stored.
        if (!object.isNull("authorizedUnlock")) {
            Gson gson = new Gson();
            authUnlockData = gson.fromJson(object.optString("authorizedUnlock"), AuthUnlockData.class);
            if (authUnlockData != null) {
                AuthUnlockDao.getInstance().insertOne(authUnlockData);
                if (!object.isNull("code")) {
                    String code = object.optString("code");
                    // The code is cached under user id, device id and authorization id joined with
                    // no separator, e.g. "u1", "d2" and "a3" give the key "u1d2a3".
                    SmartLockCache.setSmsCode(UserCache.getCurrentUserId(mContext) + authUnlockData.getDeviceId() + authUnlockData.getAuthorizedUnlockId()
                            , code);
                }
            }
        }
        DoorUserBind doorUserBind = null;
        // The binding is parsed and saved separately from the unlock record, so either one may be
        // present alone.
        if (!object.isNull("doorUserBind")) {
            Gson gson = new Gson();
            doorUserBind = gson.fromJson(object.optString("doorUserBind"), DoorUserBind.class);
            if (doorUserBind != null) {
                DoorUserBindDao.getInstance().saveOrUpdate(doorUserBind);
            }
        }


        // Passes whatever was parsed; fields missing from the payload arrive as null.
        handle(event, authUnlockData, doorUserBind);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        handle(event, null, null);
    }

    private void handle(BaseEvent event, AuthUnlockData authUnlockData, BaseBo doorUserBind) {
        unregisterEvent(this);
        MyLogger.hlog().d("baseEvent:" + event.getPayloadJson());
        // Called for success and failure alike; callers tell them apart by the result.
        if (event != null && onBleAuthUnLockListener != null) {
            onBleAuthUnLockListener.onAuthUnLockResult(event.getResult(), authUnlockData, doorUserBind);
        }
    }

    public interface OnBleAuthUnLockListener {

        /**
         * 授权开锁结果
         *
         * @param result
         */
        void onAuthUnLockResult(int result, AuthUnlockData authUnlockData, BaseBo doorUserBind);
    }
}
