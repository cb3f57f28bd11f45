/*
 * Model contract that sends a raw data request to one device and emits the command response as an
 * RxJava Observable.
 */
package com.velravik.nasdevice.model;

import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.SendDanaDataRequest;

import rx.Observable;

public interface ISendDataModel {
    Observable<BaseCmdResponse> sendDanaData(CmdDeviceInfo cmdDeviceInfo, SendDanaDataRequest sendDanaDataRequest);
}
