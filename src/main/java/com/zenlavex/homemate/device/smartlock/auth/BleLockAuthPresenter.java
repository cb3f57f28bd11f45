/*
 * Builds a temporary unlock authorization for a smart lock, lets the screen edit it, and submits
 * it. init() picks the authorization object (AutonomouslyLockAuthUnLock for encrypted-password or
 * password-use locks, otherwise BleLockAuthUnLock), fills in defaults and pushes it to the view.
 * The setters and buildLockAuth then change that shared lockAuth. onBleAuthResult sends it over
 * Bluetooth through BleLockAuthRequest or to the server through DeviceApi. handleAuthResult stores
 * the user's phone under their name, may sync the name, and reports to the view. lockAuth is only
 * assigned in init() and onBleAuthResult, so init() must run before the setters.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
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
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.lock.ble.BleLockAuthRequest;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.SystemInfo;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.popup.ContactPopup;

import app.ble.protocol.DoorPasswordHelper;
import app.callback.ExtendedResultListener;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for the lock authorization screen. It holds the authorization being edited, the device
 * and the lock-type flags worked out at construction.
 */
public class BleLockAuthPresenter implements AuthContract.BleAuthPresenter {
    /**
     * Created lazily on the first Bluetooth-side submission and reused after that, so its listener
     * is attached only once.
     */
    private BleLockAuthRequest bleLockModel;
    private BaseActivity activity;
    private BleLockAuthUnLock lockAuth;
    private AuthContract.BleAuthView view;
    private Device device;
    private int authMode;

    /**
     * Maps an authorized user name to the phone last saved for it on this device, read from
     * SmartLockCache.
     */
    private Map<String, String> userPhones = new HashMap<>();
    /**
     * Keeps the last non-empty number picked from contacts, so an empty pick leaves the earlier
     * number in place.
     */
    private String contactPhone;


    //判断是否是蓝牙锁
    private final boolean isBleLock;
    //判断是否是BL锁
    private final boolean isBLLock;
    //判断是否是密码加密锁
    private final boolean isEncryptPwdLock;
    //判断是否是自主锁
    private final boolean isPwdUseLock;
    private final boolean isCn;

    /**
     * The lock-type flags are computed once from the device passed here. Replacing the device
     * later through setDevice or buildLockAuth does not recompute them.
     */
    public BleLockAuthPresenter(BaseActivity activity, int authModel, Device device, AuthContract.BleAuthView view) {
        this.activity = activity;
        this.device = device;
        this.view = view;
        this.authMode = authModel;
        isBLLock = ProductManager.isBlacklistModel(device);
        isBleLock = ProductManager.isType107OrSub(device);
        isEncryptPwdLock = ProductManager.isModel77d7(device);
        isPwdUseLock = ProductManager.isType130(device);
        isCn = CommonUtil2.isChinese();
        MyLogger.jLog().d(device + "\n  isBLLock=" + isBLLock + ",isBleLock:" + isBleLock + ",isCN:" + isCn);
    }

    /**
     * Only stored by setEnabled and read back by isEnabled.
     */
    private boolean enabled = true;

    private String tempUserName;


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Casts without a check, so lockAuth must already be an AutonomouslyLockAuthUnLock, which
     * init() creates only for encrypted-password or password-use locks. Otherwise the cast throws.
     */
    public void copyAutonomousSettings(AutonomouslyLockAuthUnLock autoBle) {
        ((AutonomouslyLockAuthUnLock) lockAuth).setDay(autoBle.getDay());
        ((AutonomouslyLockAuthUnLock) lockAuth).setPwdUseType(autoBle.getPwdUseType());
        ((AutonomouslyLockAuthUnLock) lockAuth).setNumber(autoBle.getNumber());
    }

    /**
     * Has no effect unless this is a password-use lock holding an autonomous authorization. When
     * it applies, it also forces password generate type 1.
     */
    public void setPwdUseType2(int pwdUseType) {
        if (isPwdUseLock() && lockAuth != null && lockAuth instanceof AutonomouslyLockAuthUnLock) {
            ((AutonomouslyLockAuthUnLock) lockAuth).setPwdUseType(pwdUseType);
            ((AutonomouslyLockAuthUnLock) lockAuth).setPwdGenerateType(1);
        }
    }

    public void setLockType(int type) {
        lockAuth.setType(type);
    }

    /**
     * Formats the password use type of the current authorization for display.
     */
    public String getLockTypeText() {
        return LockAuthTextUtil.getBlePwdUseTypeText(activity, lockAuth);
    }

