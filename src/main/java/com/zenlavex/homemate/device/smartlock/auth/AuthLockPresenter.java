/*
 * Builds a temporary unlock authorization for a lock, sends it, and records the visitor it
 * creates. init makes a C1-specific or BLE authorization object with default values (one use, 1440
 * minutes, a timestamped name) and loads the visitor names and phones recently used for the
 * device. Setters and getAuthUnLock then change its duration, end time, mode, name, phone and
 * password. onBleAuthResult sends it either through a BLE request or through the server API. On
 * success, setVisitiorName applies the name to the door user, updates the cached phone list and,
 * for non-BLE locks, syncs the name to the server before reporting result 0 to the view.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import app.callback.ExtendedResultListener;
import com.zenlavex.homemate.ble.utils.DoorUserBindHelper;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.lock.AutonomouslyLockAuthUnLock;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.lock.ble.BleLockAuthUnLockRequest;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.popup.ContactPopup;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建对象的时候，认证方式是按次认证，生效时间是1440x60秒
 */

public class AuthLockPresenter implements AuthContract.BleAuthPresenter {

    private AuthContract.BleAuthView mAuthLockView;
    private BaseActivity mContext;
    private Device mDevice;
    /**
     * These lock-kind flags are fixed in the constructor. Replacing mDevice through setDevice or
     * getAuthUnLock does not recompute them.
     */
    private final boolean isBLLock;
    private final boolean isBLELock;
    private final boolean isC1Lock;
    private final boolean isCn;
    /**
     * Maps each visitor name to a phone number, and is stored per device id in SmartLockCache.
     */
    private Map<String, String> mRecentUsers = new HashMap<>();
    private String mSelectPhoneNumber;
    private BleLockAuthUnLock mAuthUnLock;
    private String mDefaultVisitorName;
    private boolean isSetPhoneNumberToVisitor;

    private BleLockAuthUnLockRequest mBleLockAuthUnLockRequest;

    public AuthLockPresenter(BaseActivity activity, Device device, AuthContract.BleAuthView authLockView) {
        mContext = activity;
        mDevice = device;
        mAuthLockView = authLockView;
        isBLLock = ProductManager.isBLLock(device);
        isBLELock = ProductManager.isBLELock(device);
        isC1Lock = ProductManager.isC1Lock(device);
        isCn = PhoneUtil.isCN();
        MyLogger.jLog().d(device + "\n  isBLLock=" + isBLLock + ",isBleLock:" + isBLELock + ",isCN:" + isCn);
    }

    /**
     * Call this before any setter or getAuthUnLock, because they all dereference mAuthUnLock
     * without a check.
     */
    public void init() {
        if (isC1Lock()) {
            mAuthUnLock = new AutonomouslyLockAuthUnLock();
        } else {
            mAuthUnLock = new BleLockAuthUnLock();
        }
        mAuthUnLock.setDeviceId(mDevice.getDeviceId());
        mAuthUnLock.setNumber(1);
        // 1 * 24 * 60 gives 1440 minutes, which is one day.
        mAuthUnLock.setEffectTime(1 * 24 * 60);
        mAuthUnLock.setUserName(mContext.getResources().getString(R.string.lock_type_tmp) + " " + DateUtil.getNowTime());
        mAuthUnLock.setUid(mDevice.getUid());
        // Type 2 goes with a duration in minutes (see setEffectTime). Type 3 goes with an absolute
        // end time (see setEndTime).
        mAuthUnLock.setType(2);
        mDefaultVisitorName = mAuthUnLock.getUserName();
        mAuthLockView.onBleAuthRequest(mAuthUnLock);

        if (mDevice != null) {
            mRecentUsers = SmartLockCache.getInstance().getPhoneInfo(mDevice.getDeviceId());
        }
        mAuthLockView.onUserMapLoaded(mRecentUsers);
    }

    public void setDevice(Device device) {
        mDevice = device;
    }

