/*
 * Sends open, close and other search-mode commands for the device or gateway identified by uid,
 * and reports the outcome through overridable callbacks. Every public entry point ends in
 * sendRequest, which checks the network, builds a family-user-info command with the last logged-in
 * user name and sends it asynchronously. Replies and async errors both arrive as a
 * DeviceSearchEvent with command 5 in onEventMainThread, which picks onOpenSuccess, onCloseSuccess
 * or onFailure. The isOpen flag and the uid field are shared state: each open-type call sets them,
 * and close uses the uid the last call left.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.DeviceSearchEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 搜索设备请求
 */
public class DeviceSearchRequest extends BaseRequest2 {

    /**
     * Set true by every open-type call and false by every close call. The reply handler reads it
     * to choose between the open and close callback, so the choice follows whichever call came
     * last.
     */
    private volatile boolean isOpen = false;

    private Context context;

    private volatile String uid;

    public DeviceSearchRequest(Context context, String uid) {
        this.context = context;
        this.uid = uid;
    }

    /**
     * 发送请求，网络不可用时直接回调失败
     *
     * @param flag        请求类型，如open、close
     * @param onLAN       本地搜索规则
     * @param deviceList  设备列表，可为空
     * @param readyONList 可为空
     */
    private void sendRequest(String flag, int onLAN, List<String> deviceList, List<String> readyONList) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            MyLogger.commLog().i("request()-registerEvent DeviceSearchEvent");
            String userName = UserAccountPreferences.getLastLoginUserName(context);
            Command command = ServerRequestBuilder.sendFamilyUserInfo(context, uid, userName, flag,
                    onLAN, deviceList, readyONList);
            command.setRequestConfig(RequestConfig.getOnlyRemoteConfig());
            doRequestAsync(context, this, command);
        } else {
            // No command is sent and no event is posted, so onFailure runs at once on the calling
            // thread.
            onFailure(10319); // 网络未打开
        }
    }

    /**
     * 打开模式
     *
     * @param uid
     * @param onLAN    本地搜索规则
     * @param deviceId
     */
    public void openDevices(String uid, int onLAN, List<String> deviceId) {
        isOpen = true;
        this.uid = uid;
        sendRequest("open", onLAN, deviceId, null);
    }

    public void openDeviceWithCode(String uid, int onLAN, boolean flag) {
        openDevices(uid, onLAN, null);
    }

    public void openDeviceList(String uid, List<String> deviceId) {
        // Uses -1 for onLAN, as do all entry points that do not take the rule from the caller.
        openDevices(uid, -1, deviceId);
    }

    /**
     * 打开设备
     *
     * @param uid
     * @param b
     */
    public void openDeviceByUid(String uid, boolean b) {
        openDeviceWithCode(uid, -1, b);
    }

    /**
     * 以search recovery leave方式发送请求
     *
     * @param uid
     * @param deviceId
     */
    public void recoverSearch(String uid, List<String> deviceId) {
        isOpen = true;
        this.uid = uid;
        sendRequest("search recovery leave", -1, deviceId, null);
    }

    /**
     * 发送指定类型的搜索设备指令
     *
     * @param flag
     * @param uid
     * @param readyON
     */
    public void sendCommand(String flag, String uid, List<String> deviceId, List<String> readyON) {
        isOpen = true;
        this.uid = uid;
        sendRequest(flag, -1, deviceId, readyON);
    }

    /**
     * 关闭模式，uid为空时只取消请求
     */
    public void close() {
        isOpen = false;
        // With no uid there is nothing to address, so the pending request is dropped and this
        // object is unregistered, without any command or callback.
        if (!StringUtil2.isEmpty(uid)) {
            sendRequest("close", -1, null, null);
        } else {
            unregisterEvent(this);
            stopRequest();
        }
    }

    public void closeByUid(String uid) {
        this.uid = uid;
        isOpen = false;
        sendRequest("close", -1, null, null);
    }

    /**
     * 关闭指定设备，设备列表为空时关闭全部
     */
    public void closeDevices(List<String> deviceId) {
        // A null or empty list falls back to close(), which sends close without a device list.
        if (deviceId == null || deviceId.isEmpty()) {
            close();
        } else {
            isOpen = false;
            if (!StringUtil2.isEmpty(uid)) {
                sendRequest("close", -1, deviceId, null);
            } else {
                unregisterEvent(this);
                stopRequest();
            }
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        MyLogger.commLog().e("onAsyncException()-uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode);
        EventBus.getDefault().post(new DeviceSearchEvent(5, serial, uid, errorCode));
    }

    /**
     * 处理返回的结果
     *
     * @param event
     */
    public final void onEventMainThread(DeviceSearchEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial)
                && event.getCmd() == 5) {
            unregisterEvent(this);
            MyLogger.commLog().w("onEventMainThread()-unregisterEvent DeviceSearchEvent");
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                int result = event.getResult();
                MyLogger.commLog().d("onEventMainThread( " + result + ")-isOpen:" + isOpen);
                // Result 0 is the only success. Any non-zero result, including the error codes
                // posted by onAsyncException, is passed to onFailure unchanged.
                if (result == 0) {
                    if (isOpen) {
                        onOpenSuccess();
                    } else {
                        onCloseSuccess();
                    }
                } else {
                    onFailure(result);
                }

                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:"
                    + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * The three callbacks do nothing by default; subclasses override the ones they need, and
     * onFailure also receives 10319 straight from sendRequest.
     */
    public void onCloseSuccess(){

    }

    public void onFailure(int causecode){

    }

    public void onOpenSuccess(){

    }

}