    public BleLockAuthUnLock getLock() {
        return lockAuth;
    }

    /**
     * Formats the authorization's start time for display.
     */
    public String getValidTimeText() {
        return LockAuthTextUtil.getBleStartTimeText(activity, lockAuth);
    }

    /**
     * lockAuth is dereferenced before any null check, so init() must have run. An invalid phone is
     * replaced by an empty string and the area code is left unchanged.
     */
    public BleLockAuthUnLock buildLockAuth(String userName, String phoneStr, String areaCode, String lockAuthPassword) {
        lockAuth.setUserName(userName);
        if (StringUtil2.isPhoneValid(phoneStr)) {
            lockAuth.setAreaCode(areaCode);
            lockAuth.setPhone(phoneStr);
        } else {
            lockAuth.setPhone("");
        }
        if (device != null) {
            // Swaps in the stored copy of the device when one exists, so the uid written to the
            // authorization comes from the database.
            Device storedDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (storedDevice != null) {
                device = storedDevice;
                lockAuth.setUid(device.getUid());
            }
        }
        if (isPwdUseLock()) {
            if (lockAuth != null && lockAuth instanceof AutonomouslyLockAuthUnLock) {
                ((AutonomouslyLockAuthUnLock) lockAuth).setPassword(lockAuthPassword);
                ((AutonomouslyLockAuthUnLock) lockAuth).setPwdGenerateType(1);
            }
        }
        if (isEncryptPwdLock()) {
            if (lockAuth != null && lockAuth instanceof AutonomouslyLockAuthUnLock) {
                ((AutonomouslyLockAuthUnLock) lockAuth).setPwdGenerateType(1);
                // The upper-cased extended address feeds the temporary password pair: element 0 is
                // kept as the unencrypted password and element 1 as the password that is sent. Any
                // other result only logs, and the password stays unset.
                byte[] bytes = device.getExtAddr().toUpperCase().getBytes();
                String[] passwords = SecurityAes.createTempPassord(bytes);
                if (passwords != null && passwords.length == 2) {
                    ((AutonomouslyLockAuthUnLock) lockAuth).setUnencryptedPassword(passwords[0]);
                    ((AutonomouslyLockAuthUnLock) lockAuth).setPassword(passwords[1]);
                } else {
                    MyLogger.wulog().i("临时密码生成异常");
                }
            }

        }
        return lockAuth;
    }


