/*
 * Sends cmd 246 authorization uploads in three forms and handles only the reply to the most recent
 * one. Every send goes through the doRequestAsync override, which records the command's serial in
 * pendingSerial. The success handler acts only when an event matches that serial and has cmd 246;
 * otherwise it logs and drops the event without telling the listener. A matching reply may carry
 * an authorizedUnlock, which is removed from the local store and whose code is cached, and a
 * doorUserBind, which is saved or updated. Failures skip the serial check and reach the listener
 * with null data.
 */
package com.zenlavex.homemate.model.lock.ble;

import android.content.Context;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.lock.AutonomouslyLockAuthUnLock;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import org.json.JSONObject;

/**
 * 蓝牙锁授权开锁请求,只处理最近一次发出的请求结果.
 */
public class BleLockAuthRequest extends BaseRequest2 {

    /**
     * Serial of the last command sent; 0 until the first send.
     */
    long pendingSerial = 0;

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        notifyResult(event, null, null);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // Example: sends with serials 10 then 11 leave pendingSerial at 11. A success for 10 is
        // logged as intercepted and never reaches the listener, while 11 is handled. Failures for
        // either serial are not filtered.
        if (event.getSerial() == pendingSerial && event.getCmd() == 246) {
            MyLogger.ylog().i("onMainThreadSuccessResult 处理: " + event.getCmd() + " -> " + event.getSerial());
            // A missing payload becomes an empty object, so both isNull checks pass and the
            // listener gets null data along with the result.
            JSONObject object = event.getPayloadJson() != null ? event.getPayloadJson() : new JSONObject();
            AuthUnlockData authUnlockData = null;
            MyLogger.jLog().d("object=" + object.toString());
            DoorUserBind bind = null;
            if (!object.isNull("authorizedUnlock")) {
                authUnlockData = new Gson().fromJson(object.optString("authorizedUnlock"), AuthUnlockData.class);
                if (authUnlockData != null) {
                    // The parsed object itself is passed to removeData; no local lookup happens
                    // first.
                    AuthUnlockDao.getInstance().removeData(authUnlockData);
                    if (!object.isNull("code")) {
                        MyLogger.ylog().i("onMainThreadSuccessResult: " + UserAccountPreferences.getCurrentUserId(mContext) + authUnlockData.getDeviceId() + authUnlockData.getAuthorizedUnlockId() + "," + object.optString("code"));
                        // The cache key is the plain concatenation of user id, device id and
                        // authorized unlock id with no separator, so the same concatenation is
                        // needed to read the code back.
                        SmartLockCache.saveSmsCode(UserAccountPreferences.getCurrentUserId(mContext) + authUnlockData.getDeviceId() + authUnlockData.getAuthorizedUnlockId(), object.optString("code"));
                    }
                }
            }
            if (!object.isNull("doorUserBind")) {
                bind = new Gson().fromJson(object.optString("doorUserBind"), DoorUserBind.class);
                if (bind != null) {
                    DoorUserBindDao.getInstance().saveOrUpdate(bind);
                }
            }

            notifyResult(event, authUnlockData, bind);
        } else {
            MyLogger.ylog().i("onMainThreadSuccessResult 拦截: " + event.getCmd() + " -> " + event.getSerial() + "!=" + pendingSerial);
        }
    }

    /**
     * 上传授权开锁信息.
     *
     * @param bleLockAuthUnLock 授权开锁信息
     */
    public void authorizeAutonomously(AutonomouslyLockAuthUnLock bleLockAuthUnLock) {
        this.cmd = 246;
        Command command = ServerRequestBuilder.uploadBleLockAuth(mContext, bleLockAuthUnLock);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 创建指纹,开锁密码,电子卡授权请求.
     *
     * @param bleLockAuthUnLock 授权开锁信息
     */
    public void authorizeBleUnlock(BleLockAuthUnLock bleLockAuthUnLock) {
        this.cmd = 246;
        Command command = ServerRequestBuilder.authorizeLock(mContext, bleLockAuthUnLock);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void doRequestAsync(Context context, BaseRequest2 baseRequest, Command command) {
        // Overridden so that every send path, including all three authorize methods, updates
        // pendingSerial after the request is handed to the base class.
        super.doRequestAsync(context, baseRequest, command);
        MyLogger.ylog().i("doRequestAsync: " + command.getSerial());
        pendingSerial = command.getSerial();
    }

    /**
     * event is dereferenced without a check, so both handlers must pass a non-null event.
     */
    private void notifyResult(BaseEvent event, AuthUnlockData authUnlockData, BaseBo bo) {
        unregisterEvent(this);
        MyLogger.hlog().d("baseEvent:" + event.getPayloadJson());
        if (listener != null) {
            listener.onResult(event.getResult(), authUnlockData, bo);
        }

    }

    private BleLockAuthCallback listener;

    public BleLockAuthCallback getListener() {
        return listener;
    }

    public void setListener(BleLockAuthCallback listener) {
        this.listener = listener;
    }

    public interface BleLockAuthCallback {
        public void onResult(int result, AuthUnlockData authUnlockData, BaseBo bo);
    }

    /**
     * authorizeUnlock and authorizeAutonomously both build with uploadBleLockAuth, while
     * authorizeBleUnlock uses authorizeLock. All three set cmd to 246, which the success check
     * requires.
     */
    public void authorizeUnlock(BleLockAuthUnLock bleLockAuthUnLock) {
        this.cmd = 246;
        Command command = ServerRequestBuilder.uploadBleLockAuth(mContext, bleLockAuthUnLock);
        doRequestAsync(mContext, this, command);
    }
}
