/*
 * Stateless model that hands the request straight to the device SDK's command service and returns
 * the SDK's Observable as it is.
 */
package com.velravik.nasdevice.model;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.SendDanaDataRequest;

import rx.Observable;

public class SendDataModel implements ISendDataModel {

    @Override
    public Observable<BaseCmdResponse> sendDanaData(CmdDeviceInfo cmdDeviceInfo, SendDanaDataRequest sendDanaDataRequest) {
        // No scheduler is set here, so the caller decides which thread receives the response.
        return Velravik.get().getDeviceSdk().command().sendDanaData(cmdDeviceInfo, sendDanaDataRequest);
    }
}
