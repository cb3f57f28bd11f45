/*
 * Finishes updateAlarm's read-first path. It receives the device's current alarm settings and
 * changes only the level picked by type (0 motion, 1 open sound). It then caches the result and
 * writes the whole set back through buildSetAlarm. The write's reply goes to an
 * AlarmResultSubscriber that reads its type and level from this object.
 */
package com.zenlavex.homemate.device.velravik.presenter.impl;

import com.velravik.sdk.device.constant.AlarmLevel;
import com.velravik.sdk.device.service.response.GetAlarmResponse;
import com.velravik.sdk.platform.entity.device.Device;

import rx.Subscriber;

class SetAlarmSubscriber extends Subscriber<GetAlarmResponse> {
    final VelravikAlarmPresenter presenter;
    final int type;
    final AlarmLevel level;
    final Device device;
    final int channel;

    SetAlarmSubscriber(VelravikAlarmPresenter presenter, int type,
                       AlarmLevel level, Device device, int channel) {
        this.presenter = presenter;
        this.type = type;
        this.level = level;
        this.device = device;
        this.channel = channel;
    }

    @Override
    public void onNext(GetAlarmResponse getAlarmResponse) {
        if(type == 0){
            getAlarmResponse.setMotion_detection(level);
        } else if(type == 1) {
            getAlarmResponse.setOpensound_detection(level);
        }
        // Cached before the write, so a later update for the same id and channel can skip the
        // read.
        presenter.cachedAlarmResponse = getAlarmResponse;
        VelravikAlarmPresenter.buildSetAlarm(presenter, device, getAlarmResponse, channel).subscribe(new AlarmResultSubscriber(this));
    }

    @Override
    public void onError(Throwable e) {
        if(presenter.view != null) {
            presenter.view.hideLoading();
            presenter.view.showError(e.getMessage());
        }
    }

    /**
     * Loading is hidden by onError or, after the write, by AlarmResultSubscriber.
     */
    @Override
    public void onCompleted() {

    }
}
