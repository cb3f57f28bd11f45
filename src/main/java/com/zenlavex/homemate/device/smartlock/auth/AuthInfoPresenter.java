/*
 * Shows one temporary unlock authorization to a view and keeps it current until it runs out or is
 * used up. The constructor takes the authorization, the device and the door-user record from the
 * bundle, and loads that record from the local database when the bundle does not carry it. init
 * then passes the data, the cached code and a per-second countdown to the view, and subscribes to
 * device property reports. dismissLoading sends a request for this authorization to the lock.
 * onPropertyReport marks the authorization deleted when the lock reports it used or cancelled.
 * release stops the timer, the BLE request and the subscription, so call it when the view closes.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.zenlavex.homemate.api.DeviceApi;
import app.callback.ExtendedResultListener;
import com.zenlavex.homemate.api.listener.OnPropertyReportListener;
import com.zenlavex.homemate.ble.utils.BleLockUtils;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.PropertyReport;
import com.zenlavex.homemate.model.lock.ble.BleAuthUnlockRequest;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.AuthUnlockUtil;

public class AuthInfoPresenter implements AuthContract.LockPresenter, OnPropertyReportListener {
    private Device mDevice;
    private AuthUnlockData mAuthUnlockData;
    private DoorUserData mDoorUserData;
    private Context mContext;
    private AuthContract.LockView mIAuthInfoView;
    private CountDownTimer countDownTimer;

    private DoorUserBind mDoorUserBind;

    public AuthInfoPresenter(Context context, AuthContract.LockView IAuthInfoView, Bundle bundle) {
        mContext = context;
        mIAuthInfoView = IAuthInfoView;
        // The authorization is expected to be present: the database lookup below, init and getCode
        // all dereference it without a null check.
        mAuthUnlockData = (AuthUnlockData) bundle.getSerializable("authUnlockData");
        mDevice = (Device) bundle.getSerializable("device");
        // Only one door-user field is filled from the bundle, either "doorUserData" or
        // "ble_door_user". The other field stays null.
        if (bundle.containsKey("doorUserData")) {
            mDoorUserData = (DoorUserData) bundle.getSerializable("doorUserData");
        } else {
            mDoorUserBind = (DoorUserBind) bundle.getSerializable("ble_door_user");
        }

        //数据库拉取
        if (mDevice != null && (ProductManager.isBLELock(mDevice) ? mDoorUserBind == null : mDoorUserData == null)) {
            if (ProductManager.isBLELock(mDevice)) {
                mDoorUserBind = DoorUserBindDao.getInstance().getDoorUser(mDevice.getExtAddr(), mAuthUnlockData.getAuthorizedId());
            } else {
                mDoorUserData = DoorUserDao.getInstance().getDoorUser(mDevice.getDeviceId(), mAuthUnlockData.getAuthorizedId());
            }

        }
        MyLogger.kLog().d("mAuthUnlockData:" + mAuthUnlockData + "\nmDoorUserData:" + mDoorUserData + "\nmDoorUserBind:" + mDoorUserBind);
    }

    public void init() {
        // The view gets DoorUserData when it is set, and the DoorUserBind otherwise.
        mIAuthInfoView.onUnlockDataReceived(mAuthUnlockData, mDoorUserData == null ? mDoorUserBind : mDoorUserData);
        String code = getCode();
        boolean enableCopy = true;
        // A missing or empty cached code is shown as six asterisks, and copying is turned off.
        if (TextUtils.isEmpty(code)) {
            code = "******";
            enableCopy = false;
        }
        mIAuthInfoView.onUserInfoLoaded(code, enableCopy);
        // When no time remains, the view gets 0 once, and neither a timer nor a report
        // subscription is started. With 90 seconds left, the timer runs 90000 ms in 1000 ms ticks
        // and the view receives whole seconds such as 89, then 88.
        int diffSecendTime = AuthUnlockUtil.getRemainingSeconds(mAuthUnlockData);
        if (diffSecendTime <= 0) {
            MyLogger.kLog().w("diffSecendTime:" + diffSecendTime);
            mIAuthInfoView.onTimeChanged(0);
        } else {
            countDownTimer = new CountDownTimer(diffSecendTime * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mIAuthInfoView.onTimeChanged((int) (millisUntilFinished / 1000L));
                }

                @Override
                public void onFinish() {
                    mIAuthInfoView.onTimeChanged(0);
                }
            };
            countDownTimer.start();
            // Reports are subscribed only while the authorization is live. release unregisters in
            // every case.
            PropertyReport.getInstance(mContext).registerPropertyReport(this);
        }
    }

    public String getCode() {
        // Codes are cached per current user under a key built by joining the device id and the
        // authorized unlock id as strings.
        return SmartLockCache.getSmsCode(UserCache.getCurrentUserId(mContext), mAuthUnlockData.getDeviceId() + mAuthUnlockData.getAuthorizedUnlockId());
    }

    public Device getDevice() {
        return mDevice;
    }

    public AuthUnlockData getAuthUnlockData() {
        return mAuthUnlockData;
    }

    private BleAuthUnlockRequest bleCancelUnLockRequest;

    @Override
    public void dismissLoading() {
        if (ProductManager.isBLELock(mDevice)) {
            // One BLE request object is created on first use and reused afterwards. The lock's
            // result code goes straight to the view.
            if (bleCancelUnLockRequest == null) {
                bleCancelUnLockRequest = new BleAuthUnlockRequest();
                bleCancelUnLockRequest
                        .setListener(new BleAuthUnlockRequest.AuthUnlockListener() {
                            @Override
                            public void onResult(int result) {
                                mIAuthInfoView.showErrorCode(result);
                            }
                        });
            }
            bleCancelUnLockRequest.authorizeUnlock(mDevice, mAuthUnlockData);

        } else {
            DeviceApi.lockOperation(UserCache.getCurrentUserName(mContext), mDevice.getUid(),
                    mAuthUnlockData.getAuthorizedUnlockId(), new ExtendedResultListener() {
                        @Override
                        public void onResultReturn(BaseEvent baseEvent) {
                            // On result 0 or 26, the local DoorUserData is flagged deleted, given
                            // the current time as its update time and saved. The view receives the
                            // result code whatever it is.
                            if (baseEvent.getResult() == 0 || baseEvent.getResult() == 26) {
                                if (mDoorUserData != null) {
                                    mDoorUserData.setDelFlag(1);
                                    mDoorUserData.setUpdateTime(System.currentTimeMillis());
                                    DoorUserDao.getInstance().insertData(mDoorUserData);
                                }
                            }
                            mIAuthInfoView.showErrorCode(baseEvent.getResult());
                        }
                    });
        }
    }

    @Override
    public void onAuthFinished() {
        if (mAuthUnlockData != null) {
            // The stored copy is read again by unlock id. Success is reported when that copy is
            // gone or its status is 1 or 3; any other status reports nothing. With no
            // authorization held, success is reported straight away.
            AuthUnlockData authUnlockData = AuthUnlockDao.getInstance().getAuthUnlockData(mAuthUnlockData
                    .getAuthorizedUnlockId());
            if (authUnlockData == null || authUnlockData.getAuthorizeStatus() == 1 || authUnlockData
                    .getAuthorizeStatus() == 3) {
                mIAuthInfoView.onAuthSuccess();
            }
        } else {
            mIAuthInfoView.onAuthSuccess();
        }
    }

    @Override
    public void release() {
        // The timer and the BLE request stay null until they are created, so each is stopped only
        // if it exists.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (bleCancelUnLockRequest != null) {
            bleCancelUnLockRequest.stopProcessResult();
        }

        PropertyReport.getInstance(mContext).unregisterPropertyReport(this);
    }

    @Override
    public void onPropertyReport(String uid, String deviceId, int deviceType, int appDeviceId, int statsType, int
            value1, int value2, int value3, int value4, int alarmType, PayloadData payloadData) {
        MyLogger.kLog().d("deviceId:" + deviceId + ",deviceType:" + deviceType + ",payloadData:" + payloadData);
        // Reports are ignored when the device id differs (compared ignoring case), when the
        // authorized id differs, or when any needed value is null.
        if (payloadData == null || deviceId == null || mDevice == null || !deviceId
                .equalsIgnoreCase(mDevice.getDeviceId()) || mAuthUnlockData == null || payloadData
                .getAuthorizedId() != mAuthUnlockData.getAuthorizedId()) {
            return;
        }
        //9113老锁
        if (ProductManager.is9113Lock(mDevice)) {
            // On these locks, only a type 4 payload on a one-time authorization uses it up. The
            // record is saved with delFlag 1 and the payload is forwarded.
            if (payloadData.getType() == 4 && mAuthUnlockData.isAuthOnce()) {
                mAuthUnlockData.setDelFlag(1);
                AuthUnlockDao.getInstance().insertData(mAuthUnlockData);
                mIAuthInfoView.onPayloadReceived(payloadData);
            }
        } else {
            // On other locks, a lock-status report for this authorized id uses up the
            // authorization only when its number is 1. A cancellation report removes it whatever
            // its number is.
            if (BleLockUtils.isReportLockStatus(statsType, value1, payloadData.getAuthorizedId())) {
                if (mAuthUnlockData.getNumber() == 1) {
                    mAuthUnlockData.setDelFlag(1);
                    AuthUnlockDao.getInstance().insertData(mAuthUnlockData);
                    mIAuthInfoView.onPayloadReceived(payloadData);
                }
            } else if (BleLockUtils.isReportAuthCanceled(statsType, value1)) {
                mAuthUnlockData.setDelFlag(1);
                AuthUnlockDao.getInstance().insertData(mAuthUnlockData);
                mIAuthInfoView.onPayloadReceived(payloadData);
            }
        }
    }
}
