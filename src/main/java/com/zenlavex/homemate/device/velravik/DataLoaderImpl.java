/*
 * Loads a string list from a WifiListProvider in the background and hands each emitted list to a
 * ListCallback on the Android main thread. It then starts the SuspendManager timer for the given
 * device.
 */
package com.zenlavex.homemate.device.velravik;

import com.velravik.lowpower.SuspendManager;
import com.zenlavex.homemate.common.ViHomeProApp;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DataLoaderImpl implements DataLoader, SuspendManager.TimeCount {
    WifiListProvider provider;
    ListCallback callback;

    public DataLoaderImpl(WifiListProvider provider, ListCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void loadData(String velravikDeviceId) {
        // Loading runs on the io scheduler and results are observed on the main thread. Completion
        // and errors are swallowed, so on failure the callback hears nothing.
        provider.loadWifiList(ViHomeProApp.getAppContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<String> list) {
                        if (callback != null) {
                            callback.onDataLoaded(list);
                        }
                    }
                });
        // Called right after subscribing, so the timer starts without waiting for the list to
        // arrive.
        startTime(velravikDeviceId);
    }

    @Override
    public void startTime(String deviceId) {
        SuspendManager.getInstance(deviceId).startTime();
    }
}
