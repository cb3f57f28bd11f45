/*
 * Drives a screen for one authorized unlock of a smart lock, handing data and results to an
 * AuthContract.LockView. The constructor pulls the authorization, device and door-user record from
 * a Bundle, falling back to a DAO lookup, and init() then pushes that state to the view, starts
 * the remaining-time countdown and subscribes to device payload reports. Matching payloads delete
 * the local authorization record and notify the view. Push-notice state comes from
 * buildPushSetting(), which both init() and setUnlockNoticeOn() use. Callers are expected to call
 * init() after construction and release() when done, so that the timer, requests and report
 * subscription are torn down.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import app.ble.protocol.DeviceHelper2;
import app.callback.ExtendedResultListener;
import app.callback.PayloadListener;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.lock.ble.BleAuthUnlockRequest;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.AuthUnlockUtil;
import com.zenlavex.homemate.util.BroadcastNotifier;

public class AuthUnlockPresenter implements AuthContract.LockPresenter, PayloadListener {
    private AuthContract.LockView view;
    private Context context;
    /**
     * Used unguarded by init(), getSavedUnlockKey(), the else branch of dismissLoading() and
     * buildPushSetting(), so those need the Bundle to carry it.
     */
    private AuthUnlockData authUnlockData;
    /**
     * At most one of doorUserData and doorUserBind is shown to the view; init() passes
     * doorUserData when set, else doorUserBind.
     */
    private DoorUserData doorUserData;
    private CountDownTimer countDownTimer;
    private Device device;
    private boolean unlockNoticeOn;//是否有开启开锁通知,默认开启（0为开启，1为关闭）
    /**
     * Created on first BLE authorization and reused afterwards; release() stops it together with
     * pushRequest.
     */
    private BleAuthUnlockRequest bleUnlocker;
    private MessagePushRequest pushRequest;
    private DoorUserBind doorUserBind;

    public AuthUnlockPresenter(Context context, AuthContract.LockView view, Bundle bundle) {
        this.context = context;
        this.view = view;

        String intentSourcce = bundle.getString("intentSourcce");
        if (!TextUtils.isEmpty(intentSourcce) && intentSourcce.equals(AuthLockFragment.class.getName())) {
            MyLogger.kLog().d("授权页面进入此页面，重新读取数据");
            BroadcastNotifier.noticeLoadServer();
        }
        this.authUnlockData = (AuthUnlockData) bundle.getSerializable("authUnlockData");
        this.device = (Device) bundle.getSerializable("device");
        if (bundle.containsKey("doorUserData")) {
            this.doorUserData = (DoorUserData) bundle.getSerializable("doorUserData");
        } else {
            doorUserBind = (DoorUserBind) bundle.getSerializable("ble_door_user");
        }
        // A missing "isPush" key defaults to 0, so the notice starts enabled unless the caller
        // passes a non-zero value.
        this.unlockNoticeOn = bundle.getInt("isPush", 0) == 0 ? true : false;

        if (device != null) {
            // The DAO fallback only runs when the Bundle gave no user record, and it reads
            // authUnlockData, so that object must be present here. Types 107 and 130 look up by
            // extended address, all others by device id.
            if (doorUserData == null && doorUserBind==null) {
                if (ProductManager.isType107OrSub(device) || ProductManager.isType130(device)) {
                    doorUserBind = DoorUserBindDao.getInstance().findByExtAddrAndAuthorizedId(device.getExtAddr(), authUnlockData.getAuthorizedId());
                } else {
                    doorUserData = DoorUserDao.getInstance().findByDeviceAndAuthorizedId(device.getDeviceId(), authUnlockData.getAuthorizedId());
                }
            }
        }
        MyLogger.kLog().d("mAuthUnlockData:" + authUnlockData + "\nmDoorUserData:"
                + doorUserData + "\nmDoorUserBind:" + doorUserBind);
    }

    public void init() {
        view.onUnlockDataReceived(authUnlockData,doorUserData==null?doorUserBind:doorUserData);
        // The key is the cached code stored under the current user; with none saved, the view gets
        // the "******" placeholder and false.
        String smsCode = getSavedUnlockKey();
        MyLogger.ylog().i("init: "+smsCode);
        boolean hasUnLockKey = true;
        if (TextUtils.isEmpty(smsCode)) {
            smsCode = "******";
            hasUnLockKey = false;
        }
        String emptyKeyStr = smsCode;
        boolean result = hasUnLockKey;
        view.onUserInfoLoaded(emptyKeyStr,result);

        // Type 130 gets no countdown and registers for payload reports whatever the remaining
        // time. Other devices register only when time remains, so an expired authorization shows 0
        // and never listens for reports.
        int diffSecendTime = AuthUnlockUtil.getRemainingSeconds(authUnlockData);
        MyLogger.ylog().i("init: "+diffSecendTime);
        if (ProductManager.isType130(device)) {
            PropertyReportManager.getInstance(context).registerPropertyReport2(this);
        } else {
            if (diffSecendTime <= 0) {
                MyLogger.kLog().w("diffSecendTime:" + diffSecendTime);
                view.onTimeChanged(0);
            } else {
                // The 1000L multiplier keeps the millisecond product in long range; with 90
                // seconds left the timer runs 90000 ms, and a tick at 89999 ms truncates to 89.
                countDownTimer = new CountDownTimer(diffSecendTime * 1000L, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        int diffSecond = (int) (millisUntilFinished / 1000);
                        view.onTimeChanged(diffSecond);
                    }

                    @Override
                    public void onFinish() {
                        view.onTimeChanged(0);
                    }
                }.start();

                PropertyReportManager.getInstance(context).registerPropertyReport2(this);
            }
        }

        // Uses the stored push setting when it is fresh, else the default built from
        // unlockNoticeOn.
        MessagePush messagePush = buildPushSetting();
        view.setUnlockNoticeEnabled(messagePush.getIsPush() == 0 ? true : false);
    }

    public void setUnlockNoticeOn(boolean isEnabled) {
        MessagePush messagePush = buildPushSetting();
        // The object changed here may be the one read from MessagePushDao; only the request sends
        // the new value, and the view is updated when the request reports success.
        messagePush.setIsPush(isEnabled ? 0 : 1);
        //发送推送设置
        if (pushRequest == null) {
            // One anonymous request is kept for every later toggle. On result 0 it shows the
            // returned setting, or a rebuilt local one when the response carries none;
            // onCountChanged is called with every result, success or not.
            pushRequest = new MessagePushRequest() {
                @Override
                public void onResult(int result, MessagePush messagePush) {
                    if (result == 0) {
                        if (messagePush == null) {
                            messagePush = buildPushSetting();
                        }
                        view.setUnlockNoticeEnabled(messagePush.getIsPush() == 0 ? true : false);
                    }
                    view.onCountChanged(result);
                }
            };
        }
        pushRequest.sendMessagePush(messagePush);
    }

    @Override
    public void onAuthFinished() {
        //读取数据库中最新的授权状态
        if (authUnlockData != null) {
            AuthUnlockData tmpAuthLockInfo = AuthUnlockDao.getInstance().getByAuthorizedUnlockId(authUnlockData.getAuthorizedUnlockId());
            if (tmpAuthLockInfo != null) {
                // A stored record with status 1 or 3 reports success; any other status leaves the
                // view untouched. A missing record or missing authUnlockData reports success at
                // once.
                if (tmpAuthLockInfo.getAuthorizeStatus() == 1
                        || tmpAuthLockInfo.getAuthorizeStatus() == 3) {
                    view.onAuthSuccess();
                }
            } else {
                view.onAuthSuccess();
            }
        } else {
            view.onAuthSuccess();
        }
    }

    @Override
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        BaseRequest2.stopRequests(bleUnlocker, pushRequest);
        PropertyReportManager.getInstance(context).unregisterPropertyReport(this);
    }

    /**
     * 授权开锁：蓝牙门锁通过蓝牙下发，其他门锁通过服务器接口。
     */
    @Override
    public void dismissLoading() {
        // Types 107 and 130 go through BleAuthUnlockRequest, with the listener attached only once;
        // all others call DeviceApi.lockOperation with the authorized unlock id.
        if (ProductManager.isType107OrSub(device) || ProductManager.isType130(device)) {
            if (bleUnlocker == null) {
                bleUnlocker = new BleAuthUnlockRequest();
                bleUnlocker.setListener(new BleAuthUnlockRequest.AuthUnlockListener() {
                    @Override
                    public void onResult(int errorCode) {
                        view.showErrorCode(errorCode);
                    }
                });
            }
            bleUnlocker.authorizeUnlock(device, authUnlockData);
        } else {
            String appUserName = UserAccountPreferences.getLastLoginUserName(context);
            String uid = device.getUid();
            DeviceApi.lockOperation(appUserName, uid, authUnlockData.getAuthorizedUnlockId(),
                    new ExtendedResultListener() {

                        @Override
                        public void onResultReturn(BaseEvent event) {
                            // Results 0 and 26 both mark the local door user deleted and remove it
                            // from the DAO; the view receives the result code in every case.
                            if (event.getResult() == 0 || event.getResult() == 26) {
                                if (doorUserData != null) {
                                    doorUserData.setDelFlag(1);
                                    doorUserData.setUpdateTime(System.currentTimeMillis());
                                    DoorUserDao.getInstance().deleteDoorUser(doorUserData);
                                }
                            }
                            view.showErrorCode(event.getResult());
                        }
                    });
        }

    }

    /**
     * 保存的开锁口令
     */
    public String getSavedUnlockKey() {
        // The cache key joins device id and authorized unlock id as strings, so one user can hold
        // a separate code per authorization.
        return SmartLockCache.getSmsCode(UserAccountPreferences.getCurrentUserId(context),
                authUnlockData.getDeviceId() + authUnlockData.getAuthorizedUnlockId());
    }

    /**
     * 获取智能门锁设备
     */
    public Device getDevice() {
        return device;
    }

    public boolean isPushEnabled() {
        // The && is evaluated before the ?:, so this is true only when authUnlockData exists and
        // the built setting's isPush equals 1.
        return authUnlockData != null && buildPushSetting().getIsPush() == 1 ? true : false;//0为开启，1为关闭
    }

    public AuthUnlockData getAuthUnlockData() {
        return authUnlockData;
    }

    @Override

    public void onPayloadReport(String uid, String deviceId, int deviceType,
                                int endpointId, int clusterId, int attributeId, int dataType, int frameControl, int sequenceNum, int cmd, PayloadData payloadData) {
        MyLogger.kLog().d("deviceId:" + deviceId + ",deviceType:" + deviceType + ",payloadData:" + payloadData);
        // Reports are dropped unless both payload and device id are present, the id matches this
        // device ignoring case, and the payload's authorized id equals this authorization's.
        if (payloadData == null || deviceId == null) {
            return;
        }
        if (device != null && deviceId.equalsIgnoreCase(device.getDeviceId())) {
            if (authUnlockData != null && payloadData.getAuthorizedId() == authUnlockData.getAuthorizedId()) {
                if (ProductManager.isModel444(device) || ProductManager.getInstance().isSub401(device)
                        || ProductManager.getInstance().isSub400(device)) {
                    // For these models, only a type 4 report on a one-time authorization removes
                    // the record; repeating authorizations keep it.
                    if (payloadData.getType() == 4) {
                        if (authUnlockData.isAuthOnce()) {//一次性授权，删除此授权数据
                            // The record is flagged before removal, and the field keeps the
                            // flagged object after the DAO drops it.
                            authUnlockData.setDelFlag(1);
                            AuthUnlockDao.getInstance().removeData(authUnlockData);
                            view.onPayloadReceived(payloadData);
                        }
                    }
                } else if (ProductManager.isType130(device)) {
                    // Two report kinds are told apart by DeviceHelper2. The first deletes only
                    // when getNumber() is 1; the second deletes unconditionally. The 107 branch
                    // below follows the same pattern.
                    if (DeviceHelper2.isType130LowPosValid(clusterId, attributeId, payloadData.getAuthorizedId())) {
                        if (authUnlockData.getNumber() == 1) {
                            authUnlockData.setDelFlag(1);
                            AuthUnlockDao.getInstance().removeData(authUnlockData);
                            view.onPayloadReceived(payloadData);
                        }
                    } else if (DeviceHelper2.isType130Code12(clusterId, attributeId)) {
                        authUnlockData.setDelFlag(1);
                        AuthUnlockDao.getInstance().removeData(authUnlockData);
                        view.onPayloadReceived(payloadData);
                    }
                } else {
                    if (DeviceHelper2.isType107LowPosValid(clusterId,attributeId,payloadData.getAuthorizedId())) {
                        if (authUnlockData.getNumber()==1) {
                            authUnlockData.setDelFlag(1);
                            AuthUnlockDao.getInstance().removeData(authUnlockData);
                            view.onPayloadReceived(payloadData);
                        }
                    } else if (DeviceHelper2.isType107Code12(clusterId,attributeId)) {
                        authUnlockData.setDelFlag(1);
                        AuthUnlockDao.getInstance().removeData(authUnlockData);
                        view.onPayloadReceived(payloadData);
                    }
                }
            }
        }
    }

    /**
     * 读取本地数据库中的推送设置。
     * 如果本地没有或已过期，则使用默认值。
     */
    private MessagePush buildPushSetting() {
        // Reads the latest type 4 setting for the current family, this device and this authorized
        // id; device and authUnlockData must both be non-null.
        MessagePush messagePush = new MessagePushDao().findLatestByFamilyTaskAuthorizedType(FamilyHelper.getCurrentFamilyId(),
                device.getDeviceId(), authUnlockData.getAuthorizedId(), 4);
        if (messagePush != null) {
            // A setting updated before the authorization was created counts as stale: updateTime
            // 1000 against createTime 2000 falls through and has its fields overwritten with
            // defaults.
            if (messagePush.getUpdateTime() >= authUnlockData.getCreateTime()) {
                MyLogger.kLog().d("本地数据库找到推送设置。" + messagePush);
                return messagePush;
            }
            MyLogger.kLog().d("本地数据库找到已过期的推送设置，忽略并使用默认值。" + messagePush + "\n" + authUnlockData);
        } else {
            MyLogger.kLog().d("本地数据库没有推送设置，使用默认值。isUnlockNoticeOn:" + unlockNoticeOn);
            messagePush = new MessagePush();
        }
        // When a stale record was found, its other fields stay as loaded and only these are
        // replaced, so the result is never fresh from the DAO once it reaches here.
        messagePush.setUid(device.getUid());
        messagePush.setTaskId(device.getDeviceId());
        // The default follows the Bundle's "isPush" value captured in unlockNoticeOn, not any
        // stored value.
        messagePush.setIsPush(unlockNoticeOn ? 0 : 1);//0为开启，1为关闭
        messagePush.setType(4);
        messagePush.setStartTime("00:00:00");
        messagePush.setEndTime("00:00:00");
        messagePush.setWeek(0xFF);
        messagePush.setAuthorizedId(authUnlockData.getAuthorizedId());
        return messagePush;
    }
}
