/*
 * Reads and changes a camera's alarm levels for a view through the Velravik device SDK, delivering
 * results on the Android main thread. setAlarmSwitch reads the settings and shows both the motion
 * and the open-sound level. setAlarmSensitivity and setAlarmLevel go through updateAlarm, which
 * changes one level. A write sends every detection value, so the presenter keeps the last known
 * settings with the id and channel they belong to. updateAlarm writes from that cache or first
 * reads fresh settings through SetAlarmSubscriber. View calls in the callbacks are skipped once
 * view is null.
 */
package com.zenlavex.homemate.device.velravik.presenter.impl;

import app.device.AlarmDeviceService;
import app.view.AlarmLevelView;
import device.presenter.AlarmController;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.constant.AlarmLevel;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.GetAlarmRequest;
import com.velravik.sdk.device.service.request.SetAlarmRequest;
import com.velravik.sdk.device.service.response.GetAlarmResponse;
import com.velravik.sdk.platform.entity.device.Device;

import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class VelravikAlarmPresenter implements AlarmController {

    AlarmLevelView view;
    AlarmDeviceService deviceRepository;
    /**
     * Last alarm settings read from or written to a device. It is null until the first successful
     * read.
     */
    GetAlarmResponse cachedAlarmResponse;
    // Id and channel that cachedAlarmResponse belongs to.
    String cachedId;
    int cachedChannel;

    public VelravikAlarmPresenter(AlarmDeviceService deviceRepository, AlarmLevelView view) {
        this.deviceRepository = deviceRepository;
        this.view = view;
    }

    // Lets the alarm subscribers send the updated alarm settings to the device.
    static Observable buildSetAlarm(VelravikAlarmPresenter presenter, Device device, GetAlarmResponse resp, int channel) {
        return presenter.setAlarm2(device, resp, channel);
    }

    @Override
    public void setAlarmSwitch(final String id, final int channel) {
        // An unknown id ends the call before loading is shown and reports no error.
        final Device mDevice = deviceRepository.getCachedDevice(id);
        if(mDevice == null) {
            return;
        }
        view.showLoading();
        final GetAlarmRequest request = new GetAlarmRequest();
        request.setCh_no(channel);
        Observable<GetAlarmResponse> observable = Velravik.get()
                .getDeviceSdk()
                .command().getAlarm(mDevice.getCmdDeviceInfo(), request);
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetAlarmResponse>() {
                    @Override
                    public void onCompleted() {
                        if(view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(view != null) {
                            view.hideLoading();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(GetAlarmResponse getAlarmResponse) {
                        if(view != null) {
                            // The cache is filled only while a view is attached, so a read that
                            // ends after view is cleared leaves the cache as it was.
                            cachedAlarmResponse = getAlarmResponse;
                            cachedId = id;
                            cachedChannel = channel;
                            view.hideLoading();
                            AlarmLevel level = getAlarmResponse.getMotion_detection();
                            view.showAlarmLevel(level);
                            level = getAlarmResponse.getOpensound_detection();
                            view.showOpenSoundLevel(level);
                        }
                    }
                });
    }

    @Override
    public void setAlarmSensitivity(final String id, AlarmLevel level, int channel) {
        // Type 0 makes updateAlarm change motion_detection.
        updateAlarm(id, level, 0, channel);
    }

    @Override
    public void setAlarmLevel(final String id, AlarmLevel level, int channel) {
        // Type 1 makes updateAlarm change opensound_detection.
        updateAlarm(id, level, 1, channel);
    }

    /**
     * Copies every detection value of resp plus the channel into one request, so unchanged fields
     * are written back with their current values. The returned Observable is not subscribed here
     * and delivers on the main thread.
     */
    private Observable<BaseCmdResponse> setAlarm2(final Device device, GetAlarmResponse resp, int channel) {
        SetAlarmRequest setAlarmRequest = new SetAlarmRequest();
        setAlarmRequest.setMotion_detection(resp.getMotion_detection());
        setAlarmRequest.setCh_no(channel);
        setAlarmRequest.setOpeni2o_detection(resp.getOpeni2o_detection());
        setAlarmRequest.setOpensound_detection(resp.getOpensound_detection());
        setAlarmRequest.setShadow_detection(resp.getShadow_detection());
        setAlarmRequest.setSmoke_detection(resp.getSmoke_detection());
        setAlarmRequest.setOther_detection(resp.getOther_detection());
        return Velravik.get()
                .getDeviceSdk().command()
                .setAlarm(device.getCmdDeviceInfo(), setAlarmRequest)
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void updateAlarm(final String id, final AlarmLevel level, final int type, int channel) {
        final Device device = deviceRepository.getCachedDevice(id);
        // A null level is dropped without showing loading or an error.
        if(device == null || level == null) {
            return;
        }
        view.showLoading();
        // With nothing cached for this id and channel, the current settings are fetched first.
        // SetAlarmSubscriber then changes the one level and writes the whole set.
        if(cachedAlarmResponse == null || !TextUtils.equals(id, cachedId) || channel != cachedChannel) {
            // The cache is cleared and re-keyed before the read, so a repeat call made before the
            // read returns also takes this path.
            cachedAlarmResponse = null;
            cachedId = id;
            cachedChannel = channel;
            //first step ,get camera's alarm level
            Observable<GetAlarmResponse> getMotionObservable = deviceRepository.getAlarm2(id, channel);
            SetAlarmSubscriber alarmSubscriber = new SetAlarmSubscriber(this, type, level, device, channel);
            getMotionObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(alarmSubscriber);
        } else {
            // Edits go to a copy, so the cache keeps the last confirmed values if the write fails.
            // The level reaches the cache only in onNext below.
            GetAlarmResponse resp = copyAlarmResponse(cachedAlarmResponse);
            if(type == 0){
                resp.setMotion_detection(level);
            } else if(type == 1) {
                resp.setOpensound_detection(level);
            }
            view.showLoading();
            setAlarm2(device, resp, channel).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseCmdResponse>() {
                @Override
                public void onCompleted() {
                    if(view != null) {
                        view.hideLoading();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if(view != null) {
                        view.hideLoading();
                        view.showError(e.getMessage());
                    }
                }

                @Override
                public void onNext(BaseCmdResponse baseCmdResponse) {
                    if(view != null) {
                        view.hideLoading();
                        if(type == 0){
                            // For example, with cached motion level A and a call with type 0 and
                            // level B, the copy sends B, and only a successful reply turns the
                            // cache to B.
                            cachedAlarmResponse.setMotion_detection(level);
                            view.showAlarmLevel(level);
                        } else if(type == 1){
                            cachedAlarmResponse.setOpensound_detection(level);
                            view.showOpenSoundLevel(level);
                        }
                    }
                }
            });
        }
    }

    /**
     * Makes a new object holding the six detection values that setAlarm2 reads, so changes to the
     * copy leave source untouched.
     */
    private GetAlarmResponse copyAlarmResponse(GetAlarmResponse source) {
        GetAlarmResponse copy = new GetAlarmResponse();
        copy.setOpensound_detection(source.getOpensound_detection());
        copy.setMotion_detection(source.getMotion_detection());
        copy.setOpeni2o_detection(source.getOpeni2o_detection());
        copy.setShadow_detection(source.getShadow_detection());
        copy.setSmoke_detection(source.getSmoke_detection());
        copy.setOther_detection(source.getOther_detection());
        return copy;
    }
}