    /**
     * An empty cursor does nothing. Any exception, such as a null cursor, is logged and swallowed.
     */
    public void onContactPicked(Intent data) {
        Uri uri = data.getData();
        try {
            Cursor cursor = activity.managedQuery(uri, null, null, null, null);
            if (cursor.moveToFirst()) {
                showContactPicker(cursor);
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }

    }


    public boolean isBLLock() {
        return isBLLock;//是否是BL锁
    }

    public boolean isBleLock() {
        return isBleLock;
    }

    public boolean isEncryptPwdLock() {
        return isEncryptPwdLock;// 密码加密锁
    }

    /**
     * A null device gives false. Bluetooth, encrypted-password and password-use locks are always
     * available. Other locks are available only while their latest authorization record is not
     * marked authorized.
     */
    public boolean isAuthAvailable() {
        if (device != null) {
            if (isBleLock() || isEncryptPwdLock() || isPwdUseLock()) {
                return true;
            } else {
                AuthUnlockData authUnlockData = AuthUnlockDao.getInstance().getLatestByDeviceId(device.getDeviceId());
                return !AuthUnlockDao.getInstance().isUnlockAuthorized(authUnlockData);
            }
        }
        return false;
    }

    /**
     * Compares whole minutes and counts the current minute as past. A start 30 seconds into the
     * current minute truncates to the same minute and returns true.
     */
    public boolean isStartInPast(long startTime) {
        long cinemaTime = System.currentTimeMillis() / 60000L;
        long startTimeMin = startTime / 60000L;
        return startTimeMin <= cinemaTime;
    }

    /**
     * The device is dereferenced before the later null check, so it must be non-null here.
     */
    public void init() {
        if (isEncryptPwdLock() || isPwdUseLock()) {
            lockAuth = new AutonomouslyLockAuthUnLock();
        } else {
            lockAuth = new BleLockAuthUnLock();
        }
        // Mode 1 on a password-use lock gives 0 uses and start and end of -1, which the time
        // checks treat as permanent. Every other case gives 1 use and 1440 minutes, which is 24
        // hours.
        if (isPwdUseLock() && authMode == 1) {
            lockAuth.setNumber(0);
            lockAuth.setStartTime(-1);
            lockAuth.setEndTime(-1);
        } else {
            lockAuth.setNumber(1);
            lockAuth.setEffectTime(1440);
        }
        lockAuth.setDeviceId(device.getDeviceId());
        // The default user name is the temporary-user label plus a compact timestamp.
        lockAuth.setUserName(activity.getResources().getString(R.string.lock_type_tmp) + " " + SystemInfo.getCurrentDateTimeCompact());
        lockAuth.setUid(device.getUid());
        lockAuth.setType(2);
        tempUserName = lockAuth.getUserName();
        view.onBleAuthRequest(lockAuth);
        if (device != null) {
            userPhones = SmartLockCache.getInstance().getSmartLockPhoneMap(device.getDeviceId());
        }
        view.onUserMapLoaded(userPhones);

    }

    /**
     * Unlike isStartInPast, the current minute is not counted as past here.
     */
    public boolean isStrictlyBeforeNow(long time) {
        long now = System.currentTimeMillis() / 60000L;
        long number = time / 60000L;
        return number < now;
    }

    /**
     * The argument is in milliseconds and the stored start is in seconds. With a start of 100 and
     * an argument of 100500, 100500 / 1000 = 100 and the method returns true.
     */
    public boolean isBeforeStartTime(long cinemaTime) {
        long startTime = lockAuth.getStartTime();
        //如果时间是永久就返回false 不判断
        if (startTime == -1L) {
            return false;
        }
        long tm = cinemaTime / 1000L;
        return tm <= startTime;
    }

    public boolean isPwdUseLock() {
        return isPwdUseLock;
    }

    /**
     * 43200 minutes is 30 days. Integer division truncates, so a start 30 days and 59 seconds
     * ahead gives 43200 and returns false.
     */
    public boolean isMoreThan30DaysAway(long startTime) {
        long now = System.currentTimeMillis();
        return (startTime - now) / 60000L > 43200L;
    }

    /**
     * 525600 minutes is 365 days, and the comparison is strictly greater.
     */
    public boolean isMoreThanOneYear(long startTime, long endTime) {
        return (endTime - startTime) / 60000L > 525600L;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Locks that are neither type 130 nor sub-400 need the lock's temporary user slot. If there is
     * none, it reports 631 for sub-type-400 devices and 500 for others, and nothing is sent.
     */
    @Override
    public void onBleAuthResult(BleLockAuthUnLock authUnLock, boolean isSetExtra) {
        this.lockAuthFlag = isSetExtra;
        if (!ProductManager.isType130(device) && !ProductManager.getInstance().isSub400(device)) {
            int userId = DoorPasswordHelper.findTempUserId(device.getDeviceId());
            if (userId == -1) {
                int errorCode = DeviceAddHelper.isSubType400Device(device) ? 631 : 500;
                view.onAuthUnlockResult(errorCode, null, null);
                return;
            }
            authUnLock.setUserId(userId);
        }
        // Type 2 and type 3 authorizations always start at the moment of submission, in Unix
        // seconds.
        if (authUnLock.getType() == 2 || authUnLock.getType() == 3) {
            authUnLock.setStartTime(SystemInfo.getUnixTimeSeconds());
        }
        MyLogger.kLog().d("Start lock auth.authUnLock:" + authUnLock);
        // Stored so that handleAuthResult uses this authorization's user name.
        lockAuth = authUnLock;
        // A type 3 end time at or before the current minute is rejected locally with 10506 before
        // any request is made.
        if (authUnLock.getType() == 3 && isStartInPast(authUnLock.getEndTime() * 1000L)) {
            MyLogger.kLog().w("选择的时间小于等于当前时间");
            view.onAuthUnlockResult(10506, null, null);
            return;
        }
        if (isBleLock() || isEncryptPwdLock() || isPwdUseLock()) {
            if (bleLockModel == null) {
                bleLockModel = new BleLockAuthRequest();
                bleLockModel.setListener(new BleLockAuthRequest.BleLockAuthCallback() {
                    @Override
                    public void onResult(int code, AuthUnlockData authUnlockData, BaseBo bleCommandResultData) {
                        MyLogger.hzqLog().d("lock action result: " + code);
                        // Only code 0 goes on to caching and sync. Any other code reaches the view
                        // unchanged, with whatever data came back.
                        if (code == 0) {
                            handleAuthResult(authUnlockData, bleCommandResultData);
                        } else {
                            view.onAuthUnlockResult(code, authUnlockData, bleCommandResultData);
                        }
                    }
                });
            }
            bleLockModel.authorizeUnlock(authUnLock);
        } else {
            DeviceApi.authUnlockLock(authUnLock, new ExtendedResultListener.ArrayEventListener() {
                @Override
                public void onArrayEvent(BaseEvent event, Object[] arrayObject) {// 锁授权回调
                    MyLogger.jLog().d("result=" + event.getResult());
                    // On the server path, element 0 is the AuthUnlockData and element 1 is the
                    // DoorUserData. A zero result with a null array falls through and is reported
                    // as 0 with no data.
                    if (event.getResult() == 0 && arrayObject != null) {
                        DoorUserData doorUserData = (DoorUserData) arrayObject[1];
                        AuthUnlockData authUnlockData = (AuthUnlockData) arrayObject[0];
                        handleAuthResult(authUnlockData, doorUserData);
                    } else {
                        if (event.getResult() == 10367) {
                            view.onAuthUnlockResult(event.getResult(), null, null);
                        } else if (event.getResult() == 29) {
                            view.onAuthUnlockResult(event.getResult(), null, null);
                        } else {
                            view.onAuthUnlockResult(event.getResult(), null, null);
                        }
                    }
                }
            });
        }
    }


    private boolean lockAuthFlag;//是否带入拓展参数

    // 处理授权后的结果
    private void handleAuthResult(AuthUnlockData authUnlockData, BaseBo unlockData) {
        // The result object is a DoorUserData on the server path. Anything else is cast to
        // DoorUserBind, so another BaseBo type would throw here.
        Intent intent = new Intent();
        intent.putExtra("authUnlockData", authUnlockData);
        intent.putExtra("device", device);
        String doorUserId;
        String name;
        if (unlockData instanceof DoorUserData) {
            intent.putExtra("doorUserData", unlockData);
            DoorUserData userData = (DoorUserData) unlockData;
            doorUserId = userData.getDoorUserId();
            // A non-empty user name on lockAuth overrides the name in the returned record and is
            // also written into that record.
            if (lockAuth != null) {
                name = lockAuth.getUserName();
                if (!TextUtils.isEmpty(name)) {
                    userData.setName(name);
                } else {
                    name = userData.getName();
                }
            } else {
                name = userData.getName();
            }
            MyLogger.kLog().d("name:" + name + ",doorUserData:" + userData);
        } else {
            intent.putExtra("ble_door_user", unlockData);
            DoorUserBind userBind = (DoorUserBind) unlockData;
            doorUserId = userBind.getBindId();
            if (lockAuth != null) {
                name = lockAuth.getUserName();
                if (!TextUtils.isEmpty(name)) {
                    userBind.setName(name);
                } else {
                    name = userBind.getName();
                }
            } else {
                name = userBind.getName();
            }
            MyLogger.kLog().d("doorUserBind:" + userBind);
        }

        MyLogger.kLog().d("authUnlockData:" + authUnlockData);
        //记住授权用户名字所对应的电话号码
        if (authUnlockData != null && !TextUtils.isEmpty(name)) {
            // The old entry for this name is removed and re-added with the new phone, or with ""
            // when there is none, so each name keeps only its latest number.
            Map<String, String> preUserPhones = SmartLockCache.getInstance().getSmartLockPhoneMap(device.getDeviceId());
            Map<String, String> userPhonesTemp = SmartLockCache.getInstance().removePhoneEntry(preUserPhones, name);
            if (TextUtils.isEmpty(authUnlockData.getPhone())) {
                userPhonesTemp.put(name, "");
            } else {
                userPhonesTemp.put(name, authUnlockData.getPhone());
            }
            SmartLockCache.getInstance().saveSmartLockPhoneMap(device.getDeviceId(), userPhonesTemp);
        }
        // The name sync runs only for locks that are neither type 107 nor type 130, and only with
        // a non-empty name. The view is told of success once the sync returns, whatever the sync's
        // own result.
        if (!ProductManager.isType107OrSub(device)  // 过滤蓝牙锁授权结果标识
                && !ProductManager.isType130(device)
                && lockAuth != null && !TextUtils.isEmpty(name)) {// name为空时不做同步请求
            DeviceApi.startLockSync(UserAccountPreferences.getLastLoginUserName(activity), device.getUid(), doorUserId, name, new ExtendedResultListener() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    view.onAuthUnlockResult(0, authUnlockData, unlockData);
                }
            });
        } else {
            view.onAuthUnlockResult(0, authUnlockData, unlockData);
        }
    }


