/*
 * First step of a playback-speed change. Once the preceding device call succeeds, it builds a POST
 * request for the SD-record speed endpoint with the channel and speed, sends it through the
 * controller's camera player, and hands the reply to SetPlaybackSpeedP2pListener.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class SpeedRecordListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final IStringResultCallback callback;
    public final int channel;
    public final double speed;

    public SpeedRecordListener(FenrofenDeviceController controller, int channel, double speed, IStringResultCallback callback) {
        this.controller = controller;
        this.channel = channel;
        this.speed = speed;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        // For channel 0 and speed 2.0, the single object holds action, deviceurl, channel 0 and
        // speed 2.0 as keys.
        BaseJSONObject jSONObject = JsonObjectHelper.buildPairs("action", "POST", "deviceurl", "http://127.0.0.1/devices/sdrecord/speed");
        jSONObject.put("channel", this.channel);
        jSONObject.put("speed", this.speed);
        this.controller.cameraPlayer.commondeviceparams2(jSONObject.toString(), new SetPlaybackSpeedP2pListener(this));
    }

    @Override
    public void onFailed(String error) {
    }
}