    @Override
    public void onBleAuthResult(BleLockAuthUnLock authUnLock, boolean isSetPhoneNumberToVisitor) {
        this.isSetPhoneNumberToVisitor = isSetPhoneNumberToVisitor;
        // A result of -1 stops the flow with code 500 before anything is sent to the lock or the
        // server.
        int lockUserId = DoorUserBindHelper.getValidUserId(mDevice.getDeviceId());
        if (lockUserId == -1) {
            mAuthLockView.onAuthUnlockResult(500, null, null);
        } else {
            authUnLock.setUserId(lockUserId);
            authUnLock.setStartTime(DateUtil.getUTCTime());
            MyLogger.kLog().d("Start lock auth.authUnLock:" + authUnLock);
            mAuthUnLock = authUnLock;
            // End time is stored in seconds, so it is multiplied by 1000 for isEarilerTime. A type
            // 3 end at or before the current minute is rejected with code 10506.
            if (authUnLock.getType() == 3 && isEarilerTime(authUnLock.getEndTime() * 1000L)) {
                MyLogger.kLog().w("选择的时间小于等于当前时间");
                mAuthLockView.onAuthUnlockResult(10506, null, null);
            } else if (isBleLock() || isC1Lock()) {
                // The request and its listener are built once and reused. Only result 0 goes on to
                // setVisitiorName; any other code goes to the view with whatever data came back.
                if (mBleLockAuthUnLockRequest == null) {
                    mBleLockAuthUnLockRequest = new BleLockAuthUnLockRequest();
                    mBleLockAuthUnLockRequest.setOnBleAuthUnLockListener(new BleLockAuthUnLockRequest.OnBleAuthUnLockListener() {
                        @Override
                        public void onAuthUnLockResult(int result, AuthUnlockData authUnlockData, BaseBo doorUserBind) {
                            if (result == 0) {
                                setVisitiorName(authUnlockData, doorUserBind);
                            } else {
                                mAuthLockView.onAuthUnlockResult(result, authUnlockData, doorUserBind);
                            }
                        }
                    });
                }
                mBleLockAuthUnLockRequest.startAuthUnlock(authUnLock);
            } else {
                DeviceApi.authUnlockLock(authUnLock, new ExtendedResultListener.ArrayEventListener() {

                    @Override
                    public void onArrayEvent(BaseEvent baseEvent, Object[] datas) {
                        MyLogger.jLog().d("result=" + baseEvent.getResult());
                        // datas[0] holds the new authorization and datas[1] its DoorUserData.
                        // Every failure, 367 and 29 included, passes only the code, with null
                        // data.
                        if (baseEvent.getResult() == 0 && datas != null) {
                            DoorUserData doorUserData = ((DoorUserData) datas[1]);
                            AuthUnlockData authUnlockData = (AuthUnlockData) datas[0];
                            setVisitiorName(authUnlockData, doorUserData);
                        } else if (baseEvent.getResult() == 367) {
                            mAuthLockView.onAuthUnlockResult(baseEvent.getResult(), null, null);
                        } else if (baseEvent.getResult() == 29) {
                            mAuthLockView.onAuthUnlockResult(baseEvent.getResult(), null, null);
                        } else {
                            mAuthLockView.onAuthUnlockResult(baseEvent.getResult(), null, null);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void release() {
        if (mBleLockAuthUnLockRequest != null) {
            mBleLockAuthUnLockRequest.stopProcessResult();
        }
    }

    /**
     * The intent uses the same extra keys that AuthInfoPresenter reads from its bundle:
     * authUnlockData, device, and either doorUserData or ble_door_user.
     */
    private void setVisitiorName(AuthUnlockData authUnlockData, BaseBo baseBo) {
        Intent intent = new Intent();
        intent.putExtra("authUnlockData", authUnlockData);
        intent.putExtra("device", mDevice);
        String doorUserId = null;
        String name = null;
        if (baseBo instanceof DoorUserData) {
            intent.putExtra("doorUserData", baseBo);
            DoorUserData doorUserData = (DoorUserData) baseBo;
            doorUserId = doorUserData.getDoorUserId();
            // A non-empty name on the pending authorization wins and is written into the door-user
            // record. Otherwise the record's own name is used.
            if (mAuthUnLock != null) {
                name = mAuthUnLock.getUserName();
                if (!TextUtils.isEmpty(name)) {
                    doorUserData.setName(name);
                } else {
                    name = doorUserData.getName();
                }
            } else {
                name = doorUserData.getName();
            }

            MyLogger.kLog().d("name:" + name + ",doorUserData:" + doorUserData);
        } else {
            //DoorUserBind
            intent.putExtra("ble_door_user", baseBo);
            // Any object that is not a DoorUserData is cast to DoorUserBind, and its bind id
            // serves as the door user id for the sync below.
            DoorUserBind doorUserBind = (DoorUserBind) baseBo;
            doorUserId = doorUserBind.getBindId();
            if (mAuthUnLock != null) {
                name = mAuthUnLock.getUserName();
                if (!TextUtils.isEmpty(name)) {
                    doorUserBind.setName(name);
                } else {
                    name = doorUserBind.getName();
                }
            } else {
                name = doorUserBind.getName();
            }
            MyLogger.kLog().d("doorUserBind:" + doorUserBind);
        }
        MyLogger.kLog().d("authUnlockData:" + authUnlockData);
        if (authUnlockData != null && !TextUtils.isEmpty(name)) {

            // The device's cached map goes through limitData with the new name, then the name is
            // stored with its phone (or an empty string when there is none) and the map is saved.
            // With no name or no authorization, the cache is left untouched.
            Map<String, String> phoneData = SmartLockCache.getInstance().getPhoneInfo(mDevice.getDeviceId());
            //排除名字相同的信息
            phoneData = SmartLockCache.getInstance().limitData(phoneData, name);

            if (TextUtils.isEmpty(authUnlockData.getPhone())) {
                phoneData.put(name, "");
            } else {
                phoneData.put(name, authUnlockData.getPhone());
            }

            SmartLockCache.getInstance().savePhoneInfo(mDevice.getDeviceId(), phoneData);
        }

        // Non-BLE locks with a name sync it to the server first. The view gets result 0 whatever
        // the sync returns, and only after it answers.
        if (!ProductManager.isBLELock(mDevice) && mAuthUnLock != null && (!TextUtils.isEmpty(name))) {
            DeviceApi.startLockSync(UserCache.getCurrentUserName(mContext), mDevice.getUid(), doorUserId, name, new ExtendedResultListener() {
                @Override
                public void onResultReturn(BaseEvent baseEvent) {
                    //无论是否成功
                    mAuthLockView.onAuthUnlockResult(0, authUnlockData, baseBo);
                }
            });
        } else {
            mAuthLockView.onAuthUnlockResult(0, authUnlockData, baseBo);
        }
    }

    /**
     * 目前只有9113的老锁才有按次认证的限制
     */
    public boolean isCanAuth() {

        // Returns false when there is no device. BLE and C1 locks may always authorize. Other
        // locks are blocked while is9113LockAvailableData accepts the available authorization
        // stored for the device.
        boolean isEn = false;
        if (mDevice != null) {
            isEn = true;
            if (!isBleLock() && !isC1Lock()) {
                AuthUnlockData authUnlockData = AuthUnlockDao.getInstance().getAvailableAuth(mDevice.getDeviceId());
                if (AuthUnlockDao.getInstance().is9113LockAvailableData(authUnlockData)) {
                    isEn = false;
                }
            }
        }
        return isEn;
    }

    public boolean isBLLock() {
        return isBLLock;
    }

    public boolean isBleLock() {
        return isBLELock;
    }

    public boolean isC1Lock() {
        return isC1Lock;
    }

    public boolean isPhoneCNLanguage() {
        return isCn;
    }

    public void setEffectTime(int hour) {
        // Hours become minutes, so 2 becomes 120. The end time is set to the current UTC time, and
        // the mode goes back to duration type 2.
        mAuthUnLock.setEffectTime(hour * 60);
        mAuthUnLock.setEndTime(DateUtil.getUTCTime());
        mAuthUnLock.setType(2);
    }

    /**
     * @param enddTime 截止时间
     */
    public void setEndTime(long enddTime) {
        // enddTime is in milliseconds. For 1700000000000 the end time is 1700000000 seconds, and
        // effect time becomes 28333333 minutes, which counts whole minutes since the epoch rather
        // than a span.
        mAuthUnLock.setEffectTime((int) (enddTime / 1000 / 60));
        mAuthUnLock.setEndTime((int) (enddTime / 1000));
        mAuthUnLock.setType(3);
    }

    public boolean isEarilerTime(long selectTime) {
        // Compares whole minutes, so a time later in the current minute still counts as earlier.
        // With now at 10:00:20 and 10:00:50 selected, both give the same minute and the method
        // returns true.
        long curMin = System.currentTimeMillis() / 1000 / 60;
        long selectMin = selectTime / 1000 / 60;
        return selectMin <= curMin;
    }

    public boolean isMoreThan30Days(long selectTime) {
        // The gap from now is cut down to whole minutes and compared with 43200. A gap of exactly
        // 30 days does not count as more.
        long selMin = (selectTime - System.currentTimeMillis()) / 1000 / 60;
        //30天
        long thirtyDaysMin = 30 * 24 * 60;
        return selMin > thirtyDaysMin;
    }

    public void seAuthVatidity(int authVatidity) {
        // Takes minutes as they are, unlike setEffectTime, which takes hours.
        mAuthUnLock.setEffectTime(authVatidity);
    }

    public void setAuthMode(int authMode) {
        mAuthUnLock.setNumber(authMode);
    }


    /**
     * 选择号码
     */
    public void getUserPhone(Intent data) {
        Uri contactData = data.getData();
        try {
            // managedQuery leaves the cursor to the activity, so it is closed here only below API
            // 14. A null cursor or a query failure is caught and logged.
            Cursor cursor = mContext.managedQuery(contactData, null, null, null, null);
            if (cursor.moveToFirst()) {
                getContactPhone(cursor);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                cursor.close();
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }

    }

    private void getContactPhone(Cursor cursor) {
        try {
            // If building the popup throws, a contact-permission toast is shown instead. An empty
            // phone keeps the earlier selection, but the view always receives the current number
            // together with the chosen name.
            new ContactPopup(mContext, mContext.getResources().getString(R.string.select_phone_title), cursor, new ContactPopup.OnResultListener() {
                @Override
                public void onResultContact(HashMap<String, String> map) {
                    String phone = map.get("contactPhone");
                    String contactName = map.get("contactName");
                    if (!StringUtil.isEmpty(phone)) {
                        mSelectPhoneNumber = phone;
                    }
                    mAuthLockView.showBleAuthInfo(mSelectPhoneNumber, contactName);
                }
            });
        } catch (Exception e) {
            ToastUtil.showToast(R.string.security_warning_contact_no_permission);
        }

    }

    public BleLockAuthUnLock getAuthUnLock(String name, String phoneNumber) {
        mAuthUnLock.setUserName(name);
        // A string that fails StringUtil.isPhone is stored as an empty phone.
        if (StringUtil.isPhone(phoneNumber)) {
            mAuthUnLock.setPhone(phoneNumber);
        } else {
            mAuthUnLock.setPhone("");
        }

        if (mDevice != null) {
            // The device is reloaded from the database so the authorization carries the latest
            // uid. If the device is not found, the old object and uid stay.
            Device device = DeviceDao.getInstance().getDevice(mDevice.getDeviceId());
            if (device != null) {
                mDevice = device;
                mAuthUnLock.setUid(mDevice.getUid());
            }
        }
        if (isC1Lock() && mAuthUnLock != null && mAuthUnLock instanceof AutonomouslyLockAuthUnLock) {
            ((AutonomouslyLockAuthUnLock) mAuthUnLock).setPwdGenerateType(1);
            // For C1 locks, a password pair is derived from the upper-cased extended address
            // bytes. Element 0 becomes the unencrypted password and element 1 the password. Any
            // other result is only logged, and the fields are left unset.
            String[] tempPassword = SecurityAes.createTempPassord(mDevice.getExtAddr().toUpperCase().getBytes());
            if (tempPassword != null && tempPassword.length == 2) {
                ((AutonomouslyLockAuthUnLock) mAuthUnLock).setUnencryptedPassword(tempPassword[0]);
                ((AutonomouslyLockAuthUnLock) mAuthUnLock).setPassword(tempPassword[1]);
            } else {
                MyLogger.wulog().i("临时密码生成异常");
            }
        }
        return mAuthUnLock;
    }

    public BleLockAuthUnLock getAuthUnLock() {
        return mAuthUnLock;
    }
}
