/*
 * Drives a record-plan screen. loadRecordPlan reads a channel's plan through the RecordPlanSource,
 * and setRecordPlan2 sends a new plan through the SDK, using the source only to look up the
 * device. Each request shows the loading state and delivers its result on the Android main thread.
 * There, loading is hidden and the outcome or error message is passed to the view, and then
 * startTime is called on the device's SuspendManager.
 */
package com.zenlavex.homemate.device.velravik.sdcard;

import com.velravik.lowpower.SuspendManager;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.bean.RecordPlan;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.SetRecordPlanRequest;
import com.velravik.sdk.device.service.response.GetRecordPlanResponse;
import com.velravik.sdk.platform.entity.device.Device;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RecordPlanPresenter implements RecordPlanCommand, SuspendManager.TimeCount {

    RecordPlanView view;

    RecordPlanSource dataSource;

    public RecordPlanPresenter(RecordPlanSource dataSource, RecordPlanView view) {
        this.dataSource = dataSource;
        this.view = view;
    }

    @Override
    public void setRecordPlan2(String deviceId, RecordPlan plan, int channel) {
        Device device = dataSource.getDevice(deviceId);
        // An unknown device ends the call silently, with no loading state, no request and no
        // startTime.
        if (device == null) {
            return;
        }
        view.showLoading();
        SetRecordPlanRequest request = new SetRecordPlanRequest();
        request.setCh_no(channel);
        request.setRecordPlan(plan);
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
                        if (view != null){
                            view.hideLoading();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(BaseCmdResponse baseCmdResponse) {
                        if (view != null){
                            view.hideLoading();
                            view.onRecordPlanSaved();
                        }
                    }
                });
        // Runs right after the request is subscribed, not when the device answers.
        startTime(deviceId);
    }

    @Override
    public void loadRecordPlan(String deviceId, int ch_no) {
        // Unlike setRecordPlan2, this method does no device check. With RecordPlanDataSource, an
        // unknown device arrives as onError, and startTime still runs.
        view.showLoading();
        dataSource.getRecordPlan2(deviceId, ch_no)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetRecordPlanResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null){
                            view.hideLoading();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(GetRecordPlanResponse response) {
                        if (view != null){
                            view.hideLoading();
                            // A null response only clears the loading state, and the view gets
                            // neither plans nor the empty callback.
                            if (response == null) {
                                return;
                            }
                            // The count decides between the list and the empty state. For example,
                            // a count of 0 calls onRecordPlanEmpty without reading the list.
                            if (response.getRec_plans_count() > 0) {
                                view.showRecordPlans(response.getRec_plans());
                            } else {
                                view.onRecordPlanEmpty();
                            }
                        }
                    }
                });
        startTime(deviceId);
    }

    @Override
    public void startTime(String deviceId) {
        SuspendManager.getInstance(deviceId).startTime();
    }

}
