/*
 * Loads cloud information for a list of devices and passes it to a view. The repository call runs
 * on an IO thread, and results arrive on the main thread. The list goes to showCloudInfos. A
 * PlatformApiError is reported through showLoadFailed. The view's onLoadComplete is called on
 * normal completion or on any other error.
 */
package com.zenlavex.homemate.device.velravik.presenter.impl;

import com.velravik.cloud.DeviceCloudInfo;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.throwable.PlatformApiError;
import com.zenlavex.homemate.device.velravik.cloud.CloudInfoRepository;

import java.util.List;

import app.view.CloudInfoView;
import device.presenter.DeviceListPresenter;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CloudInfoPresenterImpl implements DeviceListPresenter {
    private CloudInfoView view;
    public CloudInfoPresenterImpl(CloudInfoView cloudInfoView) {
        this.view=cloudInfoView;
    }

    @Override
    public void showDeviceList(List<Device> deviceList) {
        // The subscription is not stored, so it cannot be cancelled from here, and each call
        // starts a new request.
        CloudInfoRepository.getCloudInfoList(deviceList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DeviceCloudInfo>>() {
                    @Override
                    public void call(List<DeviceCloudInfo> downCloudInfoList) {
                        if (view != null) {
                            view.showCloudInfos(downCloudInfoList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // When a platform API error reaches showLoadFailed, onLoadComplete is not
                        // called; any other throwable is handled as a plain end of loading.
                        if (throwable instanceof PlatformApiError) {
                            PlatformApiError platformApiError = (PlatformApiError) throwable;
                            if (view != null) {
                                view.showLoadFailed(platformApiError);
                            }
                        } else {
                            if (view != null) {
                                view.onLoadComplete();
                            }
                        }
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Runs after the stream ends normally, so on success the view gets the
                        // list first and onLoadComplete after it.
                        if (view != null) {
                            view.onLoadComplete();
                        }
                    }
                });
    }
}
