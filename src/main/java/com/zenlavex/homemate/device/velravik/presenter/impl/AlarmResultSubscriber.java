/*
 * Handles the device's reply to an alarm write started by SetAlarmSubscriber, reading presenter,
 * type and level from that parent. On success it stores the level in the presenter's cache and
 * shows it, with type 0 for motion and type 1 for open sound. For any other type it only hides
 * loading. Errors hide loading and show the message, and nothing happens once the view is null.
 */
package com.zenlavex.homemate.device.velravik.presenter.impl;

import com.velravik.sdk.device.service.BaseCmdResponse;

import rx.Subscriber;

class AlarmResultSubscriber extends Subscriber<BaseCmdResponse> {
    final SetAlarmSubscriber parent;

    AlarmResultSubscriber(SetAlarmSubscriber parent) {
        this.parent = parent;
    }

    @Override
    public void onCompleted() {
        if(parent.presenter.view != null) {
            parent.presenter.view.hideLoading();
        }
    }

    @Override
    public void onError(Throwable e) {
        if(parent.presenter.view != null) {
            parent.presenter.view.hideLoading();
            parent.presenter.view.showError(e.getMessage());
        }
    }

    @Override
    public void onNext(BaseCmdResponse baseCmdResponse) {
        if(parent.presenter.view != null) {
            parent.presenter.view.hideLoading();
            if(parent.type == 0) {
                // Checked because updateAlarm clears the cache when another id or channel is
                // requested while this write is pending.
                if(parent.presenter.cachedAlarmResponse != null) {
                    parent.presenter.cachedAlarmResponse.setMotion_detection(parent.level);
                }
                parent.presenter.view.showAlarmLevel(parent.level);
            } else if(parent.type == 1) {
                if(parent.presenter.cachedAlarmResponse != null) {
                    parent.presenter.cachedAlarmResponse.setOpensound_detection(parent.level);
                }
                parent.presenter.view.showOpenSoundLevel(parent.level);
            }
        }
    }
}
