/*
 * Fetches the account's devices from GetDeviceModel, keeps those that list at least one product
 * type, and delivers the result to a VelravikDeviceListView on the Android main thread. Failures
 * are logged and reported through getVelravikDeviceListFail. The subscription is kept so that
 * unsubscribe can stop delivery to the view.
 */
package com.zenlavex.homemate.device.velravik;

import com.velravik.cache.DeviceCache;
import com.velravik.device.GetDeviceModel;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.throwable.PlatformApiError;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class VelravikDeviceLoader {

    private GetDeviceModel model;
    private VelravikDeviceListView view;
    private Subscription subscription;

    public VelravikDeviceLoader(VelravikDeviceListView view, GetDeviceModel model) {
        this.model = model;
        this.view = view;
    }

    /**
     * 获取设备列表
     */
    public void loadVelravikDevices() {
        // Both must be set, and the check throws before any request starts.
        if (model == null || view == null) {
            throw new NullPointerException("main model or view is null");
        }
        subscription = model.getDevices().flatMap(new Func1<List<Device>, Observable<List<Device>>>() {
            @Override
            public Observable<List<Device>> call(List<Device> devices) {
                List<Device> newDevices = new ArrayList<>();
                // A device with null or empty product types is dropped, and an empty result is
                // still delivered as an empty list.
                for (Device info : devices) {
                    if (info.getProductTypes() != null && !info.getProductTypes().isEmpty())
                        newDevices.add(info);
                }

                return Observable.just(newDevices);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Device>>() {
            @Override
            public void call(List<Device> devices) {
                view.getVelravikDeviceList(devices);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                MyLogger.kLog().e(throwable);
                // A null throwable is only logged, and the view hears nothing.
                if (throwable != null) {
                    throwable.printStackTrace();
                    DeviceCache.getInstance().getAllDevices();
                    view.getVelravikDeviceListFail();
                    // The description from a PlatformApiError is logged as a warning. Reading it
                    // is wrapped so an exception there stays inside the error handler.
                    if (throwable instanceof PlatformApiError) {
                        try {
                            String desc = ((PlatformApiError) throwable).getErrorDescription();
                            MyLogger.wlog().w(desc);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Stops delivery of a running load; call when the screen owning the view is destroyed.
     */
    public void unsubscribe() {
        // Works when no load has run or the load has already ended, and the field is cleared
        // either way.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }

}
