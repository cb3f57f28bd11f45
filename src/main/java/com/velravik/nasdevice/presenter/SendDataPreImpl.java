/*
 * Sends raw bytes to a cached device and tells its view once the send succeeds, handing the
 * transport to a SendDataModel it creates itself. It also adds and removes extend-data callbacks
 * on the SDK dispatcher; these calls are separate from the send path, and unregistering takes the
 * same device id and callback object that were passed to registerCallback.
 */
package com.velravik.nasdevice.presenter;

import android.util.Log;

import com.velravik.nasdevice.model.ISendDataModel;
import com.velravik.nasdevice.model.SendDataModel;
import com.velravik.nasdevice.view.ISendDatatView;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.callback.data.OnExtendDataCallback;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.SendDanaDataRequest;
import com.velravik.sdk.platform.cache.DeviceCache;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SendDataPreImpl implements ISendDataPresenter {


    private ISendDatatView sendDatatView;
    private ISendDataModel sendDataModel;


    public SendDataPreImpl(ISendDatatView sendDatatView) {
        this.sendDatatView = sendDatatView;
        sendDataModel = new SendDataModel();
    }

    public void registerCallback(String deviceId, OnExtendDataCallback callback) {
        Velravik.get().getDeviceSdk().cbDispatcher().extendDispatcher().register(deviceId, callback);
    }

    @Override
    public void sendDanaData(String deviceId, byte[] data) {
        SendDanaDataRequest SendDanaDataRequest = new SendDanaDataRequest();
        SendDanaDataRequest.setData(data);
        // The device is looked up in DeviceCache at call time, so it must already be cached under
        // this id; results are observed on the Android main thread so the view can touch its UI in
        // onSendData.
        sendDataModel.sendDanaData(DeviceCache.getInstance().getDevice(deviceId).getCmdDeviceInfo(), SendDanaDataRequest)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseCmdResponse>() {
            @Override
            public void call(BaseCmdResponse sendDanaDataResponse) {
                sendDatatView.onSendData();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failure is only logged and the view gets no callback.
                Log.e("SendDanaData", "throwable : " + throwable.toString());
            }
        });
    }

    public void unregisterCallback(String deviceId, OnExtendDataCallback callback) {
        Velravik.get().getDeviceSdk().cbDispatcher().extendDispatcher().unregister(deviceId, callback);
    }
}
