/*
 * Sends firmware upgrade requests and reports the server's answer through a single hook.
 * requestUpgrade copies its arguments into fields and sends them as command 76. upgradeDevice and
 * upgradeDeviceWithDevice build an exec-cmd payload for command 15 that asks the OTA service to
 * run execUpgrade with one or two version objects. Every send path first stores extAddr, version
 * and upgradeType, because both result callbacks end in finishUpgrade, which passes those stored
 * values to onUpgradeResult. An instance therefore reports the values of the most recent upgrade
 * it sent.
 */
package com.zenlavex.homemate.model.device.firmwareupdate;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.util.StringUtil2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirmwareUpdateRequest extends BaseRequest2 {
    private String userName;
    private String uid;
    private String extAddr;
    private String version;
    private int upgradeType;//固件类型
    private String downloadUrl;
    private String md5;
    private int size;
    private String clientSessionId;

    public void requestUpgrade(String userName, String uid, String target, String newVersion, int type, String downloadUrl, String md5, int size, String clientSessionId) {
        this.userName = userName;
        this.uid = uid;
        this.extAddr = target;
        this.version = newVersion;
        this.upgradeType = type;
        this.downloadUrl = downloadUrl;
        this.md5 = md5;
        this.size = size;
        this.clientSessionId = clientSessionId;

        // getRequestObject reads the fields assigned just above, so those assignments must come
        // first; cmd is then taken from the built command so it matches what is actually sent.
        Command command = ServerRequestBuilder.sendCommand(76, getRequestObject());
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);

    }

    @Override
    protected final JSONObject getRequestObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", userName);
            jsonObject.put("uid", uid);
            // extAddr is left out when it is empty. The other keys are always put, but org.json
            // drops a key whose value is null, so a null url or md5 is simply missing from the
            // request.
            if (!StringUtil2.isEmpty(extAddr)) {
                jsonObject.put("extAddr", extAddr);
            }
            jsonObject.put("version", version);
            jsonObject.put("type", upgradeType);
            jsonObject.put("url", downloadUrl);
            jsonObject.put("md5", md5);
            jsonObject.put("size", size);
            jsonObject.put("clientSessionId", clientSessionId);
            jsonObject.put("isServerResponse", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        finishUpgrade(baseEvent);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        finishUpgrade(baseEvent);
    }

    /**
     * This is where both result paths end. With no event, result defaults to 1 and uid to "".
     * extAddr, upgradeType and version come from the fields of the last send, not from the event.
     */
    private void finishUpgrade(BaseEvent baseEvent) {
        unregisterEvent(this);
        int result = 1;
        String uid = "";
        if (baseEvent != null) {
            result = baseEvent.getResult();
            uid = baseEvent.getUid();
        }

        onUpgradeResult(result, uid, extAddr, upgradeType, version);
    }


    /**
     * 升级请求结束（成功或失败）后回调
     */
    public void onUpgradeResult(int result, String uid, String extAddr, int upgradeType, String version) {

    }

    /**
     * 根据设备类型查找设备并发送升级命令
     */
    public void upgradeDevice(String fromUserName, DeviceNewVersionInfo deviceNewVersionInfo, int deviceType, int subDeviceType) {
        // A null version info ends the call with only a log line: nothing is sent and
        // onUpgradeResult is not called.
        if (deviceNewVersionInfo == null) {
            MyLogger.hzqLog().d("FirmwareUpdate, device upgrade fail, deviceNewVersionInfo is null.");
            return;
        }
        extAddr = deviceNewVersionInfo.getTarget();
        version = deviceNewVersionInfo.getNewVersion();
        upgradeType = deviceNewVersionInfo.getType();

        Command command = ServerRequestBuilder.sendCommand(15, buildDeviceUpgradeRequest(fromUserName, deviceNewVersionInfo, deviceType, subDeviceType));
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    private JSONObject buildDeviceUpgradeRequest(String fromUserName, DeviceNewVersionInfo deviceNewVersionInfo, int deviceType, int subDeviceType) {
        JSONObject jsonObject = new JSONObject();
        Device device;
        try {
            MyLogger.kLog().i("传入的DeviceType:" + deviceType + "; subDeviceType:" + subDeviceType);
            // A positive subDeviceType narrows the lookup to that sub type; otherwise the lookup
            // uses only the uid and the device type. If no device is found, deviceId is left out
            // of the payload.
            if (subDeviceType > 0) {
                device = DeviceDao2.getInstance().findLatestByUidTypeSub(deviceNewVersionInfo.getUid(), deviceType, subDeviceType);
            } else {
                device = DeviceDao2.getInstance().findLatestByUidType(deviceNewVersionInfo.getUid(), deviceType);
            }
            jsonObject.put("From", "server");
            jsonObject.put("To", "client");
            jsonObject.put("uid", deviceNewVersionInfo.getUid());
            jsonObject.put("userName", fromUserName);
            if (device != null) {
                jsonObject.put("deviceId", device.getDeviceId());
            }
            jsonObject.put("order", "exec cmd");
            JSONObject subObject = new JSONObject();
            subObject.put("server", "OTA");
            subObject.put("name", "execUpgrade");
            JSONArray objects = new JSONArray();
            // The arg array holds the main version object at index 0 and, when a linked version
            // info exists, that object at index 1. For example, a main type 4 with a linked type 7
            // gives [softwareVersion, mcuVersion].
            objects.put(0, buildVersionObject(deviceNewVersionInfo.getType(), deviceNewVersionInfo.getDownloadUrl(), deviceNewVersionInfo.getMd5()));
            DeviceNewVersionInfo linkDeviceNewVersionInfoTemp = deviceNewVersionInfo.getLinkDeviceNewVersionInfo();
            if (linkDeviceNewVersionInfoTemp != null) {
                objects.put(1, buildVersionObject(linkDeviceNewVersionInfoTemp.getType(), linkDeviceNewVersionInfoTemp.getDownloadUrl(), linkDeviceNewVersionInfoTemp.getMd5()));
            }
            subObject.put("arg", objects);
            jsonObject.put("dcmd", subObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Maps the numeric upgrade type to a type name: 15 and 4 become softwareVersion, 7 becomes
     * mcuVersion, and any other value leaves the name "". Example: type 7 with url u and md5 m
     * gives {type: mcuVersion, url: u, md5: m}.
     */
    private JSONObject buildVersionObject(int type, String url, String md5) {
        MyLogger.hzqLog().d(String.format("FirmwareUpdate, get version object, type : %d, url: %s, md5: %s", type, url, md5));
        String typeName = "";
        switch (type) {
            case 15:
            case 4:
                typeName = "softwareVersion";
                break;
            case 7:
                typeName = "mcuVersion";
                break;
            default:
                break;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", typeName);
            jsonObject.put("url", url);
            jsonObject.put("md5", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Works like upgradeDevice, but the caller supplies the device, so there is no database lookup
     * and the device's deviceId is always written.
     */
    public void upgradeDeviceWithDevice(String fromUserName, DeviceNewVersionInfo deviceNewVersionInfo, Device device) {
        if (deviceNewVersionInfo == null) {
            MyLogger.hzqLog().d("FirmwareUpdate, device upgrade fail, deviceNewVersionInfo is null.");
            return;
        }
        extAddr = deviceNewVersionInfo.getTarget();
        version = deviceNewVersionInfo.getNewVersion();
        upgradeType = deviceNewVersionInfo.getType();

        Command command = ServerRequestBuilder.sendCommand(15, buildUpgradeRequest(fromUserName, deviceNewVersionInfo, device));
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);

    }

    private JSONObject buildUpgradeRequest(String fromUserName, DeviceNewVersionInfo deviceVersion, Device device) {
        JSONObject jsonObject = new JSONObject();
        try {
            MyLogger.kLog().i("传入的DeviceType:" + device.getDeviceType() + "; subDeviceType:" + device.getSubDeviceType());
            jsonObject.put("From", "server");
            jsonObject.put("To", "client");
            jsonObject.put("uid", deviceVersion.getUid());
            jsonObject.put("userName", fromUserName);
            jsonObject.put("deviceId", device.getDeviceId());
            jsonObject.put("order", "exec cmd");
            JSONObject subObject = new JSONObject();
            subObject.put("server", "OTA");
            subObject.put("name", "execUpgrade");
            JSONArray objects = new JSONArray();
            objects.put(0, buildVersionObject(deviceVersion.getType(), deviceVersion.getDownloadUrl(), deviceVersion.getMd5()));
            DeviceNewVersionInfo linkDeviceNewVersionInfoTemp = deviceVersion.getLinkDeviceNewVersionInfo();
            if (linkDeviceNewVersionInfoTemp != null) {
                objects.put(1, buildVersionObject(linkDeviceNewVersionInfoTemp.getType(), linkDeviceNewVersionInfoTemp.getDownloadUrl(), linkDeviceNewVersionInfoTemp.getMd5()));
            }
            subObject.put("arg", objects);
            jsonObject.put("dcmd", subObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
