/*
 * Handles the player's reply to a temperature/humidity query. Both outcomes are logged with the
 * controller's tag. A failure is passed on with code -1, and a success is parsed as JSON into
 * Celsius temperature and humidity floats for the callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IRefreshTempAndHumCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

import org.json.JSONException;

public final class TempHumidityListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final IRefreshTempAndHumCallback callback;

    public TempHumidityListener(FenrofenDeviceController controller, IRefreshTempAndHumCallback callback) {
        super();
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String msg) {
        PrefixLogger.logWithPrefix("--->getTemperatureHumidity--P2P: ", msg, this.controller.TAG);
        this.callback.onFailed(-1, msg);
    }

    @Override
    public final void PPSuccessHandler(String data) {
        PrefixLogger.logWithPrefix("--->getTemperatureHumidity--P2P: ", data, this.controller.TAG);
        try {
            BaseJSONObject obj = new BaseJSONObject(data);
            // Missing fields fall back to defaults, so {"humidity":55} yields temperature -10 and
            // humidity 55, while {} yields -10 and 0.
            float temperatureC = ((float)obj.optDouble("temperature_c", -10));
            obj.optDouble("temperature_error", -10);
            obj.optDouble("humidity_error", -10);
            float humidity = ((float)obj.optDouble("humidity", 0));
            this.callback.onSuccess(temperatureC, humidity);
        }
        catch(JSONException e) {
            Logger.e(TempHumidityListener.class.getName(), e.getMessage());
            this.callback.onFailed(103, "Parse json error");
        }
    }
}