    public boolean isCn() {
        return isCn;
    }

    /**
     * Returns true when the stored end, in seconds, is at or before the argument, which is in
     * milliseconds. A stored end of -1 means permanent and always gives false.
     */
    public boolean isEndBefore(long endTime) {
        long entryEndTime = lockAuth.getEndTime();
        //如果时间是永久就返回false 不判断
        if (entryEndTime == -1L) {
            return false;
        }
        long tm = endTime / 1000L;
        return entryEndTime <= tm;
    }

    /**
     * True when the span between the two millisecond times is more than 30 days in whole minutes.
     */
    public boolean isLongerThan30Days(long startTime, long endTime) {
        long count = (endTime - startTime) / 60000L;
        return count > 43200L;
    }

    /**
     * The picked name is passed on as given, even when empty. The phone falls back to the previous
     * pick. Any failure while building the popup is reported as a missing contacts permission.
     */
    private void showContactPicker(Cursor cursor) {
        try {
            new ContactPopup(activity, activity.getResources().getString(R.string.select_phone_title), cursor, new ContactPopup.OnResultListener() {
                @Override
                public void onResultContact(HashMap<String, String> contactMap) {
                    String number = contactMap.get("contactPhone");
                    String name = contactMap.get("contactName");
                    if (!StringUtil2.isEmpty(number)) {
                        contactPhone = number;
                    }
                    view.showBleAuthInfo(contactPhone, name);

                }
            });
        } catch (Exception e) {
            ToastUtil.showToast(R.string.security_warning_contact_no_permission);
        }
    }

