/*
 * Events the app receives from MQTT messages, one method for each kind of message. Within the
 * shown code, MqttMessageHandler calls only loginOnOtherDevices, for a message carrying
 * "invalidtype", and otherMessage, with the message's msgid (or -1) and its raw text.
 */
package com.fenrofen.sdk.mqtt;

import com.fenrofen.sdk.bean.FamilyMqttMsg;

/**
 * Result callback of the SDK request of the same name.
 */
public interface MqttMessageCallback {
    void onCancelSharingDevice(String data, String data1);

    void onDoorbellCall(String data, boolean flag);

    void onCloudServiceDis();

    void onVoiceDoorbellCall(String data);

    void onPermissionChanged(String data);

    void addDeviceFailed(String data);

    void addDeviceFailedUnbundled(String data);

    void addDeviceFailedNoMatchAreas(String data);

    void addDeviceSuccess(String data);

    void requestReceivingDevice(String data, String data1, String data2);

    void requestShareDevice(String data, String data1, String data2);

    /**
     * These overloads, with three and four strings, sit beside the three-string versions above, so
     * every implementation must provide both forms.
     */
    void requestReceivingDevice(String data, String data1, String data2, String data3);

    void requestShareDevice(String data, String data1, String data2, String data3);

    void ReceivedDevice(String data);

    void deviceUnbundled();

    void onCustomerMessage(String data);

    void loginOnOtherDevices();

    void onFamilyMessage(FamilyMqttMsg familyMqttMsg);

    void otherMessage(int value, String data);

    void onChimeDeviceLimit(String data);
}
