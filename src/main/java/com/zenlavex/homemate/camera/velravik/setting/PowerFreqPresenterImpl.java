package com.zenlavex.homemate.camera.velravik.setting;

import com.velravik.sdk.device.constant.PowerFrequency;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs the model's calls off the main thread and reports each outcome to the result on the main
 * thread: the frequency read or set, or the error's message.
 */
public class PowerFreqPresenterImpl implements PowerFreqPresenter {
    private final PowerFreqModelImpl model;
    private final PowerFreqResult result;

    public PowerFreqPresenterImpl(PowerFreqModelImpl model, PowerFreqResult result) {
        this.model = model;
        this.result = result;
    }

    @Override
    public void loadData(String deviceId) {
        model.getPowerFreq(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result::onGetPowerFreq, throwable -> result.showError(throwable.getMessage()));
    }

    @Override
    public void setPowerFreq(String deviceId, PowerFrequency powerFrequency) {
        model.setPowerFreq(deviceId, powerFrequency)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result::onSetPowerfreqSucc, throwable -> result.showError(throwable.getMessage()));
    }
}