    /**
     * Stops the Bluetooth request from delivering further results. It does nothing when only the
     * server path was used.
     */
    @Override
    public void release() {
        if (bleLockModel != null) {
            bleLockModel.stopProcessResult();
        }
    }

    /**
     * Pushes the current authorization to the view again and reloads the phone map, like the end
     * of init() but without resetting any values.
     */
    public void refreshAuth() {
        tempUserName = lockAuth.getUserName();
        view.onBleAuthRequest(lockAuth);
        if (device != null) {
            userPhones = SmartLockCache.getInstance().getSmartLockPhoneMap(device.getDeviceId());
        }
        view.onUserMapLoaded(userPhones);
    }

    public void setNumber2(int number) {
        lockAuth.setNumber(number);
    }

    /**
     * The effect time is in minutes, which is why init uses 1440 and setEffectHours multiplies by
     * 60.
     */
    public void setEffectTime(int effectTime) {
        lockAuth.setEffectTime(effectTime);
    }

    /**
     * Only replaces the device. The lock-type flags keep their constructor values.
     */
    public void setDevice(Device newDevice) {
        device = newDevice;
    }

    /**
     * Three hours becomes an effect time of 180. The end time is set to now in seconds, and the
     * start is overwritten again when submitted as type 2.
     */
    public void setEffectHours(int hours) {
        lockAuth.setEffectTime(hours * 60);
        lockAuth.setEndTime(SystemInfo.getUnixTimeSeconds());
        lockAuth.setType(2);
    }

    /**
     * The same millisecond value gives both fields: 7200000 becomes an effect time of 120 minutes
     * and an end time of 7200 seconds.
     */
    public void setPeriod(long period) {
        lockAuth.setEffectTime((int) (period / 60000L));
        lockAuth.setEndTime((int) (period / 1000L));
        lockAuth.setType(3);
    }

    public String getPwdText() {
        return LockAuthTextUtil.getBleEndTimeText(activity, lockAuth);
    }

    /**
     * -1 is kept as the permanent marker. Any other value is converted from milliseconds to
     * seconds, and the type becomes 1.
     */
    public void setEndTime(long endTime) {
        if (endTime == -1L) {
            lockAuth.setEndTime(-1);
        } else {
            lockAuth.setEndTime((int) (endTime / 1000L));
        }
        lockAuth.setType(1);
    }

    /**
     * Uses the same -1 rule and seconds conversion as setEndTime, and also sets type 1.
     */
    public void setStartTime(long cinemaTime) {
        if (cinemaTime == -1L) {
            lockAuth.setStartTime(-1);
        } else {
            lockAuth.setStartTime((int) (cinemaTime / 1000L));
        }
        lockAuth.setType(1);
    }
}
