/*
 * Sets a camera's mirror and LED state through the SDK singleton on top of the parameter loader.
 * Each SDK answer posts a message with result 0 or 1 to the inherited main-thread handler. The
 * handler passes codes 2 and 3 to handleExtraMessage, which calls the listener. Each answer also
 * records a control event with a JSON payload describing the requested change and the SDK error
 * code, or 0 on success.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

import android.os.Message;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.controlrecord.ControlRecordPresenter;

public class PropertySetter extends DeviceParamsLoader {

    /**
     * The same object as the base listener, held with the narrower type so the mirror and LED
     * callbacks can be reached.
     */
    private PropertyResultListener resultListener;

    /**
     * Chosen outside the base codes 0 and 1, so the base handler forwards them to
     * handleExtraMessage.
     */
    private static final int MSG_LED = 2;
    private static final int MSG_MIRROR = 3;


    public PropertySetter(PropertyResultListener listener) {
        super(listener);
        this.resultListener = listener;
    }

    /**
     * arg1 carries the result, 0 for success and 1 for failure, and arg2 carries an extra value
     * for the listener.
     */
    private void postResult(int what, int result, int arg2) {
        Message message = handler.obtainMessage(what);
        message.arg1 = result;
        message.arg2 = arg2;
        handler.sendMessage(message);
    }


    @Override
    public void handleExtraMessage(Message msg) {
        super.handleExtraMessage(msg);
        switch (msg.what) {
            case MSG_LED:
                resultListener.onLedSet(msg.arg1);
                break;
            case MSG_MIRROR:
                resultListener.onMirrorSet(msg.arg1, msg.arg2);
                break;
            default:
                break;
        }
    }


    /**
     * Only enabled == 1 means on; any other value means off. Both flip directions get the same
     * state, so 1 gives {"imageConfig":{"flipVertical":"on","flipHorizontal":"on"}}.
     */
    public void setMirrorEnabled(Device device, final int enabled) {
        String enableState;
        if(enabled==1)
            enableState="on";
        else
            enableState="off";
        final String payload = String.format("{\"imageConfig\":{\"flipVertical\":\"%s\"," +
                "\"flipHorizontal\":\"%s\"}}", enableState, enableState);

        FenrofenUser.getInstance().setMirror(enabled, new ISetDeviceParamsCallback() {
                    @Override
                    public void onFailed(int i, String s) {

                        // Even on failure the requested value is sent as arg2; the control event
                        // carries the SDK error code i.
                        postResult(MSG_MIRROR, 1, enabled);
                        ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", i, payload);
                    }

                    @Override
                    public void onSuccess() {
                        postResult(MSG_MIRROR, 0, enabled);
                        ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", 0, payload);
                    }
                });
    }

    public void setLedEnabled(Device device, final int enabled) {
        String enableState;
        if(enabled==1)
            enableState="on";
        else
            enableState="off";
        final String payload = String.format("{\"camera\":{\"PilotLightState\":\"%s\"}}", enableState);

        FenrofenUser.getInstance().setLED(enabled, new ISetDeviceParamsCallback() {
                    @Override
                    public void onFailed(int i, String s) {

                        // arg2 is -1 because the LED branch of handleExtraMessage never reads it.
                        postResult(MSG_LED, 1, -1);
                        ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", i, payload);
                    }

                    @Override
                    public void onSuccess() {

                        postResult(MSG_LED, 0, -1);
                        ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", 0, payload);
                    }
                });
    }
}
