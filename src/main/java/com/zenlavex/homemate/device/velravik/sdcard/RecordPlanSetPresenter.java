/*
 * Sends a record plan for one device channel straight through the SDK and reports the outcome to a
 * RecordPlanSetView on the Android main thread, without a loading state or SuspendManager timing.
 */
package com.zenlavex.homemate.device.velravik.sdcard;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.bean.RecordPlan;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.SetRecordPlanRequest;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RecordPlanSetPresenter implements RecordPlanSetter {

    RecordPlanSetView view;

    public RecordPlanSetPresenter(RecordPlanSetView view) {
        this.view = view;
    }

    @Override
    public void setRecordPlan3(String deviceId, int channel, RecordPlan recordPlan) {
        Device device = DeviceCache.getInstance().getDevice(deviceId);
        // A device missing from DeviceCache makes this return silently, and the view is not told.
        if (device == null) {
            return;
        }
        SetRecordPlanRequest request = new SetRecordPlanRequest();
        request.setRecordPlan(recordPlan);
        request.setCh_no(channel);
        Velravik.get()
                .getDeviceSdk()
                .command()
                .setRecordPlan(device.getCmdDeviceInfo(), request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseCmdResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the error message reaches the view; the Throwable itself is
                        // dropped.
                        if (view != null){
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(BaseCmdResponse baseCmdResponse) {
                        // Called once per emitted response. onCompleted does nothing, so a stream
                        // that completes without a response leaves the view unnotified.
                        if (view != null){
                            view.onRecordPlanSet();
                        }

                    }
                });
    }

}
