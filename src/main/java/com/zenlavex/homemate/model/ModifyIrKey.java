/*
 * Renames infrared keys for a device, either one key identified by a device IR id and/or a KK IR
 * id, or a batch given as a list of DeviceIr entries that carry the new names. The start methods
 * store the request details in fields. On a matching reply with command 64 and result 0, the
 * handler writes the new names to the local DAOs, then calls onModifyIrKeyResult and the listener.
 * The batch path is taken whenever the stored list is non-empty. onAsyncException posts command 64
 * so errors reach the same handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.event.ModifyIrKeyEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 键值
 */
public abstract class ModifyIrKey extends BaseRequest {
    private Context mContext;
    private String mKeyName;
    private String mDeviceIrId;
    private String mKkIrId;
    private String mUid;
    private List<DeviceIr> deviceIrList;

    public ModifyIrKey(Context context) {
        mContext = context;
    }

    /**
     * 修改按键名称
     *
     * @param userName 用户账号
     * @param uid      设备id（对应设备表）
     * @param keyName  按键的“新名称”
     */
    public void startModifyIrKey(String userName, String uid, String deviceIrId, String kkIrId, String keyName) {
        mUid = uid;
        mKeyName = keyName;
        mDeviceIrId = deviceIrId;
        mKkIrId = kkIrId;
        // Clears any list left by an earlier batch call so the reply to this single-key request
        // does not take the batch branch.
        deviceIrList = null;
        Command command = CmdManager.modifyIrKey(mContext, uid, userName, deviceIrId, kkIrId, keyName);
        doRequestAsync(mContext, this, command);
    }

    /**
     * Batch form; the stored list alone decides that the reply updates keys entry by entry.
     */
    public void startModifyIrKey(String userName, String uid, List<DeviceIr> deviceIrList) {
        mUid = uid;
        this.deviceIrList = deviceIrList;
        Command command = CmdManager.modifyIrKey(mContext, uid, userName, deviceIrList);
        doRequestAsync(mContext, this, command);
    }


    /**
     * 该事件接收EventBus消息机制post过来的事件
     *
     * @param event
     */
    public final void onEventMainThread(ModifyIrKeyEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 64) {
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            if (event.getResult() == 0) {
                // update local key names
                if (!CollectionUtils.isEmpty(deviceIrList)) {
                    // Each entry is looked up locally by its device IR id; entries with no local
                    // row are skipped, and a matched row gets the entry's new name before
                    // insertOne stores it.
                    for (DeviceIr deviceIr : deviceIrList) {
                        DeviceIr localDeviceIr = DeviceIrDao.getInstance().selDeviceIrByUidAndDeviceIrId(deviceIr.getDeviceIrId());
                        if (localDeviceIr != null) {
                            localDeviceIr.setKeyName(deviceIr.getKeyName());
                            DeviceIrDao.getInstance().insertOne(localDeviceIr);
                        }
                    }
                } else {
                    if (mDeviceIrId != null) {
                        // Single-key path: the local device IR row for the stored id receives the
                        // stored new key name.
                        DeviceIr deviceIr = DeviceIrDao.getInstance().selDeviceIrByUidAndDeviceIrId(mDeviceIrId);
                        deviceIr.setKeyName(mKeyName);
                        DeviceIrDao.getInstance().insertData(deviceIr);
                    }
                    // Independent of the device IR update, so one reply can rename both a device
                    // IR key and a KK IR key.
                    if (mKkIrId != null) {
                        KKIrDao.getInstance().updateKKIrName(mKkIrId, mKeyName);
                    }
                }

            }
            // Passes the uid stored at start, not a uid from the event.
            onModifyIrKeyResult(mUid, reSerial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 异步请求cmd返回异常时回调
     *
     * @param serial 序列号
     */
    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new ModifyIrKeyEvent(64, serial, result));
    }

    /**
     * 修改按键名称的回调
     *
     * @param result
     */
    public abstract void onModifyIrKeyResult(String uid, long serial, int result);
}
