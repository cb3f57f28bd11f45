package com.zenlavex.homemate.camera.velravik.setting;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs the model's calls off the main thread. Loading shows while a call runs; the clock and the
 * zone read, the success of a set, or the error's message go to the result on the main thread.
 */
public class TimeSettingPresenterImpl implements TimeSettingPresenter {
    private final TimeSettingModelImpl model;
    private final TimeSettingResult result;

    public TimeSettingPresenterImpl(TimeSettingModelImpl model, TimeSettingResult result) {
        this.model = model;
        this.result = result;
    }

    @Override
    public void loadData(String deviceId) {
        result.showLoading();
        model.getTime(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    result.hideLoading();
                    result.onGetTime(response.getNow_time());
                    result.onGetTimeZone(response.getTime_zone());
                }, throwable -> {
                    result.hideLoading();
                    result.showError(throwable.getMessage());
                });
    }

    @Override
    public void setTime(String deviceId, long time, String timeZone) {
        result.showLoading();
        model.setTime(deviceId, time, timeZone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    result.hideLoading();
                    result.onSetTimeSucc();
                }, throwable -> {
                    result.hideLoading();
                    result.showError(throwable.getMessage());
                });
    }
}
