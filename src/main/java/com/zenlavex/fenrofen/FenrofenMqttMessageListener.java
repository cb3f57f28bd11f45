/*
 * Receives the SDK's MQTT events, since FenrofenSdkHelper.init installs it, and forwards some of
 * them to the FenrofenReportDispatcher singleton: add-device success and failure, messages of type
 * 189, and logins from another device. Most other events are accepted and ignored. The
 * login-elsewhere handler also tears down the local session before it notifies listeners.
 */
package com.zenlavex.fenrofen;

import android.util.Log;

import com.fenrofen.sdk.FenrofenDeviceController;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.FamilyMqttMsg;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.mqtt.MqttMessageCallback;

/**
 * @Description 设置MQTT消息监听
 */
public class FenrofenMqttMessageListener implements MqttMessageCallback {
    // 取消设备共享
    @Override
    public void onCancelSharingDevice(String status, String msg) {
    }

    // 收到门铃来电事件
    @Override
    public void onDoorbellCall(String deviceId, boolean b) {
    }

    @Override
    public void onCloudServiceDis() {

    }


    // 收到语音门铃来电事件
    @Override
    public void onVoiceDoorbellCall(String deviceId) {
    }

    // 收到权限改变事件
    @Override
    public void onPermissionChanged(String deviceId) {
    }


    // 添加设备失败
    @Override
    public void addDeviceFailed(String s) {
        Log.i("添加觅睿摄像头失败", s);
        // The message text is passed on unchanged; the dispatcher drops a null message.
        FenrofenReportDispatcher.getInstance().notifyAddDeviceFailed(s);
    }

    @Override
    public void addDeviceFailedUnbundled(String s) {

    }

    @Override
    public void addDeviceFailedNoMatchAreas(String s) {
    }

    // 添加设备成功
    @Override
    public void addDeviceSuccess(String s) {
        Log.i("添加觅睿摄像头 成功", s);
        FenrofenReportDispatcher.getInstance().notifyAddDeviceSuccess(s);
    }

    @Override
    public void requestReceivingDevice(String deviceType, String did, String snNum) {
    }

    @Override
    public void requestShareDevice(String deviceType, String did, String snNum) {
    }

    @Override
    public void requestReceivingDevice(String mobile, String nickName, String deviceType, String did) {
    }

    @Override
    public void requestShareDevice(String mobile, String nickName, String deviceType, String did) {
    }

    @Override
    public void ReceivedDevice(String deviceId) {
    }

    @Override
    public void deviceUnbundled() {
    }

    @Override
    public void onCustomerMessage(String did) {
    }

    // 异地登录事件
    @Override
    public void loginOnOtherDevices() {
        // 退出登录
        FenrofenUser.getInstance().disConnectMqttService();
        // The MQTT connection is closed and stored user info cleared before the peer link is
        // stopped and listeners are told.
        FenrofenUser.getInstance().removeUserInfo();
        // 退出p2p
        FenrofenDeviceController controller = FenrofenUser.getInstance().getController();
        // The controller is stopped only when one exists and reports it is connected. Both stop
        // callbacks are empty, so listeners are notified without waiting for the stop to finish.
        if (controller != null && controller.isConnected()) {
            controller.stopConnect(new FenrofenDeviceListener() {
                @Override
                public void onFailed(String s) {
                }

                @Override
                public void onSuccess(String s) {
                }
            });
        }
        FenrofenReportDispatcher.getInstance().notifyLoginOnOtherDevices();
    }

    //家人消息
    @Override
    public void onFamilyMessage(FamilyMqttMsg familyMqttMsg) {
    }

    // 非指定消息
    @Override
    public void otherMessage(int i, String s) {

        Log.i("---收到觅睿摄像头上报消息:", s);
        // Every message is logged, but only type 189 reaches the alarm listeners; type 190, for
        // example, is logged and then dropped.
        if (i == 189) {
            Log.i("---收到觅睿摄像头添加消息:", s);
            FenrofenReportDispatcher.getInstance().notifyAlarmMessage(s);
        }
    }

    @Override
    public void onChimeDeviceLimit(String gwid) {
    }
}
