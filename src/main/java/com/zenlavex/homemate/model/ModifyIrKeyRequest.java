/*
 * Renames infrared keys on the server and mirrors the names in local storage. modifyIrKey stores a
 * single key id, a remote id and a name. modifyIrKeys stores a list instead. On a matching reply
 * with command 64, unless isUpdateData says otherwise, the handler stops the serial. On result 0
 * it updates local data, choosing the path by whether irKeys is non-empty. It then reports
 * deviceId, the serial and the result through onModifyIrKeyResult and any eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.event.ModifyIrKeyEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class ModifyIrKeyRequest extends BaseRequest2 {
    /**
     * When non-empty, the list selects the batch path in the handler. modifyIrKey sets it to null
     * to force the single-key path.
     */
    private List<DeviceIr> irKeys;
    private String keyName;
    private String remoteId;
    private String deviceId;
    private String deviceIrId;
    private Context cxt;

    public ModifyIrKeyRequest(Context cxt) {
        this.cxt = cxt;
    }

    @Override
    protected final void onAsyncException(String tag, long serial, int errorCode) {
        ModifyIrKeyEvent event = new ModifyIrKeyEvent(64,
                serial, errorCode);
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(ModifyIrKeyEvent event) {
        long reSerial = event.getSerial();
        if (!needProcess(reSerial) || event.getCmd() != 64) {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }
        unregisterEvent(this);
        if (!isUpdateData(reSerial, event.getResult())) {
            stopRequest(reSerial);
            if (event.getResult() == 0) {
                // For example, after modifyIrKeys with two keys, both stored rows get their new
                // names. After modifyIrKey the list is null, so the else branch runs.
                if (!CollectionUtils.isEmptyCollection(irKeys)) {
                    for (DeviceIr deviceIr : irKeys) {
                        DeviceIrDao deviceIrDao = DeviceIrDao.getInstance();
                        // Each key's row is looked up by its deviceIrId. Keys with no local row
                        // are skipped without error.
                        DeviceIr irkey = deviceIrDao.getByDeviceIrId(deviceIr.getDeviceIrId());
                        if (irkey != null) {
                            irkey.setKeyName(deviceIr.getKeyName());
                            deviceIrDao.updateDeviceIrRecord(irkey);
                        }
                    }
                } else {
                    // deviceIrId and remoteId are handled independently. Either, both or neither
                    // local record is renamed, depending on which ids were given.
                    if (deviceIrId != null) {
                        DeviceIrDao deviceIrDao = DeviceIrDao.getInstance();
                        DeviceIr irkey = deviceIrDao.getByDeviceIrId(deviceIrId);
                        irkey.setKeyName(keyName);
                        deviceIrDao.updateDeviceIrRecord(irkey);
                    }
                    if (remoteId != null) {
                        KKIrDao kkIr = KKIrDao.getInstance();
                        kkIr.updateName(remoteId, keyName);
                    }
                }
            }
            onModifyIrKeyResult(deviceId, reSerial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    public void modifyIrKey(String uid, String deviceId, String keyId, String remoteId, String keyName) {
        this.deviceId = deviceId;
        this.keyName = keyName;
        this.deviceIrId = keyId;
        this.remoteId = remoteId;
        irKeys = null;
        Command proto = ServerRequestBuilder.sendIrKey(cxt, deviceId, uid, keyId, remoteId, keyName);
        doRequestAsync(cxt, this, proto);
    }

    /**
     * The single-key fields are not cleared here. With a null or empty list, a successful reply
     * falls back to the single-key path and uses any deviceIrId, remoteId and keyName left from an
     * earlier modifyIrKey call.
     */
    public void modifyIrKeys(String uid, String deviceId, List<DeviceIr> irKeys) {
        this.deviceId = deviceId;
        this.irKeys = irKeys;
        Command proto = ServerRequestBuilder.sendIrKeys(cxt, deviceId, uid, irKeys);
        doRequestAsync(cxt, this, proto);
    }

    /**
     * 异步请求处理的回调接口文件
     */
    public abstract void onModifyIrKeyResult(String deviceId, long serial, int result);
}
