/*
 * Requests weather by sending the user's location through updateLocation, then parses the weather
 * JSON of the matching QueryWeatherEvent into a WeatherInfo with Gson. The task takes the
 * application context itself, so callers need not supply one. The handler accepts an event only
 * while this instance is still registered on the default EventBus. It does not check the command
 * code, and there is no isUpdateData step.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.google.gson.Gson;
import com.zenlavex.homemate.data.WeatherInfo;
import com.zenlavex.homemate.event.QueryWeatherEvent;

import de.greenrobot.event.EventBus;

/**
 * 内部事件 {@link QueryWeatherEvent} 触发调用 {@link #onWeatherResult(int, WeatherInfo)}。
 */
public abstract class QueryWeatherTask extends BaseRequest2 {

    private Context context;

    public QueryWeatherTask() {
        context = ViHomeApplication.getAppContext();
    }

    /**
     * 天气查询结果回调
     *
     * @param result
     */
    public abstract void onWeatherResult(int result, WeatherInfo weatherInfo);

    @Override
    protected final void onAsyncException(String userName, long serial, int errorNo) {
        MyLogger.commLog().e("onAsyncException()-uid:" + userName + ",errorCode:" + errorNo);
        // A local failure with code 10322 is reported as 10353. The posted event holds no weather
        // JSON.
        if (errorNo == 10322) {
            errorNo = 10353;
        }
        EventBus.getDefault().post(new QueryWeatherEvent(8, serial, errorNo, null));
    }

    public final void onEventMainThread(QueryWeatherEvent event) {
        long serial = event.getSerial();
        // The isRegistered check drops events that arrive after unregisterEvent has run for this
        // instance.
        if (needProcess(serial) && EventBus.getDefault().isRegistered(this)) {
            stopRequest(serial);
            unregisterEvent(this);
            // Gson returns null for null JSON input, so on a local failure the callback gets a
            // null WeatherInfo with the error code.
            onWeatherResult(event.getResult(), new Gson().fromJson(event.getWeatherInfo(), WeatherInfo.class));
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." + "reSerial:"
                    + serial + ",serial:" + mSerials);
        }
    }

    /**
     * @param uid       用户的userName
     * @param latitude  用户的纬度
     * @param longitude 用户的经度
     * @see ServerRequestBuilder updateLocation
     */
    public void queryWeather(String uid, double latitude, double longitude) {
        Command command = ServerRequestBuilder.updateLocation(context, uid, latitude,
                longitude);
        doRequestAsync(context, this, command);
    }


}
