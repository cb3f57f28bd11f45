/*
 * Adds a fingerprint or a password to one door user in two stages: a BLE AddIdentifyRequest on the
 * lock, then an edit of the stored user through BleDoorUserEditRequest. addFinger saves as soon as
 * the BLE step succeeds. startFingerRecord instead registers this object with BleReportDispatcher
 * and saves when an add-finger report with status 0 arrives. A failed fingerprint save, or a
 * status 1 report, runs a BleNameRequest on the lock before the failure is reported. Every entry
 * point calls releaseTasks first, which stops earlier requests and unregisters from report
 * dispatch.
 */
package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.ble.AddIdentifyRequest;
import com.zenlavex.homemate.ble.BleNameRequest;
import com.zenlavex.homemate.ble.BleReportDispatcher;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.lock.response.AddFingerReport;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.model.lock.ble.BleDoorUserEditRequest;
import com.zenlavex.homemate.sharedPreferences.BleKeyPrefs;

import com.zenlavex.homemate.ble.listener.OnAddFingerReportListener;

public class DoorFingerBinder implements OnAddFingerReportListener {
    private AddIdentifyRequest bleTask;
    private BleNameRequest fingerTask;
    private BleDoorUserEditRequest lockFingerModel;
    /**
     * fingerIndex, extAddr and fingerData are written only by startFingerRecord and read by
     * onPropertyReport.
     */
    private int fingerIndex;
    private String extAddr;
    private String fingerData;
    /**
     * Read when each callback fires, not captured at start, so a setDoorUser call between start
     * and result changes which user is saved.
     */
    DoorUserBind doorUser;
    FingerAddListener listener;
    FingerReportCallback reportListener;

    public interface FingerAddListener {
        void onFailure(FailType type, int code);

        void onSuccess(int index);
    }

    public interface FingerReportCallback {
        void onReport(AddFingerReport report);
    }

    public DoorFingerBinder(DoorUserBind doorUser) {
        this.doorUser = doorUser;
    }

    private void releaseTasks() {
        if (lockFingerModel != null) {
            lockFingerModel.stopProcessResult();
            lockFingerModel = null;
        }
        if (bleTask != null) {
            bleTask.stopRequest();
            bleTask = null;
        }
        if (fingerTask != null) {
            fingerTask.stopRequest();
            fingerTask = null;
        }
        BleReportDispatcher.getInstance().unregisterListener(this);
    }

    private void startAddFinger(int index, String blueExtAddr, String extInfo, String fingerId) {
        // These locals shadow the fields of the same names, so this path leaves the values set by
        // startFingerRecord untouched.
        final String extAddr = blueExtAddr;
        final String fingerData = fingerId;

        releaseTasks();

        bleTask = new AddIdentifyRequest();
        bleTask.setListener(new AddIdentifyRequest.AddIdentifyListener() {
            @Override
            public void onResult(int resultCode, int status, long timestamp) {
                if (resultCode == 0) {
                    // 保存指纹到服务器
                    saveFingerToUser(doorUser, extAddr, fingerData, timestamp);
                } else {
                    notifyFailure(FailType.BLE, resultCode);
                }
            }
        });

        // Sends extInfo with the request; the fingerprint id is kept only for the save step.
        bleTask.requestAddIdentifyAlt(index, blueExtAddr, extInfo);
    }

    /**
     * On success, saves the BLE timestamp for the device found by the user's extAddr and reports
     * the user's authorized id. On failure, rolls back on the lock under that same authorized id
     * and then reports FailType.SERVER.
     */
    private void saveFingerToUser(DoorUserBind user, String blueExtAddr, String fingerData, long timestamp) {
        lockFingerModel = new BleDoorUserEditRequest();
        lockFingerModel.setListener(new BleDoorUserEditRequest.DoorUserEditListener() {
            @Override
            public void onResult(int resultCode) {
                if (resultCode == 0) {
                    Device device = DeviceDao2.getInstance().findLatestByColumn("extAddr", user.getExtAddr());
                    if (device != null) {
                        BleKeyPrefs.saveUpdateTime(device.getBlueExtAddr(), timestamp);
                    }
                    notifySuccess(user.getAuthorizedId());
                } else {
                    // 恢复指纹状态
                    rollbackFinger(FailType.SERVER, user.getAuthorizedId(),
                            blueExtAddr, resultCode);
                }
            }
        });
        lockFingerModel.requestEditUser(user, blueExtAddr, fingerData, timestamp);
    }

    /**
     * Whatever the lock answers, the door user's update time is refreshed from the reply and the
     * request is stopped. The caller then gets the failType and errorCode passed in, not the
     * rollback's result code.
     */
    private void rollbackFinger(final FailType failType, int index,
                                final String blueExtAddr, final int errorCode) {
        fingerTask = new BleNameRequest();
        fingerTask.setListener(new BleNameRequest.BleNameListener() {
            @Override
            public void onResult(int resultCode, long timestamp) {
                MyLogger.hlog().d("添加" + blueExtAddr + "失败，恢复结果:" + resultCode);
                if (doorUser != null) {
                    // 更新本地数据
                    DeviceSettingModel.updateUserUpdateTime(doorUser.getExtAddr(), timestamp);
                }
                fingerTask.stopRequest();
                // 通知失败
                notifyFailure(failType, errorCode);
            }

            // Name reports are not used during a rollback.
            @Override
            public void onReport(int fingerIndex, String fingerName, long timestamp) {

            }
        });
        fingerTask.requestName(index, blueExtAddr);
    }

