/*
 * Sends one default power-on state for a light and reports the result once. The constructor fixes
 * the device, value and callback. start builds a fresh DeviceSettingModel, registers a listener
 * and then sends the setting. The listener stops the model's requests before turning the event
 * into a success flag and a message.
 */
package com.zenlavex.homemate.device.light;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import app.callback.ResultListener;

/**
 * 设置灯的默认通电状态
 * <p>
 * Sends the light's "power_on_default_state" setting (2 on, 0 off) to the server; the callback
 * gets the outcome with a text to show (the saved message, or the server's error text).
 */
public class PowerStateSetter {

    public interface PowerStateCallback {
        void onResult(boolean isSuccess, String info);
    }

    private final Context context;
    private final Device device;
    private final int paramValue;
    private final PowerStateCallback callback;
    private DeviceSettingModel settingModel;

    public PowerStateSetter(Context context, Device device, int paramValue, PowerStateCallback callback) {
        // Only the application context is kept, and it stays valid after the calling screen is
        // closed.
        this.context = context.getApplicationContext();
        this.device = device;
        this.paramValue = paramValue;
        this.callback = callback;
    }

    public void start() {
        // Calling start again first stops the model of the earlier call, so a request still in
        // flight is stopped before a new model replaces it.
        BaseRequest2.stopRequests(settingModel);
        settingModel = new DeviceSettingModel(context);
        settingModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // The model is stopped as soon as one result arrives.
                BaseRequest2.stopRequests(settingModel);
                boolean success = event.isSuccess();
                String info = success ? context.getString(R.string.save_success)
                        : ErrorMessages.getServerErrorMessage(context, event.getResult());
                // The callback may be null; the request is then still sent, but nothing is told of
                // its outcome.
                if (callback != null) {
                    callback.onResult(success, info);
                }
            }
        });
        DeviceSetting setting = new DeviceSetting();
        setting.setUid(device.getUid());
        setting.setDeviceId(device.getDeviceId());
        setting.setUserName(UserAccountPreferences.getCurrentUserName(context));
        setting.setParamId("power_on_default_state");
        setting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        // The value goes as text with an INT type, so 2 becomes "2".
        setting.setParamValue(String.valueOf(paramValue));
        setting.setOnlyToServer(false);
        settingModel.sendDeviceSetting(setting);
    }
}
