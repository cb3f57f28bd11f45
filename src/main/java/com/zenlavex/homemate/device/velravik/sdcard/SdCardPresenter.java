/*
 * Sends format, reboot and reset commands for one device channel through the SDK and reports each
 * outcome to an SdCardView. Every command follows the same order: look up the device in
 * DeviceCache, build a request carrying the channel, show loading, send, and then call startTime
 * on that device's SuspendManager. Results arrive on the Android main thread, where loading is
 * hidden and either the matching success callback or the error message goes to the view.
 */
package com.zenlavex.homemate.device.velravik.sdcard;

import com.velravik.lowpower.SuspendManager;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.DeviceRebootRequest;
import com.velravik.sdk.device.service.request.DeviceResetRequest;
import com.velravik.sdk.device.service.request.SdFormatRequest;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SdCardPresenter implements SdCardCommand, SuspendManager.TimeCount {

    SdCardView view;

    public SdCardPresenter(SdCardView view) {
        this.view = view;
    }

    /**
     * Returns null for an id that is not in the cache. Each command then returns before touching
     * the view or the timer.
     */
    private Device findDevice(String deviceId) {
        return DeviceCache.getInstance().getDevice(deviceId);
    }


    @Override
    public void formatSdCard(String deviceId, int channel) {
        Device device = findDevice(deviceId);
        if (device == null) {
            return;
        }
        SdFormatRequest request = new SdFormatRequest();
        request.setCh_no(channel);
        // Loading is shown only after the device is found, so an unknown id never leaves the
        // loading state on.
        view.showLoading();
        Velravik.get()
                .getDeviceSdk()
                .command()
                .sdFormat(device.getCmdDeviceInfo(), request)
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
                            view.onFormatSuccess();
                        }
                    }
                });
        // Runs as soon as the command is subscribed, whatever its result.
        startTime(deviceId);
    }

    @Override
    public void rebootDevice(String deviceId, int channel) {
        Device device = findDevice(deviceId);
        if (device == null) {
            return;
        }
        DeviceRebootRequest request = new DeviceRebootRequest();
        request.setCh_no(channel);
        view.showLoading();
        // Uses separate success and error Action1 callbacks instead of a Subscriber. Supplying the
        // error action matters, because RxJava's subscribe with only an onNext action throws
        // OnErrorNotImplementedException on error.
        Velravik.get().getDeviceSdk().command().deviceReboot(device.getCmdDeviceInfo(), request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                               @Override
                               public void call(BaseCmdResponse response) {
                                   // Each emitted response hides loading and reports success;
                                   // there is no completion handler.
                                   if (view!= null){
                                       view.hideLoading();
                                       view.onRebootSuccess();
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                if (view != null){
                                    view.hideLoading();
                                    view.showError(e.getMessage());
                                }
                            }
                        });
        startTime(deviceId);

    }

    @Override
    public void resetDevice(String deviceId, int channel) {
        Device device = findDevice(deviceId);
        if (device == null) {
            return;
        }
        DeviceResetRequest request = new DeviceResetRequest();
        request.setCh_no(channel);
        view.showLoading();
        // Same flow as formatSdCard, reporting onResetSuccess when the device responds.
        Velravik.get().getDeviceSdk().command().deviceReset(device.getCmdDeviceInfo(), request)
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
                    public void onNext(BaseCmdResponse response) {
                        if (view != null){
                            view.hideLoading();
                            view.onResetSuccess();
                        }
                    }
                });
        startTime(deviceId);

    }

    @Override
    public void startTime(String deviceId) {
        // Looks up the SuspendManager by device id on each call rather than holding one.
        SuspendManager.getInstance(deviceId).startTime();
    }

}