    /**
     * 在门锁上开始录入指纹，录入结果通过上报返回
     */
    public void startFingerRecord(int index, String blueExtAddr, String fingerId) {
        releaseTasks();

        bleTask = new AddIdentifyRequest();
        bleTask.setListener(new AddIdentifyRequest.AddIdentifyListener() {
            @Override
            public void onResult(int resultCode, int status, long timestamp) {
                // Success only means recording has begun; the outcome arrives later through
                // onPropertyReport.
                if (resultCode == 0) {
                    // 注册指纹录入上报
                    BleReportDispatcher.getInstance().registerListener(DoorFingerBinder.this);
                } else {
                    // 通知失败
                    notifyFailure(FailType.BLE, resultCode);
                }
            }
        });
        // onPropertyReport reads these fields, so they must be set before the request is sent.
        fingerIndex = index;
        extAddr = blueExtAddr;
        fingerData = fingerId;
        bleTask.requestAddIdentifyNoExtra(index, blueExtAddr);
    }

    public void addFinger(int index, String blueExtAddr, String extInfo, String fingerId) {
        startAddFinger(index, blueExtAddr, extInfo, fingerId);
    }

    /**
     * Adds a password to the door user on the lock, then saves the slot to the server under
     * {@code key} (pwd1/pwd2) with {@code label} as its stored value.
     */
    public void addPassword(int index, final String key, String password, final String label) {
        // Like the other entry points this starts over, so a password add cancels any pending
        // fingerprint recording.
        releaseTasks();

        bleTask = new AddIdentifyRequest();
        bleTask.setListener(new AddIdentifyRequest.AddIdentifyListener() {
            @Override
            public void onResult(int resultCode, int status, long timestamp) {
                if (resultCode == 0) {
                    savePasswordToUser(doorUser, key, label, timestamp);
                } else {
                    notifyFailure(FailType.BLE, resultCode);
                }
            }
        });
        // the lock takes the slot (pwd1/pwd2) as the item and the password as its value
        bleTask.requestAddIdentify(index, key, password);
    }

    /**
     * Stores label under key on the user and reports the authorized id; unlike the fingerprint
     * path, no update time is saved and a failure is not rolled back on the lock.
     */
    private void savePasswordToUser(final DoorUserBind user, String key, String label, long timestamp) {
        lockFingerModel = new BleDoorUserEditRequest();
        lockFingerModel.setListener(new BleDoorUserEditRequest.DoorUserEditListener() {
            @Override
            public void onResult(int resultCode) {
                if (resultCode == 0) {
                    notifySuccess(user.getAuthorizedId());
                } else {
                    notifyFailure(FailType.SERVER, resultCode);
                }
            }
        });
        lockFingerModel.editDoorUserBindField(user, key, label, timestamp);
    }

    public void notifyFailure(FailType type, int errorCode) {
        if (listener != null) {
            listener.onFailure(type, errorCode);
        }
    }

    /**
     * Status 0 saves the fingerprint with the report's timestamp. Status 1 rolls back under
     * fingerIndex with error code 1. Both unregister, so only one outcome is handled, while any
     * other status keeps listening. Every report, null included, is then forwarded to
     * reportListener.
     */
    @Override
    public void onPropertyReport(AddFingerReport report) {

        if (report != null) {
            int status = report.getStatus();
            switch (status) {
                case 0:
                    long timestamp = report.getTimestamp();
                    // 保存指纹到服务器
                    saveFingerToUser(doorUser, extAddr, fingerData, timestamp);
                    BleReportDispatcher.getInstance().unregisterListener(this);
                    break;
                case 1:
                    // 指纹录入失败
                    MyLogger.hlog().d("指纹录入失败");
                    BleReportDispatcher.getInstance().unregisterListener(this);
                    rollbackFinger(FailType.BLE, fingerIndex, extAddr, 1);
                    break;
                default:
                    break;
            }
        }

        if (reportListener != null) {
            reportListener.onReport(report);
        }

    }

    public void notifySuccess(int index) {
        if (listener != null) {
            listener.onSuccess(index);
        }
    }

    public void setDoorUser(DoorUserBind doorUser) {
        this.doorUser = doorUser;
    }

    public void setReportListener(FingerReportCallback reportListener) {
        this.reportListener = reportListener;
    }

    public void setListener(FingerAddListener listener) {
        this.listener = listener;
    }

    /**
     * Also clears both listeners, so nothing is reported after this.
     */
    public void reset() {
        releaseTasks();
        listener = null;
        reportListener = null;
    }
}
