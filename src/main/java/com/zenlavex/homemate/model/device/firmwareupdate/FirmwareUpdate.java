/*
 * Sends a firmware upgrade request built from command 76 and reports its outcome through an
 * overridable hook. request stores every argument in fields, because getRequestObject reads those
 * fields to build the JSON sent asynchronously. Success and failure both go to handle, which
 * unregisters events and calls onQueryResult with the result, the uid, and the type and newVersion
 * of the last request. newVersion is only kept for that callback and is not sent in the JSON.
 */
package com.zenlavex.homemate.model.device.firmwareupdate;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 固件升级
 */
public class FirmwareUpdate extends BaseRequest {
    private String userName;
    private String uid;
    private String newVersion;
    private int type;
    private String url;
    private String md5;
    private int size;
    private String clientSessionId;

    /**
     * @param type            升级包类型
     * @param url             升级包下载地址
     * @param md5             升级包检验值
     * @param size            升级包大小
     * @param clientSessionId 升级包标识
     */
    public void request(String userName, String uid, String newVersion, int type, String url,
                        String md5, int size, String clientSessionId) {
        this.userName = userName;
        this.uid = uid;
        this.newVersion = newVersion;
        this.type = type;
        this.url = url;
        this.md5 = md5;
        this.size = size;
        this.clientSessionId = clientSessionId;

        // The fields above must be assigned before this call, since getRequestObject serializes
        // them.
        JSONObject object = getRequestObject();
        Command command = CmdManager.getCommand(76, object);
        // cmd is taken from the built Command, so it matches whatever CmdManager assigned for 76.
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    /**
     * 请求成功执行
     *
     * @param event
     */
    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        handle(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        handle(event);
    }

    private void handle(BaseEvent event) {
        unregisterEvent(this);
        // Without an event the result defaults to 1 and the uid to "".
        int result = 1;
        String uid = "";
        if (event != null) {
            result = event.getResult();
            uid = event.getUid();
        }
        onQueryResult(result, uid, type, newVersion);
    }

    /**
     * 检测升级包结果
     * 该回调用户可根据result，type,newVersion的值进行提示
     *
     * @param result     请求结果
     * @param uid
     * @param type       升级包类型
     * @param newVersion 新version
     */
    public void onQueryResult(int result, String uid, int type, String newVersion) {

    }

    /**
     * Always sends isServerResponse true. A JSONException is printed and the partly filled object
     * is still returned.
     */
    @Override
    protected final JSONObject getRequestObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("userName", userName);
            object.put("uid", uid);
            object.put("type", type);
            object.put("url", url);
            object.put("md5", md5);
            object.put("size", size);
            object.put("clientSessionId", clientSessionId);
            object.put("isServerResponse", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
